/*
 * Shows nearby items, each as a picture loaded from its image URL and a name, in a plain
 * BaseAdapter with no empty-state row. A null list counts as zero rows, so getView is not asked
 * for an item then.
 */
package com.raldeno.appwaiter.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.main.bean.NearClass;

import java.util.ArrayList;

public class MyNearAdapter extends BaseAdapter
{
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 数据集
	 */
	private ArrayList<NearClass> listBean;
	/**
	 * XML转View
	 */
	private LayoutInflater inflater;
	
	private ImageUtility imageUtility;
	
	public MyNearAdapter(Context context,ArrayList<NearClass> listBean) 
	{
		this.context=context;
		this.listBean = listBean;
		inflater =LayoutInflater.from(context);
		// Uses its own ImageUtility built on the given context rather than the application-wide
		// one the other adapters call.
		imageUtility = new ImageUtility(context);
	}

	@Override
	public int getCount() 
	{
		return listBean != null ? listBean.size() :0;
	}

	@Override
	public Object getItem(int position)
	{
		return listBean != null ? listBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder vh;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are found once and cached.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_my_near,null);
			vh = new ViewHolder();
			
			vh.igPicture = (ImageView) convertView.findViewById(R.id.igPicture);
			vh.vName = (TextView) convertView.findViewById(R.id.vName);
			
			// The holder is stored as the view's plain tag, unlike the keyed tag used by the
			// RaldenoAdapter lists.
			convertView.setTag(vh);
		}else		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		imageUtility.showImage(listBean.get(position).getImgurl(),vh.igPicture);
		vh.vName.setText(listBean.get(position).getName());
		return convertView;
	}
	
	/**
	 * 数据结构
	 */
	class ViewHolder{
		ImageView igPicture;
		TextView vName;
	}
}
