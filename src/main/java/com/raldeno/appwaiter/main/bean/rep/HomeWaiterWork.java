/*
 * Serializable pair of a date and a waiterId, both kept as Strings, so any date ordering or
 * comparison needs parsing first. HomeWaiterWorkRep returns a list of these.
 */
package com.raldeno.appwaiter.main.bean.rep;

import java.io.Serializable;

public class HomeWaiterWork implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String date;
	private String waiterId;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWaiterId() {
		return waiterId;
	}
	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}
	

}
