/*
 * Describes a client's trip, read only through getters and Serializable for passing between
 * screens. It ties the trip to a client and a guide through clientId and waiterId, and it carries
 * the guide's phone and a view link.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * A trip of a client. planStatus is a numeric string; startDate is "yyyy-MM-dd[ HH:mm:ss]".
 */
public class Travel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String viewLink;
	/**
	 * startDate may or may not include the time. Cutting it at ten characters leaves only the day
	 * part.
	 */
	private String startDate;
	private String journeyName;
	/**
	 * Compare planStatus as text, or parse it with Integer.parseInt, which throws on null or "".
	 */
	private String planStatus;
	private String echoDate;
	private String createDate;
	private String waiterPhone;
	private String clientId;
	private String waiterId;

	public String getViewLink() {
		return viewLink;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getJourneyName() {
		return journeyName;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public String getEchoDate() {
		return echoDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getWaiterPhone() {
		return waiterPhone;
	}

	public String getClientId() {
		return clientId;
	}

	public String getWaiterId() {
		return waiterId;
	}
}
