/*
 * Serializable pair of a serviceItemId and a uname, both Strings that stay null until set; the
 * fixed serialVersionUID of 1 stops Java from deriving one from the class shape.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

public class FuwuBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String serviceItemId ;
	private String uname ;
	public String getServiceItemId() {
		return serviceItemId;
	}
	public void setServiceItemId(String serviceItemId) {
		this.serviceItemId = serviceItemId;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	
	

}
