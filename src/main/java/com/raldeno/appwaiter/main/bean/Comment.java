package com.raldeno.appwaiter.main.bean;

/**
 * One traveller comment on a guide. score is a numeric string, createDate is "yyyy-MM-dd[ HH:mm:ss]".
 */
public class Comment {

	private String icon;
	private String nick;
	private String content;
	private String score;
	private String createDate;

	public String getIcon() {
		return icon;
	}

	public String getNick() {
		return nick;
	}

	public String getContent() {
		return content;
	}

	public String getScore() {
		return score;
	}

	public String getCreateDate() {
		return createDate;
	}
}
