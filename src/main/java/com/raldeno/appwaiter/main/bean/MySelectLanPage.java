/*
 * Holds a list of Language items with a String totalCount. It declares no serialVersionUID, so
 * Java derives one from the class and any field change alters it.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MySelectLanPage implements Serializable {

	private ArrayList<Language> listItems;
	private String totalCount;

	public ArrayList<Language> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<Language> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

}
