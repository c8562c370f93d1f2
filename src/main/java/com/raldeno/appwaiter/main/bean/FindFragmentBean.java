package com.raldeno.appwaiter.main.bean;

import com.raldeno.appwaiter.main.FindEnum;

/**
 * One cell of the category grid: its picture resource and the category it opens. Built on the
 * client only.
 */
public class FindFragmentBean {

	private int pictureId;
	private FindEnum findEnum;

	public int getPictureId() {
		return pictureId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}

	public FindEnum getFindEnum() {
		return findEnum;
	}

	public void setFindEnum(FindEnum findEnum) {
		this.findEnum = findEnum;
	}
}
