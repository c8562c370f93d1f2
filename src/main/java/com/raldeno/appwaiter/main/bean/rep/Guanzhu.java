package com.raldeno.appwaiter.main.bean.rep;

import java.io.Serializable;

/**
 * Answer to a follow/unfollow tap: status "0" means the guide is no longer followed; msg is shown
 * to the user.
 */
public class Guanzhu implements Serializable {

	private static final long serialVersionUID = 1L;
	private String msg;
	private String status;

	public String getMsg() {
		return msg;
	}

	public String getStatus() {
		return status;
	}
}
