/*
 * Builds a dialog from one layout holding a title, a content text and two buttons; setters change
 * their texts, and the getters hand out the buttons so callers attach their own click handlers.
 */
package com.raldeno.appwaiter.base.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;

/**
 * 标题、内容、确定和取消按钮的对话框
 */
public class CommonAlertDialog extends Dialog {
	private TextView txtTitle;
	private TextView txtContent;
	private Button btnSure;
	private Button btnCancel;

	public CommonAlertDialog(Context context) {
		// The views are looked up right after setContentView, so any setter works as soon as the
		// dialog is constructed, before show.
		super(context);
		setContentView(R.layout.dialog_common_alert);
		txtTitle = (TextView) findViewById(R.id.txt_dialog_title);
		txtContent = (TextView) findViewById(R.id.txt_dialog_content);
		btnSure = (Button) findViewById(R.id.btn_dialog_sure);
		btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
	}

	public void setDialogTitle(String title) {
		txtTitle.setText(title);
	}

	public void setDialogContent(String content) {
		txtContent.setText(content);
	}

	public void setBtnSure(String text) {
		btnSure.setText(text);
	}

	public void setBtnCancel(String text) {
		btnCancel.setText(text);
	}

	public Button getSureButton() {
		return btnSure;
	}

	public Button getCancelButton() {
		return btnCancel;
	}
}
