/*
 * Response that adds one HomeStoreProPage under info to BaseResponseBean; the StorePro list is
 * read as getInfo().getListItems().
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class HomeStoreProRep extends BaseResponseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private HomeStoreProPage info;
	public HomeStoreProPage getInfo() {
		return info;
	}
	public void setInfo(HomeStoreProPage info) {
		this.info = info;
	}
	
}
