/*
 * Shows a journey order's web page in a WebView and uses the order's status code to decide which
 * action bar and button handlers appear. onCreate reads the order and url from the intent.
 * onResume loads the page, configures the WebView and calls setView, which shows one bar and wires
 * it through setZixun, setShare, setDelete or setZhanshi. Editing goes through initJourney, which
 * fetches the full journey and opens one of two edit screens. Deletion goes through deleteOrder,
 * which notifies other screens over EventBus and closes this one, and sharing builds a ShareUtil
 * message around the page url.
 */
package com.raldeno.appwaiter.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.config.RaldenoConfig;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ShareUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Jihua;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.JourneyOrder;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import de.greenrobot.event.EventBus;

public class JourneyOrderWebViewActivity extends BaseActivity {
	private WebView mWebView;
	private String url;
	private String status;
	private TextView txt_ask;

	private LinearLayout btn_delete;
	private LinearLayout btn_modify;
	/**
	 * The order passed under "journeyorder"; its status drives setView, and its journey and travel
	 * ids feed the requests and the edit screens.
	 */
	private JourneyOrder journeyOrder;
	private LinearLayout btn_share;
	private LinearLayout btn_deletezixun;
	private LinearLayout btn_modifyzixun;
	private LinearLayout lly_left;
	private TextView txt_left;
	private LinearLayout lly_zhanshi;
	private LinearLayout lly_zixun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.journey_order_webview);
		super.onCreate(savedInstanceState);
		setCommonTitle(mIntent.getStringExtra("name"));
		findViewById();
		initData();

	}

	protected void findViewById() {
		mWebView = (WebView) findViewById(R.id.webv);
		txt_ask = (TextView) findViewById(R.id.txt_ask);
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& mWebView.canGoBack()) { // 表示按返回键时的操作
						mWebView.goBack(); // 后退
						return true; // 已处理
					}
				}
				return false;

			}
		});
		btn_delete = (LinearLayout) findViewById(R.id.btn_yulan);
		btn_modify = (LinearLayout) findViewById(R.id.btn_save);
		btn_deletezixun = (LinearLayout) findViewById(R.id.btn_yulanzixun);
		btn_modifyzixun = (LinearLayout) findViewById(R.id.btn_savezixun);
		btn_share = (LinearLayout) findViewById(R.id.btn_fabu);
		
		lly_left = (LinearLayout) findViewById(R.id.lly_left);
		txt_left = (TextView) findViewById(R.id.txt_left);
		
		txt_left = (TextView) findViewById(R.id.txt_left);
		
		lly_zhanshi = (LinearLayout) findViewById(R.id.lly_zhanshi);
		lly_zixun = (LinearLayout) findViewById(R.id.lly_zixun);

	}

	protected void initData() {
		Bundle b = mIntent.getExtras();
		// Both extras are required: the order is used without a null check, and setView later
		// calls equals on its status.
		journeyOrder = (JourneyOrder) b.getSerializable("journeyorder");
		status = journeyOrder.getStatus();
		url = mIntent.getStringExtra("url");
	}

	@SuppressLint("NewApi") @Override
	protected void onResume() {
		// The page is reloaded each time the screen resumes, including on return from the edit or
		// customer screens it opens.
		mWebView.loadUrl(url);
		
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书有误时不加载
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true); // 如果访问的页面中有Javascript，则webview必须设置支持Javascript。
		mWebView.getSettings().setDefaultTextEncodingName(RaldenoConfig.ENCODING);
		// Runs on every resume, so the listeners are bound again each time; setting a click
		// listener replaces the previous one.
		setView();
		super.onResume();
	}
	/**
	 * Status "1" shows the zixun bar with delete and modify; "2" and "3" show the left button
	 * labelled 分享; "4" and "5" label it 删除; "6" shows the zhanshi bar with delete, modify and
	 * share. Any other status changes no visibility and binds no handler.
	 */
	public void setView() {
		if (journeyOrder.getStatus().equals("1")) {
			lly_left.setVisibility(View.GONE);
			lly_zhanshi.setVisibility(View.GONE);
			lly_zixun.setVisibility(View.VISIBLE);
			setZixun();

		} else if (journeyOrder.getStatus().equals("2")) {
			lly_left.setVisibility(View.VISIBLE);
			txt_left.setText("分享");
			lly_zhanshi.setVisibility(View.GONE);
			lly_zixun.setVisibility(View.GONE);
			setShare();
		} else if (journeyOrder.getStatus().equals("3")) {
			lly_left.setVisibility(View.VISIBLE);
			lly_zhanshi.setVisibility(View.GONE);
			lly_zixun.setVisibility(View.GONE);
			txt_left.setText("分享");
			setShare();
		} else if (journeyOrder.getStatus().equals("4")) {
			lly_left.setVisibility(View.VISIBLE);
			lly_zhanshi.setVisibility(View.GONE);
			lly_zixun.setVisibility(View.GONE);
			txt_left.setText("删除");
			setDelete();
		} else if (journeyOrder.getStatus().equals("5")) {
			lly_left.setVisibility(View.VISIBLE);
			lly_zhanshi.setVisibility(View.GONE);
			lly_zixun.setVisibility(View.GONE);
			 txt_left.setText("删除");
			setDelete();
		} else if (journeyOrder.getStatus().equals("6")) {

			lly_left.setVisibility(View.GONE);
			lly_zhanshi.setVisibility(View.VISIBLE);
			lly_zixun.setVisibility(View.GONE);
			setZhanshi();

		}
	}
	/**
	 * Loads the journey by the order's journey id and copies its fields into an InitJourney. It
	 * stores a Jihua holding only the area id on the application singleton, then opens an edit
	 * screen.
	 */
	public void initJourney() {
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();
		requestParams.put("id", journeyOrder.getJourneyId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						SelectJourneyRep rep = JsonUtility.fromJson(result,
								SelectJourneyRep.class);
						if (rep != null) {
							Journey jouney = rep.getInfo().getJourney();
							InitJourney initJourney = new InitJourney();
							Jihua jihua = new Jihua();
							jihua.setAreaId(jouney.getAreaId());
							TourismApplication.getInstance().setJihua(jihua);
							initJourney.setId(jouney.getId());
							initJourney.setCityId(jouney.getAreaId());
							initJourney.setClientId(jouney.getClientId());
							initJourney.setIsType(jouney.getIsType());
							initJourney.setStartDate(jouney.getStartDate());
							initJourney.setLineName(jouney.getLineName());
							initJourney.setClientId(jouney
									.getClientId());
							initJourney.setClientName(jouney
									.getClientName());
							initJourney.setIcon(jouney
									.getIcon());
							initJourney.setOrderStatus(journeyOrder.getStatus());
							// Status "6" or a journey source of "2" opens
							// HomeTravelModifyNewActivity with the travel id under "travelId";
							// otherwise HomeTravelModifyActivity receives it under "id", so the
							// extra key depends on the target.
							if (journeyOrder.getStatus().equals("6")
									|| jouney.getSource().equals("2")) {
								Intent intent = new Intent(mContext,
										HomeTravelModifyNewActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("initJourney",
										initJourney);
								intent.putExtra("travelId", journeyOrder.getTravelId());
								intent.putExtras(mBundle);
								startActivity(intent);
							} else {
								Intent intent = new Intent(mContext,
										HomeTravelModifyActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("initJourney",
										initJourney);
								intent.putExtras(mBundle);
								intent.putExtra("id", journeyOrder.getTravelId());
								startActivity(intent);
							}

						}
					}

					// Failures are ignored here and in deleteOrder: no message is shown and the
					// screen stays as it is.
					@Override
					protected void callBackForGetDataFailed(String result) {

					}

					@Override
					public void callBackForServerFailed(String result) {

					}

				});

	}

	@SuppressWarnings("deprecation")
	public void setShare() {
		lly_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyKeHuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("journeyOrder", journeyOrder);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void setDelete() {
		lly_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyKeHuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("journeyOrder", journeyOrder);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Binds the left button to initJourney, the same edit path used by the zixun and zhanshi bars.
	 */
	public void setModify() {
		lly_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				initJourney();

			}
		});
	}

	public void setZixun() {
		btn_deletezixun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteOrder();
			}
		});
		btn_modifyzixun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				initJourney();

			}
		});
	}

	public void setZhanshi() {
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteOrder();
			}
		});
		btn_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				initJourney();

			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The title falls back to a fixed route name when the "name" extra is blank; the
				// description is fixed, and the shared link is the loaded url.
				ShareUtil shareUtil = new ShareUtil(
						JourneyOrderWebViewActivity.this,
						CommonUtil.isNull(mIntent.getStringExtra("name")) 
						? "青禾旅游路线"
								: mIntent.getStringExtra("name"), "全新的旅游体验，为您私人定制", url);
				shareUtil.share();
			}
		});

	}

	/**
	 * Deletes by journey id, not order id. On success it shows a toast, posts the String "1" on
	 * the default EventBus for subscribers of String events, and finishes. Because finish happens
	 * only on success, a failed delete leaves the page open.
	 */
	private void deleteOrder() {
		requestParams.clear();
		String path = ServerUrlConstant.DELETE_JOURNEY.getMethod();
		requestParams.put("id", journeyOrder.getJourneyId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						ToastUtil.showToast(getBaseContext(), "删除成功");
						EventBus.getDefault().post("1");
						finish();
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
