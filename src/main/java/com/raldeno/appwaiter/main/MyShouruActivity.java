/*
 * Shows the signed-in user's income: the account balance, the amount already drawn, how many
 * guides were invited and the invite income. Each onResume starts a chain of three posts: account,
 * then invite count, then invite amount. Each later request is started from the earlier one's
 * callbacks. The account answer is kept in shouru, which the click handlers read. Taps lead to
 * withdrawing, to viewing or adding the payout account, or to the money-flow list.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.bean.Shouru;
import com.raldeno.appwaiter.main.bean.rep.ShouruRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入
 */
public class MyShouruActivity extends BaseActivity {
	/**
	 * Account data from the last account request; null until its first callback, then never null
	 * again because failures put in an empty Shouru.
	 */
	private Shouru shouru;
	private TextView txt_no;
	private TextView txt_ok;
	private TextView txt_tixian;
	private TextView txt_zhifubao;
	private TextView txt_liushui;
	private TextView yqrs;
	private TextView txt_yqsr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_shouru);
		super.onCreate(savedInstanceState);
		setCommonTitle("我的收入");
		findViewById();
	}

	public void findViewById(){
		yqrs = (TextView) findViewById(R.id.yqrs);
		txt_yqsr = (TextView) findViewById(R.id.txt_yqsr);
		txt_no = (TextView) findViewById(R.id.txt_no);
		txt_ok = (TextView) findViewById(R.id.txt_ok);
		txt_tixian = (TextView) findViewById(R.id.txt_tixian);
		txt_zhifubao = (TextView) findViewById(R.id.txt_zhifubao);
		txt_liushui = (TextView) findViewById(R.id.txt_liushui);
				txt_tixian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing happens until the first account answer has come.
				if(shouru==null) return;
				if(!CommonUtil.isNull(shouru.getCash()) && shouru.getCash().compareTo("0")>0){
					// The withdraw page needs the payout account, passed as the "alipay" extra;
					// without one the user is told to add it first.
					if(TextUtils.isEmpty(shouru.getAlipay())){
						ToastUtil.showToast(getBaseContext(), "你还没有支付宝账号,请添加支付宝账号");
					}else{
						Intent intent = new Intent(mContext, MyShouruTixianActivity.class);
						intent.putExtra("alipay", shouru.getAlipay());
						startActivity(intent);
					}
				}else{
					ToastUtil.showToast(mContext, "您没有可以提取的余额");
				}
			}
		});

		txt_zhifubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				if(shouru==null) return;
				// With no account the add page opens, and "intentfrom" = "MyShouruActivity" makes
				// it title itself as adding and simply close on success; otherwise the view page
				// gets the account and holder name.
				if(CommonUtil.isNull(shouru.getAlipay())){
					intent = new Intent(mContext, MyShouruChangeActivity.class);
					intent.putExtra("intentfrom", "MyShouruActivity");
				}else {
					intent = new Intent(mContext, MyShouruZhifubaoActivity.class);
					intent.putExtra("alipay", shouru.getAlipay());
					intent.putExtra("userName", shouru.getUserName());
				}
					startActivity(intent);
			}
		});

		txt_liushui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					Intent intent = new Intent(mContext, MyLiushuiActivity.class);
					startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetching here rather than in onCreate refreshes the amounts after returning from the
	 * withdraw or account pages.
	 */
	protected void onResume(){
		getHttpData();
		super.onResume();
	}
	
	private void getHttpData() {
		// requestParams is shared by every request of the activity, so it is emptied before this
		// request's keys go in.
		requestParams.clear();
		final String method = ServerUrlConstant.ACCOUNT_SELECTACCOUNT.getMethod();
		requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
		raldenoAsyncTask.excutePosetRequest(method, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				ShouruRep shouruRep = JsonUtility.fromJson(result, ShouruRep.class);
				// A reply without info becomes an empty Shouru shown as zero, so the click
				// handlers pass their null checks.
				shouru = shouruRep.getInfo();
				if(shouru==null){
					shouru= new Shouru();
					txt_no.setText("￥0.00");
					txt_ok.setText("￥0.00");
				}else{
					// cash fills txt_no and drawCash fills txt_ok, both through the shared money
					// formatter.
					txt_no.setText(CommonUtil.formatMoneyString(shouru.getCash()));
					txt_ok.setText(CommonUtil.formatMoneyString(shouru.getDrawCash()));
				}
				getInviteCount();
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				// On failure the amounts reset to zero; the invite count is requested either way.
				shouru= new Shouru();
				txt_no.setText("￥0.00");
				txt_ok.setText("￥0.00");
				getInviteCount();
			}

			@Override
			public void callBackForServerFailed(String result) {
				shouru= new Shouru();
				txt_no.setText("￥0.00");
				txt_ok.setText("￥0.00");
				getInviteCount();
			}
		});
	}

	private void getInviteCount() {
		requestParams.clear();
		final String method = ServerUrlConstant.queryInviteList.getMethod();
		requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(method, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				try {
					// The count is info.page.total; e.g. total 3 shows "已邀请3位导游". If parsing
					// fails, the old text stays and the chain still goes on.
					int renshu = new JSONObject(result).getJSONObject("info").getJSONObject("page").getInt("total");
					yqrs.setText("已邀请"+renshu+"位导游");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getInviteAmount();
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				// Invite income is requested whether or not the invite count came.
				getInviteAmount();
			}

			@Override
			public void callBackForServerFailed(String result) {
				getInviteAmount();
			}
		});
	}

	private void getInviteAmount() {
		requestParams.clear();
		final String method = ServerUrlConstant.queryInviteAllAmount.getMethod();
		requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(method, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				try {
					// totalAmount is printed with Java's default double text, e.g. 12.5 shows
					// "￥12.5", not through formatMoneyString. On failure the text is left as it
					// was.
					double qian = new JSONObject(result).getJSONObject("info").getDouble("totalAmount");
					txt_yqsr.setText("￥"+qian);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
			}

			@Override
			public void callBackForServerFailed(String result) {
			}
		});
	}


}
