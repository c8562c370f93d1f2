package com.raldeno.appwaiter.main.bean;

/**
 * Category of the nearby search: its id, name and picture.
 */
public class NearClass {

	private String categoryId;
	private String name;
	private String imgurl;

	public String getCategoryId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}
}
