/*
 * Checks for a newer app version, then either lets the user carry on into the app or downloads,
 * verifies and installs a replacement APK. showDifferentDialog takes a state code and either shows
 * a toast, asks the user, or calls showProgressDownloadDialog directly. showProgressDownloadDialog
 * shows a progress dialog and runs downAppFile and isSignedAsInstalledApp on a background task,
 * then hands a verified file to installApp. The download thread and the UI share the progress,
 * mProgress, updateVersionAlertDialog and cancelUpdate fields. Several exit paths repeat the same
 * step: log into chat if a user id is stored, then open the main screen, or else open the login
 * screen.
 */
package com.raldeno.appwaiter.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.raldeno.appwaiter.base.constant.MessageConstant;
import com.raldeno.appwaiter.base.file.FileUtil;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.RaldenoActivityManager;
import com.raldeno.appwaiter.base.util.SharedPreferencesUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CommonAlertDialog;
import com.raldeno.appwaiter.loading.StartActivity;
import com.raldeno.appwaiter.login.LoginActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

/**
 * One instance handles one check-and-update flow for the given context; handlers cast that context
 * to Activity, so it must be an Activity.
 */
public class VersionUpdate {

    private static final String TAG = VersionUpdate.class.getSimpleName();

    /**
     * Created by showProgressDownloadDialog; mHandler and downAppFile use it afterwards, so it
     * must be set before any download message arrives.
     */
    private UpdateVersionAlertDialog updateVersionAlertDialog; // 更新版本AlertDialog

    private Context context;
    private ProgressBar mProgress;// 下载进度条
    /**
     * Whole-number percentage from 0 to 100, written by the download thread and read by mHandler
     * on the thread that owns the handler.
     */
    private int progress;// 进度条进度
    /**
     * Byte count reported by the server for the download, used as the divisor for progress.
     */
    private int length;
    /**
     * Set by the cancel button and read by the download loop and the background task; once true,
     * no file is installed.
     */
    private boolean cancelUpdate = false; // 是否中止更新程序
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;

    /**
     * In state 0, controls whether the up-to-date toast shows and whether navigation happens at
     * all.
     */
    private boolean needToast;

    /**
     * Only the value "0" triggers navigation after a decline or cancel; equals is called on it, so
     * it must not be null on those paths.
     */
    private String appupdate;// app是否需要更新

