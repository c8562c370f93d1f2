/*
 * Describes a guide profile, read only through getters. It groups personal data, the service
 * description (major, servDeclare, specialTech, waiterLang, servItems), the ispass, isBus and
 * isKeep flags, and the ID card and licence data with their pictures. Every value is a String, so
 * flags, ages and dates all need text checks or parsing.
 */
package com.raldeno.appwaiter.main.bean;

/**
 * A guide as the guide calls send it, with the certification fields. getTime is the date the
 * guide licence was issued.
 */
public class Waiter {

	private String id;
	private String icon;
	private String realname;
	private String phone;
	private String sex;
	/**
	 * age and birthday are stored separately, and this class never derives one from the other.
	 */
	private String age;
	private String birthday;
	private String cityName;
	private String waiterLevel;
	private String guide;
	/**
	 * ispass, isBus and isKeep are text flags, so compare them with equals rather than ==.
	 */
	private String ispass;
	private String isBus;
	private String isKeep;
	private String major;
	private String servDeclare;
	private String specialTech;
	/**
	 * waiterLang and servItems are single Strings, not lists. Turning them into ticked items is
	 * left to the caller.
	 */
	private String waiterLang;
	private String servItems;
	private String createDate;
	private String idcard;
	private String idcardPic;
	private String idcardPicb;
	/**
	 * Because the field itself is named getTime, its accessor is getGetTime. Renaming the field
	 * changes the accessor name as well.
	 */
	private String getTime;
	private String guideNum;
	private String guidePic;

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getRealname() {
		return realname;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCityName() {
		return cityName;
	}

	public String getWaiterLevel() {
		return waiterLevel;
	}

	public String getGuide() {
		return guide;
	}

	public String getIspass() {
		return ispass;
	}

	public String getIsBus() {
		return isBus;
	}

	public String getIsKeep() {
		return isKeep;
	}

	public String getMajor() {
		return major;
	}

	public String getServDeclare() {
		return servDeclare;
	}

	public String getSpecialTech() {
		return specialTech;
	}

	public String getWaiterLang() {
		return waiterLang;
	}

	public String getServItems() {
		return servItems;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getIdcardPic() {
		return idcardPic;
	}

	public String getIdcardPicb() {
		return idcardPicb;
	}

	public String getGetTime() {
		return getTime;
	}

	public String getGuideNum() {
		return guideNum;
	}

	public String getGuidePic() {
		return guidePic;
	}
}
