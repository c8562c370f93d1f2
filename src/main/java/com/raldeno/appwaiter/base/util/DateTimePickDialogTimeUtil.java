/*
 * Opens a 24-hour TimePickerDialog and, on confirmation, overwrites the given view with the chosen
 * hours and minutes. The starting time comes from the constructor's text, else from the view's
 * current text, else the current time. The target view is passed per call, so one instance can
 * serve several views.
 */
package com.raldeno.appwaiter.base.util;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间（时:分）选择对话框：选中的时间以 HH:mm 写入调用者给的 TextView。
 */
public class DateTimePickDialogTimeUtil {
    private static final String FORMAT = "HH:mm";

    private Activity activity;
    private String initDateTime;

    /**
     * @param initDateTime the time the picker opens on (HH:mm); when empty the text already in
     *            the view, else now
     */
    public DateTimePickDialogTimeUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputTime) {
        Calendar calendar = Calendar.getInstance();
        // Parsing HH:mm puts the calendar on the epoch day at that time, but only hour and minute
        // are read below, so the date part does no harm; if both texts fail, the calendar keeps
        // the current time.
        if (!parseInto(initDateTime, calendar)) {
            parseInto(String.valueOf(inputTime.getText()), calendar);
        }
        // The final true selects the 24-hour clock.
        TimePickerDialog dialog = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-padded, e.g. 9 and 5 become "09:05", the form parseInto reads back
                        // on the next call.
                        inputTime.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    /**
     * Returns false and leaves the calendar untouched for empty or unparsable text, which lets the
     * caller fall back to the next source.
     */
    private static boolean parseInto(String text, Calendar calendar) {
        if (CommonUtil.isNull(text)) {
            return false;
        }
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text.trim()));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
