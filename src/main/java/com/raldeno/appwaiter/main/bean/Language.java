package com.raldeno.appwaiter.main.bean;

/**
 * A language or a service item offered by the guide (uname). check: ticked; the language list
 * comes with the guide's own languages ticked.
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
