package com.raldeno.appwaiter.main.adapter;

import android.app.Activity;

import com.raldeno.appwaiter.main.bean.Language;

import java.util.ArrayList;

/**
 * Checkable list of languages (name in Language.uname): the ticks live in Language.check, which the
 * screen reads back to send the ticked names.
 */
public class MyYuyanAdapter extends CheckListAdapter<Language> {

    public MyYuyanAdapter(Activity activity, ArrayList<Language> lisBean) {
        super(activity, lisBean);
    }

    @Override
    protected String getName(Language language) {
        return language.getUname();
    }

    @Override
    protected boolean isChecked(Language language) {
        return language.isCheck();
    }

    @Override
    protected void setChecked(Language language, boolean checked) {
        language.setCheck(checked);
    }
}
