package com.raldeno.appwaiter.main.bean;

/**
 * One day of a journey: its id, day number and note.
 */
public class Line {

	private String id;
	private String days;
	private String memo;

	public String getId() {
		return id;
	}

	public String getDays() {
		return days;
	}

	public String getMemo() {
		return memo;
	}
}
