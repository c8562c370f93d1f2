/*
 * Builds a home tab for a TourismMainActivity host: a badge of unread messages, two
 * half-screen-width square tiles, a drop-down popup, a toggleable grid of six category tiles and
 * buttons that open other screens. onCreateView binds views and handlers, fills the grid and then
 * starts a chain of server requests in which each next request runs only from the previous
 * request's success callback: getshengxx, then getshixx, then refreshData2, then refreshData1. All
 * of them clear and refill the requestParams map and use the raldenoAsyncTask inherited from
 * BaseFragment. The defaultArea field is written by setdefaultArea, the province callback and
 * onActivityResult, and it is read when a grid tile is clicked.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.main.adapter.FindFragmentAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.FindFragmentBean;
import com.raldeno.appwaiter.newneed.WaiterHouseActivity;
import com.raldeno.appwaiter.newneed.WaiterOrderActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_new extends BaseFragment {
	private View viWholeView;
	private TextView txt_dingwei;
	/**
	 * Request code for the area picker; onActivityResult ignores results under any other code.
	 */
	private int codedingwei = 100;
	public TextView unread_msg_number;
	private UnSlideGridView gvLocal;
	private ArrayList<FindFragmentBean> listBean;
	private FindFragmentAdapter adapter;
	/**
	 * Tracks whether the category grid is shown; the bdzy handler flips it, and initdata starts it
	 * at false.
	 */
	private Boolean itemShow;
	// 当前定位
	private DefaultArea defaultArea = null;
	private ImageView gwcimage;
	private PopupWindow popupWindow;
	private LinearLayout shoudan;
	private LinearLayout dingdan;
	private LinearLayout help;
	private RelativeLayout message;
	private TextView msgnum;
	private TextView shoudannum;
	private TextView dingdannum;
	private LinearLayout ctrz;
	private LinearLayout bdzy;
	private LinearLayout dypf;
	private LinearLayout ctpd;
    private LinearLayout wdkr;
    private LinearLayout fj;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	/**
	 * Screen width in pixels, read in findViewById and used to size layout1 and layout2.
	 */
	private int width;
	private int height;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viWholeView = LayoutInflater.from(TourismApplication.getInstance())
				.inflate(R.layout.tourguide_home, container, false);
		// Order matters: initdata hands the adapter to gvLocal and attaches listeners to views
		// that findViewById binds, so reversing these calls would dereference null fields.
		findViewById();
		initdata();
		initInstance();
		return viWholeView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputes the badge on every resume, so counts that changed while another screen was on
		// top show up on return.
		showUnreadCount();
	}

	/** Shows the unread chat and system messages on the badge; the main screen calls it again when the server's count arrives. */
	public void showUnreadCount() {
		// The cast assumes the fragment is hosted by TourismMainActivity; any other host throws
		// ClassCastException here.
		TourismMainActivity tma = (TourismMainActivity) getActivity();
		int count = tma.getCountChatMsg() + tma.getCountSysMsg();
		if (count > 0) {
			unread_msg_number.setVisibility(View.VISIBLE);
			// Caps the text at two digits, for example 150 unread shows "99+" while 42 shows "42".
			if (count > 99) {
				unread_msg_number.setText("99+");
			} else {
				unread_msg_number.setText(count + "");
			}
			// The tag keeps the exact uncapped count, since the text may read "99+".
			unread_msg_number.setTag(count);
		} else {
			unread_msg_number.setVisibility(View.GONE);
		}
	}

	public void findViewById() {
		unread_msg_number = (TextView) viWholeView
				.findViewById(R.id.unread_msg_number);
		layout1 = (RelativeLayout) viWholeView.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) viWholeView.findViewById(R.id.layout2);
		txt_dingwei = (TextView) viWholeView
				.findViewById(R.id.txt_comm_head_title);
		gvLocal = (UnSlideGridView) viWholeView.findViewById(R.id.gvLocal);
		shoudan = (LinearLayout) viWholeView.findViewById(R.id.shoudan);
		dingdan = (LinearLayout) viWholeView.findViewById(R.id.dingdan);
		shoudannum = (TextView) viWholeView.findViewById(R.id.shoudannum);
		dingdannum = (TextView) viWholeView.findViewById(R.id.dingdannum);
		ctrz = (LinearLayout) viWholeView.findViewById(R.id.ctrz);
		bdzy = (LinearLayout) viWholeView.findViewById(R.id.bdzy);
		dypf = (LinearLayout) viWholeView.findViewById(R.id.dypf);
		ctpd = (LinearLayout) viWholeView.findViewById(R.id.ctpd);
		wdkr = (LinearLayout) viWholeView.findViewById(R.id.wdkr);
		fj = (LinearLayout) viWholeView.findViewById(R.id.fj);
		WindowManager wm = this.getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// The cast requires both tiles to sit directly in a LinearLayout; on a 1080-pixel-wide
		// screen each becomes a 540 by 540 square.
		LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams) layout1
				.getLayoutParams();
		lp11.width = width / 2;
		lp11.height = width / 2;
		layout1.setLayoutParams(lp11);
		LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) layout2
				.getLayoutParams();
		lp22.width = width / 2;
		lp22.height = width / 2;
		layout2.setLayoutParams(lp22);
		shoudan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(HomeFragment_new.this.getActivity(),
						SddtActivity.class);
				startActivity(i);
			}
		});
		dingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(HomeFragment_new.this.getActivity(),
						WddtActivity.class);
				startActivity(i);
			}
		});
		gwcimage = (ImageView) viWholeView.findViewById(R.id.gwcimage);
		gwcimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap inflates and shows a new popup, so its badge reflects the counts at the
                // moment of the tap.
                initPopWindow();
            }
        });
		ctrz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(HomeFragment_new.this.getActivity(),
						WdxlActivity.class);
				startActivity(i);
			}
		});
	}

	private void initPopWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_popview, null);
		message = (RelativeLayout) popView.findViewById(R.id.message);
		TourismMainActivity tma = (TourismMainActivity) getActivity();
		// Same count and "99+" capping as showUnreadCount, applied to the popup's own badge view.
		int count = tma.getCountChatMsg() + tma.getCountSysMsg();
		msgnum = (TextView) popView.findViewById(R.id.unread_msg_number111);
		if (count > 0) {
			msgnum.setVisibility(View.VISIBLE);
			if (count > 99) {
				msgnum.setText("99+");
			} else {
				msgnum.setText(count + "");
			}
			msgnum.setTag(count);
		} else {
			msgnum.setVisibility(View.GONE);
		}
		help = (LinearLayout) popView.findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popupWindow is assigned further down this method; the reference works because
				// these clicks can only happen after the window has been created and shown.
				popupWindow.dismiss();
				ToastUtil.showToast(HomeFragment_new.this.getActivity(), "暂无");
			}
		});
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent i = new Intent();
				i.setClass(HomeFragment_new.this.getActivity(),
						MessageActivity.class);
				HomeFragment_new.this.getActivity().startActivity(i);
			}
		});
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with setFocusable(true) lets the popup close on a touch
		// outside it or on Back.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.AppBaseTheme);
		popupWindow.setFocusable(true);
		// Anchors the popup directly below the gwcimage view with no x or y offset.
		popupWindow.showAsDropDown(gwcimage, 0, 0);
	}

	protected void initInstance() {
		// Starts the request chain with the province lookup; later steps fire only from success
		// callbacks, so a failure at any step stops the rest.
		getshengxx();
	}

	public void initdata() {
		itemShow = false;
		listBean = new ArrayList<FindFragmentBean>();
		FindFragmentBean eatBean = new FindFragmentBean();
		eatBean.setPictureId(R.drawable.icon_food);
		eatBean.setFindEnum(FindEnum.EAT);
		FindFragmentBean areaBean = new FindFragmentBean();
		areaBean.setPictureId(R.drawable.icon_spot);
		areaBean.setFindEnum(FindEnum.AREA);
		FindFragmentBean hotelBean = new FindFragmentBean();
		hotelBean.setPictureId(R.drawable.icon_hotel);
		hotelBean.setFindEnum(FindEnum.HOTEL);
		FindFragmentBean restaurantBean = new FindFragmentBean();
		restaurantBean.setPictureId(R.drawable.icon_restaurants);
		restaurantBean.setFindEnum(FindEnum.RESTAURANT);
		FindFragmentBean shopBean = new FindFragmentBean();
		shopBean.setPictureId(R.drawable.icon_shopping);
		shopBean.setFindEnum(FindEnum.SHOP);
		FindFragmentBean goodsBean = new FindFragmentBean();
		goodsBean.setPictureId(R.drawable.icon_special);
		goodsBean.setFindEnum(FindEnum.GOODS);

		// Insertion order fixes the grid positions, for example position 2 is the hotel tile.
		listBean.add(eatBean);
		listBean.add(areaBean);
		listBean.add(hotelBean);
		listBean.add(restaurantBean);
		listBean.add(shopBean);
		listBean.add(goodsBean);

		adapter = new FindFragmentAdapter(getActivity(), listBean);
		gvLocal.setAdapter(adapter);
		initListener();
	}

	private void initListener() {
		// Runs once here, during onCreateView, before any server reply has arrived, so the title
		// shows whatever area was already stored.
		setdefaultArea();
		bdzy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click alternates the grid between VISIBLE and GONE, starting with VISIBLE
				// on the first click.
				itemShow = !itemShow;
				if (itemShow) {
					gvLocal.setVisibility(View.VISIBLE);
				} else {
					gvLocal.setVisibility(View.GONE);
				}
			}
		});
		dypf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Putting the literal first means a null getIspass() simply fails the test, but
				// getSysUser() is dereferenced directly, so a user must already be set.
				if ("1".equals(TourismApplication.getInstance().getSysUser()
						.getIspass())) {
					Intent intent = new Intent();
					intent.setClass(HomeFragment_new.this.getActivity(),
							WaiterHouseActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.showToast(mContext, "您还没有认证");
				}
			}
		});
		ctpd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(TourismApplication.getInstance().getSysUser()
						.getIspass())) {
					Intent intent = new Intent();
					intent.setClass(HomeFragment_new.this.getActivity(),
							WaiterOrderActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.showToast(mContext, "您还没有认证");
				}
			}
		});
        fj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeFragment_new.this.getActivity(),
                        MyNearActivity.class);
                startActivity(intent);

            }
        });
		gvLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FindFragmentBean findFragmentBean = (FindFragmentBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				// Maps each tile to the category code sent to HomeScenicActivity, for example AREA
				// sends "1" and HOTEL sends "4"; every case opens the same activity.
				switch (findFragmentBean.getFindEnum()) {
				case EAT:
					intent.setClass(getActivity(), HomeScenicActivity.class);
					intent.putExtra("category", "2");
					break;
				case AREA:
					intent.setClass(getActivity(), HomeScenicActivity.class);
					intent.putExtra("category", "1");
					break;
				case HOTEL:
					intent.setClass(getActivity(), HomeScenicActivity.class);
					intent.putExtra("category", "4");
					break;
				case RESTAURANT:
					intent.setClass(getActivity(), HomeScenicActivity.class);
					intent.putExtra("category", "3");
					break;
				case SHOP:
					intent.setClass(getActivity(), HomeScenicActivity.class);
					intent.putExtra("category", "5");
					break;
				case GOODS:
					intent.setClass(getActivity(), HomeScenicActivity.class);
					intent.putExtra("category", "6");
					break;
				default:
					break;
				}
				// defaultArea is the kept area, taken up each time the title is drawn.
				intent.putExtra("defulArea", defaultArea);
				intent.putExtra("title", findFragmentBean.getFindEnum()
						.getDescription());
				startActivity(intent);

			}
		});
		wdkr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeFragment_new.this.getActivity(),
						MyKeHuActivity.class);
				// Tells MyKeHuActivity it was opened from this fragment through the boolean extra
				// "myfragment".
				intent.putExtra("myfragment", true);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Takes up the stored area, when the view is created and when the tab is shown again. The title
	 * is clickable only if that area's name is non-empty.
	 */
	public void setdefaultArea() {
		// getDefaultArea() is dereferenced without a check, so the application must already hold
		// an area; when its name is empty the title is left unchanged and gets no click handler.
		defaultArea = TourismApplication.getInstance().getDefaultArea();
		if (!TextUtils.isEmpty(TourismApplication.getInstance()
				.getDefaultArea().getAreaName())) {
			this.txt_dingwei.setText(TourismApplication.getInstance()
					.getDefaultArea().getAreaName());
			txt_dingwei.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							HomeSelectProvinceActivity.class);
					startActivityForResult(intent, codedingwei);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on an OK result carrying data for request code 100; anything else goes
		// straight to super.
		if (data != null
				&& resultCode == Activity.RESULT_OK
				&& requestCode == codedingwei) {
			// The field takes the returned value before it is checked, so a result with no usable
			// id still replaces it, while the title and the application's stored area stay as they
			// were.
			defaultArea = (DefaultArea) data.getExtras().getSerializable(
					"defaultArea");
			if (defaultArea != null && !CommonUtil.isNull(defaultArea.getId())) {
				txt_dingwei.setText(defaultArea.getAreaName());
				TourismApplication.getInstance().setDefaultArea(defaultArea);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getshixx() {
		// Clearing first drops the previous request's keys, such as the province name sent by
		// getshengxx.
		requestParams.clear();
		Client client = TourismApplication.getInstance().getSysUser();
		// With no user, the request goes out without an areaName, and the callback then
		// dereferences a user that may be null.
		if (client != null) {
			requestParams.put("areaName", client.getCityName());
		}
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.AREA_SELECTAREABYNAME.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						Log.e(result);
						try {
							JSONObject jb = new JSONObject(result);
							// Only a string "0" counts as success; on success the returned areaId
							// becomes the user's city id.
							if (jb.getString("errorCode").equals("0")) {
								Client sysUser = TourismApplication
										.getInstance().getSysUser();
								sysUser.setCityId((jb.getJSONObject("info"))
										.getString("areaId"));
								TourismApplication.getInstance().setSysUser(
										sysUser);
							}
						} catch (Exception e) {

						}
						// Runs whether or not the lookup succeeded or parsed, because the
						// exception is swallowed above; the failure callbacks do not reach it.
						refreshData2();
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
					}

					@Override
					public void callBackForServerFailed(String result) {
					}
				});
	}

	private void getshengxx() {
		requestParams.clear();
		Client client = TourismApplication.getInstance().getSysUser();
		if (client != null) {
			// Looks up the province by the user's province name; the reply's info.areaId becomes
			// both the province id and the default area id.
			requestParams.put("areaName", client.getProvinceName());
		}
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.AREA_SELECTAREABYNAME.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						Log.e(result);
						try {
							JSONObject jb = new JSONObject(result);
							if (jb.getString("errorCode").equals("0")) {
								Client sysUser = TourismApplication
										.getInstance().getSysUser();
								sysUser
										.setProvinceId((jb.getJSONObject("info"))
												.getString("areaId"));
								TourismApplication.getInstance().setSysUser(
										sysUser);
								// Reuses the stored area object when there is one, otherwise
								// creates a new one, then overwrites its name and id with the
								// province values.
								defaultArea = TourismApplication.getInstance()
										.getDefaultArea();
								if (defaultArea == null) {
									defaultArea = new DefaultArea();
								}
								defaultArea.setAreaName(sysUser
										.getProvinceName());
								defaultArea.setId((jb.getJSONObject("info"))
										.getString("areaId"));
								TourismApplication.getInstance().setDefaultArea(
										defaultArea);
								// The city lookup starts only after a successful province reply;
								// any exception, including a missing info object, silently ends
								// the chain here.
								getshixx();
							}
						} catch (Exception e) {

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

	public void refreshData1() {
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_SDDT.getMethod();
		// getSysUser() is dereferenced, so both refresh methods need a logged-in user.
		requestParams.put("waiterId", TourismApplication.getInstance()
				.getSysUser().getId());
		requestParams.put("orderBy", "0");
		requestParams.put("pageIndex", "0");
		requestParams.put("pageSize", "15");
		requestParams.put("cityId", "");
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						try {
							JSONObject jb = new JSONObject(result);
							// Success is read as an integer here, unlike the string comparison
							// used in the area lookups.
							if (jb.getInt("errorCode") == 0) {
								int total = ((jb.getJSONObject("info")).getJSONObject("page"))
										.getInt("total");
								// The badge shows the server's total without capping, for example
								// total 7 shows "7" and total 0 hides the badge.
								if (total > 0) {
									shoudannum.setText(total + "");
									shoudannum.setVisibility(View.VISIBLE);
								} else {
									shoudannum.setVisibility(View.GONE);
								}
							}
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

	public void refreshData2() {
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_WDDD.getMethod();
		requestParams.put("id", TourismApplication.getInstance().getSysUser()
				.getId());
		requestParams.put("planStatus", "0");
		requestParams.put("orderType", "0");
		requestParams.put("pageIndex", "0");
		requestParams.put("pageSize", "15");
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						try {
							JSONObject jb = new JSONObject(result);
							// Fills the dingdannum badge from info.page.total in the same way that
							// refreshData1 fills shoudannum.
							if (jb.getInt("errorCode") == 0) {
								int total = ((jb.getJSONObject("info")).getJSONObject("page"))
										.getInt("total");
								if (total > 0) {
									dingdannum.setText(total + "");
									dingdannum.setVisibility(View.VISIBLE);
								} else {
									dingdannum.setVisibility(View.GONE);
								}
							}
							// Chains the other count request after this badge has been set, even
							// when errorCode is not 0; a JSONException skips it.
							refreshData1();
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
