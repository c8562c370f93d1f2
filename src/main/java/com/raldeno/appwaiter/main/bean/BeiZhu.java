/*
 * Serializable record of a memo text with its creation date, a waiter id and the climemoentId
 * value, all kept as Strings. No serialVersionUID is declared, so Java derives one from the class
 * shape and any field change alters it.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

public class BeiZhu implements Serializable{
	private String createDate;
	private String waiterId;
	private String climemoentId;
	private String memo;
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getWaiterId() {
		return waiterId;
	}
	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}
	public String getClimemoentId() {
		return climemoentId;
	}
	public void setClimemoentId(String climemoentId) {
		this.climemoentId = climemoentId;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	

}
