package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.Sort;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response whose info is a plain list of Sort. It has no paging fields.
 */
public class SortRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Sort> info;

	public ArrayList<Sort> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<Sort> info) {
		this.info = info;
	}
}
