/*
 * Plain String holder for one item and its cost, tied to a journeyId and a detailId. It does not
 * implement Serializable, unlike most beans here, and cost is text, so sums need parsing.
 */
package com.raldeno.appwaiter.main.bean;

public class FeiyongBean {
	
	private String item;
	private String cost;
	private String journeyId;
	private String detailId; 
	
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getDetailId() {
		return detailId;
	}
	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getJourneyId() {
		return journeyId;
	}
	public void setJourneyId(String journeyId) {
		this.journeyId = journeyId;
	}
	

}
