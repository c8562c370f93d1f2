package com.raldeno.appwaiter.tourism;

import android.app.Application;

import com.google.gson.Gson;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.SharedPreferencesUtil;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Jihua;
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
    /** The city the home screens show, chosen by the guide or located. */
    private DefaultArea defaultArea;
    /** The travel plan whose route is being built (JourneyScenicActivity reads its area). */
    private Jihua jihua;
    /** The route being edited (ReserveHotelActivity books for it). */
    private InitJourney line;
    /** Set while a screen has sent the user to log in. */
    private boolean gotoLogin;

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

    /** Never null: until one has been chosen, the province of the guide logged in (empty when nobody is). */
    public DefaultArea getDefaultArea() {
        if (defaultArea != null) {
            return defaultArea;
        }
        DefaultArea province = new DefaultArea();
        province.setId(getSysUser().getProvinceId());
        province.setAreaName(getSysUser().getProvinceName());
        return province;
    }

    public void setDefaultArea(DefaultArea defaultArea) {
        this.defaultArea = defaultArea;
    }

    public Jihua getJihua() {
        return jihua;
    }

    public void setJihua(Jihua jihua) {
        this.jihua = jihua;
    }

    public InitJourney getLine() {
        return line;
    }

    public void setLine(InitJourney line) {
        this.line = line;
    }

    public void setGotoLogin(boolean gotoLogin) {
        this.gotoLogin = gotoLogin;
    }

    /**
     * The user's search history, kept in the preferences under the user's id as comma-terminated
     * entries ("a,b,"); "" when there is none.
     */
    public String getSearchHistory(String userId) {
        String history = SharedPreferencesUtil.get(this, userId);
        return history == null ? "" : history;
    }

    public void setSearchHistory(String history, String userId) {
        SharedPreferencesUtil.save(this, userId, history);
    }
}
