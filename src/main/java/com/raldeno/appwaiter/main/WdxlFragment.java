/*
 * Shows the signed-in waiter's routes as a paged pull-to-refresh list, with filters for order type
 * and plan status, and lets each row be opened, deleted, continued or used to call the client.
 * Requests go through the inherited raldenoAsyncTask and the shared requestParams map, which each
 * request clears and fills before posting. The list field is the one store of rows: refreshData
 * fills it page by page, OrderAdapter draws from it, and the row actions read it by position.
 * onResume and every filter change reload from page 0, and requestCount makes sure only the newest
 * list reply is shown.
 */
package com.raldeno.appwaiter.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask.ResultHandler;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.chat.ChatActivity;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Jihua;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.MyOrderBean;
import com.raldeno.appwaiter.main.bean.rep.SelectJourneyRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WdxlFragment extends BaseFragment {
	private Button back;
	private View viWholeView;
	private OrderAdapter orderAdapter = null; // 信息数据的适配器
	private PullToRefreshListView pullRGvi;
	private ListView listView = null;// 下拉刷新列表
	/**
	 * Set to 0 in initdata and onResume.
	 */
	private int currentIndex = 0;
	private TextView newxianlu, quanbu, youke, lvxingshe, luxian, quanburight,
			yibaojia, zixunzhong, jinxingzhong, zhanshizhong, txt_fl, txt_sx;
	private LinearLayout menuleft, menuright;
	/**
	 * True while the type menu (menuleft) or the status menu (menuright) is open; the two header
	 * toggles use these flags so that at most one menu is open at a time.
	 */
	private boolean isleftout = false;
	private boolean isrightout = false;
	/**
	 * status is sent as planStatus and type as orderType, and an empty string stands for all. The
	 * filter entries set them in findViewById.
	 */
	private String status = "";
	private String type = "";
	private String provinceId;
	// -------------popuwindow--
	private PopupWindow popupWindow;
	private RelativeLayout message;
	private LinearLayout help;
	private ImageView gwcimage;
	/**
	 * Page index for the next request. A full page of 15 moves it up by one, and a reload sets it
	 * back to 0.
	 */
	private int countpage = 0;
	/** Counts the route list requests sent, so that only the reply to the latest one is shown. */
	private int requestCount = 0;
	/**
	 * Rows shown so far, across all pages loaded. OrderAdapter reads it directly, so any change
	 * must be followed by notifyDataSetChanged.
	 */
	private ArrayList<MyOrderBean> list = new ArrayList<MyOrderBean>();
	/**
	 * Holds the page just parsed. It is appended to list and then emptied.
	 */
	private ArrayList<MyOrderBean> listpage = new ArrayList<MyOrderBean>();

	public enum REFRESH {
		REFRESH_All, REFRESH_JINGXING, REFRESH_ZIXUN, REFRESH_ZHANSHI, REFRESH_UP, REFRESH_DOWN
	}

	/**
	 * Builds a new popup each time gwcimage is tapped and drops it below that icon. Help only
	 * shows a toast, while message opens MessageActivity, and both close the popup first.
	 */
	private void initPopWindow() {
		// 获取自定义布局文件的视图
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_popview, null);
		message = (RelativeLayout) popView.findViewById(R.id.message);
		help = (LinearLayout) popView.findViewById(R.id.help);
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ToastUtil.showToast(getActivity(), "暂无");
			}
		});
		message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent i = new Intent();
				i.setClass(getActivity(), MessageActivity.class);
				getActivity().startActivity(i);
			}
		});
		// 创建PopupWindow实例,宽高自适应内容
		popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// With a non-null background and focus, a touch outside the popup or the Back key
		// dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AppBaseTheme);
		popupWindow.setFocusable(true);

		popupWindow.showAsDropDown(gwcimage, 0, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findViewById must run before initdata, because initdata reads pullRGvi, which
		// findViewById sets.
		viWholeView = LayoutInflater.from(TourismApplication.getInstance())
				.inflate(R.layout.xl_mine, container, false);
		findViewById();
		initdata();
		return viWholeView;
	}

	/**
	 * Adapter over the outer list, with one layout for two kinds of row. A row with an id is an
	 * order, and one without is a line on show.
	 */
	class OrderAdapter extends RaldenoAdapter {
		class ViewHolder {
			TextView name, address, time, fuwu, mudidi, date, btn01, btn001, btn002, btn003, btn02, xlname, xldate;
			ImageView sex, pic_dy;
			LinearLayout caozuolayout, ddxx, zsxx;
			LinearLayout shenfenrz;
			TextView renzhengleixing;
		}

		private LayoutInflater inflater = null;

		public OrderAdapter() {
			super(getActivity());
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public boolean isEmpty() {
			// The list != null test inside the second operand always holds when it is reached, so
			// isEmpty is simply null or empty.
			return list == null
					|| (list != null && list.isEmpty());
		}

		@Override
		public int getCount() {
			// An empty list reports VIEWTYPE_EMPTY instead of its size, and getView then fills the
			// rows with getEmptyView.
			return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
		}

		@Override
		public MyOrderBean getItem(int position) {
			// The position is expected to be inside list, since the empty case never reaches this
			// call from getView.
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			// Empty-state rows carry no ViewHolder tag, so they return here before any binding.
			if (isEmpty()) {
				v = getEmptyView(parent);
				return v;
			}
			ViewHolder vh;
			// A recycled view without the VIEWTYPE_NORMAL tag, such as an empty-state view, is
			// inflated anew instead of reused.
			if (v == null || v.getTag(R.id.VIEWTYPE_NORMAL) == null) {
				v = inflater.inflate(R.layout.my_tourism_order_item_new, null);
				vh = new ViewHolder();

				vh.pic_dy = (ImageView) v.findViewById(R.id.pic_dy);
				vh.sex = (ImageView) v.findViewById(R.id.sex);
				vh.name = (TextView) v.findViewById(R.id.name);
				vh.shenfenrz = (LinearLayout) v.findViewById(R.id.shenfenrz);
				vh.renzhengleixing = (TextView) v.findViewById(R.id.renzhengleixing);
				vh.address = (TextView) v.findViewById(R.id.address);
				vh.time = (TextView) v.findViewById(R.id.time);
				vh.fuwu = (TextView) v.findViewById(R.id.fuwu);
				vh.mudidi = (TextView) v.findViewById(R.id.mudidi);
				vh.date = (TextView) v.findViewById(R.id.date);
				vh.btn01 = (TextView) v.findViewById(R.id.btn01);
				vh.btn001 = (TextView) v.findViewById(R.id.btn001);
				vh.btn002 = (TextView) v.findViewById(R.id.btn002);
				vh.btn003 = (TextView) v.findViewById(R.id.btn003);
				vh.btn02 = (TextView) v.findViewById(R.id.btn02);

				vh.xlname = (TextView) v.findViewById(R.id.xlname);
				vh.xldate = (TextView) v.findViewById(R.id.xldate);

				vh.caozuolayout = (LinearLayout) v.findViewById(R.id.caozuolayout);

				vh.ddxx = (LinearLayout) v.findViewById(R.id.ddxx);
				vh.zsxx = (LinearLayout) v.findViewById(R.id.zsxx);

				v.setTag(R.id.VIEWTYPE_NORMAL, vh);
			} else {
				vh = (OrderAdapter.ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
			}
			// Every bound row sets each view it relies on, because the row may be recycled from
			// the other kind.
			vh.caozuolayout.setVisibility(View.VISIBLE);
			// An order row has an id that is not null, not the text "null" and not empty. The same
			// test picks the status block below and the click action in onItemClick.
			if (getItem(position).getId() != null && !getItem(position).getId().equals("null") && !getItem(position).getId().equals("")) {
				vh.btn01.setVisibility(View.VISIBLE);
				vh.address.setVisibility(View.VISIBLE);
				vh.ddxx.setVisibility(View.VISIBLE);
				vh.zsxx.setVisibility(View.GONE);

				TourismApplication.getInstance().getImageUtility()
						.showImage(getItem(position).getIcon(), vh.pic_dy);
				vh.name.setText(getItem(position).getNick());
				// ispass "0" hides the verification badge. Otherwise clientType "1" reads as user
				// verification and any other code as travel-company verification.
				if (getItem(position).getIspass().equals("0")) {
					vh.shenfenrz.setVisibility(View.GONE);
				} else {
					vh.shenfenrz.setVisibility(View.VISIBLE);
					if (getItem(position).getClientType().equals("1")) {
						vh.renzhengleixing.setText("用户认证");
					} else {
						vh.renzhengleixing.setText("旅游公司认证");
					}
				}
				if (getItem(position).getSex().equals("1")) {
					vh.sex.setVisibility(View.VISIBLE);
					vh.sex.setImageResource(R.drawable.nan);
				} else if (getItem(position).getSex().equals("2")) {
					vh.sex.setVisibility(View.VISIBLE);
					vh.sex.setImageResource(R.drawable.nv);
				} else {
					vh.sex.setVisibility(View.GONE);
				}
				vh.address.setText(getItem(position).getCreateArea());
				// substring(5, 10) keeps the five characters at indices 5 to 9. Unlike the start
				// and end dates below, createDate is not length-checked first.
				vh.time.setText(getItem(position).getCreateDate().substring(5, 10));

				// A null planType counts as "10" (行程规划). A code outside 10, 20, 11, 21 and 22
				// leaves fuwu with whatever text it had before.
				int planType = Integer.parseInt(getItem(position).getPlanType() == null ? "10" : getItem(position).getPlanType());
				switch (planType) {
					case 10:
						vh.fuwu.setText("行程规划");
						break;
					case 20:
						vh.fuwu.setText("地接");
						break;
					case 11:
						vh.fuwu.setText("旅程管家");
						break;
					case 21:
						vh.fuwu.setText("领队");
						break;
					case 22:
						vh.fuwu.setText("全陪");
						break;
					default:
						break;
				}

				vh.mudidi.setText(getItem(position).getAreaName());
				// Shows "start至end" when both dates have at least 10 characters, and the start
				// alone when only it does. If the start is missing or too short, the date text is
				// not set.
				if (getItem(position).getStartDate() != null && getItem(position).getStartDate().length() >= 10) {
					if (getItem(position).getEndDate() != null && getItem(position).getEndDate().length() >= 10) {
						vh.date.setText(getItem(position).getStartDate().substring(5, 10) + "至" + getItem(position).getEndDate().substring(5, 10));
					} else {
						vh.date.setText(getItem(position).getStartDate().substring(5, 10));
					}
				}
			} else {
				// Line on show: the order block is swapped for the line name and start date, and
				// btn02 reads 展示中.
				vh.ddxx.setVisibility(View.GONE);
				vh.zsxx.setVisibility(View.VISIBLE);
				vh.xlname.setText(getItem(position).getOrderName());
				vh.xldate.setText(getItem(position).getStartDate());
				vh.address.setVisibility(View.GONE);
				vh.time.setText(getItem(position).getStartDate());
				vh.btn01.setVisibility(View.GONE);
				vh.btn02.setText("展示中");
				vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
				vh.pic_dy.setImageResource(R.drawable.icon_zhanshi);
			}

			// planStatus 0:已报价；1:咨询中;2:已收款;3:进行中 ;4:已完成
			if (getItem(position).getId() != null && !getItem(position).getId().equals("null") && !getItem(position).getId().equals("")) {
				String planStatusstr = getItem(position).getPlanStatus();
				// Statuses 2 to 4 show the amount in red as received (收款), and 0 and 1 show it as
				// a quote in the title colour. Only status 0 hides btn002 and btn003.
				int planStatus = Integer.parseInt(planStatusstr);
				switch (planStatus) {
					case 0: // 0 已报价
						vh.btn01.setTextColor(getResources().getColor(R.color.common_title));
						vh.btn01.setText("报价:" + getItem(position).getWaiterServCash());
						vh.btn02.setText("已报价");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
						vh.btn002.setVisibility(View.GONE);
						vh.btn003.setVisibility(View.GONE);
						break;
					case 1:
						vh.btn01.setTextColor(getResources().getColor(R.color.common_title));
						vh.btn01.setText("报价:" + getItem(position).getWaiterServCash());
						vh.btn02.setText("咨询中");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
						vh.btn002.setVisibility(View.VISIBLE);
						vh.btn003.setVisibility(View.VISIBLE);
						break;
					case 2:
						vh.btn01.setText("收款:" + getItem(position).getWaiterServCash());
						vh.btn01.setTextColor(Color.RED);
						vh.btn02.setText("已收款");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
						vh.btn002.setVisibility(View.VISIBLE);
						vh.btn003.setVisibility(View.VISIBLE);
						break;
					case 3:// 3进行中
						vh.btn01.setTextColor(Color.RED);
						vh.btn01.setText("收款:" + getItem(position).getWaiterServCash());
						vh.btn02.setText("进行中");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
						vh.btn002.setVisibility(View.VISIBLE);
						vh.btn003.setVisibility(View.VISIBLE);
						break;
					case 4:// 4已完成
						vh.btn01.setTextColor(Color.RED);
						vh.btn01.setText("收款:" + getItem(position).getWaiterServCash());
						vh.btn02.setText("已完成");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.huise));
						vh.btn002.setVisibility(View.VISIBLE);
						vh.btn003.setVisibility(View.VISIBLE);
						break;
				}
			} else {
				vh.btn002.setVisibility(View.GONE);
				vh.btn003.setVisibility(View.GONE);
			}
			// Every row, order or line, gets the delete action.
			vh.btn001.setText("删除线路");
			// Each button keeps its row position in its tag, and the listeners read it back at
			// click time. Both are set again on every bind, so a recycled row never acts on its
			// old position.
			vh.btn001.setTag(position);
			vh.btn001.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int rowPosition = Integer.parseInt(v.getTag().toString());
					showdiolag(rowPosition);
				}
			});
			vh.btn002.setTag(position);
			vh.btn002.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int rowPosition = Integer.parseInt(v.getTag().toString());
					initJourney(rowPosition);
				}
			});
			vh.btn003.setTag(position);
			vh.btn003.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int rowPosition = Integer.parseInt(v.getTag().toString());
					showcalldialog(rowPosition);
				}
			});
			return v;
		}
	}

	/**
	 * Binds the header, both filter menus, the list and the popup icon, and wires their listeners.
	 * It must run before initdata.
	 */
	public void findViewById() {
		newxianlu = (TextView) viWholeView.findViewById(R.id.newxianlu);
		quanbu = (TextView) viWholeView.findViewById(R.id.quanbu);
		youke = (TextView) viWholeView.findViewById(R.id.youke);
		lvxingshe = (TextView) viWholeView.findViewById(R.id.lvxingshe);
		luxian = (TextView) viWholeView.findViewById(R.id.luxian);
		quanbu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each type entry stores its orderType code ("" all, "10", "20", "1"), and
				// setLeftColorAndText then reloads.
				type = "";
				setLeftColorAndText(quanbu);
			}
		});
		youke.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "10";
				setLeftColorAndText(youke);
			}
		});
		lvxingshe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "20";
				setLeftColorAndText(lvxingshe);
			}
		});
		luxian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" here is the orderType code sent to the server, not a planType value.
				type = "1";
				setLeftColorAndText(luxian);
			}
		});

		quanburight = (TextView) viWholeView.findViewById(R.id.quanburight);
		yibaojia = (TextView) viWholeView.findViewById(R.id.yibaojia);
		zixunzhong = (TextView) viWholeView.findViewById(R.id.zixunzhong);
		jinxingzhong = (TextView) viWholeView.findViewById(R.id.jinxingzhong);
		zhanshizhong = (TextView) viWholeView.findViewById(R.id.zhanshizhong);
		quanburight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "";
				setRightColorAndText(quanburight);
			}
		});
		yibaojia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "0";
				setRightColorAndText(yibaojia);
			}
		});
		zixunzhong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "1";
				setRightColorAndText(zixunzhong);
			}
		});
		jinxingzhong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "3";
				setRightColorAndText(jinxingzhong);
			}
		});
		zhanshizhong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-show entry sends planStatus "-1". The other status entries send the 0, 1
				// or 3 codes that the row switch also uses.
				status = "-1";
				setRightColorAndText(zhanshizhong);
			}
		});

		pullRGvi = (PullToRefreshListView) viWholeView
				.findViewById(R.id.pullRLvi);
		// Starts with both pulls enabled, and refreshData narrows the mode once it knows whether
		// more pages exist.
		pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);

		back = (Button) viWholeView.findViewById(R.id.btn_comm_head_left);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		TextView tv = (TextView) viWholeView
				.findViewById(R.id.txt_comm_head_title);
		tv.setText("我的线路");

		txt_fl = (TextView) viWholeView.findViewById(R.id.txt_fl);
		txt_sx = (TextView) viWholeView.findViewById(R.id.txt_sx);
		menuleft = (LinearLayout) viWholeView.findViewById(R.id.menuleft);
		menuright = (LinearLayout) viWholeView.findViewById(R.id.menuright);
		menuleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuleft.setVisibility(View.GONE);
				isleftout = false;
			}
		});
		menuright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuright.setVisibility(View.GONE);
				isrightout = false;
			}
		});
		txt_fl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the type menu first closes the status menu and resets its label colour.
				// Tapping txt_fl again while the menu is open closes it.
				if (isrightout) {
					isrightout = false;
					menuright.setVisibility(View.GONE);
					txt_sx.setTextColor(Color.BLACK);
				}
				if (isleftout) {
					isleftout = false;
					menuleft.setVisibility(View.GONE);
					txt_fl.setTextColor(Color.BLACK);
				} else {
					isleftout = true;
					menuleft.setVisibility(View.VISIBLE);
					txt_fl.setTextColor(getResources().getColor(R.color.common_title));
				}
			}
		});
		txt_sx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isleftout) {
					isleftout = false;
					menuleft.setVisibility(View.GONE);
					txt_fl.setTextColor(Color.BLACK);
				}
				if (isrightout) {
					isrightout = false;
					menuright.setVisibility(View.GONE);
					txt_sx.setTextColor(Color.BLACK);
				} else {
					isrightout = true;
					menuright.setVisibility(View.VISIBLE);
					txt_sx.setTextColor(getResources().getColor(R.color.common_title));
				}
			}
		});

		newxianlu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						JourneyFuwuCityActivity.class);
				startActivity(intent);
			}
		});
		pullRGvi.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The pull-to-refresh ListView has its refresh header at position 0, so row n of
				// list sits at position n + 1. Order rows open the detail screen, while lines on
				// show are fetched first through getData. The placeholder row of an empty list
				// opens nothing.
				if (list.isEmpty()) {
					return;
				}
				// Order rows pass the whole MyOrderBean in the intent with flag "xq". Line rows
				// pass only their journeyId to getData.
				if (list.get(position - 1).getId() != null && !list.get(position - 1).getId().equals("null") && !list.get(position - 1).getId().equals("")) {
					Intent i = new Intent();
					i.setClass(mContext, OrderDetail_wdddActivity.class);
					i.putExtra("flag", "xq");
					i.putExtra("data", list.get(position - 1));
					startActivity(i);
				} else {
					getData(list.get(position - 1).getJourneyId());
				}
			}
		});
		gwcimage = (ImageView) viWholeView.findViewById(R.id.gwcimage);
		gwcimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopWindow();
			}
		});
	}

	/**
	 * Looks up one line by journeyId and opens its preview. Nothing opens when info is "null", ""
	 * or "{}" or errorCode is not 0, and server or request failures show their message as a toast.
	 */
	public void getData(String id) {
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_XLXQ.getMethod();
		requestParams.put("journeyId", id);
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						try {
							JSONObject jb = new JSONObject(result);
							if (jb.getInt("errorCode") == 0 && !jb.getString("info").equals("null") && !jb.getString("info").equals("") && !jb.getString("info").equals("{}")) {
								JSONObject myjb = jb.getJSONObject("info");
								Intent intent = new Intent(getActivity(), JourneyYulanActivity.class);

								try {
									// The preview address is the LINE_VIEWLINE method followed by
									// id, lineName and startDate from the reply, and status=1.
									intent.putExtra("url",
											ServerUrlConstant.LINE_VIEWLINE.getMethod()
													+ "id=" + myjb.getString("journeyId")
													+ "&lineName=" + myjb.getString("orderName") + "&startDate=" + myjb.getString("startDate")
													+ "&status=1");
									intent.putExtra("name", myjb.getString("orderName"));
									intent.putExtra("id", myjb.getString("journeyId"));
									startActivity(intent);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil.showToast(getActivity(), result);
					}

					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(getActivity(), result);
					}
				});
	}

	/**
	 * Resets all type entries to black, highlights the chosen one and copies its label into the
	 * txt_fl header. It then closes the menu and reloads from page 0 with the new type.
	 */
	private void setLeftColorAndText(TextView tv) {
		resetLeftColorAndText();
		tv.setTextColor(getResources().getColor(R.color.common_title));
		txt_fl.setText(tv.getText());
		txt_fl.setTextColor(Color.BLACK);
		menuleft.setVisibility(View.GONE);
		isleftout = false;
		refreshData(true);
	}

	private void resetLeftColorAndText() {
		quanbu.setTextColor(Color.BLACK);
		youke.setTextColor(Color.BLACK);
		lvxingshe.setTextColor(Color.BLACK);
		luxian.setTextColor(Color.BLACK);
	}

	/**
	 * Same steps as setLeftColorAndText for the status menu and txt_sx.
	 */
	private void setRightColorAndText(TextView tv) {
		resetRightColorAndText();
		tv.setTextColor(getResources().getColor(R.color.common_title));
		txt_sx.setText(tv.getText());
		txt_sx.setTextColor(Color.BLACK);
		menuright.setVisibility(View.GONE);
		isrightout = false;
		refreshData(true);
	}

	private void resetRightColorAndText() {
		quanburight.setTextColor(Color.BLACK);
		yibaojia.setTextColor(Color.BLACK);
		zixunzhong.setTextColor(Color.BLACK);
		jinxingzhong.setTextColor(Color.BLACK);
		zhanshizhong.setTextColor(Color.BLACK);
	}

	/**
	 * Pull-down reloads from page 0 and pull-up asks for page countpage. Nothing is fetched here,
	 * because the first load comes from onResume.
	 */
	public void initdata() {
		// 下拉/上拉刷新调用方法
		pullRGvi.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(false);
			}
		});

		currentIndex = 0;
		listView = pullRGvi.getRefreshableView();
		// The adapter is made once and kept, so a recreated view reattaches the same adapter over
		// the same list.
		if (orderAdapter == null) {
			orderAdapter = new OrderAdapter();
		}
		listView.setAdapter(orderAdapter);
	}

	/**
	 * With isrefrush true, paging restarts and list is emptied and redrawn at once, so the old
	 * rows vanish before the reply. With false, the next page is appended.
	 */
	public void refreshData(boolean isrefrush) {
		if (isrefrush) {
			countpage = 0;
			list.clear();
			if (orderAdapter != null)
				orderAdapter.notifyDataSetChanged();
		}
		// requestParams is shared with the other requests, so it is cleared first. Otherwise a key
		// such as journeyId left by getData would be sent with the list query.
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_MYXL.getMethod();
		requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
		// The codes the two filter menus stored, as the order list sends them.
		requestParams.put("planStatus", status);
		requestParams.put("orderType", type);
		requestParams.put("pageIndex", String.valueOf(countpage));
		requestParams.put("pageSize", "15");
		// The handler keeps its own number. For example, two quick filter taps send requests 1 and
		// 2, and a late reply to request 1 finds requestCount at 2 and is ignored.
		final int request = ++requestCount;
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				// A reply to an earlier filter or pull, still on its way when a newer request was
				// sent, is dropped.
				if (request != requestCount) {
					return;
				}
				try {
					JSONObject jb = new JSONObject(result);
					if (jb.getInt("errorCode") == 0) {
						Gson gson = new Gson();
						// The assignment relies on Gson building an ArrayList for a List type.
						listpage = gson.fromJson(
								jb.getJSONObject("info").getJSONArray("listItems").toString(),
								new TypeToken<List<MyOrderBean>>() {
								}.getType());
						// An empty page on an empty list turns pulling off entirely. An empty page
						// after earlier rows keeps the current mode and list.
						if (listpage == null || listpage.size() == 0) {
							if (list.size() == 0) {
								pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						} else {
							// A short page, for example 7 rows of 15, means there are no more
							// pages: only pull-down is left and countpage stays. A full page of 15
							// keeps both pulls on and moves countpage to the next page.
							if (listpage.size() < 15) {
								pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
								countpage ++;
							}
							list.addAll(listpage);
							listpage.clear();
						}

						// Runs for both empty and non-empty pages, to redraw rows and end the pull
						// indicator.
						orderAdapter.notifyDataSetChanged();
						pullRGvi.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				pullRGvi.onRefreshComplete();
			}

			@Override
			public void callBackForServerFailed(String result) {
				pullRGvi.onRefreshComplete();
			}
		});
	}

	/**
	 * Asks for confirmation before shanchuxl. Cancel only closes the dialog.
	 */
	private void showdiolag(final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setMessage("确定要删除线路么？");
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shanchuxl(position);
					}
				});
		alertDialog.show();
	}

	private void shanchuxl(final int position) {
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_XLSC.getMethod();
		// The delete is keyed by the row's journeyId, sent as "id". On errorCode 0 the row at the
		// same position is removed locally, with no reload from the server.
		requestParams.put("id", list.get(position).getJourneyId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						try {
							JSONObject jb = new JSONObject(result);
							if (jb.getInt("errorCode") == 0) {
								ToastUtil.showToast(getActivity(), "删除成功！");
								list.remove(position);
								orderAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil.showToast(getActivity(), result);
					}

					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(getActivity(), result);
					}
				});
	}

	/**
	 * Fetches the route by the row's waiterJourneyId and copies it into an InitJourney. A Jihua
	 * with its areaId is stored on the application before leaving. Failed requests are ignored
	 * with no message.
	 */
	public void initJourney(final int position) {
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();
		requestParams.put("id", list.get(position).getWaiterJourneyId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new ResultHandler() {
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
							initJourney.setClientId(jouney.getClientId());
							initJourney.setClientName(jouney.getClientName());
							initJourney.setIcon(jouney.getIcon());
							initJourney.setOrderStatus(list.get(position).getPlanStatus());
							// Statuses 3 and 4 go to chat with the row's client. Any other status
							// opens HomeTravelModifyActivity with the InitJourney and the row id.
							if (list.get(position).getPlanStatus().equals("3") || list.get(position).getPlanStatus().equals("4")) {
								Intent intent = new Intent();
								intent.putExtra("userId", list.get(position).getClientId());
								intent.putExtra("chatid_to", list.get(position).getClientId());
								intent.putExtra("chat_image_to", list.get(position).getIcon() == null ? "" : list.get(position).getIcon());
								intent.putExtra("chatid_to_phone", list.get(position).getPhone());
								String nick = TextUtils.isEmpty(list.get(position).getNick()) ? "未认证用户" : list.get(position).getNick();
								// The chat title is the row's areaId followed by the nick, or by
								// 未认证用户 when the nick is empty.
								intent.putExtra("chat_name_to", list.get(position).getAreaId() + nick);
								intent.setClass(getActivity(), ChatActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(mContext, HomeTravelModifyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("initJourney", initJourney);
								intent.putExtras(bundle);
								intent.putExtra("id", list.get(position).getId());
								startActivity(intent);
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

	/**
	 * Confirms before calling the row's phone. ACTION_CALL places the call at once instead of
	 * opening the dialer, so the app needs the CALL_PHONE permission.
	 */
	public void showcalldialog(final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setMessage("确定要呼叫" + list.get(position).getPhone() + "么？");
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.setPositiveButton("呼叫",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).getPhone()));
						startActivity(intent);
					}
				});
		alertDialog.show();
	}

	@Override
	public void onResume() {
		currentIndex = 0;
		// Reloads page 0 with the current filters each time the fragment resumes, and this is also
		// how the first page is loaded.
		refreshData(true);
		super.onResume();
	}
}
