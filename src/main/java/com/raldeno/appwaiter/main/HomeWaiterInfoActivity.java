/*
 * Loads one waiter's profile by the "id" intent extra and fills the header, badges, service
 * details, journey list and comment list from a single POST response; it also wires the GUANZHU
 * and ASK buttons. Control runs onCreate, findViewById, initData, then refreshData. Only a parsed
 * response with non-null info fills the views and installs the button listeners, so the buttons do
 * nothing before that. A click goes through setEnventBusInit: when logged in, a GUANZHU click
 * sends a request; when logged out, the kind is kept in eventbuskind and LoginActivity opens, and
 * the LoginEnvent received afterwards replays that click. Every request shares the base-class
 * requestParams map and clears it first.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.CheckLogin;
import com.raldeno.appwaiter.LoginEnvent;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseNoTitleActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.login.LoginActivity;
import com.raldeno.appwaiter.main.adapter.CommentAdapter;
import com.raldeno.appwaiter.main.adapter.JourneyAdapter;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.Comment;
import com.raldeno.appwaiter.main.bean.CommentInfo;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.GuanzhuRep;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterInfo;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterInfoRep;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterWork;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterWorkRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 导游详情
 * 
 */
public class HomeWaiterInfoActivity extends BaseNoTitleActivity {
	private CircleImageView cicImgView_person;
	private TextView txt_guanzhu, txt_ask, txt_yuanyan, txt_zhuanzhi, txt_che,
			txt_shenfen, txt_daoyou, txt_age, txt_address, txt_sex,
			txt_leverl, txt_name, txt_servercity, txt_rili, txt_dingdan,
			txt_jineng, txt_yuyan, txt_server, txt_time, txt_journey, txt_no,
			txt_ok, txt_count;
	private UnSlideListView list_journey, list_comment;
	private LinearLayout btn_ask, btn_guanzhu;
	private ImageUtility imageUtility;
	/**
	 * Waiter id from the launching intent, sent as "id" by refreshData.
	 */
	private String id;
	private HomeWaiterInfoRep rep;
	private ArrayList<Area> area;
	private CommentInfo commentInfo;
	private ArrayList<Journey> journey;
	private ArrayList<Comment> comment;
	private Waiter waiter;
	private JourneyAdapter journeyAdapter;
	private CommentAdapter commentAdapter;
	/**
	 * Button kind of the last click handled while logged out (or sent as a GUANZHU request), read
	 * by onEventMainThread to replay the click after login.
	 */
	private EVENTBUSKIND eventbuskind;
	private Intent intent;
	private ScrollView scrollview;
	private HomeWaiterWorkRep repWork;
	private ArrayList<HomeWaiterWork> info;

	/**
	 * REFRESH_INIT is the only value, passed by initData.
	 */
	public static enum REFRESH {
		REFRESH_INIT
	}

	/**
	 * Identifies which of the two buttons an action belongs to.
	 */
	public static enum EVENTBUSKIND {
		GUANZHU, ASK
	}
	
