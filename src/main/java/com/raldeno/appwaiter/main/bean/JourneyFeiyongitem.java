package com.raldeno.appwaiter.main.bean;

/**
 * One extra cost line of a journey: name and amount. Sent back inside the fee JSON as id, name, money.
 */
public class JourneyFeiyongitem {

	private String id;
	private String name;
	private String money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