    // 更新下载进度的Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built with the no-arg constructor, so it runs on the looper of the
            // thread that created this object, which lets background progress reach the views;
            // only DOWNLOAD changes anything, and DOWNLOAD_FINISH falls to the default branch.
            switch (msg.what) {
                case DOWNLOAD:
                    // 设置进度条
                    mProgress.setProgress(progress);
                    // Reads the shared progress field at handling time, so a burst of messages may
                    // show the same latest value more than once.
                    updateVersionAlertDialog.getvTitle().setText("正在下载文件...(" + progress + "%)");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Saves its arguments only; the dialogs and the download start when showDifferentDialog or
     * showProgressDownloadDialog is called.
     */
    public VersionUpdate(Context context, boolean needToast, String appupdate) {
        this.context = context;
        this.needToast = needToast;
        this.appupdate = appupdate;
    }

	/**
     * 获取包版本号
     *
     * @return
     */
	public String getPackageVersion() {
		// Stays null, and is returned as null, when the package lookup throws.
		String versionNo = null;
		try {
			PackageManager pManager = context.getPackageManager();
			PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			versionNo = pInfo.versionName;
		} catch (Exception e) {
			Log.e("VersionUpdate", "getPackageVersion fill");
		}
		return versionNo;
	}

	/**
     * 获取设备唯一ID
     * 
     * @return
     */
    public String getDeviceId() {
        // The id is built fresh on each call, but the value saved under "device_id" keeps the
        // result the same across calls and restarts.
        UUID uuid = null;
        if (uuid == null) {
            // A stored non-empty value is parsed and returned without touching system ids; an
            // unparseable value would make UUID.fromString throw.
            String id = SharedPreferencesUtil.get(context, "device_id");
            if (id != null && id.length() > 0)
                uuid = UUID.fromString(id);
            else {
                final String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                try {
                    // Every ANDROID_ID except the one excluded value is hashed into a name-based
                    // UUID, so the same input always yields the same UUID.
                    if (!"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        final String deviceId = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        // The telephony device id is the fallback; when it is null, a random UUID
                        // is used, and only the saved copy keeps it stable.
                        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
                                : UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                // Saved only on this path, so the first computed value is the one every later call
                // returns.
                SharedPreferencesUtil.save(context, "device_id",
                        uuid.toString());
            }
        }
		return uuid.toString();
	}

    /***
     * 版本检测后的操作
     * 
     * @param state
     *            状态
     *            0：最新版本不需要更新 1：有新版本需要更新并提供对话框请求用户 2：自动更新
     * @param urlPath
     *            新版本apk的路径
     */
    public void showDifferentDialog(int state, final String urlPath) {
        // State 0 means up to date, 1 means ask the user, 2 means download at once; any other
        // value does nothing.
        switch (state) {
            case 0:
                // With needToast false, state 0 does nothing at all, neither toast nor navigation.
                if (needToast) {
                    ToastUtil.showToast(context, "已经是最新版本啦");

                    // Navigation only happens when appupdate is "0"; otherwise the user stays on
                    // the current screen after the toast.
                    if (appupdate.equals("0")) {
                        if (!CommonUtil.isNull(TourismApplication.getInstance()
                                .getSysUser().getId())) {
                            if (!CommonUtil.isNull(TourismApplication.getInstance()
                                    .getSysUser().getId())) {
                                final Client client = TourismApplication
                                        .getInstance().getSysUser();

                                // Chat login starts only when not already logged in; success and
                                // progress are ignored, and errors post a toast on the UI thread
                                // because callbacks may come from another thread.
                                if (!EMChat.getInstance().isLoggedIn()) {
                                    EMChatManager.getInstance().login(
                                            client.getId(),
                                            "CHAT_PASSWORD_PLACEHOLDER",
                                            new EMCallBack() {

                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onProgress(int i,
                                                        String s) {

                                                }

                                                @Override
                                                public void onError(int i,
                                                        String s) {
                                                    ((Activity) context).runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            ToastUtil
                                                                    .showToast(
                                                                            context,
                                                                            "登录失败");
                                                        }
                                                    });

                                                }
                                            });
                                }
                            }
                            // CLEAR_TOP removes activities above an existing main screen in the
                            // stack, and StartActivity is then closed through the activity
                            // manager.
                            Intent mainIntent = new Intent(context,
                                    TourismMainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mainIntent);
                            RaldenoActivityManager
                                    .getActivityByClass(StartActivity.class)
                                    .finish();
                        } else {
                            // A stored user without an id goes to the login screen instead,
                            // closing StartActivity the same way.
                            Intent loadIntent = new Intent(context,
                                    LoginActivity.class);
                            loadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(loadIntent);
                            RaldenoActivityManager
                                    .getActivityByClass(StartActivity.class)
                                    .finish();
                        }
                    }
                }
                break;
            case 1:
                // Touching outside is blocked so the user must choose one of the two buttons.
                final CommonAlertDialog mDialog = new CommonAlertDialog(context);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setDialogTitle("检测新版本");
                mDialog.setDialogContent("检测到新的版本，是否需要升级？");
                mDialog.setBtnSure("是");
                mDialog.setBtnCancel("否");
                mDialog.show();
                // 设置按钮监听器
                mDialog.getSureButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes false as cancelable, which showProgressDownloadDialog ignores;
                        // the sure button dismisses only after the download dialog is opened.
                        showProgressDownloadDialog(urlPath, false);
                        mDialog.dismiss();
                    }
                });

                mDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining repeats the state 0 navigation, but only when appupdate is
                        // "0"; the dialog closes in every case.
                        if (appupdate.equals("0")) {
                            if (!CommonUtil.isNull(TourismApplication
                                    .getInstance().getSysUser().getId())) {
                                final Client client = TourismApplication
                                        .getInstance().getSysUser();

                                if (!EMChat.getInstance().isLoggedIn()) {
                                    EMChatManager.getInstance().login(
                                            client.getId(),
                                            "CHAT_PASSWORD_PLACEHOLDER",
                                            new EMCallBack() {

                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onProgress(int i,
                                                        String s) {

                                                }

                                                @Override
                                                public void onError(int i,
                                                        String s) {
                                                    ((Activity) context).runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            ToastUtil
                                                                    .showToast(
                                                                            context,
                                                                            "登录失败");
                                                        }
                                                    });

                                                }
                                            });
                                }
                                Intent mainIntent = new Intent(context,
                                        TourismMainActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(mainIntent);
                                RaldenoActivityManager
                                        .getActivityByClass(StartActivity.class)
                                        .finish();
                            } else {
                                Intent loadIntent = new Intent(context, LoginActivity.class);
                                loadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(loadIntent);
                                RaldenoActivityManager.getActivityByClass(StartActivity.class)
                                        .finish();
                            }
                        }
                        mDialog.dismiss();
                    }
                });
                break;
            case 2:
                // Forced update skips the question and goes straight to the download dialog.
                showProgressDownloadDialog(urlPath, true);
                break;
        }
    }

    /***
     * 显示文件下载进度提示的Dialog
     * 
     * @param urlPath
     *            新版本apk的路径
     * @param cancelable
     *            未使用
     */
    public void showProgressDownloadDialog(final String urlPath, boolean cancelable) {

        // 检查用户设置是否当前网络断开
        if (!CommonUtil.isInternetAvailable(context)) {
            // With no network, no dialog or task starts, so updateVersionAlertDialog and mProgress
            // keep their earlier values.
            ToastUtil.showToast(context, MessageConstant.NETWORK_DISCONNECT_EXCEPTION.getMsgcontent());
            return;
        }
        // The dialog and mProgress must be set before the task below starts, because downAppFile
        // and mHandler use them.
        updateVersionAlertDialog = new UpdateVersionAlertDialog(context);
        updateVersionAlertDialog.getvTitle().setText("正在下载文件...");
        mProgress = updateVersionAlertDialog.getmProgress();
        updateVersionAlertDialog.getBtnCancel().setText("取消下载");
        updateVersionAlertDialog.show();
        // Cancel navigates like a declined update when appupdate is "0", then sets cancelUpdate so
        // the loop stops at its next check.
        updateVersionAlertDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appupdate.equals("0")) {
                    if (!CommonUtil.isNull(TourismApplication.getInstance()
                            .getSysUser().getId())) {
                        final Client client = TourismApplication.getInstance()
                                .getSysUser();

                        if (!EMChat.getInstance().isLoggedIn()) {
                            EMChatManager.getInstance().login(client.getId(),
                                    "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onProgress(int i, String s) {

                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            ((Activity) context).runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    ToastUtil.showToast(context,
                                                            "登录失败");
                                                }
                                            });

                                        }
                                    });
                        }
                        Intent mainIntent = new Intent(context,
                                TourismMainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mainIntent);
                        RaldenoActivityManager.getActivityByClass(StartActivity.class)
                                .finish();
                    } else {
                        Intent loadIntent = new Intent(context, LoginActivity.class);
                        loadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(loadIntent);
                        RaldenoActivityManager.getActivityByClass(StartActivity.class)
                                .finish();
                    }
                }
                cancelUpdate = true;
                updateVersionAlertDialog.dismiss();
            }
        });
        // doInBackground runs off the UI thread and onPostExecute runs on it, so installing and
        // navigating happen on the UI thread.
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                // If cancel was pressed before the task ran, no download starts and null leads to
                // the failure path.
                File appFile = cancelUpdate ? null : downAppFile(params[0]);
                // Only a fully downloaded, uncancelled file is verified; a file that fails the
                // check is deleted and null is returned.
                if (appFile != null && !cancelUpdate && !isSignedAsInstalledApp(appFile)) {
                    Log.e(TAG, "appFile signature does not match installed package.");
                    appFile.delete();
                    return null;
                }
                return appFile;
            }

            @Override
            protected void onPostExecute(File appFile) {
                // Null covers download errors, signature mismatch and early cancel; unlike the
                // cancel button, this path navigates without checking appupdate.
                if (appFile == null) {
                    ToastUtil.showToast(context, "程序更新失败");
                    if (!CommonUtil.isNull(TourismApplication.getInstance()
                            .getSysUser().getId())) {
                        final Client client = TourismApplication.getInstance()
                                .getSysUser();

                        if (!EMChat.getInstance().isLoggedIn()) {
                            EMChatManager.getInstance().login(client.getId(),
                                    "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onProgress(int i, String s) {

                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            ((Activity) context).runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    ToastUtil.showToast(context,
                                                            "登录失败");
                                                }
                                            });

                                        }
                                    });
                        }
                        Intent mainIntent = new Intent(context,
                                TourismMainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mainIntent);
                        RaldenoActivityManager.getActivityByClass(StartActivity.class)
                                .finish();
                    } else {
                        Intent loadIntent = new Intent(context, LoginActivity.class);
                        loadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(loadIntent);
                        RaldenoActivityManager.getActivityByClass(StartActivity.class)
                                .finish();
                    }
                } else if (!cancelUpdate) {
                    // A file cut short by cancel is non-null but not installed, because
                    // cancelUpdate is true.
                    installApp(appFile);
                }
            }
        }.execute(urlPath);
    }

    /**
     * 从服务器下载APK文件
     * 
     * @param urlPath
     *            新版本apk的路径
     * @return 下载的APK文件
     */
    private File downAppFile(final String urlPath) {
        // Returns the file that was written, or null when any IOException occurs; the dialog is
        // dismissed in every case.
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File appFile = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting before touching the directory means a failed connection leaves earlier
            // APK files in place.
            inputStream = conn.getInputStream();
            // APK下载路径
            String apkFileDir = FileUtil.getFileDir(context) + "/sanmiapk";
            // 删除旧文件
            deleteOldAppFile(apkFileDir);
            // A fixed name, so each download replaces the last one in the same folder.
            String apkFileName = "raldeno_lvyou.apk";
            appFile = new File(apkFileDir, apkFileName);
            outputStream = new FileOutputStream(appFile);
            // 文件长度
            length = conn.getContentLength();
            // 已读出流的大小
            int readedLength = 0;
            // 缓冲大小
            byte[] buffer = new byte[1024];
            // 读出的流
            int readLength;
            // 读取，取消更新时终止
            do {
                // read returns -1 at end of stream, and that value is added before the loop ends.
                readLength = inputStream.read(buffer);
                readedLength += readLength;
                // Float division avoids integer truncation: 512000 of 1024000 bytes gives 0.5,
                // times 100, which is 50.
                progress = (int) (((float) readedLength / length) * 100);
                // 更新进度
                mHandler.sendEmptyMessage(DOWNLOAD);
                // The zero-or-less check comes after the progress message, so the final percentage
                // is still posted before the loop breaks.
                if (readLength <= 0) {
                    // 下载完成
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    break;
                }
                // 写出读到的流
                outputStream.write(buffer, 0, readLength);
            } while (!cancelUpdate);
        } catch (IOException ex) {
            // Any partial file stays on disk, but the caller sees null and takes the failure path.
            Log.e(TAG, "appFile download error.", ex);
            appFile = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Log.e(TAG, "inputStream close error.", ex);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Log.e(TAG, "outputStream close error.", ex);
                }
            }
            // Runs after success, error or cancel, so the progress dialog never outlives the
            // download.
            updateVersionAlertDialog.dismiss();
        }
        return appFile;
    }

    /**
     * 校验下载的APK与当前安装的应用包名及签名一致
     *
     * @param appFile
     *            下载的APK文件
     * @return 是否一致
     */
    private boolean isSignedAsInstalledApp(File appFile) {
        // Checks the file itself before install: the package name must match this app and the
        // signer list must equal the installed one.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(appFile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // An unparseable archive, a missing or empty signature list, or another package name
            // each reject the file.
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element and in order, so one matching signer on
            // each side passes, while a different count or order fails.
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed lookup of the installed package is caught here, and it counts as a
            // mismatch.
            return false;
        }
    }

    /**
     * 删除旧app文件
     * 
     * @param apkFileDir
     *            apk文件所在目录
     */
    private static void deleteOldAppFile(String apkFileDir) {
        // Creates the folder when missing so the FileOutputStream in downAppFile can open the
        // target path.
        File folder = new File(apkFileDir);
        // 判断目录是否存在，不存在，则创建
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            // Only plain files ending in .apk are removed; subfolders and other files stay.
            File[] files = folder.listFiles();
            for (File tmpFile : files) {
                String tmpFileName = tmpFile.getName();
                if (tmpFile.isFile() && tmpFileName.endsWith(".apk")) {
                    tmpFile.delete();
                }
            }
        }
    }

    /***
     * 打开下载的APK文件进行安装
     * 
     * @param appFile
     *            下载的APK文件
     */
    private void installApp(File appFile) {
        // Hands the file to the system installer with ACTION_VIEW and the APK MIME type, using a
        // file URI.
        Intent installIntent = new Intent();
        // NEW_TASK is needed because the context is not guaranteed to be an Activity when this
        // runs.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置Action类型
        installIntent.setAction(Intent.ACTION_VIEW);
        // 设置数据类型
        installIntent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
        // 打开安装包界面
        context.startActivity(installIntent);
    }
}
