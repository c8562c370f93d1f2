/*
 * Carries the server's reply through BaseResponseBean's fields alone, adding only a fixed serial
 * version.
 */
package com.raldeno.appwaiter.login.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * 忘记密码
 */
public class LgForgetRep extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
