package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * A journey order in the journey tabs. status runs from "1" to "6"; statusName is its text.
 */
public class JourneyOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	private String icon;
	private String orderName;
	private String statusName;
	private String journeyId;
	private String status;
	private String travelId;

	public String getIcon() {
		return icon;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getJourneyId() {
		return journeyId;
	}

	public String getStatus() {
		return status;
	}

	public String getTravelId() {
		return travelId;
	}
}
