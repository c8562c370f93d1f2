package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * System message. flag is shown as it is ("未读" = unread); createDate is "yyyy-MM-dd HH:mm:ss".
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String flag;
	private String createDate;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getFlag() {
		return flag;
	}

	public String getCreateDate() {
		return createDate;
	}
}
