/*
 * Describes one travel request in the order hall, read only through getters. It holds client data,
 * plan data (meeting, sending and travel areas and the start and end dates) and two price fields,
 * servCash and waiterServCash, all as Strings. Because the class is Serializable, a row can be
 * passed whole to a detail screen.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * Travel request in the order hall. waiterJourneyId is null, "" or "null" until the guide has
 * quoted. Dates are "yyyy-MM-dd[ HH:mm:ss]".
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String journeyId;
	private String waiterJourneyId;
	private String icon;
	private String nick;
	private String ispass;
	private String clientType;
	private String sex;
	private String createArea;
	private String createDate;
	private String planType;
	private String meetAreaName;
	private String sendAreaName;
	private String areaName;
	/**
	 * startDate and endDate may or may not carry a time. A parser must accept both lengths, or
	 * take only the first ten characters.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Both prices are text and must be parsed before arithmetic. An empty or null value makes
	 * Double.parseDouble throw.
	 */
	private String servCash;
	private String waiterServCash;

	public String getId() {
		return id;
	}

	public String getJourneyId() {
		return journeyId;
	}

	/**
	 * A check for "not yet quoted" must cover null, "" and the literal text "null". The value
	 * "null" has length 4, so an isEmpty test alone would wrongly count it as quoted.
	 */
	public String getWaiterJourneyId() {
		return waiterJourneyId;
	}

	public String getIcon() {
		return icon;
	}

	public String getNick() {
		return nick;
	}

	public String getIspass() {
		return ispass;
	}

	public String getClientType() {
		return clientType;
	}

	public String getSex() {
		return sex;
	}

	public String getCreateArea() {
		return createArea;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPlanType() {
		return planType;
	}

	public String getMeetAreaName() {
		return meetAreaName;
	}

	public String getSendAreaName() {
		return sendAreaName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getServCash() {
		return servCash;
	}

	public String getWaiterServCash() {
		return waiterServCash;
	}
}
