package com.raldeno.appwaiter.base.response;

import java.io.Serializable;

/**
 * The envelope every server answer shares: errorCode (0 = success), errorMsg and, after login or
 * registration, the session token.
 */
public class BaseResponseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer errorCode;
    private String errorMsg;
    private String token;

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getToken() {
        return token;
    }
}