	/**
	 * INIT sets a button label from the loaded state; EVENT handles a button click.
	 */
	public static enum EVENTBUSTIME{
		INIT,EVENT
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_waiterinfo);
		super.onCreate(savedInstanceState);
		setCommonTitle("导游资料");
		findViewById();
		initData();
	}

	protected void findViewById() {
		cicImgView_person = (CircleImageView) findViewById(R.id.cicImgView_person);
		txt_yuanyan = (TextView) findViewById(R.id.txt_yuanyan);
		txt_zhuanzhi = (TextView) findViewById(R.id.txt_zhuanzhi);
		txt_che = (TextView) findViewById(R.id.txt_che);
		txt_shenfen = (TextView) findViewById(R.id.txt_shenfen);
		txt_daoyou = (TextView) findViewById(R.id.txt_daoyou);
		txt_age = (TextView) findViewById(R.id.txt_age);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_sex = (TextView) findViewById(R.id.txt_sex);
		txt_leverl = (TextView) findViewById(R.id.txt_leverl);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_servercity = (TextView) findViewById(R.id.txt_servercity);
		txt_rili = (TextView) findViewById(R.id.txt_rili);
		txt_dingdan = (TextView) findViewById(R.id.txt_dingdan);
		txt_jineng = (TextView) findViewById(R.id.txt_jineng);
		txt_yuyan = (TextView) findViewById(R.id.txt_yuyan);
		txt_server = (TextView) findViewById(R.id.txt_server);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_journey = (TextView) findViewById(R.id.txt_journey);
		txt_no = (TextView) findViewById(R.id.txt_no);
		txt_ok = (TextView) findViewById(R.id.txt_ok);
		txt_count = (TextView) findViewById(R.id.txt_count);
		list_journey = (UnSlideListView) findViewById(R.id.list_journey);
		list_comment = (UnSlideListView) findViewById(R.id.list_comment);
		btn_ask = (LinearLayout) findViewById(R.id.btn_ask);
		btn_guanzhu = (LinearLayout) findViewById(R.id.btn_guanzhu);
		txt_ask = (TextView) findViewById(R.id.txt_ask);
		txt_guanzhu = (TextView) findViewById(R.id.txt_guanzhu);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
	}

	public void initData() {
		// Must be read before refreshData runs, because the profile request sends it.
		id = mIntent.getStringExtra("id");
		imageUtility = TourismApplication.getInstance().getImageUtility();
		// 注册EventBus
		EventBus.clearCaches();
		// Registration lets this EventBus find onEventMainThread by its name and deliver
		// LoginEnvent on the main thread.
		EventBus.getDefault().register(this);
		// 请求数据
		refreshData(REFRESH.REFRESH_INIT);
	}

	public void refreshData(REFRESH refreshEnum) {
		// The map is shared with getEnventBusInfo and getWorkData, so leftover waiterId or
		// clientId entries are removed first.
		requestParams.clear();
		requestParams.put("id", id);
		// 如果已登陆，发送clientId
		if (CheckLogin.isLogin()) {
			requestParams.put("clientId", TourismApplication.getInstance().getSysUser().getId());
		}
		String path = ServerUrlConstant.WAITER_SELECTWAITER.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						rep = JsonUtility.fromJson(result,
								HomeWaiterInfoRep.class);
						// A null or unparsable result, or a missing info, leaves the screen
						// unfilled without any message.
						if (rep != null) {
							HomeWaiterInfo info = rep.getInfo();
							if (info != null) {
								area = info.getArea();
								commentInfo = info.getCommentInfo();
								journey = info.getJourney();
								comment = info.getComment();
								waiter = info.getWaiter();
								// setwaiter reads area and commentInfo, so all fields above must
								// be assigned before these calls.
								setwaiter();
								setjourney();
								setcomment();
								// EventBus初始化
								setEnventBusListenerInit();
								// Two INIT passes set the starting labels of both buttons from
								// login state and waiter.getIsKeep().
								setEnventBusInit(EVENTBUSTIME.INIT, EVENTBUSKIND.GUANZHU);
								setEnventBusInit(EVENTBUSTIME.INIT, EVENTBUSKIND.ASK);
							}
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

	public void setwaiter() {
		imageUtility.showImage(waiter.getIcon(), cicImgView_person);
		txt_name.setText(waiter.getRealname());
		// The level selects a drawable named "v" plus the level, e.g. level 3 gives v3;
		// getIdentifier returns 0 when no such drawable exists, and setBackgroundResource(0)
		// clears the background.
		int resID = getResources().getIdentifier("v" + waiter.getWaiterLevel(),
				"drawable", getApplicationContext().getPackageName());
		txt_leverl.setBackgroundResource(resID);
		// "1" picks icon_gender; any other value, including "0", picks icon_gender2.
		if (waiter.getSex().equals("1")) {
			txt_sex.setBackgroundResource(R.drawable.icon_gender);
		} else {
			txt_sex.setBackgroundResource(R.drawable.icon_gender2);
		}
		txt_address.setText(waiter.getCityName());
		txt_age.setText(waiter.getAge() + "岁");
		// Each badge below is hidden for "0" and shown with a fixed label for any other value.
		if (waiter.getGuide().equals("0")) {
			txt_daoyou.setVisibility(View.GONE);
		} else {
			txt_daoyou.setVisibility(View.VISIBLE);
			txt_daoyou.setText("导游认证");
		}
		if (waiter.getIspass().equals("0")) {
			txt_shenfen.setVisibility(View.GONE);
		} else {
			txt_shenfen.setVisibility(View.VISIBLE);
			txt_shenfen.setText("身份认证");
		}
		if (waiter.getIsBus().equals("0")) {
			txt_che.setVisibility(View.GONE);
		} else {
			txt_che.setVisibility(View.VISIBLE);
			txt_che.setText("有车");
		}
		txt_zhuanzhi.setText(waiter.getMajor());
		txt_yuanyan.setText("服务宣言：" + waiter.getServDeclare());
		StringBuilder sb = new StringBuilder();
		// Each area name is followed by "|", then the last character is cut; e.g. areas "A" and
		// "B" build "A|B|" (length 4) and substring(0, 3) gives "A|B".
		if (!area.isEmpty()) {
			for (Area areacity : area) {
				sb.append(areacity.getAreaName());
				sb.append("|");
			}
			// 去掉末尾的分隔符
			txt_servercity.setText("服务城市："
					+ sb.substring(0, sb.toString().length() - 1));
		} else {
			txt_servercity.setText("服务城市：暂无");
		}
		txt_rili.setText("工作日历");
		// The calendar is fetched anew on every click rather than with the profile.
		txt_rili.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWorkData();
			}
		});
		txt_dingdan.setText("历史订单");
		txt_dingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						HomeSearchHistoryOrderActivity.class);
				// The history screen gets the id from the loaded waiter, not the intent extra.
				intent.putExtra("id", waiter.getId());
				startActivity(intent);
			}
		});
		txt_jineng.setText("特殊技能：" + waiter.getSpecialTech());
		txt_yuyan.setText("语言：" + waiter.getWaiterLang());
		txt_server.setText("可服务项目：" + waiter.getServItems());
		txt_time.setText("注册时间：" + waiter.getCreateDate());
		// Totals come from commentInfo, so it must be set before setwaiter runs.
		txt_count.setText(commentInfo.getTotal() + "条");
		txt_ok.setText("好评" + commentInfo.getGood());
		txt_no.setText("差评" + commentInfo.getBad());
	}

	public void setjourney() {
		// A null or empty journey list leaves list_journey without an adapter.
		if (journey != null && journey.size() > 0) {
			journeyAdapter = new JourneyAdapter(mContext, journey);
			list_journey.setAdapter(journeyAdapter);
			journeyAdapter.notifyDataSetChanged();
		}
	}

	public void setcomment() {
		// A fresh adapter replaces the previous one on every successful load.
		commentAdapter = new CommentAdapter(mContext, comment);
		list_comment.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * 关注、咨询事件处理
	 */

	// 设置监听
	public void setEnventBusListenerInit(){
		// Both buttons route clicks through setEnventBusInit with EVENT.
		btn_guanzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setEnventBusInit(EVENTBUSTIME.EVENT, EVENTBUSKIND.GUANZHU);
			}
		});
		btn_ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setEnventBusInit(EVENTBUSTIME.EVENT, EVENTBUSKIND.ASK);
			}
		});
	}
	
	// INIT：按登录状态初始化按钮文字；EVENT：处理点击，未登录时跳转登录页
	public void setEnventBusInit(EVENTBUSTIME time,EVENTBUSKIND kind) {
		// Login is checked on every call, so a click after logging in takes the logged-in branch.
		if (CheckLogin.isLogin()) {
			switch (time) {
			case INIT:
				switch (kind) {
				case GUANZHU:
					// isKeep "0" shows 加关注 and "1" shows 取消关注; any other value leaves the label
					// unchanged.
					if (waiter.getIsKeep().equals("0")) {
						txt_guanzhu.setText("加关注");
					} else if (waiter.getIsKeep().equals("1")) {
						txt_guanzhu.setText("取消关注");
					}
					break;
				case ASK:
					break;
				default:
					break;
				}
				break;
			case EVENT:
				switch (kind) {
				case GUANZHU:
					// The label is updated later by setEnventBusRefresh from the response status,
					// not here.
					getEnventBusInfo(time, kind);
					break;
				case ASK:
					txt_ask.setText("在线咨询");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		} else {
			switch (time) {
			case INIT:
				switch (kind) {
				case GUANZHU:
					txt_guanzhu.setText("加关注");
					break;
				case ASK:
					txt_ask.setText("在线咨询");
					break;
				default:
					break;
				}
				break;
			case EVENT:
				// Kept so the click can be replayed when LoginEnvent arrives.
				eventbuskind = kind;
				switch (kind) {
				case GUANZHU:
					// The application flag is reset to false in onEventMainThread.
					TourismApplication.getInstance().setGotoLogin(true);
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					break;
				case ASK:
					TourismApplication.getInstance().setGotoLogin(true);
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
				break;
			default:
				break;
			
			}
		}
	}

	// 网络请求回来，刷新页面
	public void setEnventBusRefresh(EVENTBUSTIME time, EVENTBUSKIND kind,
			boolean ok) {
		// A true result shows 取消关注 for GUANZHU at either time; a false result changes the label
		// only for an EVENT GUANZHU, to 加关注; ASK labels are never touched here.
		if (ok) {
			switch (time) {
			case INIT:
				switch (kind) {
				case GUANZHU:
					txt_guanzhu.setText("取消关注");
					break;
				case ASK:
					break;
				default:
					break;
				}
				break;
			case EVENT:
				switch (kind) {
				case GUANZHU:
					txt_guanzhu.setText("取消关注");
					break;
				case ASK:
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		} else {
			switch (time) {
			case INIT:
				switch (kind) {
				case GUANZHU:
					break;
				case ASK:
					break;
				default:
					break;
				}
				break;
			case EVENT:
				switch (kind) {
				case GUANZHU:
					txt_guanzhu.setText("加关注");
					break;
				case ASK:
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	// ---------------------------------------EventBus------------------------------------------

	// 从登陆页面返回
	public void onEventMainThread(LoginEnvent event) {
		// The flag is cleared whether login succeeded or not; only a true code replays the stored
		// click.
		TourismApplication.getInstance().setGotoLogin(false);
		if (event.getCode()) {
			// The replay now runs as logged in, so a GUANZHU click sends the request instead of
			// reopening login.
			setEnventBusInit(EVENTBUSTIME.EVENT, eventbuskind);
		}
	}

	private void getEnventBusInfo(final EVENTBUSTIME time, final EVENTBUSKIND kind) {
		requestParams.clear();
		String path = "";
		switch (time) {
		case INIT:
			switch (kind) {
			case GUANZHU:
				requestParams.put("clientId", TourismApplication
						.getInstance().getSysUser().getId());
				requestParams.put("waiterId", waiter.getId());
				path = ServerUrlConstant.WAITER_INSERTKEEP.getMethod();
				return;
			case ASK:
				break;
			default:
				break;
			}
			break;
		case EVENT:
			// Recorded here as well, so a later LoginEnvent replays this kind.
			eventbuskind = kind;
			switch (kind) {
			case GUANZHU:
				requestParams.put("clientId", TourismApplication
						.getInstance().getSysUser().getId());
				requestParams.put("waiterId", waiter.getId());
				// Each follow click uses this endpoint; the resulting label comes from the
				// response status in the callback below.
				path = ServerUrlConstant.WAITER_INSERTKEEP.getMethod();
				break;
			case ASK:
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						GuanzhuRep rep = JsonUtility.fromJson(result,
								GuanzhuRep.class);
						if (rep != null && rep.getInfo() != null) {
							// A toast with the server message is shown only for clicks, never for
							// INIT.
							if (time.ordinal() != EVENTBUSTIME.INIT.ordinal()) {
								ToastUtil.showToast(mContext, rep.getInfo().getMsg());
							}
							// Status "0" maps to false (label 加关注 after a click); any other status
							// maps to true (label 取消关注).
							if (rep.getInfo().getStatus().equals("0")) {
								setEnventBusRefresh(time, kind, false);
							} else {
								setEnventBusRefresh(time, kind, true);
							}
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

	@Override
	protected void onResume() {
		// initData already registered on first start; the check avoids a second register, which
		// greenrobot EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		super.onResume();
	}
	
	// 查看导游的工作日历
	public void getWorkData() {
		requestParams.clear();
		// Uses the loaded waiter's id; the listener is only installed by setwaiter, so waiter is
		// set by then.
		requestParams.put("id", waiter.getId());
		String path = ServerUrlConstant.WAITER_SELECTWORK.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						repWork = JsonUtility.fromJson(result,
								HomeWaiterWorkRep.class);
						if (repWork != null) {
							info = repWork.getInfo();
							ArrayList<String> list = new ArrayList<String>();
							// Only the date of each entry is kept; e.g. two work entries give a
							// list of their two date strings.
							for (int i = 0; i < info.size(); i++) {
								list.add(info.get(i).getDate());
							}
							Intent intent = new Intent(mContext,
									HomeCalendarViewActivity.class);
							// The calendar screen receives only the dates, under the "list" key.
							intent.putStringArrayListExtra("list", list);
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

	@Override
	public void onBackPressed() {
		// Unregistering before finishing stops LoginEnvent delivery to a closing screen; onDestroy
		// unregisters as well.
		EventBus.getDefault().unregister(this);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}
