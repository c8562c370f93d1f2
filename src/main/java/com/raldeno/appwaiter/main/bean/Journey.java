package com.raldeno.appwaiter.main.bean;

/**
 * A journey (route) as the route calls send it. source "2" marks a showcase route; token is a tag
 * shown on the route card, not the session token.
 */
public class Journey {

	private String id;
	private String areaId;
	private String clientId;
	private String clientName;
	private String icon;
	private String isType;
	private String startDate;
	private String lineName;
	private String travelId;
	private String source;
	private String logo;
	private String token;

	public String getId() {
		return id;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getIcon() {
		return icon;
	}

	public String getIsType() {
		return isType;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getLineName() {
		return lineName;
	}

	public String getTravelId() {
		return travelId;
	}

	public String getSource() {
		return source;
	}

	public String getLogo() {
		return logo;
	}

	public String getToken() {
		return token;
	}
}
