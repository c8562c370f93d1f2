package com.raldeno.appwaiter.main.bean;

/**
 * One stop of a journey day: its id, planned date-time and note.
 */
public class DayItem {

	private String id;
	private String planDate;
	private String memo;

	public String getId() {
		return id;
	}

	public String getPlanDate() {
		return planDate;
	}

	public String getMemo() {
		return memo;
	}
}
