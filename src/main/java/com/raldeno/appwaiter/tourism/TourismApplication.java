package com.raldeno.appwaiter.tourism;

import android.app.Application;

import com.google.gson.Gson;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.SharedPreferencesUtil;
import com.raldeno.appwaiter.tourism.bean.Client;

/**
 * The application: holds the logged-in guide (kept in the preferences, so it outlives a restart)
 * and the flag that tells whether the app has been in the background.
 */
public class TourismApplication extends Application {
    private static final String KEY_SYS_USER = "sys_user";

    private static TourismApplication instance;

    private Client sysUser;
    private String isAppFront;
    private ImageUtility imageUtility;

    public static TourismApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The saved guide; an empty Client when nobody is logged in. */
    public Client getSysUser() {
        if (sysUser == null) {
            sysUser = JsonUtility.fromJson(SharedPreferencesUtil.get(this, KEY_SYS_USER), Client.class);
            if (sysUser == null) {
                sysUser = new Client();
            }
        }
        return sysUser;
    }

    public void setSysUser(Client sysUser) {
        this.sysUser = sysUser;
        SharedPreferencesUtil.save(this, KEY_SYS_USER, new Gson().toJson(sysUser));
    }

    public ImageUtility getImageUtility() {
        if (imageUtility == null) {
            imageUtility = new ImageUtility(this);
        }
        return imageUtility;
    }

    public String getIsAppFront() {
        return isAppFront;
    }

    public void setIsAppFront(String isAppFront) {
        this.isAppFront = isAppFront;
    }
}
