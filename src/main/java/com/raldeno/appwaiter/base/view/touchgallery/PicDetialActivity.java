/*
 * Shows a full-screen, swipeable gallery of picture URLs received in the "picpath" bundle, with a
 * position counter, a close button and a save button. onCreate first binds views, then wires
 * listeners, then loads data, and that order matters because the listeners and the data step use
 * the bound fields. Swiping updates picindex, and the save button downloads the URL at that index
 * in ImageLoadTask. The task reports download progress through InputStreamWrapper into
 * mProgressBar, decodes the image at reduced size and writes it as a JPEG to the public Pictures
 * folder. It then asks the media scanner to index the file.
 */
package com.raldeno.appwaiter.base.view.touchgallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.touchgallery.GalleryWidget.GalleryViewPager;
import com.raldeno.appwaiter.base.view.touchgallery.GalleryWidget.UrlPagerAdapter;
import com.raldeno.appwaiter.base.view.touchgallery.TouchView.InputStreamWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PicDetialActivity extends BaseActivity {
    private GalleryViewPager galleryViewPager;
    private ImageView imag_close;
    private TextView txt_count;
    private TextView txt_save;
    private ArrayList<String> picArrayList;
    private int picindex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_showbigpic);
        // This no-argument method is declared here and fills the view fields; it must run before
        // initListener and initdata, which use those fields.
        findViewById();
        initListener();
        initdata();
    }

    public void findViewById() {
        galleryViewPager = (GalleryViewPager) findViewById(R.id.galleryViewPager);
        imag_close = (ImageView) findViewById(R.id.img_close);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_save = (TextView) findViewById(R.id.txt_save);
    }

    protected void initdata() {
        // The extra must be a bundle holding the URL list and the index stored as a string; a
        // non-numeric index throws NumberFormatException from parseInt.
        Bundle bundle = this.getIntent().getBundleExtra("picpath");
        picArrayList = bundle.getStringArrayList("picpath");
        picindex = Integer.parseInt(bundle.getString("picindex"));

        UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, picArrayList);
        // With the limit set to the list size, every page stays loaded instead of being rebuilt
        // while swiping.
        galleryViewPager.setOffscreenPageLimit(picArrayList.size());
        galleryViewPager.setAdapter(pagerAdapter);
        // The counter is 1-based: index 0 of three pictures shows "1/3".
        txt_count.setText((picindex + 1) + "/" + picArrayList.size());
        galleryViewPager.setCurrentItem(picindex);

    }

    protected void initListener() {

        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page so the save button downloads the picture being shown.
                picindex = position;
                txt_count.setText((picindex + 1) + "/" + picArrayList.size());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imag_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PicDetialActivity.this.finish();

            }
        });
        txt_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap creates a new horizontal, determinate bar with a maximum of 100, which
                // matches the percentages the task publishes.
                mProgressBar = new ProgressBar(mContext, null,
                        android.R.attr.progressBarStyleHorizontal);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(30, 0, 30, 0);
                mProgressBar.setLayoutParams(params);
                mProgressBar.setIndeterminate(false);
                mProgressBar.setMax(100);
                new ImageLoadTask().execute(picArrayList.get(picindex));
            }
        });
    }

    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

        String[] path;

        @Override
        protected Bitmap doInBackground(String... strings) {
            path = strings;
            String url = strings[0];
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                // URLConnection returns -1 here when the server sends no length, and that value is
                // passed to the wrapper as the total.
                int totalLen = conn.getContentLength();
                InputStreamWrapper bis = new InputStreamWrapper(is, 8192, totalLen);
                bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
                    @Override
                    public void onProgress(float progressValue, long bytesLoaded, long bytesTotal) {
                        // Converts the fraction to a percentage, so 0.42 becomes 42.
                        publishProgress((int) (progressValue * 100));
                    }
                });

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[100 * 1024];
                // RGB_565 uses two bytes per pixel, and a sample size of 2 halves each side. A
                // 2000x1500 image therefore decodes to 1000x750, a quarter of the pixels.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inSampleSize = 2;
                options.inInputShareable = true;
                bm = BitmapFactory.decodeStream(bis, null, options);
                bis.close();
                is.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                // On a failed download a launcher icon is decoded in place of the picture, and
                // nothing is written or reported.
                bitmap = BitmapFactory.decodeResource(getResources(), com.easemob.easeui.R.drawable.ic_launcher);
            } else {
                // Saves the downloaded picture in the phone's pictures folder and tells the gallery.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The file is named after the current time in milliseconds, so repeated saves get
                // different names unless two happen in the same millisecond.
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try {
                    // Creates the Pictures folder first in case it is missing; the return value is
                    // ignored.
                    dir.mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    // This re-encodes the half-size decoded bitmap rather than copying the
                    // downloaded bytes, so the saved file is smaller than the original.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    // Asks the media scanner to index the new file so that gallery apps can list
                    // it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    ToastUtil.showToast(mContext, "图片已保存到相册");
                } catch (IOException e) {
                    ToastUtil.showToast(mContext, "保存失败");
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // AsyncTask calls this on the main thread, so the bar can be updated directly.
            PicDetialActivity.this.mProgressBar.setProgress(values[0]);
        }
    }

    /**
     * Shared between the save click handler, which creates the bar, and the task, which sets its
     * progress.
     */
    protected ProgressBar mProgressBar;

}
