/*
 * Shows a paged list of orders for the logged-in waiter, filtered by a sort order, a plan type and
 * a service area picked from three drop-down menus under the header. Each menu choice stores its
 * filter in a field and calls refreshData(true), which empties the list and posts a request for
 * page 0; pull-down restarts the list and pull-up appends the next page. On a resume where
 * areasLoaded is 0, getHttpData first loads the waiter's areas, and its success callback sets the
 * flag and loads the orders; on later resumes the orders are reloaded directly. The inner adapter
 * draws each order and picks the row's price text and action button from the order's two journey
 * ids.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.adapter.MyAimAddressAdapter;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.OrderBean;
import com.raldeno.appwaiter.main.bean.rep.MySelectCityRep;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment_sddt extends BaseFragment {
	private View viWholeView;
	private PullToRefreshListView pullRGvi;
	private OrderAdapter orderAdapter = null;
	private ListView listView = null;
	private int currentIndex = 0;
	/**
	 * Page index sent as pageIndex. refreshData(true) resets it to 0, and it only grows when a
	 * full page of 15 rows arrives, so the next pull-up asks for the page after it.
	 */
	private int countpage = 0;
	/** Counts the order requests sent, so that only the reply to the latest one is shown. */
	private int requestCount = 0;
	/**
	 * Rows the adapter draws. Pages are appended here, and the list is only emptied by a refresh
	 * or a failed area load.
	 */
	private ArrayList<OrderBean> list = new ArrayList<OrderBean>();
	/**
	 * Holds only the most recently parsed page until it is appended to list, then it is cleared.
	 */
	private ArrayList<OrderBean> listpage = new ArrayList<OrderBean>();
	private Button back;
	private TextView txt_px;
	private TextView txt_fl;
	private TextView txt_cs;
	private LinearLayout menuleft;
	private LinearLayout menuright;
	private LinearLayout menucity;
	/**
	 * Tracks which of the three drop-downs is open. Each header handler closes the other two
	 * first, so at most one is open.
	 */
	private boolean isleftout = false;
	private boolean isrightout = false;
	private boolean isdqout = false;

	// 菜单左
	private TextView zhineng;
	private TextView zuixin;
	private TextView zuigao;
	private TextView yibaojia;
	// 菜单右
	private TextView quanbu;
	private TextView guihua;
	private TextView guanjia;
	private TextView dijie;
	private TextView lingdui;
	private TextView quanpei;
	/**
	 * planType filter. An empty string asks for every type; the right menu otherwise sets one of
	 * the codes 10, 11, 20, 21 or 22, which are the same codes the adapter's switch labels.
	 */
	private String type = "";
	/**
	 * orderBy filter, "0" to "3" from the left menu; it starts as "1", the code the zuixin item
	 * sets.
	 */
	private String order = "1";
	private ListView diqulist;
	private String provinceId;
	private ArrayList<Area> listBean = new ArrayList<Area>();
	private LinearLayout fuwucitylayout;// 服务地区
	private TextView addfuwucity;
	/**
	 * Public and static, so it keeps its value across instances of this fragment. It is written on
	 * each area tap, before the area adapter redraws, and is not read in this class.
	 */
	public static int dqps=-1;
	/**
	 * cityId sent with each order request. It stays empty until an area row is tapped.
	 */
	private String diquid="";
	MyAimAddressAdapter areaAdapter;
	private ImageView gwcimage;
	private PopupWindow popupWindow;
	RelativeLayout message;
	private LinearLayout help;

	/**
	 * 0 until the area list loads, then 1. It is set back to 0 when the view is created and before
	 * the address screen opens, so the next resume fetches areas again.
	 */
	private int areasLoaded=0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viWholeView = LayoutInflater.from(TourismApplication.getInstance()).inflate(R.layout.order_home_new, container, false);
		findViewById();
		// The resume that follows view creation therefore loads the areas before any orders.
		areasLoaded=0;
		initdata();
		return viWholeView;
	}

	/**
	 * Looks up every view and attaches all click handlers. It must run before initdata, which sets
	 * the refresh listener on pullRGvi.
	 */
	public void findViewById() {
		zhineng = (TextView) viWholeView.findViewById(R.id.zhineng);
		zuixin = (TextView) viWholeView.findViewById(R.id.zuixin);
		zuigao = (TextView) viWholeView.findViewById(R.id.zuigao);
		yibaojia = (TextView) viWholeView.findViewById(R.id.yibaojia);
		zhineng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each left item stores its orderBy code, then setLeftColorAndText closes the menu
				// and restarts the list with that code.
				order = "0";
				setLeftColorAndText(zhineng);
			}
		});
		zuixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order = "1";
				setLeftColorAndText(zuixin);
			}
		});
		zuigao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order = "2";
				setLeftColorAndText(zuigao);
			}
		});
		yibaojia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order = "3";
				setLeftColorAndText(yibaojia);
			}
		});

		quanbu = (TextView) viWholeView.findViewById(R.id.quanbu);
		guihua = (TextView) viWholeView.findViewById(R.id.guihua);
		guanjia = (TextView) viWholeView.findViewById(R.id.guanjia);
		dijie = (TextView) viWholeView.findViewById(R.id.dijie);
		lingdui = (TextView) viWholeView.findViewById(R.id.lingdui);
		quanpei = (TextView) viWholeView.findViewById(R.id.quanpei);


		gwcimage = (ImageView) viWholeView.findViewById(R.id.gwcimage);
		gwcimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopWindow();
			}
		});

		quanbu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty type drops the planType filter.
				type = "";
				setRightColorAndText(quanbu);
			}
		});
		guihua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "10";
				setRightColorAndText(guihua);
			}
		});
		guanjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "11";
				setRightColorAndText(guanjia);
			}
		});
		dijie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "20";
				setRightColorAndText(dijie);
			}
		});
		lingdui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "21";
				setRightColorAndText(lingdui);
			}
		});
		quanpei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "22";
				setRightColorAndText(quanpei);
			}
		});
		pullRGvi=(PullToRefreshListView)viWholeView.findViewById(R.id.pullRLvi);
		// Both pull directions start enabled. Each successful reply then sets the mode from the
		// size of the page it got.
		pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
		back = (Button) viWholeView.findViewById(R.id.btn_comm_head_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		((TextView) viWholeView.findViewById(R.id.txt_comm_head_title))
				.setText("收单大厅");
		txt_px = (TextView) viWholeView.findViewById(R.id.txt_px);
		txt_fl = (TextView) viWholeView.findViewById(R.id.txt_fl);
		txt_cs = (TextView) viWholeView.findViewById(R.id.txt_cs);
		menuleft = (LinearLayout) viWholeView.findViewById(R.id.menuleft);
		menuright = (LinearLayout) viWholeView.findViewById(R.id.menuright);
		menucity = (LinearLayout) viWholeView.findViewById(R.id.menucity);
		menuleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuleft.setVisibility(View.GONE);
				isleftout = false;
			}
		});
		menuright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuright.setVisibility(View.GONE);
				isrightout = false;
			}
		});
		menucity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menucity.setVisibility(View.GONE);
				isdqout = false;
			}
		});
		// Closes any other open menu, then toggles the sort menu. While a menu is open its header
		// label is drawn in the title color.
		txt_px.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isdqout) {
					isdqout = false;
					menucity.setVisibility(View.GONE);
					txt_cs.setTextColor(Color.BLACK);
				}
				if (isrightout) {
					isrightout = false;
					menuright.setVisibility(View.GONE);
					txt_fl.setTextColor(Color.BLACK);
				}
				if (isleftout) {
					isleftout = false;
					menuleft.setVisibility(View.GONE);
					txt_px.setTextColor(Color.BLACK);
				} else {
					isleftout = true;
					menuleft.setVisibility(View.VISIBLE);
					txt_px.setTextColor(getResources().getColor(
							R.color.common_title));
				}
			}
		});
		txt_fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isleftout) {
					isleftout = false;
					menuleft.setVisibility(View.GONE);
					txt_px.setTextColor(Color.BLACK);
				}
				if (isdqout) {
					isdqout = false;
					menucity.setVisibility(View.GONE);
					txt_cs.setTextColor(Color.BLACK);
				}
				if (isrightout) {
					isrightout = false;
					menuright.setVisibility(View.GONE);
					txt_fl.setTextColor(Color.BLACK);
				} else {
					isrightout = true;
					menuright.setVisibility(View.VISIBLE);
					txt_fl.setTextColor(getResources().getColor(
							R.color.common_title));
				}
			}
		});
		txt_cs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isleftout) {
					isleftout = false;
					menuleft.setVisibility(View.GONE);
					txt_px.setTextColor(Color.BLACK);
				}
				if (isrightout) {
					isrightout = false;
					menuright.setVisibility(View.GONE);
					txt_fl.setTextColor(Color.BLACK);
				}
				if (isdqout) {
					isdqout = false;
					menucity.setVisibility(View.GONE);
					txt_cs.setTextColor(Color.BLACK);
				} else {
					isdqout = true;
					menucity.setVisibility(View.VISIBLE);
					txt_cs.setTextColor(getResources().getColor(
							R.color.common_title));
				}
			}
		});
		pullRGvi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refreshable list carries a header row, so adapter positions run one ahead of
				// the data list. A row opens the detail screen only when it has no journey id, or
				// when its journey id equals this waiter's journey id. Otherwise the tap does
				// nothing, as does the placeholder row of an empty list.
				if(list.isEmpty()){
					return;
				}
				if(list.get(position-1).getJourneyId()==null||list.get(position-1).getJourneyId().equals("")||list.get(position-1).getJourneyId().equals("null")){
					Intent i=new Intent();
					i.setClass(mContext, OrderDetailActivity.class);
					i.putExtra("flag", "xq");
					i.putExtra("data", list.get(position-1));
					startActivity(i);
				}else{
					if(list.get(position-1).getJourneyId().equals(list.get(position-1).getWaiterJourneyId())){
						Intent i=new Intent();
						i.setClass(mContext, OrderDetailActivity.class);
						i.putExtra("flag", "xq");
						i.putExtra("data", list.get(position-1));
						startActivity(i);
					}
				}
			}
		});
		diqulist=(ListView)viWholeView.findViewById(R.id.diqulist);


		areaAdapter = new MyAimAddressAdapter(getActivity(), listBean);
		diqulist.setAdapter(areaAdapter);
		diqulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position and area id are stored before the redraw.
				// setcityColorAndText then reloads the orders with this cityId; tapping the third
				// row, for example, sets dqps to 2.
				dqps=position;

				diquid =listBean.get(position).getId();
				areaAdapter.notifyDataSetChanged();
				setcityColorAndText(listBean.get(position).getAreaName());
			}
		});


		fuwucitylayout = (LinearLayout) viWholeView
				.findViewById(R.id.fuwucitylayout);
		fuwucitylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting areasLoaded makes the next resume reload the area list before the orders.
                // This picks up areas changed on the address screen.
                areasLoaded = 0;
                // Either of these two taps leads to the same address screen.
                Intent intent = new Intent(mContext,
                        MyAimAddressActivity.class);
                startActivity(intent);
            }
        });


		addfuwucity = (TextView) viWholeView.findViewById(R.id.addcityssss);
		addfuwucity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areasLoaded = 0;
                Intent intent = new Intent(mContext,
                        MyAimAddressActivity.class);
                startActivity(intent);
            }
        });


	}

	/**
	 * Resets all four left items to black before the chosen one is highlighted, since the reset
	 * would otherwise clear the highlight. Then it copies the label into the header, closes the
	 * menu and reloads from page 0.
	 */
	private void setLeftColorAndText(TextView tv) {
		resetLeftColorAndText();
		tv.setTextColor(getResources().getColor(R.color.common_title));
		txt_px.setText(tv.getText());
		txt_px.setTextColor(Color.BLACK);
		menuleft.setVisibility(View.GONE);
        isleftout = false;
        refreshData(true);
	}

	private void resetLeftColorAndText() {
		zhineng.setTextColor(Color.BLACK);
		zuixin.setTextColor(Color.BLACK);
		zuigao.setTextColor(Color.BLACK);
		yibaojia.setTextColor(Color.BLACK);
	}

	private void setRightColorAndText(TextView tv) {
		resetRightColorAndText();
		tv.setTextColor(getResources().getColor(R.color.common_title));
		txt_fl.setText(tv.getText());
		txt_fl.setTextColor(Color.BLACK);
		menuright.setVisibility(View.GONE);
        isrightout = false;
        refreshData(true);
	}

	/**
	 * Unlike the other two menus, no item colors are reset here; the area rows are redrawn by
	 * areaAdapter.
	 */
	private void setcityColorAndText(String areaName) {
		txt_cs.setText(areaName);
		txt_cs.setTextColor(Color.BLACK);
		menucity.setVisibility(View.GONE);
        isdqout = false;
        refreshData(true);
	}

	private void resetRightColorAndText() {
		quanbu.setTextColor(Color.BLACK);
		guihua.setTextColor(Color.BLACK);
		guanjia.setTextColor(Color.BLACK);
		dijie.setTextColor(Color.BLACK);
		lingdui.setTextColor(Color.BLACK);
		quanpei.setTextColor(Color.BLACK);


	}
	public void initdata(){
		pullRGvi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(true);
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(false);
			}
		});

		// Listeners and the adapter are attached once per created view, on that view's list. A new
		// adapter is made only if none exists yet.
		currentIndex = 0;
		listView =pullRGvi.getRefreshableView();
		if (orderAdapter == null) {
			orderAdapter = new OrderAdapter();
		}
		listView.setAdapter(orderAdapter);
	}
	/**
	 * Example: a pull-down sets countpage to 0, clears list and sends pageIndex "0". A reply of 15
	 * rows sets mode BOTH, countpage 1 and list 15. A pull-up then sends pageIndex "1", and a
	 * reply of 7 rows sets PULL_FROM_START, so pull-up is off and countpage stays 1 while list
	 * grows to 22.
	 */
	public void refreshData(boolean isrefrush) {
		if (isrefrush) {
			countpage = 0;
			list.clear();
			if (orderAdapter != null)
				orderAdapter.notifyDataSetChanged();
		}
		// The parameter map is also used by getHttpData, so clearing it here keeps the id and
		// token keys from the area request out of the order request.
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_SDDT.getMethod();
		requestParams
				.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("planType", type);
		requestParams.put("orderBy", order);
		requestParams.put("pageIndex", String.valueOf(countpage));
		requestParams.put("pageSize", "15");
		requestParams.put("cityId", diquid);

			// Example: two fast filter taps send requests 3 and 4. If the reply to 3 arrives after
			// 4 was sent, requestCount is already 4, so that reply is ignored.
			final int request = ++requestCount;
			raldenoAsyncTask.excutePosetRequest(path, requestParams,
					new RaldenoAsyncTask.ResultHandler() {
						@Override
						public void callBackForServerSuccess(String result) {
							// A reply to an earlier filter or pull, still on its way when a newer
							// request was sent, is dropped.
							if (request != requestCount) {
								return;
							}
							try {
								JSONObject jb=new JSONObject(result);
								// Only errorCode 0 changes the list; the rows are parsed by Gson
								// from info.listItems into OrderBean objects.
								if (jb.getInt("errorCode")==0) {
									Gson gson= new Gson();
									listpage = gson.fromJson(jb.getJSONObject("info").getJSONArray("listItems").toString(),  new TypeToken<List<OrderBean>>() {}.getType());
									// An empty page turns off both pulls only when nothing is
									// shown. If earlier pages are shown, the mode stays as the
									// previous reply set it.
									if(listpage==null||listpage.size()==0){
										if(list.size()==0){
											pullRGvi.setMode(PullToRefreshBase.Mode.DISABLED);
										}
									}else{
										if (listpage.size() < 15) {
											pullRGvi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										} else {
											pullRGvi.setMode(PullToRefreshBase.Mode.BOTH);
											countpage++;
										}
										list.addAll(listpage);
										listpage.clear();
									}
									// This runs for empty pages too, so the refresh indicator
									// always stops after a reply with errorCode 0.
									orderAdapter.notifyDataSetChanged();
									pullRGvi.onRefreshComplete();
								}
							}catch (JSONException e){
								e.printStackTrace();
							}
						}
						// Both failure callbacks only stop the indicator. countpage is unchanged,
						// so the next pull-up asks for the same page again.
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

	public enum REFRESH {
		REFRESH_All, REFRESH_JINGXING, REFRESH_ZIXUN, REFRESH_ZHANSHI, REFRESH_UP, REFRESH_DOWN
	}

	/**
	 * Reads the fragment's list directly rather than a copy. When the list is empty, getCount
	 * returns the inherited VIEWTYPE_EMPTY and getView returns the empty view.
	 */
	class OrderAdapter extends RaldenoAdapter {
		private LayoutInflater inflater;

		public OrderAdapter() {
			super(getActivity());
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public boolean isEmpty() {
			return (list == null || (list != null && list.isEmpty()));
		}

		@Override
		public int getCount() {
			return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
		}

		@Override
		public OrderBean getItem(int position) {
			return list != null ?  list.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			if (isEmpty()) {
				return getEmptyView(parent);
			}
			ViewHolder vh=null;
			// A recycled view is reused only when it carries a holder under the VIEWTYPE_NORMAL
			// tag. Any other view, such as the empty view, is replaced by a fresh inflation.
			if (v == null || v.getTag(R.id.VIEWTYPE_NORMAL) == null) {
				v = inflater.inflate(R.layout.my_tourism_order_item_new, null);
				vh = new ViewHolder();
				vh.pic_dy = (ImageView) v.findViewById(R.id.pic_dy);
				vh.sex = (ImageView) v.findViewById(R.id.sex);
				vh.name = (TextView) v.findViewById(R.id.name);
				vh.shenfenrz=(LinearLayout)v.findViewById(R.id.shenfenrz);
				vh.renzhengleixing = (TextView) v.findViewById(R.id.renzhengleixing);
				vh.address = (TextView) v.findViewById(R.id.address);
				vh.time = (TextView) v.findViewById(R.id.time);
				vh.fuwu = (TextView) v.findViewById(R.id.fuwu);
				vh.mudidi = (TextView) v.findViewById(R.id.mudidi);
				vh.date = (TextView) v.findViewById(R.id.date);
				vh.btn01 = (TextView) v.findViewById(R.id.btn01);
				vh.btn02 = (TextView) v.findViewById(R.id.btn02);
				// btn001 is hidden once, when the row is inflated, and stays hidden on reuse.
				v.findViewById(R.id.btn001).setVisibility(View.GONE);
				v.setTag(R.id.VIEWTYPE_NORMAL, vh);
			}
			vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
			TourismApplication.getInstance().getImageUtility().showImage(getItem(position).getIcon(), vh.pic_dy);
			vh.name.setText(getItem(position).getNick());
			// ispass "0" hides the badge. Otherwise clientType "1" selects the first label and any
			// other value the second.
			if(getItem(position).getIspass().equals("0")){
				vh.shenfenrz.setVisibility(View.GONE);
			}else{
				vh.shenfenrz.setVisibility(View.VISIBLE);
				if(getItem(position).getClientType().equals("1")){
					vh.renzhengleixing.setText("用户认证");
				}else{
					vh.renzhengleixing.setText("认证旅行社");
				}
			}
			if(getItem(position).getSex().equals("1")){
				vh.sex.setVisibility(View.VISIBLE);
				vh.sex.setImageResource(R.drawable.nan);
			}else if(getItem(position).getSex().equals("2")){
				vh.sex.setVisibility(View.VISIBLE);
				vh.sex.setImageResource(R.drawable.nv);
			}else{
				vh.sex.setVisibility(View.GONE);
			}
			vh.address.setText(getItem(position).getCreateArea());
			// substring(5, 10) keeps characters 5 to 9, so a value in the form "YYYY-MM-DD..."
			// shows as "MM-DD". It needs a string of at least 10 characters.
			vh.time.setText(getItem(position).getCreateDate().substring(5, 10));
			// Uses the same planType codes as the right-menu filter.
			switch (Integer.parseInt(getItem(position).getPlanType())){
				case 10:
					vh.fuwu.setText("行程规划");
					break;
				case 11:
					vh.fuwu.setText("旅程管家");
					break;
				case 20:
					vh.fuwu.setText("地接");
					break;
				case 21:
					vh.fuwu.setText("领队");
					break;
				case 22:
					vh.fuwu.setText("全陪");
					break;
			}

			// The order rides on the button's tag, so the click listener reads it from the tapped
			// view rather than capturing the position.
			vh.btn02.setTag(getItem(position));
			// Null, "" and "null" all count as no meeting area. Then only the area name is shown,
			// otherwise "meeting->sending".
			if(getItem(position).getMeetAreaName()==null||"".equals(getItem(position).getMeetAreaName())||"null".equals(getItem(position).getMeetAreaName())){
				vh.mudidi.setText(getItem(position).getAreaName());
			}else{
				vh.mudidi.setText(getItem(position).getMeetAreaName()+"->"+getItem(position).getSendAreaName());
			}
			vh.date.setText(getItem(position).getStartDate().substring(5,10)+"至"+getItem(position).getEndDate().substring(5,10));
			// Four cases, each treating null, "" and "null" as absent. With neither id, the row
			// shows servCash and a red button that opens the detail screen. With only journeyId,
			// or with both ids, it shows waiterServCash and an inert grey button. With only
			// waiterJourneyId, it shows servCash and an inert button in the title color.
			if(getItem(position).getWaiterJourneyId()==null||getItem(position).getWaiterJourneyId().equals("")||getItem(position).getWaiterJourneyId().equals("null")){
				if(getItem(position).getJourneyId()==null||getItem(position).getJourneyId().equals("")||getItem(position).getJourneyId().equals("null")){
					vh.btn01.setText("出价:" + (getItem(position).getServCash() == null ? "" : getItem(position).getServCash()));
					vh.btn02.setText("报价");
					vh.btn02.setBackgroundColor(Color.RED);
					vh.btn02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderBean ob=(OrderBean)v.getTag();
							Intent intent=new Intent();
							intent.setClass(mContext, OrderDetailActivity.class);
							// Unlike a tap on the whole row, this intent carries no "flag" extra.
							intent.putExtra("data",ob);
							startActivity(intent);
						}
					});
				}else{
					vh.btn02.setText("已成交");
					vh.btn02.setBackgroundColor(getResources().getColor(R.color.huise));
					vh.btn01.setText("报价:" + (getItem(position).getWaiterServCash() == null ? "" : getItem(position).getWaiterServCash()));
					// The do-nothing listener replaces any opening listener a recycled row may
					// still carry from an earlier order.
					vh.btn02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							return;
						}
					});
				}
			}else{
				if(getItem(position).getJourneyId()==null||getItem(position).getJourneyId().equals("")||getItem(position).getJourneyId().equals("null")){
					vh.btn01.setText("出价:"+(getItem(position).getServCash()==null?"":getItem(position).getServCash()));
					vh.btn02.setText("已报价");
					vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
					vh.btn02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							return;
						}
					});
				}else{
					vh.btn02.setText("已成交");
					vh.btn02.setBackgroundColor(getResources().getColor(R.color.huise));
					vh.btn01.setText("报价:"+(getItem(position).getWaiterServCash()==null?"":getItem(position).getWaiterServCash()));
					vh.btn02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							return;
						}
					});
				}
			}

			return v;
		}
		class ViewHolder {
			ImageView pic_dy;
			ImageView sex;
			TextView name;
			LinearLayout shenfenrz;
			TextView renzhengleixing;
			TextView address;
			TextView time;
			TextView fuwu;
			TextView mudidi;
			TextView date;
			TextView btn01;
			TextView btn02;
		}
	}
	/**
	 * Builds a new popup on each tap and shows it just below gwcimage. Both entries dismiss the
	 * popup first; help shows a toast and message opens MessageActivity.
	 */
	private void initPopWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_popview, null);
		message = (RelativeLayout) popView.findViewById(R.id.message);
		help = (LinearLayout) popView.findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ToastUtil.showToast(getActivity(), "暂无");
			}
		});
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent i = new Intent();
				i.setClass(getActivity(), MessageActivity.class);
				getActivity().startActivity(i);
			}
		});

		popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// ColorDrawable(0) is a fully transparent background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.AppBaseTheme);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(gwcimage, 0, 0);
	}
    @Override
	public void onResume() {
		// areasLoaded changes only inside the area callback, never during this method, so exactly one of
		// these two branches runs on each resume.
		if(areasLoaded != 0){
			currentIndex = 0;
			refreshData(true);
		}
		if(areasLoaded == 0){
			getHttpData();
		}

		super.onResume();
	}
    /**
     * Empties the area list first so that a repeated load does not duplicate rows. It then asks
     * for page 0 with up to 100 areas.
     */
    private void getHttpData() {

		if(listBean.size()>0)
		{
			listBean.clear();
			areaAdapter.notifyDataSetChanged();
		}

		String path = ServerUrlConstant.AREA_SELECTMYAREA.getMethod();
		// These keys stay in the shared map until refreshData clears it before the order request.
		requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
		requestParams.put("pageSize", "100");
		requestParams.put("pageIndex", "0");
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				// A reply from the server hides the add-area prompt. The areas are appended only
				// when the reply parses.
				addfuwucity.setVisibility(View.GONE);
				ArrayList<Area> listpage=null;
				MySelectCityRep rep = JsonUtility.fromJson(result, MySelectCityRep.class);
				if(rep!=null){
					listpage = rep.getInfo().getListItems();
					listBean.addAll(listpage);
					listpage.clear();
					areaAdapter.notifyDataSetChanged();
				}

				// The flag is set before the orders load, so the next resume reloads orders
				// directly without fetching areas again.
				areasLoaded = 1;
				currentIndex = 0;
				refreshData(true);
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				// A data failure shows the add-area prompt and empties the orders. areasLoaded
				// stays 0, so the next resume tries the area request again.
				Log.e("eeeee",result);
				addfuwucity.setVisibility(View.VISIBLE);
                countpage = 0;
				if(list.size()>0){
					list.clear();
					if (orderAdapter != null)
						orderAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void callBackForServerFailed(String result) {
				// A server failure is only logged. Nothing else changes and areasLoaded stays 0.
				Log.e("eeeee",result);
			}
		});
	}


}
