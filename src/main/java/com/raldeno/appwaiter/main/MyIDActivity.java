/*
 * Shows the signed-in waiter's identity form and submits the phone number, an 18-character ID
 * number and two ID-card photos. onCreate fills the phone field, then refreshData fetches the
 * stored waiter record and hands it to initdata. initdata seeds the photo grid, starts background
 * downloads of any stored photos into a cache folder and wires the submit button. Photos picked
 * later arrive in onActivityResult and take the place of the grid's trailing blank slot. At submit
 * time, stored photo URLs are resolved to their downloaded copies through fileLoaclMap, so the
 * getPicture downloads feed the upload.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.file.FileUtil;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.pickpicture.PictureBean;
import com.raldeno.appwaiter.base.view.pickpicture.PicturePickTwoAdatpter;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterInfo;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterInfoRep;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 身份认证
 *
 */
public class MyIDActivity extends BaseActivity {

    private TextView txt_phone;
    private EditText txt_id;
    private UnSlideGridView grid_select;
    private PicturePickTwoAdatpter pickAdapter;
    private ImageUtility imageUtility;
    private Waiter waiter;

    /**
     * Photo slots shown in the grid, in upload order; a slot with an empty path is the blank
     * placeholder for picking another photo.
     */
    private ArrayList<PictureBean> listBean;
    private Client userBean;
    public int i = 0;
    /**
     * Maps each stored photo URL to the local path of its downloaded copy; an entry is added on
     * the main thread when a getPicture download finishes.
     */
    private HashMap<String, String> fileLoaclMap = new HashMap<String, String>();
    /**
     * Cache directory for downloaded photos, set in initdata before any download starts, because
     * downAppFile writes into it.
     */
    private String folderPath;

