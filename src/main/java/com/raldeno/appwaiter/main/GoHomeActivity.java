/*
 * Lets the user fill in a travel plan, pick one or more destination cities and an arrival date,
 * and post the plan to the server. Destination and date pickers are separate screens started for a
 * result, and onActivityResult feeds their picks back here. Picked cities live in two fields kept
 * in step: the ordered `area` list and the `areamap` keyed by id. The grid adapter holds the same
 * `area` list, so removing a city from the grid also changes what gets submitted. After a
 * successful post, the chosen city ids are handed on to GoSelectWaiterActivity.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.util.WindowSizeUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class GoHomeActivity extends BaseActivity {
	private EditText edt_name;
	private EditText edt_phone;
	private TextView txt_address;
	private TextView txt_address_no;
	private EditText edt_aim;
	private TextView txt_date;
	private EditText edt_days;
	private EditText edt_peoples;
	private EditText edt_money;
	private EditText edt_other;
	private Button btn_commit;
	private HorizontalScrollView hsl_address;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.go_home);
		super.onCreate(savedInstanceState);
		setCommonTitle("出游计划");
		findViewById();
		initdata();
	}

	/**
	 * Binds the form views and wires the submit button and the two picker launchers; the views are
	 * all found here, before initdata calls setarea, which needs `city`, `txt_address_no` and
	 * `hsl_address`.
	 */
	public void findViewById() {
		city = (UnSlideGridView) findViewById(R.id.city);
		btn_commit=(Button)findViewById(R.id.btn_commit);
		// Checks the fields in a fixed order and stops at the first failure with a toast; only the
		// memo field may be left empty.
		btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name=String.valueOf(edt_name.getText());
				String phone=String.valueOf(edt_phone.getText());
				String aim=String.valueOf(edt_aim.getText());
				String date=String.valueOf(txt_date.getText());
				String days=String.valueOf(edt_days.getText());
				String peoples=String.valueOf(edt_peoples.getText());
				String money=String.valueOf(edt_money.getText());
				String other=String.valueOf(edt_other.getText());
				if(CommonUtil.isNull(name)){
					ToastUtil.showToast(mContext, "请输入姓名");
				}else if(CommonUtil.isNull(phone)){
					ToastUtil.showToast(mContext, "请输入手机号");
				}else if(!CommonUtil.isPhoneNumber(phone)){
					ToastUtil.showToast(mContext, "请输入正确的手机号码");
				}else if(areamap.isEmpty()){
					ToastUtil.showToast(mContext, "请添加目的地");
				}else{
					// Joins the picked city ids in list order, each followed by a comma, e.g. ids
					// "12" and "34" give "12,34,".
					StringBuilder sb = new StringBuilder();
					for (Area areacity : area){
						sb.append(areacity.getId()).append(",");
					}
					address=String.valueOf(sb);
					if(CommonUtil.isNull(aim)){
						ToastUtil.showToast(mContext, "请输入出行目的");
					}else if(CommonUtil.isNull(date)){
						ToastUtil.showToast(mContext, "请选择到达日期");
					}else if(CommonUtil.isNull(days)){
						ToastUtil.showToast(mContext, "请输入出游天数");
					}else if(CommonUtil.isNull(peoples)){
						ToastUtil.showToast(mContext, "请输入出游人数");
					}else if(CommonUtil.isNull(money)){
						ToastUtil.showToast(mContext, "请输入人均预算");
					}else{
						// `requestParams` is a shared field, so it is emptied before this
						// request's values go in.
						requestParams.clear();
						requestParams.put("contact", name);
						requestParams.put("phone", phone);
						requestParams.put("addresss", address);
						requestParams.put("planAim", aim);
						requestParams.put("arriveDate", date);
						requestParams.put("days", days);
						requestParams.put("persons", peoples);
						requestParams.put("cash", money);
						requestParams.put("memo", other);
						// The client id comes from the logged-in user held by the application, not
						// from the form.
						requestParams.put("clientId", TourismApplication.getInstance().getSysUser().getId());
						String path = ServerUrlConstant.TRAVEL_INSERTPLAN.getMethod();
						raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
							
							@Override
							public void callBackForServerSuccess(String result) {
								// The same comma-joined id string that was posted is passed on
								// under "area".
								Intent intent=new Intent(mContext,GoSelectWaiterActivity.class);
								intent.putExtra("area",address);
								startActivity(intent);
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
			}
		});
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_address_no = (TextView) findViewById(R.id.txt_address_no);
		hsl_address = (HorizontalScrollView) findViewById(R.id.hsl_address);
		txt_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,GoSelectProvinceActivity.class);
				// Request code 200 marks a city pick in onActivityResult.
				startActivityForResult(intent, 200);
			}
		});
		edt_aim = (EditText) findViewById(R.id.edt_aim);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,GoCalendarViewActivity.class);
				// Request code 100 marks a date pick in onActivityResult.
				startActivityForResult(intent, 100);
			}
		});
		edt_days = (EditText) findViewById(R.id.edt_days);
		edt_peoples = (EditText) findViewById(R.id.edt_peoples);
		edt_money = (EditText) findViewById(R.id.edt_money);
		edt_other = (EditText) findViewById(R.id.edt_other);
	}
	public void initdata() {
		Intent intent=getIntent();
		intent.getStringExtra("id");
		intent.getStringExtra("personId");
		
		// On first show the list is empty, so this shows the "no destination" hint and hides the
		// scroll strip.
		setarea();
	}
	/**
	 * Ordered list of picked cities, shared by reference with the grid adapter.
	 */
	private ArrayList<Area> area = new ArrayList<Area>();
	/**
	 * The same cities keyed by id, used to reject a city picked twice.
	 */
	private HashMap<String, Area> areamap = new HashMap<String, Area>();
	private GoHomeAdapter areaAdapter;
	private UnSlideGridView city;
	private String address;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers or results without data are ignored.
		if (data != null && resultCode == RESULT_OK) {
			if(requestCode==100){
				String selecetTime=data.getStringExtra("time");
				txt_date.setText(selecetTime);
			}else if (requestCode==200){
				Area areacity = (Area) data.getExtras().getSerializable("area");
				// A city whose id is already in the map is refused with a toast, so each id
				// appears once in `area`.
				if (areamap.containsKey(areacity.getId())) {
					ToastUtil.showToast(mContext, "您已经添加过该城市");
				} else {
					areamap.put(areacity.getId(), areacity);
					area.add(areacity);
					setarea();
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Rebuilds the grid from scratch on every change, sizing it so that all cities sit in a single
	 * horizontally scrolling row.
	 */
	public void setarea() {
		if (area != null && area.size() > 0) {
			txt_address_no.setVisibility(View.GONE);
			hsl_address.setVisibility(View.VISIBLE);
			// Integer division, e.g. a 1080 px wide screen with 3 cities gives 1080/5 = 216, times
			// 3 = 648 px for the grid, while each column is set to 1080/4 = 270 px.
			int gridWidth=WindowSizeUtil.getWidth(this)/5*area.size();
			LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			city.setLayoutParams(params);
			city.setNumColumns(area.size());
			city.setColumnWidth(WindowSizeUtil.getWidth(this)/4);
			areaAdapter = new GoHomeAdapter(mContext, area);
			city.setAdapter(areaAdapter);
			areaAdapter.notifyDataSetChanged();
		} else {
			txt_address_no.setVisibility(View.VISIBLE);
			hsl_address.setVisibility(View.GONE);
		}

	}
	/**
	 * Shows each picked city with a tap-to-remove image; `list` is the activity's own `area` list,
	 * not a copy.
	 */
	class GoHomeAdapter extends RaldenoAdapter {
		private LayoutInflater inflater;
		private ArrayList<Area> list;
		private Activity activity;

		public GoHomeAdapter(Activity activity, ArrayList<Area> lisBean) {
			super(activity);
			this.activity = activity;
			list = lisBean;
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public boolean isEmpty() {
			return list == null || (list != null && list.isEmpty());
		}

		@Override
		public int getCount() {
			return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
		}

		@Override
		public Area getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			final ViewHolder vh;
			// With no cities the adapter returns the base class's empty view carrying the "add a
			// destination" text.
			if (isEmpty()) {
				setEmptyString("请添加目的地");
				return getEmptyView(parent);
			}
			// A recycled view is reused only if it carries the holder under the normal-view tag,
			// so an empty view is never reused as a city cell.
			if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
				view = convertView;
				vh = (ViewHolder) view.getTag(R.id.VIEWTYPE_NORMAL);
			} else {
				view = inflater.inflate(R.layout.go_home_gridview, null);
				vh = new ViewHolder();
				vh.img_logo = (ImageView) view.findViewById(R.id.image_picture);
				vh.txt_name = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(R.id.VIEWTYPE_NORMAL, vh);
			}
			vh.txt_name.setText(getItem(position).getAreaName());
			// Removing drops the city from both the map and the shared list, then setarea builds a
			// new adapter, so the positions captured by older listeners are not reused.
			vh.img_logo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					areamap.remove(getItem(position).getId());
					list.remove(position);
					setarea();
				}
			});
			return view;
		}

		class ViewHolder {
			ImageView img_logo;
			TextView txt_name;
		}

	}
}
