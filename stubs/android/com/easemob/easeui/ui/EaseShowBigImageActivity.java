/*
 * Stand-in for the EaseMob UI kit's picture viewer (the kit is not served): shows the picture
 * whose URL comes in the extra "remotepath" over the whole screen, loaded with Volley; a tap
 * closes it. A missing or unloadable picture leaves the screen empty.
 */
package com.easemob.easeui.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public class EaseShowBigImageActivity extends Activity {
    private static final String TAG = "ShowBigImage";

    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);

        String remotePath = getIntent().getStringExtra("remotepath");
        if (TextUtils.isEmpty(remotePath)) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mQueue = Volley.newRequestQueue(this);
        mQueue.add(new ImageRequest(remotePath, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                image.setImageBitmap(bitmap);
            }
        }, metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w(TAG, "picture not loaded: " + error);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }
}
