/*
 * Builds the download-progress dialog from dialog_update_version and hands out its title, progress
 * bar and cancel button, so the caller sets the text, drives the progress and attaches the cancel
 * action. A touch outside the dialog does not close it.
 */
package com.raldeno.appwaiter.version;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrera.adviser.R;

/**
 * 版本下载进度对话框
 */
public class UpdateVersionAlertDialog extends Dialog {
	private TextView vTitle;
	private ProgressBar mProgress;
	private Button btnCancel;

	public UpdateVersionAlertDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_update_version);
		setCanceledOnTouchOutside(false);
		vTitle = (TextView) findViewById(R.id.txt_dialog_title);
		mProgress = (ProgressBar) findViewById(R.id.progress_download);
		btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
	}

	public TextView getvTitle() {
		return vTitle;
	}

	public ProgressBar getmProgress() {
		return mProgress;
	}

	public Button getBtnCancel() {
		return btnCancel;
	}
}
