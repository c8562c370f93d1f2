/*
 * findViewById wires the views, and initData then fills them from the session user. The sex dialog
 * and the city picker update sexChoice and areacity in place until save posts everything. save
 * always sends name, sex and age, and sends the city fields only when a new city was picked here.
 * Picker results come back through onActivityResult under CODE_CITY.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.login.rep.LgLoginRep;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;
import com.raldeno.appwaiter.view.ChangeSexDialog;
import com.raldeno.appwaiter.view.SexEnum;

/**
 * 个人资料: the guide edits name, sex, age and home city. The server answers with the updated
 * profile, which replaces the session user; the screen then returns RESULT_OK so MyFragment
 * redraws.
 */
public class MyDetailActivity extends BaseActivity {
	/** Request code for the city picker (GoSelectProvinceActivity). */
	private static final int CODE_CITY = 200;

	private EditText edt_detail_name, edt_detail_age;
	private TextView txt_detail_sex, txt_detail_city;
	private Button btn_detail_save;
	/**
	 * Starts from the stored sex in initData and changes only when the dialog reports a pick; save
	 * sends its type code.
	 */
	private SexEnum sexChoice;
	/** The city picked here; null keeps the current one. */
	private Area areacity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_detail);
		// findViewById must run before initData, which writes into the views it looks up.
		findViewById();
		initData();
	}

	protected void findViewById() {
		setCommonTitle("个人资料");
		edt_detail_name = (EditText) findViewById(R.id.edt_detail_name);
		edt_detail_age = (EditText) findViewById(R.id.edt_detail_age);
		txt_detail_sex = (TextView) findViewById(R.id.txt_detail_sex);
		txt_detail_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeSexDialog dialog = new ChangeSexDialog(mContext, new ChangeSexDialog.SexCheck() {
					@Override
					public void SexCheck(SexEnum sexenum) {
						txt_detail_sex.setText(sexenum.getDescription());
						sexChoice = sexenum;
					}
				});
				dialog.show();
			}
		});
		txt_detail_city = (TextView) findViewById(R.id.txt_detail_city);
		txt_detail_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoSelectProvinceActivity.class);
				// Lets the picker offer every city, not only those open for service.
				intent.putExtra("intentfrom", "MyDetailActivity");
				// The picker's answer comes back to onActivityResult under this code.
				startActivityForResult(intent, CODE_CITY);
			}
		});
		btn_detail_save = (Button) findViewById(R.id.btn_detail_save);
		btn_detail_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	protected void initData() {
		Client client = TourismApplication.getInstance().getSysUser();
		edt_detail_name.setText(client.getRealname());
		edt_detail_age.setText(client.getAge());
		sexChoice = SexEnum.getSexEnum(client.getSex());
		// An unknown stored sex leaves the label at its layout text instead of showing the unknown
		// description.
		if (sexChoice != SexEnum.UNKOWN) {
			txt_detail_sex.setText(sexChoice.getDescription());
		}
		txt_detail_city.setText(client.getCityName());
	}

	// 保存个人资料
	private void save() {
		// Final so the callback can copy the token this session held when the request went out.
		final Client client = TourismApplication.getInstance().getSysUser();
		requestParams.clear();
		// id and token identify the session user; name, sex and age are sent every time, even when
		// unchanged.
		requestParams.put("id", client.getId());
		requestParams.put("token", client.getToken());
		requestParams.put("realname", edt_detail_name.getText().toString().trim());
		requestParams.put("sex", sexChoice.getType());
		requestParams.put("age", edt_detail_age.getText().toString().trim());
		// The city goes out only when one was picked here.
		if (areacity != null) {
			requestParams.put("provinceId", areacity.getProvinceId());
			requestParams.put("cityId", areacity.getId());
			requestParams.put("cityName", areacity.getAreaName());
		}
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.CLIENT_UPDATECLIENT.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// A reply that does not parse, or that has no info, leaves the screen open
						// with no message.
						LgLoginRep rep = JsonUtility.fromJson(result, LgLoginRep.class);
						if (rep != null && rep.getInfo() != null) {
							// The reply carries no token; the session keeps the one from login.
							Client updated = rep.getInfo();
							updated.setToken(client.getToken());
							TourismApplication.getInstance().setSysUser(updated);
							ToastUtil.showToast(mContext, "保存成功");
							// MyFragment redraws only for RESULT_OK with a non-null Intent.
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil.showToast(mContext, result);
					}

					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(mContext, result);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a result without data, keeps any earlier pick and the city shown.
		if (requestCode == CODE_CITY && resultCode == RESULT_OK && data != null) {
			// The picker returns the chosen Area as a Serializable under "area". It is kept here
			// for save to send, and it also replaces the label text.
			areacity = (Area) data.getExtras().getSerializable("area");
			txt_detail_city.setText(areacity.getAreaName());
		}
	}
}
