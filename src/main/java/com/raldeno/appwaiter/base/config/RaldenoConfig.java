package com.raldeno.appwaiter.base.config;

/**
 * Server settings. BASEROOT is read from the system property "raldeno.baseroot" and points at
 * this machine unless that property says otherwise; it must end with "/".
 */
public class RaldenoConfig {
    public static final String BASEROOT = System.getProperty("raldeno.baseroot",
            "http://localhost:18080/tourism/");

    public static final String ENCODING = "UTF-8";
}
