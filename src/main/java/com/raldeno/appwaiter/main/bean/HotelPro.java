package com.raldeno.appwaiter.main.bean;

/**
 * Room type of a hotel. roomNum is the number of rooms left and roomCash the price of one room;
 * count is the number the user books and is set on the client only.
 */
public class HotelPro {

	private String id;
	private String roomType;
	private int roomNum;
	private double roomCash;
	private int count;

	public String getId() {
		return id;
	}

	public String getRoomType() {
		return roomType;
	}

	public int getRoomNum() {
		return roomNum;
	}

	public double getRoomCash() {
		return roomCash;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
