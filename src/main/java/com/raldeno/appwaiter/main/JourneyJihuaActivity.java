/*
 * Edits one journey's route: its name, start date and day list, with links to the service and cost
 * screens. The InitJourney arrives as a serializable extra and is also stored in the application.
 * Customer details are shown only when it has a client id. Each onResume posts the journey id to
 * fetch its lines, and the day adapter reads the shared line field. Save, preview and publish all
 * post the same update after the same checks. On success, preview opens the preview screen with a
 * built URL, publish sends a chat message to the client and returns to the main activity, and save
 * only shows a toast.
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

public class JourneyJihuaActivity extends BaseActivity {

	private String clientId;
	private CheckBox checkbox;
	private Button btn_back;
	private LinearLayout lly_kehuno, lly_kehuOk;
	private CircleImageView img_logo;
	private TextView txt_name, txt_date, txt_addday, txt_fuwu,
			txt_feiyong;
	/**
	 * These two views are reassigned on every getView call, so they refer only to the most
	 * recently built row.
	 */
	TextView txt_dayname, txt_daycontent;
	private LinearLayout lly_dayno, lly_dayOk;
	private UnSlideListView lst_dayitem;
	private DayItemAdapt dayItemAdapt;
	private ArrayList<JourneyItem> item = new ArrayList<JourneyItem>();
	private InitJourney initJourney;
	private SelectJourneyRep rep;
	private SelectJourney selectJourney;
	/**
	 * Replaced by each getLineDay reply; DayItemAdapt reads this field directly, so it is the
	 * adapter's only data source.
	 */
	private ArrayList<Line> line = new ArrayList<Line>();
	private Journey jouney;
	private LinearLayout btn_save, btn_fabu, btn_yulan;
	private DateTimePickDialogUtil dateTimePicKDialog;
	private EditText edt_name;
	private String cityId;
	private String arriveTime;
	private String phone;

	/**
	 * A new picker dialog is built on each tap and writes the chosen date into the given TextView.
	 */
	private void initDate(TextView txt) {
		dateTimePicKDialog = new DateTimePickDialogUtil(JourneyJihuaActivity.this, "");
		dateTimePicKDialog.dateTimePicKDialog(txt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_traverlmodify);
		super.onCreate(savedInstanceState);
		setCommonTitle("路线");
		findViewById();
		initData();
	}

	protected void findViewById() {
		checkbox = (CheckBox) findViewById(com.easemob.easeui.R.id.checkbox);
		checkbox.setVisibility(View.GONE);
		btn_back = (Button) findViewById(R.id.btn_comm_head_left);
		btn_save = (LinearLayout) findViewById(R.id.btn_save);
		btn_yulan = (LinearLayout) findViewById(R.id.btn_yulan);
		// The three buttons share save, and the REFRESH value alone decides optype, status and
		// what happens after success.
		btn_yulan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save(REFRESH.REFRESH_YULAN);
			}
		});
		btn_fabu = (LinearLayout) findViewById(R.id.btn_fabu);
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save(REFRESH.REFRESH_SAVE);
			}
		});
		btn_fabu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		txt_addday = (TextView) findViewById(R.id.txt_addday);
		// Adding a day first asks the server for the journey's line and then opens the day editor
		// with it.
		txt_addday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshData();
			}
		});
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDate(txt_date);

			}
		});
		txt_fuwu = (TextView) findViewById(R.id.txt_fuwu);
		txt_fuwu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyServiceActivity.class);
				// initJourney is set in onCreate by initData, so it is present by the time any
				// click can happen.
				intent.putExtra("journeyid", initJourney.getId());
				startActivity(intent);
			}
		});
		txt_feiyong = (TextView) findViewById(R.id.txt_feiyong);
		txt_feiyong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JourneyFeiyongActivity.class);
				intent.putExtra("journeyid", initJourney.getId());
				intent.putExtra("clientId", initJourney.getClientId());
				startActivity(intent);
			}
		});
		edt_name = (EditText) findViewById(R.id.edt_name);

	}

	/**
	 * init data
	 */
	protected void initData() {
		// The starting intent must carry an "initJourney" extra; every later request reads its id.
		initJourney = (InitJourney) mIntent.getExtras() .getSerializable("initJourney");
		arriveTime = mIntent.getStringExtra("time");
		phone = mIntent.getStringExtra("phone");
		TourismApplication.getInstance().setLine(initJourney);
		setJourneyUserInfo();

	}

	// 添加天数
	public void refreshData() {
		// requestParams is a shared field reused by every request, so it is cleared before each
		// one.
		this.requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_INITLINE.getMethod();
		this.requestParams.put("id", initJourney.getId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						InitJourneyRep rep = JsonUtility.fromJson(result,
								InitJourneyRep.class);
						if (rep != null) {
							// This local shadows the field, which is not updated; the reply's
							// lineId becomes the day editor's "id" extra.
							InitJourney initJourney = rep.getInfo();
							Intent intent = new Intent(mContext, JourneyDayActivity.class);
							intent.putExtra("id", initJourney.getLineId());
							intent.putExtra("journeyid", initJourney.getId());
							startActivity(intent);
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

	/**
	 * Runs on every onResume, so returning from the day editor reloads the day list.
	 */
	public void getLineDay() {

		this.requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();

		this.requestParams.put("id", initJourney.getId());

		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				rep = JsonUtility.fromJson(result, SelectJourneyRep.class);
				if (rep != null) {
					selectJourney = rep.getInfo();
					line = selectJourney.getLine();
					jouney = selectJourney.getJourney();

					setJourneyDay();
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

	public void setJourneyUserInfo() {

		// The customer block is switched on only when a client id is present; otherwise lly_kehuno
		// keeps its layout visibility.
		if (!CommonUtil.isNull(initJourney.getClientId())) {
			lly_kehuno.setVisibility(View.GONE);
			lly_kehuOk.setVisibility(View.VISIBLE);
			TourismApplication.getInstance().getImageUtility()
					.showImage(initJourney.getIcon(), img_logo);
			txt_name.setText(initJourney.getClientName());
			txt_date.setText(initJourney.getStartDate());
			edt_name.setText(initJourney.getLineName());
		}

	}

	public void setJourneyDay() {

		if (line != null) {

			// A null or empty line list hides the day section; a non-empty one gets a fresh
			// adapter on each reply.
			if (line.size() == 0) {

				lly_dayOk.setVisibility(View.GONE);

			} else {
				lly_dayOk.setVisibility(View.VISIBLE);
				dayItemAdapt = new DayItemAdapt(mContext);
				lst_dayitem.setAdapter(dayItemAdapt);
				dayItemAdapt.notifyDataSetChanged();
			}
		} else {
			lly_dayOk.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		// The request is asynchronous, so the day list updates only when the reply arrives, after
		// super.onResume has run.
		getLineDay();
		super.onResume();
	}

	/**
	 * item adapter
	 * 
	 */
	class DayItemAdapt extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public DayItemAdapt(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// A null line list shows as zero rows instead of failing.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.home_traverlline_item, null);
			txt_dayname = (TextView) view.findViewById(R.id.txt_dayname);
			txt_daycontent = (TextView) view.findViewById(R.id.txt_daycontents);

			// An empty days value shows a placeholder; otherwise "DAY" is prefixed, so days "2"
			// shows "DAY2".
			if (CommonUtil.isNull(getItem(position).getDays())) {
				txt_dayname.setText("请编辑日程");

			} else {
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
					// Tapping a row opens the day editor with that line's id, days and memo plus
					// the journey id.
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
	public enum REFRESH {
		REFRESH_YULAN, REFRESH_SAVE, REFRESH_FABU
	}

	public void save(final REFRESH status) {

		this.requestParams.clear();

		// Checks run in order: date present, date not rejected by compareTime, name present; the
		// first failure shows a toast and returns without sending anything.
		String date = String.valueOf(txt_date.getText());
		String content = String.valueOf(edt_name.getText());
		if (CommonUtil.isNull(date)) {
			ToastUtil.showToast(mContext, "请输入日期");
			return;
		} else {

			// A true result rejects the date; when a client is attached, the field is reset to the
			// journey's start date.
			boolean beforeToday = CommonUtil.compareTime(date);

			if (beforeToday) {
				ToastUtil.showToast(getBaseContext(), "输入日期不合法");
				if (!CommonUtil.isNull(initJourney.getClientId())) {
					txt_date.setText(initJourney.getStartDate());
				}
				return;
			} else {
				if (CommonUtil.isNull(content)) {
					ToastUtil.showToast(mContext, "请输入路线名称");
					return;
				}
				String path = ServerUrlConstant.JOURNEY_UPDATEJOURNEY.getMethod();
				this.requestParams.put("id", initJourney.getId());
				
				this.requestParams.put("travelId", 
						mIntent.getStringExtra("id"));
				this.requestParams.put("lineName", content);
				this.requestParams.put("waiterId",
						TourismApplication.getInstance().getSysUser().getId());
				this.requestParams.put("startDate", date);
				// Preview and save both send optype "1" and status "1"; only publish sends "2" and
				// "2".
				if (status.ordinal() == REFRESH.REFRESH_YULAN.ordinal()) {
					this.requestParams.put("optype", "1");
					this.requestParams.put("status", "1");
				} else if (status.ordinal() == REFRESH.REFRESH_FABU.ordinal()) {
					this.requestParams.put("optype", "2");
					this.requestParams.put("status", "2");
				} else {
					this.requestParams.put("optype", "1");
					this.requestParams.put("status", "1");
				}
				raldenoAsyncTask.excutePosetRequest(path, requestParams,
						new RaldenoAsyncTask.ResultHandler() {
							@Override
							public void callBackForServerSuccess(String result) {
								ToastUtil.showToast(mContext,
										"操作成功！");
								if (status.ordinal() == REFRESH.REFRESH_YULAN
										.ordinal()) {
									Intent intent = new Intent(mContext,
											JourneyYulanActivity.class);
									// Date and name are read again from the fields at reply time,
									// so edits made while the request was in flight go into the
									// URL.
									String date = String.valueOf(txt_date
											.getText());
									String content = String.valueOf(edt_name
											.getText());
									// Query values are appended as plain text: id 12, name "Tour"
									// and date d give "id=12&lineName=Tour&startDate=d&status=1"
									// after the base method.
									intent.putExtra(
											"url",
											ServerUrlConstant.LINE_VIEWLINE
													.getMethod()
													+ "id="
													+ initJourney.getId()
													+ "&lineName=" + content
													+ "&startDate=" + date
													+ "&status=1");
									intent.putExtra("name", content);
									intent.putExtra("id", initJourney.getId());
									startActivity(intent);
								} else if (status.ordinal() == REFRESH.REFRESH_FABU.ordinal()) {
									// The chat message goes to the client id with a fixed text.
									// The attributes carry both sides' icons and names, and the
									// sender's phone. An empty real name is replaced by a
									// placeholder.
									EMMessage message = EMMessage
											.createTxtSendMessage(
													"亲 收到了吗?",
													initJourney.getClientId());
									message.setAttribute("user_img",
											TourismApplication.getInstance()
													.getSysUser().getIcon());
									message.setAttribute(
											"user_name",
											TextUtils.isEmpty(TourismApplication
													.getInstance()
													.getSysUser().getRealname()) ? "未认证用户"
													: TourismApplication
															.getInstance()
															.getSysUser()
															.getRealname());
									message.setAttribute("user_img_to",
											initJourney.getIcon());
									message.setAttribute("user_name_to",
											initJourney.getClientName());
									message.setAttribute("chatid_to_phone",
											TourismApplication.getInstance()
													.getSysUser().getPhone());
									// The send callback is null, so the outcome of the send is not
									// observed; the screen moves to the main activity and finishes
									// regardless.
									EMChatManager.getInstance().sendMessage(
											message, null);

									Intent intent = new Intent();
									intent.setClass(JourneyJihuaActivity.this,
											TourismMainActivity.class);
									
									startActivity(intent);
									finish();
								}
							}

							// Both failure callbacks are empty, so a failed update gives the user
							// no message.
							@Override
							protected void callBackForGetDataFailed(String result) {

							}

							@Override
							public void callBackForServerFailed(String result) {

							}
						});
			}
		}
	}

}
