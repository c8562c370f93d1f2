/*
 * Opens a DatePickerDialog and, on confirmation, overwrites the given view with the chosen day as
 * yyyy-MM-dd. The starting day comes from the constructor's text, else from the view's current
 * text, else today. The view is passed per call, and what one pick writes is what the next opening
 * of the same view parses back.
 */
package com.raldeno.appwaiter.base.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：选中的日期以 yyyy-MM-dd 写入调用者给的 TextView。
 */
public class DateTimePickDialogUtil {
    private static final String FORMAT = "yyyy-MM-dd";

    private Activity activity;
    private String initDateTime;

    /**
     * @param initDateTime the date the picker opens on (yyyy-MM-dd); when empty the text already
     *            in the view, else today
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        // If neither text parses, the calendar keeps today's date.
        if (!parseInto(initDateTime, calendar)) {
            parseInto(String.valueOf(inputDate.getText()), calendar);
        }
        // Calendar.MONTH is already counted from 0, the form DatePickerDialog expects.
        DatePickerDialog dialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // clear() zeroes every field first, so the time of day cannot leak into
                        // the formatted result.
                        picked.clear();
                        // The picker's month is counted from 0 like Calendar's, so it passes
                        // straight through; month 0 and day 7 print as yyyy-01-07.
                        picked.set(year, monthOfYear, dayOfMonth);
                        inputDate.setText(new SimpleDateFormat(FORMAT, Locale.CHINA)
                                .format(picked.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Returns false and leaves the calendar untouched for empty or unparsable text, so the caller
     * can try its next source.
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
