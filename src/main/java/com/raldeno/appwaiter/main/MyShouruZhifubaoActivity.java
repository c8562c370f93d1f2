/*
 * Shows the payout account number and holder name received as extras. Its button opens the change
 * form for a result. An OK result with data replaces the shown values.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseActivity;

/**
 * 支付宝
 */
public class MyShouruZhifubaoActivity extends BaseActivity {
	private Button btnFinish;
	private TextView txt_num;
	private TextView txt_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_shouruzhifubao);
		super.onCreate(savedInstanceState);
		setCommonTitle("我的支付宝");
		findViewById();
	}

	public void findViewById(){
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_num.setText(getIntent().getStringExtra("alipay"));
		txt_name.setText(getIntent().getStringExtra("userName"));
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyShouruChangeActivity.class);
				// This intentfrom value puts the change form in change mode, so it titles itself
				// as changing and returns the new values.
				intent.putExtra("intentfrom", "MyShouruChangeActivity");
				startActivityForResult(intent, 100);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any OK result that carries data updates both fields.
		if (data != null&&resultCode==RESULT_OK) {
			txt_num.setText(data.getStringExtra("alipay"));
			txt_name.setText(data.getStringExtra("userName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
