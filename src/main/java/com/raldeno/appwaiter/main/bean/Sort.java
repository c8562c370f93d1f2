package com.raldeno.appwaiter.main.bean;

/**
 * Sort order offered for a store category: id and name.
 */
public class Sort {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
