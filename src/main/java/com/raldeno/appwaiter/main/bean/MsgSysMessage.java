/*
 * Response wrapper that adds one MsgSysMessagePage under info to what BaseResponseBean carries;
 * info is null until set.
 */
package com.raldeno.appwaiter.main.bean;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

public class MsgSysMessage extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private MsgSysMessagePage info;

	public MsgSysMessagePage getInfo() {
		return info;
	}

	public void setInfo(MsgSysMessagePage info) {
		this.info = info;
	}
	
}
