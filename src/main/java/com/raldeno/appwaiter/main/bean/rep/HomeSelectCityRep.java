/*
 * Response whose info is a plain list of Area items, with no page or totalCount around it; an
 * unset or empty list means there are no entries to choose from.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.Area;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeSelectCityRep extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Area> info;
	public ArrayList<Area> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<Area> info) {
		this.info = info;
	}
	

}
