package com.raldeno.appwaiter.main.bean;

/**
 * Income account of the guide: balance, amount drawn, Alipay account and account holder.
 */
public class Shouru {

	private String cash;
	private String drawCash;
	private String alipay;
	private String userName;

	public String getCash() {
		return cash;
	}

	public String getDrawCash() {
		return drawCash;
	}

	public String getAlipay() {
		return alipay;
	}

	public String getUserName() {
		return userName;
	}
}