    private Button btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_id);
        super.onCreate(savedInstanceState);

        setCommonTitle("身份认证");

        findViewById();

        // The form is built only after the server answers; until then the grid has no adapter and
        // the submit button has no listener.
        refreshData();
    }

    public void findViewById() {
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        // The phone shown comes from the signed-in user, and this text is what the submit handler
        // validates and sends.
        txt_phone.setText(TourismApplication.getInstance().getSysUser().getPhone());
        txt_id = (EditText) findViewById(R.id.txt_id);
        grid_select = (UnSlideGridView) findViewById(R.id.grid_select);
        btnFinish = (Button) findViewById(R.id.btnFinish);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 查询服务员认证信息
     */
    public void refreshData() {
        // requestParams is shared with the submit request, so it is cleared before reuse.
        requestParams.clear();
        requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
        String path = ServerUrlConstant.WAITER_SELECTWAITER.getMethod();
        raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                HomeWaiterInfoRep rep = JsonUtility.fromJson(result, HomeWaiterInfoRep.class);
                // A response that does not parse, or has no info, leaves the form unbuilt without
                // closing the screen; only the two failure callbacks finish the activity.
                if (rep != null) {
                    HomeWaiterInfo info = rep.getInfo();
                    if (info != null) {
                        waiter = info.getWaiter();
                        initdata();
                    }
                }
            }

            @Override
            protected void callBackForGetDataFailed(String result) {
                MyIDActivity.this.finish();
            }

            @Override
            public void callBackForServerFailed(String result) {
                MyIDActivity.this.finish();
            }
        });
    }

    /**
     * Needs waiter to have been set by refreshData first.
     */
    public void initdata() {
        userBean = TourismApplication.getInstance().getSysUser();
        imageUtility = TourismApplication.getInstance().getImageUtility();

        listBean = new ArrayList<PictureBean>();

        PictureBean bean = new PictureBean();
        folderPath = FileUtil.getFileDir(mContext) + "/sanmicache";
        // Empties the cache folder, or creates it, before the downloads below, so copies left from
        // an earlier visit are removed first.
        deleteOldAppFile(folderPath);
        // Seeds the slots from the two stored photos: none gives one blank slot, both give two
        // filled slots, and exactly one gives that photo followed by a blank slot; each stored URL
        // is also downloaded.
        if (TextUtils.isEmpty(waiter.getIdcardPic()) && TextUtils.isEmpty(waiter.getIdcardPicb())) {
            bean.setUrlPath("");
            listBean.add(bean);
        } else if (!TextUtils.isEmpty(waiter.getIdcardPic()) && !TextUtils.isEmpty(waiter.getIdcardPicb())) {
            bean.setUrlPath(waiter.getIdcardPic());
            listBean.add(bean);

            bean = new PictureBean();
            bean.setUrlPath(waiter.getIdcardPicb());
            listBean.add(bean);

            getPicture(waiter.getIdcardPic());
            getPicture(waiter.getIdcardPicb());
        } else if (!TextUtils.isEmpty(waiter.getIdcardPic())) {
            bean.setUrlPath(waiter.getIdcardPic());
            listBean.add(bean);

            bean = new PictureBean();
            bean.setUrlPath("");
            listBean.add(bean);

            getPicture(waiter.getIdcardPic());
        } else if (!TextUtils.isEmpty(waiter.getIdcardPicb())) {
            bean.setUrlPath(waiter.getIdcardPicb());
            listBean.add(bean);

            bean = new PictureBean();
            bean.setUrlPath("");
            listBean.add(bean);

            getPicture(waiter.getIdcardPicb());
        }

        //身份证
        if (!CommonUtil.isNull(waiter.getIdcard())) {
            txt_id.setText(waiter.getIdcard());
        }

        pickAdapter = new PicturePickTwoAdatpter(mContext, listBean);
        grid_select.setAdapter(pickAdapter);


        btnFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = String.valueOf(txt_phone.getText());
                String id = String.valueOf(txt_id.getText());
                // Checks run in order and stop at the first failure, e.g. a 17-character ID number
                // passes the empty check but is rejected by the length check.
                if (CommonUtil.isNull(phone)) {
                    ToastUtil.showToast(mContext, "请输入手机号");
                } else if (!CommonUtil.isPhoneNumber(phone)) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号码");
                } else if (CommonUtil.isNull(id)) {
                    ToastUtil.showToast(mContext, "请输入身份证号");
                } else if (id.length() != 18) {
                    ToastUtil.showToast(mContext, "请输入正确的身份证号");
                } else {
                    requestParams.clear();
                    String path = ServerUrlConstant.WAITER_RENZHENG.getMethod();
                    requestParams.put("id", userBean.getId());
                    requestParams.put("phone", phone);
                    requestParams.put("idcard", id);

                    // Files are collected only when the first slot holds a photo; keys follow the
                    // slot index, so the front and back become imgpath0 and imgpath1.
                    if (!TextUtils.isEmpty(listBean.get(0).getUrlPath())) {
                        String localPath;
                        for (int i = 0; i < listBean.size(); i++) {
                            if (!TextUtils.isEmpty(listBean.get(i).getUrlPath())) {
                                if (listBean.get(i).getUrlPath().startsWith("http")) {
                                    files.put("imgpath" + i, fileLoaclMap.get(listBean.get(i).getUrlPath()));
                                } else {
                                    localPath = listBean.get(i).getUrlPath().replace("file://", "");
                                    files.put("imgpath" + i, localPath);
                                }
                            }
                        }
                    }

                    // Fewer than two collected files shows the prompt for both sides and sends
                    // nothing.
                    if (files.size() < 2) {
                        ToastUtil.showToast(mContext, "请上传2张身份证照片（正反面）");
                    } else {
                        if (!TextUtils.isEmpty(listBean.get(0).getUrlPath())) {
                            // On success the user is told and the screen closes; both failure
                            // callbacks do nothing, so the form stays open.
                            raldenoAsyncTask.excutePosetRequest(path, requestParams, files, new RaldenoAsyncTask.ResultHandler() {
                                @Override
                                public void callBackForServerSuccess(
                                        String result) {
                                    ToastUtil.showToast(mContext, "您的验证已提交！");
                                    MyIDActivity.this.finish();
                                }

                                @Override
                                protected void callBackForGetDataFailed(
                                        String result) {

                                }

                                @Override
                                public void callBackForServerFailed(
                                        String result) {

                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the grid from the given list by creating a new adapter.
     */
    public void repaint(ArrayList<PictureBean> listBean) {
        pickAdapter = new PicturePickTwoAdatpter(mContext, listBean);
        grid_select.setAdapter(pickAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            ArrayList<String> listPath = bundle.getStringArrayList("listPath");
            if (listPath != null && listPath.size() > 0) {
                listBean.remove(listBean.size() - 1);

                PictureBean bean = null;
                for (int i = 0; i < listPath.size(); i++) {
                    bean = new PictureBean();
                    bean.setUrlPath("file://" + listPath.get(i));
                    listBean.add(bean);
                }
                if (listBean.size() < 2) {
                    bean = new PictureBean();
                    bean.setUrlPath("");
                    listBean.add(bean);
                }
                pickAdapter = new PicturePickTwoAdatpter(mContext, listBean);
                grid_select.setAdapter(pickAdapter);
                // The image loader's memory and disk caches are cleared after the grid is rebuilt,
                // then a garbage collection is requested.
                TourismApplication.getInstance().getImageUtility().getImageLoader().clearMemoryCache();
                TourismApplication.getInstance().getImageUtility().getImageLoader().clearDiscCache();
                System.gc();
            }
        }
    }

    /**
     * Downloads fileUrl into folderPath and returns the file, or null on an I/O failure. The name
     * keeps the slash found by lastIndexOf, e.g. a URL ending in /a/b.jpg gives /b.jpg, which File
     * joins under folderPath as b.jpg. Runs off the main thread through getPicture.
     */
    private File downAppFile(String fileUrl) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream outputStream = null;
        File appFile = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            in = conn.getInputStream();

            //获取文件名
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
            //创建新文件
            appFile = new File(folderPath, fileName);
            //创建文件写入流
            outputStream = new FileOutputStream(appFile);
            //缓冲区
            byte buffer[] = new byte[1024];
            //读取下载数据
            int numread;
            // Copies in 1024-byte chunks until read signals the end of the stream.
            while ((numread = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, numread);
            }
        } catch (IOException ex) {
            appFile = null;
            Log.e(this.getClass().getName(), "文件获取失败", ex);
        } finally {
            // The input stream, the connection and the output file are each closed separately, so
            // a failing close does not skip the others.
            if (in != null)
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.e(this.getClass().getName(), "文件获取失败", ex);
                }
            if (conn != null)
                conn.disconnect();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Log.e(this.getClass().getName(), "文件获取失败", ex);
                }
            }
        }
        return appFile;
    }

    /**
     * 删除旧文件
     */
    private static void deleteOldAppFile(String fileUrl) {
        // Creates the directory when it is missing; otherwise deletes each direct entry and leaves
        // the directory itself in place.
        File appFile = new File(fileUrl);
        if (!appFile.exists()) {
            appFile.mkdirs();
        } else {
            File[] files = appFile.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Downloads one stored photo in the background; exceptions are swallowed, so a failed download
     * just adds no map entry, and the map is written in onPostExecute on the main thread.
     */
    public void getPicture(final String filepath) {
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                File appFile = null;
                try {
                    appFile = downAppFile(params[0]);
                } catch (Exception ex) {
                }
                return appFile;
            }

            @Override
            protected void onPostExecute(File result) {
                if (result != null){
                    fileLoaclMap.put(filepath, result.getPath());
                }
            }
        }.execute(filepath);
    }
}
