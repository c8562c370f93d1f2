/*
 * Stand-in for the EaseMob UI kit's Volley callback holder (the kit is not served): a request made
 * through VolleyRequest delivers its text answer to loadingListener() and its failure to
 * errorListener(), both supplied by the subclass.
 */
package com.easemob.easeui.utils;

import com.android.volley.Response;

public abstract class VolleyInterface {

    public abstract Response.Listener<String> loadingListener();

    public abstract Response.ErrorListener errorListener();
}
