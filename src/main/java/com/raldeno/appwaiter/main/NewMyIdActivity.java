/*
 * Activity that only runs the base class's creation step and sets no layout of its own.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;

import com.raldeno.appwaiter.base.ui.BaseActivity;

public class NewMyIdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
