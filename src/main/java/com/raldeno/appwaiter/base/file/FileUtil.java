package com.raldeno.appwaiter.base.file;

import android.content.Context;

public class FileUtil {
    /**
     * The app's own storage folder; callers append a sub-folder such as "/sanmiapk".
     */
    public static String getFileDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
