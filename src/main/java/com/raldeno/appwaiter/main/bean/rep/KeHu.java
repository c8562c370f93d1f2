package com.raldeno.appwaiter.main.bean.rep;

import java.io.Serializable;

/**
 * A client of the guide. ispass "0" means not certified, isClient "0" means not yet one of the
 * guide's customers. checke is screen state only (ticked in the customer list).
 */
public class KeHu implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String nick;
	private String icon;
	private String phone;
	private String sex;
	private String cityName;
	private String age;
	private String ispass;
	private String isClient;
	private String realname;
	private boolean checke;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIspass() {
		return ispass;
	}

	public String getIsClient() {
		return isClient;
	}

	public String getRealname() {
		return realname;
	}

	public boolean getChecke() {
		return checke;
	}

	public void setChecke(boolean checke) {
		this.checke = checke;
	}
}
