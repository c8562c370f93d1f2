/*
 * Builds a dialog with no window title whose layout holds a title text, a content area and two
 * buttons. The constructor inflates the layout and wires both buttons at once, so the setters can
 * be called in any order, before or after show. Each click is forwarded to whatever
 * OnButtonListener is set at click time, and is ignored while none is set. setView swaps what sits
 * in the content area.
 */
package com.raldeno.appwaiter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;

/**
 * 标题、自定义内容、左右两个按钮的对话框。内容由 setView 放入，按钮点击交给 OnButtonListener。
 */
public class ButtonDialog extends Dialog {

    /**
     * Receives the clicks of the two buttons; the dialog stays open until the listener dismisses it.
     */
    public interface OnButtonListener {
        void onLeftButtonClick(ButtonDialog dialog);

        void onRightButtonClick(ButtonDialog dialog);
    }

    private TextView txtTitle;
    private LinearLayout llyContent;
    private Button btnLeft;
    private Button btnRight;
    private OnButtonListener buttonListener;

    public ButtonDialog(Activity activity) {
        super(activity);
        // The title feature has to be dropped before setContentView, because the platform throws
        // if a window feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_button);
        txtTitle = (TextView) findViewById(R.id.txt_button_dialog_title);
        llyContent = (LinearLayout) findViewById(R.id.lly_button_dialog_content);
        btnLeft = (Button) findViewById(R.id.btn_button_dialog_left);
        btnRight = (Button) findViewById(R.id.btn_button_dialog_right);
        // Both click handlers pass this dialog itself, so one listener can serve several dialogs
        // and act on the one that was clicked.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onLeftButtonClick(ButtonDialog.this);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightButtonClick(ButtonDialog.this);
                }
            }
        });
    }

    /** 标题 */
    public void setText(String text) {
        txtTitle.setText(text);
    }

    /** 替换内容区的视图 */
    public void setView(View view) {
        // Clearing first keeps at most one custom view in the area, and passing null just empties
        // it.
        llyContent.removeAllViews();
        if (view != null) {
            llyContent.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setLeftButtonText(String text) {
        btnLeft.setText(text);
    }

    public void setRightButtonText(String text) {
        btnRight.setText(text);
    }

    /**
     * Gives direct access to the left button beyond its text; the right one has no such getter.
     */
    public Button getLeftButton() {
        return btnLeft;
    }

    public void setButtonListener(OnButtonListener listener) {
        this.buttonListener = listener;
    }
}
