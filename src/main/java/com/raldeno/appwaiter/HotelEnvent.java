/*
 * Carries one StorePro value as an event payload, set and read through its accessors.
 */
package com.raldeno.appwaiter;

import com.raldeno.appwaiter.main.bean.StorePro;

/**
 * 信息通知类
 */

public class HotelEnvent {
    private StorePro storeProParam;

    public StorePro getStoreProParam() {
        return storeProParam;
    }

    public void setStoreProParam(StorePro storeProParam) {
        this.storeProParam = storeProParam;
    }
}
