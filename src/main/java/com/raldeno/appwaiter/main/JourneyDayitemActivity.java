/*
 * Edits one day entry of a journey: a date, a memo text and a grid of up to nine chosen places.
 * The "event" extra picks the mode: "add" starts with an empty grid, and any other value loads the
 * entry through refreshData and shows a delete action in the title bar. Chosen places come back
 * either through onActivityResult from JourneyScenicActivity or as a HotelEnvent on the EventBus,
 * and both paths insert into listBean. The grid always keeps a trailing placeholder (a StorePro
 * with an empty id) until nine real places fill it. Every server call clears and refills the
 * shared requestParams before posting.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.ButtonSigleTitleDialog;
import com.raldeno.appwaiter.HotelEnvent;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.DateTimePickDialogTimeUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.main.bean.rep.JourneyDayItem;
import com.raldeno.appwaiter.main.bean.rep.JourneyDayitemRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程安排设置各个地点
 */
public class JourneyDayitemActivity extends BaseActivity{
	/**
	 * Parsed server response for the entry; set only by refreshData, and left unchanged if the
	 * parse returns null.
	 */
	private JourneyDayitemRep rep;
	private JourneyDayItem journeyDayitem;
	private TextView txt_date;
	TextView txt_content;
	private Button btn_save;
	/**
	 * Category chooser, created each time the placeholder cell is tapped and dismissed by any
	 * category choice before the chooser activity starts.
	 */
	public ButtonSigleTitleDialog alert;
	UnSlideGridView grid_select;
    /**
     * Replaced by a new picker on every tap of the date field.
     */
    private DateTimePickDialogTimeUtil dateTimePicKDialog;  
	/**
	 * 填入图片适配器
	 */
	private JourneyPictureAdatpter pickAdapter;
	/**
	 * 存放图片的bean
	 */
	private ArrayList<StorePro> listBean;
	private ImageUtility imageUtility;
	/**
	 * Only assigned when the screen is not in "add" mode.
	 */
	private TextView txt_other;
	@Override
	protected void onCreate(Bundle bundle){
		setContentView(R.layout.journeydayitem);
		super.onCreate(bundle);
		setCommonTitle("编辑项目");
		// Views must be looked up before initData, because initData binds the adapter to
		// grid_select.
		findViewById();
		initData();
	}
	protected void findViewById() {
		// Any event value other than "add" counts as an existing entry that can be deleted.
		if(!mIntent.getStringExtra("event").equals("add")){
			 txt_other = getOtherTextView();
			 txt_other.setText("删除");
			 txt_other.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// requestParams is shared by every request on this screen, so it is cleared
					// first to drop keys left by an earlier call.
					requestParams.clear();
					String path = ServerUrlConstant.JOURNEY_DELETEITEM.getMethod();
					requestParams.put("id", mIntent.getStringExtra("itemId"));
					raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
						
						@Override
						public void callBackForServerSuccess(String result) {
							ToastUtil.showToast(mContext, "操作成功！");
							// The screen closes only when the server reports success; the failure
							// callbacks do nothing, so the user stays on the screen.
							finish();
						}
						
						@Override
						public void callBackForServerFailed(String result) {
							
						}
						@Override
						protected void callBackForGetDataFailed(String result) {
						}
					});
				}
			});
		}
		 txt_date = (TextView) findViewById(R.id.txt_date);
		 txt_date.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				initDate(txt_date);
			}
		});
		 btn_save = (Button) findViewById(R.id.btn_save);
		 btn_save.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String date = String.valueOf(txt_date.getText());
				String content = String.valueOf(txt_content.getText());
				// Date is checked before content, so only the first missing field is reported.
				if(CommonUtil.isNull(date)){
					ToastUtil.showToast(mContext, "请选择时间");
				}else if(CommonUtil.isNull(content)){
					ToastUtil.showToast(mContext, "请输入内容");
				}else{
					requestParams.clear();
					String path = ServerUrlConstant.JOURNEY_INSERTITEM.getMethod();
					// Only exactly "modify" switches to the update endpoint; "add" and any other
					// value post an insert.
					if(mIntent.getStringExtra("event").equals("modify")){
						path = ServerUrlConstant.JOURNEY_UPDATEITEM.getMethod();
					}
					requestParams.put("lineId", mIntent.getStringExtra("id"));
					requestParams.put("planDate", date);
					requestParams.put("memo", content);
					// itemId is sent on every save; in add mode it carries whatever the extra
					// holds, possibly null.
					requestParams.put("itemId", mIntent.getStringExtra("itemId"));
					// Joins the ids of real places and skips the placeholder, leaving a trailing
					// comma: ids "12", "7" and a placeholder give "12,7,", and a grid holding only
					// the placeholder gives "".
					StringBuilder builder=new StringBuilder();
			        for(StorePro pick:listBean){
			        	if(!CommonUtil.isNull(pick.getId())){
			        		builder.append(pick.getId()).append(",");  
			        	}
			        }
					requestParams.put("enjoyId", String.valueOf(builder));
					raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
						
						public void callBackForServerSuccess(String result) {
							ToastUtil.showToast(mContext, "操作成功！");
							finish();
						}
						
						public void callBackForServerFailed(String result) {
						}
						@Override
						protected void callBackForGetDataFailed(String result) {
						}
					});
				}
			}
		});
		// Looked up after the save listener is attached; this works because the listener reads
		// txt_content only when clicked.
		txt_content = (EditText) findViewById(R.id.txt_content);
		grid_select = (UnSlideGridView) findViewById(R.id.grid_select);
	}
	protected void initData() {
		// Registration lets onEventMainThread receive HotelEnvent posts; onDestroy unregisters it.
		EventBus.clearCaches();
        EventBus.getDefault().register(this); 
		imageUtility = TourismApplication.getInstance().getImageUtility();
		listBean = new ArrayList<StorePro>();
		// In add mode the grid starts with just the placeholder. Other modes leave listBean empty
		// and the grid unbound until the server answers.
		if(mIntent.getStringExtra("event").equals("add")){
			StorePro bean = new StorePro();
			bean.setId("");
			listBean.add(bean);
			pickAdapter = new JourneyPictureAdatpter();
			grid_select.setAdapter(pickAdapter);
			pickAdapter.notifyDataSetChanged();
		}else{
			refreshData();
		}
	}

	   @Override  
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		   // requestCode and resultCode are not checked, so any result carrying data is treated as
		   // a chosen place.
		   if(data!=null){
				  {
					  Bundle bundle = data.getExtras();
					  // Until refreshData has filled listBean, the list is empty and a returned
					  // place is ignored.
					  if (null != listBean && listBean.size() > 0) {
							// Nine entries with a real id in the last slot means the grid is full,
							// so the new place is refused.
							if (listBean.size() == 9 && !TextUtils.isEmpty(listBean.get(8).getId())) {
								ToastUtil.showToast(mContext, "您已添加最大限额数图片，请先删除部分图片");
							} else {
								StorePro bean = (StorePro) bundle.getSerializable("storePro");
								// With nine entries and the placeholder last, the placeholder is
								// replaced, leaving nine real places and no add cell. Otherwise
								// the place goes in before the trailing placeholder: [A, +]
								// becomes [A, B, +].
								if (listBean.size() == 9 && TextUtils.isEmpty(listBean.get(8).getId())) {
									listBean.set(8, bean);
								} else {
									listBean.add(listBean.size() - 1, bean);
								}
							}
							pickAdapter.notifyDataSetChanged();
						}
				  }
		   }
	  }  
	/**
	 * 根据行程id删除酒店
	 * @param position
	 */
	private void deleteHotel(final int position){
		requestParams.clear();
		String path=ServerUrlConstant.DELETE_ENJOY.getMethod();
		requestParams.put("journeyId",mIntent.getStringExtra("id"));
		requestParams.put("enjoyId",listBean.get(position).getId());
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				JSONObject obj = null;
				String msg = null;
				try {
					obj = new JSONObject(result);
					msg = obj.getString("info");
					ToastUtil.showToast(getBaseContext(), msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Removal still happens when the response has no readable "info" field, because
				// the JSON exception is only printed.
				listBean.remove(position);
				pickAdapter.notifyDataSetChanged();
			}
			@Override
			public void callBackForServerFailed(String result) {

			}
			@Override
			protected void callBackForGetDataFailed(String result) {
			}
		});
	}
	/**
	 * 日期
	 * @param dateView
	 */
	private void initDate(final TextView dateView) {
		  // The helper writes the picked value into dateView, which save later reads back as the
		  // plan date.
		  dateTimePicKDialog = new DateTimePickDialogTimeUtil(this,"");  
	        dateTimePicKDialog.dateTimePicKDialog(dateView);  
	}
	/**
	 * 初始化数据
	 */
	public void refreshData() {
		
		requestParams.clear();
		String path = ServerUrlConstant.JOURNEY_SELECTITEM.getMethod();
		requestParams.put("id", mIntent.getStringExtra("itemId"));
		raldenoAsyncTask.excutePosetRequest(path, requestParams, new RaldenoAsyncTask.ResultHandler() {
			
			public void callBackForServerSuccess(String result) {
				// A null parse result leaves the grid without an adapter, so nothing is drawn.
				rep = JsonUtility.fromJson(result, JourneyDayitemRep.class);
				if(rep != null){
					journeyDayitem = rep.getInfo();
					setDayitem();
				}
			}
			
			public void callBackForServerFailed(String result) {
			}
			@Override
			protected void callBackForGetDataFailed(String result) {
			}
		});
	}
	/**
	 * 设置展示
	 */
	private void setDayitem() {
		// An entry with no plan date is shown as blank: the memo and places are not loaded, and
		// only the placeholder is added.
		if(!CommonUtil.isNull(journeyDayitem.getPlanDate()))
		{
			txt_date.setText(journeyDayitem.getPlanDate());
			txt_content.setText(journeyDayitem.getMemo());
			if(journeyDayitem.getEnjoy().size() > 0){
				// listBean is replaced by the server's list, and a placeholder is appended only
				// while there is room, so a list of nine or more real places gets no add cell.
				listBean = journeyDayitem.getEnjoy();
				if(listBean.size() < 9){
					StorePro bean = new StorePro();
					bean.setId("");
					listBean.add(bean);
				}
			}else{
				StorePro bean = new StorePro();
				bean.setId("");
				listBean.add(bean);
			}
		}else{
			StorePro bean = new StorePro();
			bean.setId("");
			listBean.add(bean);
		}
		pickAdapter = new JourneyPictureAdatpter();
		grid_select.setAdapter(pickAdapter);
		pickAdapter.notifyDataSetChanged();
		// Both image caches are cleared after rebinding so the grid reloads its logos.
		TourismApplication.getInstance().getImageUtility().getImageLoader().clearMemoryCache();
		TourismApplication.getInstance().getImageUtility().getImageLoader().clearDiscCache();
		System.gc();
	
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * EventBus calls this on the main thread for each posted HotelEnvent. It uses the same
	 * capacity rules as onActivityResult, but it rebinds a new adapter and clears the image caches
	 * instead of only notifying.
	 */
	public void onEventMainThread(HotelEnvent event) {
		StorePro bean = event.getStoreProParam();
		if (null != listBean&&listBean.size() > 0) {
			if (listBean.size() == 9 && !TextUtils.isEmpty(listBean.get(8).getId())) {
				ToastUtil.showToast(mContext, "您已添加最大限额数图片，请先删除部分图片");
			} else {
				if (listBean.size() == 9 && TextUtils.isEmpty(listBean.get(8).getId())) {
					listBean.set(8, bean);
				} else {
					listBean.add(listBean.size() - 1, bean);
				}
			}
			pickAdapter = new JourneyPictureAdatpter();
			grid_select.setAdapter(pickAdapter);
			pickAdapter.notifyDataSetChanged();
			TourismApplication.getInstance().getImageUtility().getImageLoader().clearMemoryCache();
			TourismApplication.getInstance().getImageUtility().getImageLoader().clearDiscCache();
			System.gc();
		}
	
	}
	/**
	 * Draws listBean as a grid: placeholder cells show the add icon and open the category chooser,
	 * and real cells show the logo and name with a delete button.
	 */
	class JourneyPictureAdatpter extends BaseAdapter{
		public JourneyPictureAdatpter(){
		}
		public View convertView = null;
		private LayoutInflater inflater=LayoutInflater.from(mContext);
		@Override
		public int getCount() {
			
			return listBean != null ? listBean.size() : 0;
		}
		@Override
		public StorePro getItem(int pos) {
			return listBean.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call; the recycled convertView parameter is not
			// reused.
			ViewHolder vh = new ViewHolder();
			View v = inflater.inflate(R.layout.journeypicture, null);
			vh.relative_all=(RelativeLayout)v.findViewById(R.id.relative_all);
			vh.button_delete = (Button) v.findViewById(R.id.button_delete);
			vh.image_picture = (ImageView) v.findViewById(R.id.image_picture);
			vh.txt_name=(TextView)v.findViewById(R.id.txt_name);
			// The cell is sized as a square for a three-column grid.
			final  int size = CommonUtil.getItemWidth(mContext, R.dimen.commonmargin_c, R.dimen.commonmargin_c, 3);
			ViewGroup.LayoutParams param = vh.image_picture.getLayoutParams();
			param.height = size;
			param.width = size;
			if (TextUtils.isEmpty(getItem(position).getId())) {
				vh.image_picture.setBackgroundResource(R.drawable.icon_add);
				vh.button_delete.setVisibility(View.GONE);
				vh.txt_name.setVisibility(View.GONE);
			} else {
				TourismApplication.getInstance().getImageUtility().showImage(getItem(position).getLogo(), vh.image_picture);
				vh.button_delete.setVisibility(View.VISIBLE);
				vh.txt_name.setVisibility(View.VISIBLE);
				vh.txt_name.setText(getItem(position).getCspName());
				vh.button_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						  // When deleting from a full grid, a placeholder is appended first so an
						  // add cell remains after removal: nine real places become ten entries,
						  // and removing index 3 leaves eight real places plus the placeholder.
						  if (listBean.size() == 9 && !TextUtils.isEmpty(listBean.get(8).getId())) {
	                            StorePro bean = new StorePro();
	                            bean.setId("");
	                            listBean.add(bean);
	                        }
						  deleteHotel(position);
					}
				});
			}
			vh.image_picture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the placeholder cell responds to a tap on its image.
					if(CommonUtil.isNull(getItem(position).getId())){
							alert = new ButtonSigleTitleDialog(mContext);
							alert.setView(getCategoryView());
							alert.setText("请选择添加类别");
							alert.show();
					}
				}
			});
			return v;
		}
		
		public TextView txt_jingqu,txt_meishi,txt_canting,txt_jiudian,txt_gouwu,txt_goods;
		/**
		 * Builds the chooser content with six options. Each dismisses the dialog and opens
		 * JourneyScenicActivity with a category code "1" to "6" and a title, using request code
		 * 100, and the chosen place returns through onActivityResult.
		 */
		public View getCategoryView() {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_journeyitem, null);
			txt_meishi = (TextView) convertView.findViewById(R.id.txt_meishi);
			txt_jingqu = (TextView) convertView.findViewById(R.id.txt_jingqu);
			txt_jiudian = (TextView) convertView.findViewById(R.id.txt_jiudian);
			txt_canting = (TextView) convertView.findViewById(R.id.txt_canting);
			txt_gouwu = (TextView) convertView.findViewById(R.id.txt_gouwu);
			txt_goods = (TextView) convertView.findViewById(R.id.txt_goods);
			txt_jingqu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alert != null){
						alert.dismiss();
					}
					Intent intent = new Intent(mContext, JourneyScenicActivity.class);
					intent.putExtra("category", "1");
					intent.putExtra("title", "景区");
					startActivityForResult(intent , 100);
				}
			});
			txt_meishi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alert != null){
						alert.dismiss();
					}
					Intent intent = new Intent(mContext, JourneyScenicActivity.class);
					intent.putExtra("category", "2");
					intent.putExtra("title", "美食");
					startActivityForResult(intent , 100);
				}
			});
			txt_canting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alert != null){
						alert.dismiss();
					}
					Intent intent = new Intent(mContext, JourneyScenicActivity.class);
					intent.putExtra("category", "3");
					intent.putExtra("title", "餐厅");
					startActivityForResult(intent , 100);
				}
			});
			txt_jiudian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alert != null){
						alert.dismiss();
					}
					Intent intent = new Intent(mContext, JourneyScenicActivity.class);
					intent.putExtra("category", "4");
					intent.putExtra("title", "酒店");
					startActivityForResult(intent , 100);
				}
			});
			txt_gouwu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alert != null){
						alert.dismiss();
					}
					Intent intent = new Intent(mContext, JourneyScenicActivity.class);
					intent.putExtra("category", "5");
					intent.putExtra("title", "休闲购物中心");
					startActivityForResult(intent , 100);
				}
			});
			txt_goods.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alert != null){
						alert.dismiss();
					}
					Intent intent = new Intent(mContext, JourneyScenicActivity.class);
					intent.putExtra("category", "6");
					intent.putExtra("title", "特色商品");
					startActivityForResult(intent , 100);
				}
			});
			return convertView;
		}
		/**
		 * Holds the four views looked up from each inflated row; it lives only for a single
		 * getView call.
		 */
		class ViewHolder {
			ImageView image_picture;
			Button button_delete;
			RelativeLayout relative_all;
			TextView txt_name;
		}
	
	}
}
