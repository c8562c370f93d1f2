/*
 * Describes one row of the guide's order and route list, filled from outside and read only through
 * getters. It covers the client (nick, sex, ispass, clientType), the plan (areas, dates, status
 * and service price), contact phones, and journey and route ids with their names. Every value,
 * including status codes, prices and dates, is a String. Because the class is Serializable, a row
 * can be passed whole to another screen.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * Row of the guide's own orders and routes. An empty id marks a showcase-route row. planStatus:
 * 0 quoted, 1 consulting, 2 paid, 3 in progress, 4 finished. Dates are "yyyy-MM-dd[ HH:mm:ss]".
 */
public class MyOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String icon;
	private String nick;
	private String ispass;
	private String clientType;
	private String sex;
	private String createArea;
	private String createDate;
	private String planType;
	private String areaName;
	private String areaId;
	private String startDate;
	private String endDate;
	/**
	 * planStatus must be tested as text, for example "2".equals(getPlanStatus()). That form also
	 * copes with a null value, which Integer.parseInt would not.
	 */
	private String planStatus;
	/**
	 * The service price is text, so any sum or comparison needs parsing. Double.parseDouble throws
	 * on null and on "".
	 */
	private String waiterServCash;
	private String contactOpenType;
	private String clientId;
	private String clientPhone;
	private String phone;
	/**
	 * journeyId and waiterJourneyId are separate ids, and nothing here keeps them in step.
	 */
	private String journeyId;
	private String waiterJourneyId;
	private String orderName;
	private String lineName;
	private String lineStartDate;
	private String lineCreateDate;

	/**
	 * Returns the raw id. A caller telling a showcase-route row apart should treat null like "",
	 * because an unset field defaults to null.
	 */
	public String getId() {
		return id;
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

	public String getAreaName() {
		return areaName;
	}

	public String getAreaId() {
		return areaId;
	}

	/**
	 * Dates come with or without a time part. The first ten characters always give the
	 * "yyyy-MM-dd" part, so a parser that needs only the day can cut there.
	 */
	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public String getWaiterServCash() {
		return waiterServCash;
	}

	public String getContactOpenType() {
		return contactOpenType;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientPhone() {
		return clientPhone;
	}

	public String getPhone() {
		return phone;
	}

	public String getJourneyId() {
		return journeyId;
	}

	public String getWaiterJourneyId() {
		return waiterJourneyId;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getLineName() {
		return lineName;
	}

	public String getLineStartDate() {
		return lineStartDate;
	}

	public String getLineCreateDate() {
		return lineCreateDate;
	}
}
