package com.raldeno.appwaiter.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /** True for null, "" and the text "null" that the server sends for a missing value. */
    public static boolean isNull(String value) {
        return value == null || value.trim().length() == 0 || "null".equals(value.trim());
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether this app's process is the one in front. */
    public static boolean isAppOnForeground(Activity activity) {
        ActivityManager manager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(activity.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** Logs the guide out of the IM service. */
    public static void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout(unbindDeviceToken, callback);
    }

    /** Date patterns the server's date texts come in, longest first. */
    private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd" };

    public static void LogE(String tag, String title, String message) {
        Log.e(tag, title + " : " + message);
    }

    /**
     * Reads a server date text ("yyyy-MM-dd", optionally with a time, or milliseconds since
     * 1970); null when it is none of them.
     */
    public static Date transTimeToDate(String time) {
        if (isNull(time)) {
            return null;
        }
        String text = time.trim();
        if (text.matches("\\d{10,}")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        return null;
    }

    /** The date in the given pattern, e.g. transTime(date, "yyyy-MM-dd"); "" for null. */
    public static String transTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A server date text rewritten in the given pattern ("2016-05-03 08:00:00" with "yyyy-MM-dd"
     * gives "2016-05-03"); "" for an empty value, the text unchanged when it is not a date.
     */
    public static String transTime(String time, String pattern) {
        if (isNull(time)) {
            return "";
        }
        Date date = transTimeToDate(time);
        return date == null ? time : transTime(date, pattern);
    }

    /** yyyy-MM-dd from a year, a month counted from 1 and a day. */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * Whether the date (yyyy-MM-dd, a time part is ignored) lies before today; today and later
     * dates, and texts that are no date, give false.
     */
    public static boolean compareTime(String time) {
        Date date = transTimeToDate(time);
        if (date == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return date.before(today.getTime());
    }

    /** An amount with two decimals, without currency sign: 12.5 gives "12.50". */
    public static String formatMoneyToDec2(double money) {
        return new BigDecimal(String.valueOf(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An amount shown with the yuan sign and two decimals: 300 gives "¥300.00". */
    public static String formatMoney(double money) {
        return "¥" + formatMoneyToDec2(money);
    }

    public static String formatMoney(Double money) {
        return formatMoney(money == null ? 0d : money.doubleValue());
    }

    /** An amount text from the server shown as "￥12.50"; empty or unreadable text shows "￥0.00". */
    public static String formatMoneyString(String money) {
        double value = 0d;
        if (!isNull(money)) {
            try {
                value = Double.parseDouble(money.trim());
            } catch (NumberFormatException e) {
                value = 0d;
            }
        }
        return "￥" + formatMoneyToDec2(value);
    }

    /** Pixel size of a dimension resource. */
    public static int getPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Width of one cell when `columns` cells share the screen width, with the outer margin
     * (dimension marginId) on both sides and the spacing (dimension spacingId) between cells.
     */
    public static int getItemWidth(Context context, int marginId, int spacingId, int columns) {
        int screenWidth = WindowSizeUtil.getWidth(context);
        int margin = getPixelSize(context, marginId);
        int spacing = getPixelSize(context, spacingId);
        return (screenWidth - 2 * margin - (columns - 1) * spacing) / columns;
    }

    /** Opens the dialer with the number filled in. */
    public static void makePhone(String phone, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        activity.startActivity(intent);
    }
}
