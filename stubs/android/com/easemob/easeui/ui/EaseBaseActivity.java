/*
 * Stand-in for the EaseMob UI kit's base activity (the kit is not served): the FragmentActivity
 * the chat screen extends. The app uses nothing of it beyond being a FragmentActivity.
 */
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
