/*
 * Binds a list of housing posts to list rows and handles taps on each row's phone icon. getView
 * fills a recycled or newly inflated row from the post at that position. It shows a status icon
 * when the post belongs to the signed-in user and a phone icon otherwise. A tap on someone else's
 * post starts a phone call. A tap on the user's own open post (status 0) sends a close request,
 * and a successful reply marks the post as status 2 and redraws the list.
 */
package com.raldeno.appwaiter.newneed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.CircleImageView;
import com.raldeno.appwaiter.newneed.bean.TraPublishHouse;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class WaiterHouseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<TraPublishHouse> listBean;
	private Context context;
	/**
	 * One loader per adapter, built in the constructor and reused for every row's avatar.
	 */
	private ImageUtility imageUtility;

	public WaiterHouseAdapter(Context context,
			ArrayList<TraPublishHouse> listBean) {
		this.context = context;
		this.listBean = listBean;
		inflater = LayoutInflater.from(context);
		imageUtility = new ImageUtility(context);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return listBean != null ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listBean != null ? listBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: views are looked up once per inflated row and cached in its tag. Because
		// rows are recycled, every view below must be set again on each bind, or it keeps the
		// previous item's content.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_waiter_house, null);
			holder = new ViewHolder();
			holder.cigHead = (CircleImageView) convertView
					.findViewById(R.id.cigHead);
			holder.vName = (TextView) convertView.findViewById(R.id.vName);
			holder.igSex = (ImageView) convertView.findViewById(R.id.igSex);

			holder.vState = (TextView) convertView.findViewById(R.id.vState);
			holder.vCity = (TextView) convertView.findViewById(R.id.vMoney);
			holder.vTime = (TextView) convertView.findViewById(R.id.vTime);
			holder.vPosition = (TextView) convertView
					.findViewById(R.id.vPosition);
			holder.vContent = (TextView) convertView.findViewById(R.id.vContent);
			holder.igPhone = (ImageView) convertView.findViewById(R.id.igPhone);

			holder.vDistance = (TextView) convertView
					.findViewById(R.id.vDistance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unlike getItem, this lookup has no null guard, so getView relies on getCount returning 0
		// for a null list.
		final TraPublishHouse bean = listBean.get(position);
		imageUtility.showImage(bean.getLogo(), holder.cigHead);
		holder.vName.setText(bean.getNickName());
		// Only 1 selects the first icon; any other value, including 0, selects the second.
		if (bean.getSex() == 1) {
			holder.igSex.setImageResource(R.drawable.nan);
		} else {
			holder.igSex.setImageResource(R.drawable.nv);
		}

		if (bean.getType().intValue() == 0) {
			holder.vState.setBackgroundResource(R.color.green_text);
			holder.vState.setText("有房");
		} else {
			holder.vState.setBackgroundResource(R.color.orange_text);
			holder.vState.setText("求房");
		}

		holder.vCity.setText("来自：" + bean.getCity() + "  " + bean.getAge());
		// An empty or null fee is replaced by writing "0" back into the bean itself, so the
		// default stays in the shared list for later binds.
		if(TextUtils.isEmpty(bean.getHouseFee())){
			bean.setHouseFee("0");
		}
		holder.vTime.setText("入住时间：" + bean.getfPublishDate() + "  人均房费："
				+ bean.getHouseFee() + "元");
		holder.vDistance.setText(bean.getDistance());
		holder.vPosition.setText("入住地：" + bean.getHouseLocaltion());
		holder.vContent.setText(bean.getRemark());
		// Own posts get a status icon from checkOrderState; other users' posts get the phone icon.
		if(bean.getUserId().equals(TourismApplication.getInstance().getSysUser().getId())){
			checkOrderState(bean,holder.igPhone);
		}else{
			holder.igPhone.setImageResource(R.drawable.dianhua);
		}
		final ImageView igPhone = holder.igPhone;
		// The listener is replaced on every bind so a recycled row acts on its current bean. Taps
		// on status 2 posts do nothing.
		holder.igPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean.getStatus()!=2){
					checkPhone(bean, igPhone);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * For another user's post, this dials their number. ACTION_CALL needs the CALL_PHONE
	 * permission. For the user's own post, only status 0 leads to a close request; other statuses
	 * do nothing.
	 */
	private void checkPhone(final TraPublishHouse bean,final ImageView igPhone){
		if(!bean.getUserId().equals(TourismApplication.getInstance().getSysUser().getId())){
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ bean.getPhone()));
			context.startActivity(intent);
		}else{
			if(bean.getStatus()==0){
				getHttpConfirm(bean);
			}
		}
	}
	

	/**
	 * Posts the publishId and the current user's id to the house-close endpoint. Only the success
	 * callback is handled here.
	 */
	private void getHttpConfirm(final TraPublishHouse bean){
		RaldenoAsyncTask raldenoAsyncTask=new RaldenoAsyncTask(context);
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("publishId", bean.getPublishId());
		map.put("clientId",TourismApplication.getInstance().getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.PUB_CLOSEHOUSE.getMethod(),map,new RaldenoAsyncTask.ResultHandler(){
			@Override
			public void callBackForServerSuccess(String result) {
				// Marking the bean 2 and calling notifyDataSetChanged rebinds the row, which
				// switches its icon and makes later taps ignored.
				bean.setStatus(2);
				ToastUtil.showToast(context, "关闭成功");
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Status 0 and 2 each get their own icon. Other values set no image, so the view keeps
	 * whatever it last showed.
	 */
	private void checkOrderState(TraPublishHouse bean,ImageView igPhone){
		if(bean.getStatus()==0){
			igPhone.setImageResource(R.drawable.guanbi);
		}else if(bean.getStatus()==2){
			igPhone.setImageResource(R.drawable.yipincheng);
		}
	}
	
	class ViewHolder {
		CircleImageView cigHead;
		TextView vName;
		ImageView igSex;

		TextView vState;
		TextView vCity;
		TextView vTime;
		TextView vPosition;
		TextView vContent;
		ImageView igPhone;

		TextView vDistance;
	}
}
