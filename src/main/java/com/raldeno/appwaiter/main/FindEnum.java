package com.raldeno.appwaiter.main;

/**
 * The store categories of the discovery grid. The description is the title of the list screen the
 * category opens.
 */
public enum FindEnum {
	EAT("美食"),
	AREA("景区"),
	HOTEL("酒店"),
	RESTAURANT("餐厅"),
	SHOP("休闲购物中心"),
	GOODS("特色商品");

	private String description;

	FindEnum(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
