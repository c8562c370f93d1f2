/*
 * Response whose info is a bare list of HotelPro items rather than a HotleProPage with a count.
 * The static getSerialVersionUID only returns the fixed id of 1 and has no bearing on the list.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.HotelPro;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelsProRep  extends BaseResponseBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private  ArrayList<HotelPro> info;

	
	public ArrayList<HotelPro> getInfo() {
		return info;
	}
	public void setInfo(ArrayList<HotelPro> info) {
		this.info = info;
	}
	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
