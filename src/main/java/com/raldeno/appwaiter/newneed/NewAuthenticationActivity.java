/*
 * An activity that only calls the base onCreate, setting no layout, views or listeners of its own.
 */
package com.raldeno.appwaiter.newneed;

import android.os.Bundle;

import com.raldeno.appwaiter.base.ui.BaseActivity;

public class NewAuthenticationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
