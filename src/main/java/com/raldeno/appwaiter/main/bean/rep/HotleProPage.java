/*
 * Serializable holder of a HotelPro list and a String totalCount. HotelsProRep does not wrap it,
 * so this page form and that bare list are two separate shapes for the same item type.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.HotelPro;

import java.io.Serializable;
import java.util.ArrayList;

public class HotleProPage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<HotelPro> listItems;
	private String totalCount;
	public ArrayList<HotelPro> getListItems() {
		return listItems;
	}
	public void setListItems(ArrayList<HotelPro> listItems) {
		this.listItems = listItems;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	

}
