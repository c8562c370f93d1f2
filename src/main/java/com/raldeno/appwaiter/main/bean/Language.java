package com.raldeno.appwaiter.main.bean;

/**
 * A language or a service item offered by the guide (uname). check is screen state only.
 */
public class Language {

	private String uname;
	private boolean check;

	public String getUname() {
		return uname;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
