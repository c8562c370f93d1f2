/*
 * Response carrying a single BeiZhu memo record in info rather than a list; callers read the memo
 * through getInfo, which is null until set.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.BeiZhu;

import java.io.Serializable;

public class BeiZhuRep extends BaseResponseBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private BeiZhu info;
	
	public BeiZhu getInfo() {
		return info;
	}

	public void setInfo(BeiZhu info) {
		this.info = info;
	}
	
	
	

}
