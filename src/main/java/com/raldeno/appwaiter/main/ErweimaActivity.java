/*
 * Shows the signed-in waiter's QR code. onCreate wires the header back button to finish and sets
 * the header text. It then passes the QR image path of the application's current user to the
 * shared ImageUtility, which loads it into the image view.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

/**
 * 我的二维码
 * 
 */
public class ErweimaActivity extends BaseActivity {
	private Button back;
	private TextView title;
	private ImageView erweima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.erweima);
		super.onCreate(savedInstanceState);
		back = (Button) findViewById(R.id.btn_comm_head_left);
		title = (TextView) findViewById(R.id.txt_comm_head_rght);
		erweima = (ImageView) findViewById(R.id.erweima);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("我的二维码");
		ImageUtility imageUtility = TourismApplication.getInstance()
				.getImageUtility();
		Client client = TourismApplication.getInstance().getSysUser();
		// getSysUser is used without a null check, so this screen expects a signed-in user to be
		// stored on the application already.
		imageUtility.showImage(client.getQrcodePath(), erweima);
	}
}
