/*
 * Serializable holder of a StorePro list and a String totalCount, wrapped by HomeStoreProRep. The
 * count is text, so numeric comparisons need parsing, and a null list should be treated as no
 * items.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.StorePro;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeStoreProPage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<StorePro> listItems;
	private String totalCount;
	
	public ArrayList<StorePro> getListItems() {
		return listItems;
	}
	public void setListItems(ArrayList<StorePro> listItems) {
		this.listItems = listItems;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	

}
