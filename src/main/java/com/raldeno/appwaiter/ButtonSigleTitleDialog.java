/*
 * Uses the same title and content-area handling as the two-button dialog but on its own layout,
 * and having no buttons it offers no click callbacks.
 */
package com.raldeno.appwaiter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;

/**
 * 只有标题和自定义内容的对话框（没有按钮），内容里的视图自己关闭对话框。
 */
public class ButtonSigleTitleDialog extends Dialog {
    private TextView txtTitle;
    private LinearLayout llyContent;

    public ButtonSigleTitleDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_button_single_title);
        txtTitle = (TextView) findViewById(R.id.txt_button_dialog_title);
        llyContent = (LinearLayout) findViewById(R.id.lly_button_dialog_content);
    }

    /** 标题 */
    public void setText(String text) {
        txtTitle.setText(text);
    }

    /** 替换内容区的视图 */
    public void setView(View view) {
        // Removing the old children first leaves exactly the new view, or nothing when view is
        // null; the new view is stretched to the area's width.
        llyContent.removeAllViews();
        if (view != null) {
            llyContent.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
