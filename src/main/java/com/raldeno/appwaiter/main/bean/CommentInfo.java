package com.raldeno.appwaiter.main.bean;

/**
 * Comment counts of a guide: total, good and bad, all as text.
 */
public class CommentInfo {

	private String total;
	private String good;
	private String bad;

	public String getTotal() {
		return total;
	}

	public String getGood() {
		return good;
	}

	public String getBad() {
		return bad;
	}
}
