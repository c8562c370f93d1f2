package com.raldeno.appwaiter.main.bean;

/**
 * Saved route draft. Field names follow the server keys line_name and is_type; is_type "0" opens
 * the showcase editor.
 */
public class Drafts {

	private String id;
	private String icon;
	private String line_name;
	private String is_type;

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getLine_name() {
		return line_name;
	}

	public String getIs_type() {
		return is_type;
	}
}
