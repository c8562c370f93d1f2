package com.raldeno.appwaiter.newneed.bean;

/**
 * Shared-trip post (拼单). sex is 1 for male; type 0 offers a trip (有单), any other value asks
 * for one (拼单); status 0 is open and 2 closed. houseFee carries the number of people.
 */
public class TraPublishRoute {

	private String publishId;
	private String userId;
	private String logo;
	private String nickName;
	private int sex;
	private String phone;
	private Integer type;
	private Integer status;
	private String city;
	private String fPublishDate;
	private String houseFee;
	private String routeLocaltion;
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

	public String getRouteLocaltion() {
		return routeLocaltion;
	}

	public String getRemark() {
		return remark;
	}
}
