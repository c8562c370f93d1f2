/*
 * An Android screen for editing one journey received through the launching Intent (the
 * "initJourney", "time", "phone" and "id" extras). On create it binds the views and fills the
 * client panel. Every onResume asks the server for the journey's days and lists them through the
 * inner adapter, which reads the shared line field. The save and publish buttons both post an
 * update request. On success, save opens a preview page; publish sends a chat text message to the
 * client, returns to the main screen and finishes several earlier screens of the planning flow.
 */
package com.raldeno.appwaiter.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.DateTimePickDialogUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.RaldenoActivityManager;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.JourneyItem;
import com.raldeno.appwaiter.main.bean.Line;
import com.raldeno.appwaiter.main.bean.rep.InitJourneyRep;
import com.raldeno.appwaiter.main.bean.rep.SelectJourney;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

/**
 * 主页-->编辑旅程
 */
public class HomeTravelModifyActivity extends BaseActivity {

	private String clientId;
	private String phone;

	/** 保存,发布 */
	private LinearLayout btn_save, btn_fabu;
	/** 返回按钮 */
	private Button btn_back;

	/** 日历 */
	private DateTimePickDialogUtil dateTimePicKDialog;

	/** 选中按钮 */
	private CheckBox checkbox;

	/** 客户信息 */
	private LinearLayout lly_kehuOk, lly_kehuno;
	/**
	 * The add-day label opens the day editor through refreshData, the date label opens the picker,
	 * and the service and fee labels open their screens for this journey's id.
	 */
	private TextView txt_addday, txt_date, txt_fuwu, txt_feiyong;

	/** 用户信息 */
	private CircleImageView img_logo;
	private TextView txt_name;

	/** 具体的日程 */
	private LinearLayout lly_dayOk, lly_dayno;
	private UnSlideListView lst_dayitem;
	private ArrayList<JourneyItem> item = new ArrayList<JourneyItem>();
	private String cityId;

	/** 名称 */
	private EditText edt_name;
	/**
	 * These fields hold the last successful getLineDay response and its parts; rep is replaced by
	 * each new response.
	 */
	private SelectJourneyRep rep;
	private Journey jouney;
	private SelectJourney selectJourney;

	/**旅程**/
	private InitJourney initJourney;
	
	private String arriveTime;

	/**
	 * Shared by every row: each getView call overwrites them, so they only point at the row built
	 * most recently.
	 */
	TextView txt_dayname, txt_daycontent;

