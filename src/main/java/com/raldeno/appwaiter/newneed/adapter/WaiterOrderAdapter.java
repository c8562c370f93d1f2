/*
 * Binds a list of route posts to list rows and acts on taps on each row's phone icon. Each bind
 * copies the post's avatar, name, sex, type label, city, fee, date, route and remark into the
 * row's views. It shows a status icon for the signed-in user's own posts and a phone icon for
 * other posts. Tapping another user's post dials them. Tapping the user's own open post (status 0)
 * posts a close request, and success sets status 2 and redraws the list.
 */
package com.raldeno.appwaiter.newneed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.raldeno.appwaiter.newneed.bean.TraPublishRoute;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class WaiterOrderAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<TraPublishRoute> listBean;
	private Context context;
	private ImageUtility imageUtility;

	public WaiterOrderAdapter(Context context,ArrayList<TraPublishRoute> listBean){
		this.context=context;
		this.listBean=listBean;
		inflater=LayoutInflater.from(context);
		imageUtility=new ImageUtility(context);
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not called.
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
		ViewHolder holder = null;
		// The row layout is inflated only when there is no view to recycle. The found views are
		// stored in the tag so later binds skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_waiter_order, null);
			holder = new ViewHolder();
			holder.cigHead = (CircleImageView) convertView.findViewById(R.id.cigHead);
			holder.vName = (TextView) convertView.findViewById(R.id.vName);
			holder.igSex=(ImageView) convertView.findViewById(R.id.igSex);

			holder.vState = (TextView) convertView.findViewById(R.id.vState);
			holder.vMoney = (TextView) convertView.findViewById(R.id.vMoney);
			holder.vTime = (TextView) convertView.findViewById(R.id.vTime);
			holder.vPosition = (TextView) convertView.findViewById(R.id.vPosition);
			holder.vContent = (TextView) convertView.findViewById(R.id.vContent);
			holder.igPhone = (ImageView) convertView.findViewById(R.id.igPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TraPublishRoute bean=listBean.get(position);
		imageUtility.showImage(bean.getLogo(), holder.cigHead);
		holder.vName.setText(bean.getNickName());
		if(bean.getSex()==1){
			holder.igSex.setImageResource(R.drawable.nan);
		}else{
			holder.igSex.setImageResource(R.drawable.nv);
		}
		
		// A type of 0 gives the green label; any other type gives the orange one.
		if(bean.getType().intValue()==0){
			holder.vState.setBackgroundResource(R.color.green_text);
			holder.vState.setText("有单");
		}else{
			holder.vState.setBackgroundResource(R.color.orange_text);
			holder.vState.setText("拼单");
		}
		// Rows with status 2 get a disabled icon, and the click listener below also ignores status
		// 2. A recycled row is enabled again for other statuses.
		if(bean.getStatus().intValue()==2){
			holder.igPhone.setEnabled(false);
		}else{
			holder.igPhone.setEnabled(true);
		}
		// City, fee and a fixed suffix are joined with no separator, and the fee is used as
		// returned, with no empty check.
		holder.vMoney.setText(bean.getCity()+bean.getHouseFee()+"人");
		holder.vTime.setText(bean.getfPublishDate());
		holder.vPosition.setText(bean.getRouteLocaltion());
		holder.vContent.setText(bean.getRemark());
		// The owner check compares the post's userId with the signed-in user's id, using equals on
		// the post's value.
		if(bean.getUserId().equals(TourismApplication.getInstance().getSysUser().getId())){
			checkOrderState(bean,holder.igPhone);
		}else{
			holder.igPhone.setImageResource(R.drawable.dianhua);
		}
		final ImageView igPhone=holder.igPhone;
		// Set on each bind so the captured bean always matches the row's current position.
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
	 * Non-owners trigger a direct call to the post's phone. Owners can only close a post whose
	 * status is 0.
	 */
	private void checkPhone(final TraPublishRoute bean,final ImageView igPhone){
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
	 * Sends publishId and clientId to the route-close endpoint. On success, the shared bean is
	 * updated in place rather than reloaded.
	 */
	private void getHttpConfirm(final TraPublishRoute bean){
		RaldenoAsyncTask raldenoAsyncTask=new RaldenoAsyncTask(context);
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("publishId",bean.getPublishId());
		map.put("clientId", TourismApplication.getInstance().getSysUser().getId());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.PUB_CLOSEROUTE.getMethod(),map,new RaldenoAsyncTask.ResultHandler(){
			@Override
			public void callBackForServerSuccess(String result) {
				// After this, notifyDataSetChanged rebinds the row, which disables the icon and
				// shows the status 2 image.
				bean.setStatus(2);
				ToastUtil.showToast(context, "关闭成功");
				notifyDataSetChanged();
			}
		});
	}
	/**
	 * Only statuses 0 and 2 change the icon. Any other status leaves the image the row already
	 * had.
	 */
	private void checkOrderState(TraPublishRoute bean,ImageView igPhone){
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
		TextView vMoney;
		TextView vTime;
		TextView vPosition;
		TextView vContent;
		ImageView igPhone;
	}
}
