/*
 * Sex values, each keyed by a string code and carrying a display label, used to turn stored codes
 * into constants.
 */
package com.raldeno.appwaiter.view;

public enum SexEnum {
	UNKOWN("-1", "未知"),
	MAN("1", "男"),
	WOMAN("2", "女");

	private String type;
	private String description;

	SexEnum(String type, String description) {
		this.type = type;
		this.description = description;
	}

	/**
	 * A linear scan by code. Any unmatched code, including null, gives UNKOWN; for example "2"
	 * gives WOMAN and "3" gives UNKOWN.
	 */
	public static SexEnum getSexEnum(String state) {
		SexEnum sexEnum = UNKOWN;
		for (SexEnum mkSexEnum : SexEnum.values()) {
			if (mkSexEnum.getType().equals(state)) {
				sexEnum = mkSexEnum;
				break;
			}
		}
		return sexEnum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