	/**
	 * Builds a new picker dialog on each tap with an empty initial string and hands it the
	 * TextView to show the date in.
	 */
	private void initDate(TextView txtView) {
		dateTimePicKDialog = new DateTimePickDialogUtil(this, "");
		dateTimePicKDialog.dateTimePicKDialog(txtView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class runs with the content view
		// already in place; the title and view lookups that follow depend on it.
		setContentView(R.layout.home_traverlmodify);
		super.onCreate(savedInstanceState);

		setCommonTitle("路线");
		findViewById();
		// Must follow findViewById, because setJourneyUserInfo writes into the views bound there.
		initData();
	}

	protected void findViewById() {

		// The checkbox is looked up by an id from the easeui resources and hidden on this screen.
		checkbox = (CheckBox) findViewById(com.easemob.easeui.R.id.checkbox);

		checkbox.setVisibility(View.GONE);

		btn_back = (Button) findViewById(R.id.btn_comm_head_left);
		btn_save = (LinearLayout) findViewById(R.id.btn_save);
		btn_fabu = (LinearLayout) findViewById(R.id.btn_fabu);

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save sends optype and status "1" and opens the preview page on success.
				save(REFRESH.REFRESH_SAVE);
			}
		});

		btn_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publish sends optype and status "2" and, on success, messages the client and
				// leaves the flow.
				save(REFRESH.REFRESH_FABU);
			}
		});

		lly_kehuOk = (LinearLayout) findViewById(R.id.lly_kehuOk);
        img_logo = (CircleImageView) findViewById(R.id.img_logo);
		txt_name = (TextView) findViewById(R.id.txt_name);
		lly_kehuno = (LinearLayout) findViewById(R.id.lly_kehuno);

		lly_dayOk = (LinearLayout) findViewById(R.id.lly_dayOk);
		lst_dayitem = (UnSlideListView) findViewById(R.id.lst_dayitem);
		lly_dayno = (LinearLayout) findViewById(R.id.lly_dayno);

		/** 添加日程的点击跳转 **/
		txt_addday = (TextView) findViewById(R.id.txt_addday);
		txt_addday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});

		/** 出发日期 **/
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDate(txt_date);
			}
		});

		/** 服务管理 **/
		txt_fuwu = (TextView) findViewById(R.id.txt_fuwu);
		txt_fuwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyServiceActivity.class);
				// initJourney is set in initData during onCreate, so it is in place before any
				// click can reach this listener.
				intent.putExtra("journeyid", initJourney.getId());
				startActivity(intent);
			}
		});

		txt_feiyong = (TextView) findViewById(R.id.txt_feiyong);
		txt_feiyong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JourneyFeiyongActivity.class);
				intent.putExtra("journeyid", initJourney.getId());
				intent.putExtra("clientId", initJourney.getClientId());
				startActivity(intent);
			}
		});

		edt_name = (EditText) findViewById(R.id.edt_name);
	}

	protected void initData() {
		/** 跳转数据 **/
		initJourney = (InitJourney) mIntent.getExtras().getSerializable("initJourney");
		arriveTime = mIntent.getStringExtra("time");
		phone = mIntent.getStringExtra("phone");
		/** 保存数据 **/
		TourismApplication.getInstance().setLine(initJourney);

		setJourneyUserInfo();
	}

	/**
	 * 日程查看加
	 */
	public void refreshData() {
		// requestParams is a shared field reused by every request, so it is cleared first;
		// otherwise keys from an earlier request, such as save's lineName, would be sent along.
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_INITLINE.getMethod();
		requestParams.put("id", initJourney.getId());
		
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					protected void callBackForGetDataFailed(String result) {
					}

					@Override
					public void callBackForServerSuccess(String result) {
						// When parsing yields null nothing happens. Both failure callbacks are
						// empty, so a failed request leaves the screen unchanged.
						InitJourneyRep rep = JsonUtility.fromJson(result,InitJourneyRep.class);
						if (rep != null) {
							InitJourney initJourneyDay = rep.getInfo();
							Intent intent = new Intent(mContext,JourneyDayActivity.class);
							// Here the day editor gets the line id from the server reply, while a
							// tapped row passes its own Line id plus its days and memo.
							intent.putExtra("id", initJourneyDay.getLineId());
							intent.putExtra("journeyid", initJourneyDay.getId());
							startActivity(intent);
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
					}
				});

	}

	/**
	 * 获取旅程日程
	 */
	public void getLineDay() {
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();
		requestParams.put("id", initJourney.getId());
		
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					protected void callBackForGetDataFailed(String result) {
					}

					@Override
					public void callBackForServerSuccess(String result) {
						// Replaces the line field that the adapter reads directly; setJourneyDay
						// then builds a new adapter over that list.
						rep = JsonUtility.fromJson(result,SelectJourneyRep.class);
						if (rep != null) {
							selectJourney = rep.getInfo();
							line = selectJourney.getLine();
							jouney = selectJourney.getJourney();
							setJourneyDay();
						}
					}

					@Override
					public void callBackForServerFailed(String result) {
					}
				});
	}

	public void setJourneyUserInfo() {
		// The client panel is shown and filled only when the journey has a client id; otherwise
		// both panels keep their layout defaults.
		if (!CommonUtil.isNull(initJourney.getClientId())) {
			lly_kehuno.setVisibility(View.GONE);
			lly_kehuOk.setVisibility(View.VISIBLE);

			TourismApplication.getInstance().getImageUtility().showImage(initJourney.getIcon(), img_logo);
            txt_name.setText(initJourney.getClientName());
			txt_date.setText(initJourney.getStartDate());
			edt_name.setText(initJourney.getLineName());
		}
	}

	/**
	 * Written by getLineDay, read by setJourneyDay and the adapter. It starts empty and may become
	 * null if the response carries no line list.
	 */
	private ArrayList<Line> line = new ArrayList<Line>();

	/**
	 * Hides the day list when line is null or empty; otherwise it attaches a fresh adapter on each
	 * call.
	 */
	public void setJourneyDay() {
		if (line != null) {
			if (line.size() == 0) {
				lly_dayOk.setVisibility(View.GONE);
			} else {
				lly_dayOk.setVisibility(View.VISIBLE);
				dayItemAdapt = new DayItemAdapt(mContext);
				lst_dayitem.setAdapter(dayItemAdapt);
				dayItemAdapt.notifyDataSetChanged(); // 刷新
			}
		} else {
			lly_dayOk.setVisibility(View.GONE);
		}
	}

	private DayItemAdapt dayItemAdapt;

	class DayItemAdapt extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public DayItemAdapt(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// Treats a null list as zero rows, so getItem is only reached for valid positions.
			return line != null ? line.size() : 0;
		}

		@Override
		public Line getItem(int position) {
			return line != null ? line.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// convertView is not reused, so each call inflates a new row.
			View view = inflater.inflate(R.layout.home_traverlline_item, null);
			txt_dayname = (TextView) view.findViewById(R.id.txt_dayname);
			txt_daycontent = (TextView) view.findViewById(R.id.txt_daycontents);

			if (CommonUtil.isNull(getItem(position).getDays())) {
				txt_dayname.setText("请编辑日程");
			} else {
				// For example, a days value of "3" shows as "DAY3".
				txt_dayname.setText("DAY" + getItem(position).getDays());
			}

			if (CommonUtil.isNull(getItem(position).getMemo())) {
				txt_daycontent.setText("请编辑内容简介");
			} else {
				txt_daycontent.setText(getItem(position).getMemo());
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped row's line id, days and memo go to the day editor together with
					// this journey's id.
					Intent intent = new Intent(mContext, JourneyDayActivity.class);
					intent.putExtra("id", getItem(position).getId());
					intent.putExtra("journeyid", initJourney.getId());
					intent.putExtra("days", getItem(position).getDays());
					intent.putExtra("memo", getItem(position).getMemo());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	@Override
	protected void onResume() {
		// Runs on the first show after onCreate and again on each return, so changes made in the
		// day editor show up when coming back.
		getLineDay();
		super.onResume();
	}

	/**
	 * Checks run in order: an empty date, a rejected date, then an empty name each show a toast
	 * and stop before any request is sent.
	 */
	public void save(final REFRESH status) {
		requestParams.clear();

		String startDate = String.valueOf(txt_date.getText());
		String lineName = String.valueOf(edt_name.getText());

		if (CommonUtil.isNull(startDate)) {
			ToastUtil.showToast(mContext, "请输入日期");
			return;
		} else {
			// A true result from CommonUtil.compareTime rejects the date. When the journey has a
			// client, the label is reset to the journey's stored start date.
			if (CommonUtil.compareTime(startDate)) {
				ToastUtil.showToast(getBaseContext(), "输入日期不合法");
				if (!CommonUtil.isNull(initJourney.getClientId())) {
					txt_date.setText(initJourney.getStartDate());
				}
				return;
			}
		}

		if (CommonUtil.isNull(lineName)) {
			ToastUtil.showToast(mContext, "请输入路线名称");
			return;
		}

		String path = ServerUrlConstant.JOURNEY_UPDATEJOURNEY.getMethod();
		requestParams.put("id", initJourney.getId());
		// travelId comes from the "id" extra of the Intent that opened this screen, not from
		// initJourney.
		requestParams.put("travelId", mIntent.getStringExtra("id"));
		requestParams.put("lineName", lineName);
		// The waiter id is the id of the signed-in user held by the application.
		requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("startDate", startDate);

		// The check compares enum ordinals, which here means comparing the constants themselves.
		// YULAN and SAVE both send optype "1" and status "1"; only FABU sends "2" and "2".
		if (status.ordinal() == REFRESH.REFRESH_YULAN.ordinal()) {
			requestParams.put("optype", "1");
			requestParams.put("status", "1");
		} else if (status.ordinal() == REFRESH.REFRESH_FABU.ordinal()) {
			requestParams.put("optype", "2");
			requestParams.put("status", "2");
		} else {
			requestParams.put("optype", "1");
			requestParams.put("status", "1");
		}

		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					protected void callBackForGetDataFailed(String result) {
					}

					@Override
					public void callBackForServerSuccess(String result) {
						ToastUtil.showToast(mContext, "操作成功！");
						if (status.ordinal() == REFRESH.REFRESH_SAVE.ordinal()) {
							Intent intent = new Intent(mContext,JourneyYulanActivity.class);
							// Date and name are read again from the views when the reply arrives,
							// so the preview shows whatever the views hold at that moment.
							String startDate = String.valueOf(txt_date.getText());
							String lineName = String.valueOf(edt_name.getText());
							// The values are appended as-is. With id 5 and name Trip the query
							// becomes "id=5&lineName=Trip&startDate=" followed by the date text,
							// then "&status=1".
							intent.putExtra("url",ServerUrlConstant.LINE_VIEWLINE.getMethod()
									+ "id=" + initJourney.getId()
									+ "&lineName=" + lineName
									+ "&startDate=" + startDate + "&status=1");
							intent.putExtra("name", lineName);
							intent.putExtra("id", initJourney.getId());
							startActivity(intent);
						}else if(status.ordinal() == REFRESH.REFRESH_FABU.ordinal()){
							
	                    	// A text message is addressed to the client id. Its attributes carry
	                    	// the sender's icon, city plus name, and phone, and the receiver's
	                    	// icon and name; it is sent with a null callback.
	                    	EMMessage emMessage = EMMessage.createTxtSendMessage("亲 收到了吗?",initJourney.getClientId());
	                    	emMessage.setAttribute("user_img",TourismApplication.getInstance().getSysUser().getIcon());
	            			// When the user's real name is empty, the fallback label is used as
	            			// the sender name.
	            			String name = TextUtils.isEmpty(TourismApplication.getInstance().getSysUser().getRealname())?"未认证用户":TourismApplication.getInstance().getSysUser().getRealname();
	                    	emMessage.setAttribute("user_name",TourismApplication.getInstance().getSysUser().getCityName() + " " + name);
	                    	emMessage.setAttribute("user_img_to",initJourney.getIcon());
	                    	emMessage.setAttribute("user_name_to",initJourney.getClientName());
	                    	emMessage.setAttribute("chatid_to_phone",TourismApplication.getInstance().getSysUser().getPhone());
	                    	
	                    	EMChatManager.getInstance().sendMessage(emMessage, null);
	                    	
	                    	Intent intent = new Intent();
	                    	intent.setClass(HomeTravelModifyActivity.this,TourismMainActivity.class);
	                    	startActivity(intent);
	                    	
	                    	// Each earlier planning screen that the activity manager still holds
	                    	// is finished, and then this one, so the back stack no longer returns
	                    	// into the flow.
	                    	if(RaldenoActivityManager.getActivityByClass(GoJihuaActivity.class) != null){
	                    		RaldenoActivityManager.getActivityByClass(GoJihuaActivity.class).finish();
	                    	}
	                    	
	                    	if(RaldenoActivityManager.getActivityByClass(JourneyFuwuCityActivity.class) != null){
	                    		RaldenoActivityManager.getActivityByClass(JourneyFuwuCityActivity.class).finish();
	                    	}
	                    	
	                    	if(RaldenoActivityManager.getActivityByClass(JourneyOrderWebViewActivity.class) != null){
	                    		RaldenoActivityManager.getActivityByClass(JourneyOrderWebViewActivity.class).finish();
	                    	}
	                    	
	                    	finish();
						}

					}

					@Override
					public void callBackForServerFailed(String result) {
					}
				});
	}

	/**
	 * Selects the request parameters and the success action in save. This screen's buttons pass
	 * only SAVE and FABU; YULAN sends the same parameters as SAVE but has no success branch.
	 */
	public enum REFRESH {
		REFRESH_YULAN, REFRESH_SAVE, REFRESH_FABU;
	}
}
