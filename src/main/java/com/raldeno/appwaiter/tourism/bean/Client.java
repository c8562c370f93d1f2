/*
 * Holds the logged-in guide's account data and session token. TourismApplication stores it in the
 * preferences as Gson JSON and rebuilds it on demand, falling back to an empty Client when nothing
 * is saved. Most values, including sex, age and the ispass and guide flags, are kept as strings as
 * received.
 */
package com.raldeno.appwaiter.tourism.bean;

import java.io.Serializable;

/**
 * The logged-in guide, as the server sends it at login and registration, plus the session token.
 */
public class Client implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String token;
    /**
     * Has a setter but no getter, so other classes can set it but cannot read it back through a
     * method.
     */
    private String password;
    private String phone;
    private String icon;
    private String qrcodePath;
    private String realname;
    private String sex;
    private String age;
    private String cityId;
    private String cityName;
    private String provinceId;
    private String provinceName;
    private String waiterLevel;
    private String ispass;
    private String guide;
    /**
     * The only primitive field, so it is 0 rather than null when never assigned.
     */
    private int invitedRight;
    private String idcard;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }

    public String getQrcodePath() {
        return qrcodePath;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getWaiterLevel() {
        return waiterLevel;
    }

    public String getIspass() {
        return ispass;
    }

    public String getGuide() {
        return guide;
    }

    public int getInvitedRight() {
        return invitedRight;
    }

    public String getIdcard() {
        return idcard;
    }
}
