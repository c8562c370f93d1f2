package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * Area (province, city or sub-area) as the area calls send it. isServ is "1" when the area is
 * open for service. provinceId and provinceName are filled in by the city picker before it hands
 * the city back. check and show are screen state only (ticked in a list, checkbox shown); the
 * server never sends them.
 */
public class Area implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String areaName;
	private String isServ;
	private String provinceId;
	private String provinceName;
	private boolean check;
	private boolean show;

	public String getId() {
		return id;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getIsServ() {
		return isServ;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
