package com.raldeno.appwaiter.newneed.bean;

/**
 * Shared-room post (拼房). sex is 1 for male; type is 0 (have a room) or 1 (want a room); status 0
 * is open and 2 closed. houseFee is the rent, fPublishDate the stay date.
 */
public class TraPublishHouse {

	private String publishId;
	private String userId;
	private String logo;
	private String nickName;
	private int sex;
	private String age;
	private String phone;
	private Integer type;
	private Integer status;
	private String city;
	private String fPublishDate;
	private String houseFee;
	private String distance;
	private String houseLocaltion;
	private String remark;

	public String getPublishId() {
		return publishId;
	}

	public String getUserId() {
		return userId;
	}

	public String getLogo() {
		return logo;
	}

	public String getNickName() {
		return nickName;
	}

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getPhone() {
		return phone;
	}

	public Integer getType() {
		return type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCity() {
		return city;
	}

	public String getfPublishDate() {
		return fPublishDate;
	}

	public String getHouseFee() {
		return houseFee;
	}

	public void setHouseFee(String houseFee) {
		this.houseFee = houseFee;
	}

	public String getDistance() {
		return distance;
	}

	public String getHouseLocaltion() {
		return houseLocaltion;
	}

	public String getRemark() {
		return remark;
	}
}
