/*
 * Describes a store item that can be passed between screens through Serializable. After it is
 * filled, only the id can be changed; everything else is read through getters.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;

/**
 * Store item (sight, food, restaurant, hotel, shop or goods). lat and lng are numbers.
 */
public class StorePro implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String logo;
	private String cspName;
	/**
	 * lat and lng are boxed Doubles, so they are null when the source left them out. Unboxing them
	 * into double then throws NullPointerException, so check them before building a map point.
	 */
	private Double lat;
	private Double lng;
	private String address;
	/**
	 * distance is kept as text, so sorting items by it needs parsing first.
	 */
	private String distance;
	private String phone;
	private String category;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public String getCspName() {
		return cspName;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getPhone() {
		return phone;
	}

	public String getCategory() {
		return category;
	}
}
