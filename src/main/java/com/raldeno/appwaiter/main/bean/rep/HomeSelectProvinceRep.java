/*
 * Response whose info is a bare list of DefaultArea items, the same type HomeBean uses for its
 * default area, with no totalCount; info is null until set.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.DefaultArea;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeSelectProvinceRep extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<DefaultArea> info;
	public ArrayList<DefaultArea> getInfo() {
		return info;
	}
	public void setInfo(ArrayList<DefaultArea> info) {
		this.info = info;
	}
	
}
