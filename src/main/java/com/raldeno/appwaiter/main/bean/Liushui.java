package com.raldeno.appwaiter.main.bean;

/**
 * One row of the income flow: who paid, when and how much.
 */
public class Liushui {

	private String icon;
	private String clientName;
	private String createDate;
	private String cash;

	public String getIcon() {
		return icon;
	}

	public String getClientName() {
		return clientName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCash() {
		return cash;
	}
}
