package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * Province or city chosen as the current area. isServ is "1" when the area is open for service.
 */
public class DefaultArea implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String areaName;
	private String isServ;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getIsServ() {
		return isServ;
	}
}
