/*
 * Shows a saved travel plan read-only and lets the user start building a journey for it. The plan
 * is fetched by the "id" extra on every onResume; if the fetch fails or the plan is missing, a
 * toast is shown and the screen closes. Once loaded, the plan fills the text views and its area
 * names fill a single-row grid. The button is ignored until a plan has loaded; it then checks the
 * plan status, posts a journey-init request, stores the plan in the application and opens
 * HomeTravelModifyActivity with the result.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.util.WindowSizeUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Jihua;
import com.raldeno.appwaiter.main.bean.rep.InitJourneyRep;
import com.raldeno.appwaiter.main.bean.rep.JihuaRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class GoJihuaActivity extends BaseActivity {
	
	private TextView edt_name;
	private TextView edt_phone;
	private TextView txt_address;
	private TextView edt_aim;
	private TextView txt_date;
	private TextView edt_days;
	private TextView edt_peoples;
	private TextView edt_money;
	private TextView edt_other;
	private Button btn_commit;
	private HorizontalScrollView hsl_address;
	private String id;
	private String type;
	private String phone;
	private Jihua jihua;
	
	private InitJourneyRep rep;
	private InitJourney initJourney;
	private String personId;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.go_jihua);
		super.onCreate(savedInstanceState);
		setCommonTitle("查看出游计划");
		findViewById();
	}

	public void findViewById() {
		city = (UnSlideGridView) findViewById(R.id.city);
		btn_commit=(Button)findViewById(R.id.btn_commit);
		// Clicks before the first fetch returns do nothing, because `jihua` is still null.
		btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(jihua==null){
					return;
				}
				// String comparison, not numeric: "2" and "10" both sort after "1", so they block,
				// while "0", "1" or an empty status let the journey start.
				if(!CommonUtil.isNull(jihua.getPlanStatus())&&jihua.getPlanStatus().compareTo("1")>0){
					ToastUtil.showToast(mContext, "该计划已经成功制定路线并支付！");
				}else{
					initJourney();
				}
			}
		});
		edt_name = (TextView) findViewById(R.id.edt_name);
		edt_phone = (TextView) findViewById(R.id.edt_phone);
		txt_address = (TextView) findViewById(R.id.txt_address);
		hsl_address = (HorizontalScrollView) findViewById(R.id.hsl_address);
		edt_aim = (TextView) findViewById(R.id.edt_aim);
		txt_date = (TextView) findViewById(R.id.txt_date);
		edt_days = (TextView) findViewById(R.id.edt_days);
		edt_peoples = (TextView) findViewById(R.id.edt_peoples);
		edt_money = (TextView) findViewById(R.id.edt_money);
		edt_other = (TextView) findViewById(R.id.edt_other);
	}
	/**
	 * The extras are read on each call; refreshData reads "id" from the intent again rather than
	 * from the `id` field.
	 */
	public void initdata() {
		id=mIntent.getStringExtra("id");
		phone=mIntent.getStringExtra("phone");
		personId=mIntent.getStringExtra("personId");
		mIntent.getStringExtra("id");
		refreshData();
	}
	
	@Override
	protected void onResume() {
		initdata();
		super.onResume();
	}
	
	public void refreshData() {
		// `requestParams` is shared with initJourney, so it is cleared before each request.
		requestParams.clear();
		String path = ServerUrlConstant.TRAVEL_SELECTTRAVEL.getMethod();
		requestParams.put("id", mIntent.getStringExtra("id"));
		requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {

			@Override
			public void callBackForServerSuccess(String result) {
				// An unparsable response, no plan or a plan with an empty id, and both failure
				// callbacks all end the same way: the same toast, then the screen closes.
				JihuaRep rep = JsonUtility.fromJson(result, JihuaRep.class);
				if(rep!=null){
					jihua=rep.getInfo();
					if(jihua!=null&&!CommonUtil.isNull(jihua.getId())){
						// The plan's area-name list replaces the field outright, and the grid then
						// shows exactly those names.
						area=jihua.getAreaName();
						setjihua();
					}else{
						ToastUtil.showToast(getBaseContext(), "聊天记录已过期，该订单已经被删除！");
						finish();
					}
				}else{
					ToastUtil.showToast(getBaseContext(), "聊天记录已过期，该订单已经被删除！");
					finish();
				}
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				ToastUtil.showToast(getBaseContext(), "聊天记录已过期，该订单已经被删除！");
				finish();
			}

			@Override
			public void callBackForServerFailed(String result) {
				ToastUtil.showToast(getBaseContext(), "聊天记录已过期，该订单已经被删除！");
				finish();
			}
		});
	}
	private ArrayList<String> area = new ArrayList<String>();
	private HashMap<String, Area> areamap = new HashMap<String, Area>();
	private GoHomeAdapter areaAdapter;
	private UnSlideGridView city;
	private String address;
	/**
	 * Same single-row layout as the editable plan screen, but with sixths, e.g. on a 1080 px
	 * screen each column is 180 px and 4 names give a 720 px grid; no names hides the strip.
	 */
	public void setarea() {
		if (area != null && area.size() > 0) {
			hsl_address.setVisibility(View.VISIBLE);
			int gridWidth=WindowSizeUtil.getWidth(this)/6*area.size();
			LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			city.setLayoutParams(params);
			city.setNumColumns(area.size());
			city.setColumnWidth(WindowSizeUtil.getWidth(this)/6);
			areaAdapter = new GoHomeAdapter(this, area);
			city.setAdapter(areaAdapter);
			areaAdapter.notifyDataSetChanged();
		} else {
			hsl_address.setVisibility(View.GONE);
		}
	}
	public void setjihua() {
		edt_name.setText(jihua.getClientName());
		edt_phone.setText(jihua.getPhone());
		edt_aim.setText(jihua.getPlanAim());
		// The arrival date is formatted by CommonUtil.transTime with the "yyyy-MM-dd" pattern
		// before display.
		txt_date.setText(CommonUtil.transTime(jihua.getArriveDate(), "yyyy-MM-dd"));
		edt_days.setText(jihua.getDays());
		edt_peoples.setText(jihua.getPersons());
		edt_money.setText(jihua.getCash());
		edt_other.setText(jihua.getMemo());
		setarea();
	}
	/**
	 * Relies on `jihua` being loaded; it is only reached from the button after the null check.
	 */
	public void initJourney() {
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_INITJOURNEY.getMethod();
		requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("travelId", id);
		// The client id is sent only when a non-empty "personId" extra came with the intent.
		if(!CommonUtil.isNull(personId)){
			requestParams.put("clientId", personId);
		}
		// The city id is taken from the loaded plan, not from the intent.
		requestParams.put("cityId", jihua.getAreaId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			
			@Override
			public void callBackForServerSuccess(String result) {
				rep = JsonUtility.fromJson(result, InitJourneyRep.class);
				if(rep != null){
					initJourney = rep.getInfo();
					// The next screen opens only when the response parses and carries journey
					// info; otherwise nothing happens.
					if(initJourney != null){
						// The plan is kept on the application object so the next screen can read
						// it alongside the extras.
						TourismApplication.getInstance().setJihua(jihua);
						Intent intent = new Intent(GoJihuaActivity.this, HomeTravelModifyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("initJourney", initJourney);
						intent.putExtras(bundle);
						intent.putExtra("id",id);
						intent.putExtra("phone",phone);
						intent.putExtra("time", CommonUtil.transTime(jihua.getArriveDate(), "yyyy-MM-dd"));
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
	 * Read-only cells showing one area name each; `list` is the activity's `area` list as it was
	 * when setarea built this adapter.
	 */
	class GoHomeAdapter extends RaldenoAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> list;
		private Activity activity;

		public GoHomeAdapter(Activity activity, ArrayList<String> lisBean) {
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
		public String getItem(int position) {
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
			// Reuses a recycled view only when it carries this adapter's holder tag; otherwise it
			// inflates a new cell.
			if (convertView != null && convertView.getTag(R.id.VIEWTYPE_NORMAL) != null) {
				view = convertView;
				vh = (ViewHolder) view.getTag(R.id.VIEWTYPE_NORMAL);
			} else {
				view = inflater.inflate(R.layout.go_jihua_gridview, null);
				vh = new ViewHolder();
				vh.txt_name = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(R.id.VIEWTYPE_NORMAL, vh);
			}
			vh.txt_name.setText(getItem(position));
			
			return view;
		}

		class ViewHolder {
			TextView txt_name;
		}

	}
}
