package com.easemob.easeui.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class VolleyRequest {
	
    private static RequestQueue requestQueue;
    
    /**
     * Holds the most recently built request; every call overwrites it.
     */
    public static StringRequest stringRequest;

    private String tag = "";
    
    public static Context context;
    
    /**
     * @param context 上下文
     * @param url     发布请求地址
     * @param tag     请求tag
     * @param vif     返回结果回调接口
     */
    public static void RequestGet(Context context, String url, String tag, VolleyInterface vif) {
    	
        // GET shares the queue with POST and creates one only when none exists yet, so cancelAll
        // drops any pending request with the same tag.
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.cancelAll(tag);

        stringRequest = new StringRequest(Request.Method.GET, url, vif.loadingListener(), vif.errorListener());
        stringRequest.setTag(tag);
        requestQueue.add(stringRequest);

    }

    /**
     * @param context 上下文
     * @param url     发布请求地址
     * @param tag     请求tag
     * @param params  发布请求参数
     * @param vif     返回结果回调接口
     */
    public static void RequestPost(Context context, String url, String tag, final Map<String, String> params, VolleyInterface vif) {

    	// POST reuses the shared queue and creates one only when none exists yet.
    	if(requestQueue == null){
    		requestQueue = Volley.newRequestQueue(context);
    	}
    	
    	// Drops any pending request with the same tag, so only the latest request per tag delivers
    	// callbacks.
    	requestQueue.cancelAll(tag);
        
        stringRequest = new StringRequest(Request.Method.POST, url, vif.loadingListener(), vif.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
            	// The map is captured by reference and read when the body is built, so later
            	// changes to it are sent.
            	return params;
            }
        };
        
        stringRequest.setTag(tag);
        
        requestQueue.add(stringRequest);
        
        requestQueue.start();

    }

}
