/*
 * Carries a single boolean login result as an event object, set at construction.
 */
package com.raldeno.appwaiter;

/**
 * 信息通知类
 */

public class LoginEnvent {
    private boolean code;

    public LoginEnvent(boolean codeParam) {
        this.code = codeParam;
    }

    public boolean getCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }
}
