/*
 * Loads the signed-in user's waiter record from the server, fills a job certification form from
 * it, and posts the edited form with one photo back to the server. onCreate binds the views, then
 * refreshData sends the lookup; only its success callback stores waiter and calls initdata, which
 * fills the fields, prepares the picture grid and attaches the submit handler, so the finish
 * button has no handler until that answer arrives. An existing guide picture is downloaded in the
 * background into a cache folder, and its URL is mapped to the local file, because the upload
 * sends local file paths. A newly picked photo comes back through onActivityResult as a file path.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.ButtonDialog;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.file.FileUtil;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.DateTimePickDialogUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.pickpicture.PictureBean;
import com.raldeno.appwaiter.base.view.pickpicture.PicturePickOneAdatpter;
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

public class MyIDZhiyeActivity extends BaseActivity {
    private TextView txt_date;
    private EditText txt_id;
    private EditText txt_name;
    private TextView txt_zhiye;
    private Button btnFinish;
    private DateTimePickDialogUtil dateTimePicKDialog;
    /**
     * Rebound by getSexView each time the job-type dialog opens; the dialog's confirm handler
     * reads their checked state.
     */
    public RadioButton rdo_man;
    public RadioButton rdo_women;
    public View convertView = null;
    /**
     * Pictures shown in the grid and uploaded on submit; initdata and onActivityResult each leave
     * at least one entry, and an empty path is the placeholder for no picture yet.
     */
    private ArrayList<PictureBean> listBean;
    private UnSlideGridView grid_select;
    private PicturePickOneAdatpter pickAdapter;
    private Client userBean;
    // 网络图片地址 -> 本地缓存文件路径
    private HashMap<String, String> fileLoaclMap = new HashMap<String, String>();
    /**
     * Null until refreshData succeeds; initdata dereferences it, so initdata must not run earlier.
     */
    private Waiter waiter;
    private ImageUtility imageUtility;

    /**
     * Cache folder for downloaded pictures, set in initdata before getPicture starts a download
     * that writes into it.
     */
    private String folderPath;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.my_zhiyeid);
        super.onCreate(savedInstanceState);
        setCommonTitle("职业认证");
        findViewById();
        // The form content arrives later, from the server response handled in refreshData.
        refreshData();
    }

    public void findViewById() {
        txt_name = (EditText) findViewById(R.id.txt_name);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDate(txt_date);
            }
        });
        txt_zhiye = (TextView) findViewById(R.id.txt_zhiye);
        txt_zhiye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the dialog_sex layout from getSexView, whose two radio buttons are
                // relabelled full-time and part-time.
                final ButtonDialog alert = new ButtonDialog(mContext);
                alert.setView(getSexView());
                alert.setText("选择性别");
                alert.setLeftButtonText("取消");
                alert.setRightButtonText("确定");
                alert.setButtonListener(new ButtonDialog.OnButtonListener() {
                    @Override
                    public void onRightButtonClick(ButtonDialog dialog) {
                        // The text 专职 or 兼职 is what submit sends as major; the tag 1 or 2 is set
                        // here but the submit handler reads only the text. With neither button
                        // checked, confirming keeps the previous choice.
                        if (rdo_man.isChecked()) {
                            txt_zhiye.setText("专职");
                            txt_zhiye.setTag("1");
                        } else if (rdo_women.isChecked()) {
                            txt_zhiye.setText("兼职");
                            txt_zhiye.setTag("2");
                        }
                        alert.dismiss();
                    }

                    @Override
                    public void onLeftButtonClick(ButtonDialog dialog) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        });
        txt_id = (EditText) findViewById(R.id.txt_id);
        // The certificate number the server returned cannot be edited here; with none on record
        // initdata lets the user type it.
        txt_id.setEnabled(false);
        grid_select = (UnSlideGridView) findViewById(R.id.grid_select);
        btnFinish = (Button) findViewById(R.id.btnFinish);
    }

    public void initdata() {
        // userBean supplies the id sent with the submit request.
        userBean = TourismApplication.getInstance().getSysUser();
        imageUtility = TourismApplication.getInstance().getImageUtility();
        PictureBean bean = new PictureBean();
        listBean = new ArrayList<PictureBean>();
        folderPath = FileUtil.getFileDir(mContext) + "/sanmicache";
        // Each run of initdata creates the cache folder or empties it before the download below
        // fills it, so pictures from an earlier visit are not reused.
        deleteOldAppFile(folderPath);

        // With no guide picture the list holds one bean with an empty path, else the guide picture.
        if (TextUtils.isEmpty(waiter.getGuidePic())) {
            bean.setUrlPath("");
            listBean.add(bean);
        } else {
            bean.setUrlPath(waiter.getGuidePic());
            listBean.add(bean);
            // Starts an asynchronous download; the submit handler later looks up the local copy by
            // this same URL in fileLoaclMap.
            getPicture(waiter.getGuidePic());
        }
        // Each field is filled only when the record holds a value; otherwise the layout's default
        // text stays.
        if (CommonUtil.isNull(waiter.getRealname())) {

        } else {
            txt_name.setText(waiter.getRealname());
        }
        if (CommonUtil.isNull(waiter.getGetTime())) {

        } else {
            txt_date.setText(CommonUtil.transTime(waiter.getGetTime(), "yyyy-MM-dd"));
        }
        if (CommonUtil.isNull(waiter.getMajor())) {

        } else {
            txt_zhiye.setText(waiter.getMajor());
        }
        // With a number on record the field stays disabled, and the shown number is what gets
        // submitted.
        if (CommonUtil.isNull(waiter.getGuideNum())) {
            txt_id.setEnabled(true);
        } else {
            txt_id.setText(waiter.getGuideNum());
        }
        pickAdapter = new PicturePickOneAdatpter(mContext, listBean);
        grid_select.setAdapter(pickAdapter);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = String.valueOf(txt_date.getText());
                String zhiye = String.valueOf(txt_zhiye.getText());
                String id = String.valueOf(txt_id.getText());
                String name = String.valueOf(txt_name.getText());
                // Checks run in a fixed order and stop at the first failure with one toast: name,
                // date, date validity from CommonUtil.compareTime, job type, certificate number,
                // then photo.
                if (CommonUtil.isNull(name)) {
                    ToastUtil.showToast(mContext, "请输入姓名");
                } else if (CommonUtil.isNull(date)) {
                    ToastUtil.showToast(mContext, "请选择取证时间");
                } else {
                    // A true result from compareTime lets the form continue; false shows the
                    // invalid-date toast in the else branch.
                    boolean beforeToday = CommonUtil.compareTime(date);
                    if (beforeToday) {
                        if (CommonUtil.isNull(zhiye)) {
                            ToastUtil.showToast(mContext, "请选择职业类型");
                        } else if (CommonUtil.isNull(id)) {
                            ToastUtil.showToast(mContext, "请输入职业证号");
                        } else {
                            // requestParams, files and raldenoAsyncTask are inherited from
                            // BaseActivity; requestParams is cleared because refreshData filled it
                            // with the lookup request.
                            requestParams.clear();
                            String path = ServerUrlConstant.WAITER_DYRENZHENG.getMethod();
                            requestParams.put("realname", name);
                            requestParams.put("id",userBean.getId());
                            requestParams.put("getTime", date);
                            requestParams.put("guideNum", id);
                            requestParams.put("major", zhiye);
                            // The first entry carries the photo; an empty path there is the
                            // placeholder from initdata.
                            if (listBean.isEmpty() || TextUtils.isEmpty(listBean.get(0).getUrlPath())) {
                                ToastUtil.showToast(getBaseContext(), "请添加相片");
                            } else {
                                for (int i = 0; i < listBean.size(); i++) {
                                    if (!TextUtils.isEmpty(listBean.get(i).getUrlPath())) {

                                        // A URL entry means the picture came from the server
                                        // record, so the file sent is the cached copy recorded by
                                        // getPicture; that map entry exists only once the
                                        // background download has finished.
                                        if (listBean.get(i).getUrlPath().startsWith("http")) {
                                            // Keys are numbered by list position, so the single
                                            // photo goes out as imgpath0.
                                            files.put("imgpath" + i,
                                                    fileLoaclMap.get(listBean
                                                            .get(i)
                                                            .getUrlPath()));
                                        } else {
                                            String localPath = listBean.get(i)
                                                    .getUrlPath()
                                                    .replace("file://", "");
                                            files.put("imgpath" + i,
                                                    localPath);
                                        }
                                    }

                                }
                                if (!TextUtils
                                        .isEmpty(listBean.get(0).getUrlPath())) {
                                    // Only success gives feedback, a toast and closing the screen;
                                    // both failure callbacks leave the form open without a
                                    // message.
                                    raldenoAsyncTask.excutePosetRequest(path,
                                            requestParams, files,
                                            new RaldenoAsyncTask.ResultHandler() {
                                                @Override
                                                public void callBackForServerSuccess(
                                                        String result) {
                                                    ToastUtil
                                                            .showToast(
                                                                    mContext,
                                                                    "您的职业认证已提交！");
                                                    finish();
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
                    } else {
                        ToastUtil.showToast(getBaseContext(), "取证时间不合法");
                    }

                }
            }
        });
    }

    /**
     * Rebuilds the grid from the given list without replacing listBean, so the submit handler
     * still reads listBean.
     */
    public void repaint(ArrayList<PictureBean> listBeanParam) {
        pickAdapter = new PicturePickOneAdatpter(mContext, listBeanParam);
        grid_select.setAdapter(pickAdapter);
    }

    // 处理图片选择完成后返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request and result code is handled alike; only an Intent whose extras hold a
        // non-empty listPath replaces the current pictures.
        if (data != null) {
            Bundle bundle = data.getExtras();
            ArrayList<String> list = new ArrayList<String>();
            list = bundle.getStringArrayList("listPath");
            if (list != null && list.size() > 0) {
                listBean.clear();
                for (int i = 0; i < list.size(); i++) {
                    PictureBean bean = new PictureBean();
                    bean.setUrlPath("file://" + list.get(i));
                    listBean.add(bean);
                }
                if (listBean.size() < 1) {
                    PictureBean bean = new PictureBean();
                    bean.setUrlPath("");
                    listBean.add(bean);
                }
                pickAdapter = new PicturePickOneAdatpter(mContext, listBean);
                grid_select.setAdapter(pickAdapter);
                // The image loader comes from the application instance, so these caches are shared
                // beyond this screen.
                TourismApplication.getInstance().getImageUtility()
                        .getImageLoader().clearMemoryCache();
                TourismApplication.getInstance().getImageUtility()
                        .getImageLoader().clearDiscCache();
                System.gc();
            }
        }
    }

    /**
     * Builds a fresh dialog view on each call and rebinds rdo_man and rdo_women to it, so the
     * confirm handler reads the buttons of the dialog currently shown.
     */
    public View getSexView() {
        convertView = LayoutInflater.from(this).inflate(R.layout.dialog_sex,
                null);
        rdo_man = (RadioButton) convertView.findViewById(R.id.rdo_man);
        rdo_man.setText("专职");
        rdo_women = (RadioButton) convertView.findViewById(R.id.rdo_women);
        rdo_women.setText("兼职");
        return convertView;
    }

    /**
     * Opens the date picker, which writes the chosen date into textView; the submit handler reads
     * it back as text.
     */
    private void initDate(TextView textView) {
        dateTimePicKDialog = new DateTimePickDialogUtil(MyIDZhiyeActivity.this,
                "");
        dateTimePicKDialog.dateTimePicKDialog(textView);
    }

    /**
     * Posts the user's id to the waiter lookup. A success with a parsable body and non-null info
     * fills the form through initdata, a null parse or null info leaves the form unfilled, and
     * either failure callback closes the screen.
     */
    public void refreshData() {
        requestParams.clear();
        requestParams.put("id", TourismApplication.getInstance().getSysUser()
                .getId());
        String path = ServerUrlConstant.WAITER_SELECTWAITER.getMethod();
        raldenoAsyncTask.excutePosetRequest(path, requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        HomeWaiterInfoRep rep = JsonUtility.fromJson(result,
                                HomeWaiterInfoRep.class);
                        if (null != rep) {
                            HomeWaiterInfo info = rep.getInfo();
                            if(info==null)return;
                            waiter = info.getWaiter();
                            initdata();
                        }
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        finish();
                    }

                    @Override
                    public void callBackForServerFailed(String result) {
                        finish();
                    }
                });
    }

    // 下载网络图片到缓存目录，失败时返回 null
    private File downAppFile(String filePath) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File appFile = null;
        try {
            URL url = new URL(filePath);

            conn = (HttpURLConnection) url.openConnection();

            inputStream = conn.getInputStream();

            // The name keeps its leading slash, e.g. .../photos/b.jpg gives /b.jpg; File(parent,
            // child) still resolves it under folderPath as folderPath/b.jpg.
            String fileName = filePath.substring(filePath.lastIndexOf("/"));
            appFile = new File(folderPath, fileName);
            outputStream = new FileOutputStream(appFile);
            byte[] buf = new byte[1024];
            int numread;

            // Copies in 1 KB chunks until read reports no more bytes.
            while ((numread = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, numread);
            }
        } catch (IOException e) {
            // Any I/O failure while connecting, reading or writing makes the method return null,
            // so getPicture records nothing for that URL.
            appFile = null;
            Log.e(getClass().getName(), "文件获取失败", e);
        } finally {
            // Streams and the connection are released whether or not the copy succeeded; close
            // errors are only logged and do not change the returned file.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Log.e(getClass().getName(), "文件获取失败", ex);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Log.e(getClass().getName(), "文件获取失败", ex);
                }
            }
        }
        return appFile;
    }

    /**
     * Creates the folder if missing; otherwise deletes each direct child, and File.delete does not
     * remove a subdirectory that still has contents.
     */
    private static void deleteOldAppFile(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            File[] childFiles = folder.listFiles();
            for (File file : childFiles) {
                file.delete();
            }
        }
    }

    /**
     * Runs downAppFile off the main thread; onPostExecute runs on the main thread, the same thread
     * on which the submit handler reads fileLoaclMap.
     */
    public void getPicture(final String filepath) {
        new AsyncTask<String, Void, File>() {

            @Override
            protected File doInBackground(String... params) {
                try {
                    return downAppFile(params[0]);
                } catch (Exception e) {
                    // Any unexpected exception is treated like a failed download, so no map entry
                    // is written.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File appFile) {
                if (appFile != null) {
                    fileLoaclMap.put(filepath, appFile.getPath());
                }
            }
        }.execute(filepath);

    }
}
