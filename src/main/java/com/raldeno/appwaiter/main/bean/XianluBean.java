package com.raldeno.appwaiter.main.bean;

/**
 * The route the server created: only its id is read.
 */
public class XianluBean {

	private String id;

	public String getId() {
		return id;
	}
}
