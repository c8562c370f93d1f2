package com.raldeno.appwaiter.version;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * 版本检测
 */
public class ChekVersionRep extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
