/*
 * Holds a client's travel plan as read from a response. Every field is read-only except areaId.
 * Values that look numeric, such as days, persons and cash, stay Strings, so callers parse them
 * before doing arithmetic.
 */
package com.raldeno.appwaiter.main.bean;

import java.util.ArrayList;

/**
 * Travel plan of a client. areaName is the list of the planned area names; areaId may hold
 * several ids separated by commas.
 */
public class Jihua {

	private String id;
	private String areaId;
	/**
	 * The getter hands out this same list instance, so a caller's edits show up in every later
	 * read. The field is null if it was never filled.
	 */
	private ArrayList<String> areaName;
	private String clientName;
	private String phone;
	private String planAim;
	private String arriveDate;
	private String days;
	private String persons;
	private String cash;
	private String memo;
	private String planStatus;

	public String getId() {
		return id;
	}

	public String getAreaId() {
		return areaId;
	}

	/**
	 * This replaces the whole id string. areaName is not touched, so after a call the ids and the
	 * names can disagree.
	 */
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public ArrayList<String> getAreaName() {
		return areaName;
	}

	public String getClientName() {
		return clientName;
	}

	public String getPhone() {
		return phone;
	}

	public String getPlanAim() {
		return planAim;
	}

	public String getArriveDate() {
		return arriveDate;
	}

	public String getDays() {
		return days;
	}

	public String getPersons() {
		return persons;
	}

	public String getCash() {
		return cash;
	}

	public String getMemo() {
		return memo;
	}

	public String getPlanStatus() {
		return planStatus;
	}
}
