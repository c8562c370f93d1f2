package com.raldeno.appwaiter.base.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input rules for amount fields.
 */
public class NumberUtil {
    /**
     * Lets the field hold only an amount: digits with at most one point and two decimals
     * ("12", "12.", "12.5", "12.50"). An edit that would give anything else is refused.
     */
    public static void filtersNumber(EditText editText) {
        editText.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                    int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (result.matches("\\d*(\\.\\d{0,2})?")) {
                    return null;
                }
                return dest.subSequence(dstart, dend);
            }
        } });
    }
}
