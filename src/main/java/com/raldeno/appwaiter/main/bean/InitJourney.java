/*
 * Holds a journey that is being edited as mutable String fields, and a screen fills it in step by
 * step through setters. Most fields have both a getter and a setter. Because the class is
 * Serializable, the whole edit state can be handed from one component to another as a single
 * object.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * The journey being edited. isType "1" means it is made for one client; orderStatus "1" locks the
 * client and "6" saves through updateShow.
 */
public class InitJourney implements Serializable {

	/**
	 * This is the version tag for Java serialization. Changing it makes instances that were
	 * serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * lineId and waiterId have getters only, so no method in this class changes them after the
	 * object has been populated.
	 */
	private String lineId;
	private String clientId;
	private String clientName;
	private String icon;
	private String startDate;
	private String lineName;
	private String isType;
	private String cityId;
	private String orderStatus;
	private String waiterId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLineId() {
		return lineId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getIsType() {
		return isType;
	}

	public void setIsType(String isType) {
		this.isType = isType;
	}

	/**
	 * cityId can be written here, but no getter in this class reads it back.
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	/**
	 * orderStatus is kept as text, so checks against the lock and save codes are String
	 * comparisons. A caller must pass "1" or "6", not a number.
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getWaiterId() {
		return waiterId;
	}
}
