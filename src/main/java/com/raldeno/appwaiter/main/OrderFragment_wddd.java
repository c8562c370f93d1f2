/*
 * Shows the signed-in user's orders in a pull-to-refresh list. The list pages through a server
 * query filtered by two drop-down menus, and each row offers delete, chat and call actions.
 * Tapping a filter label or pulling down resets the page counter, empties the list and sends the
 * query again; pulling up asks for the next page with the same filters. The shared list field is
 * the adapter's data and also the index base for the item click, delete, chat and call handlers.
 * The requestCount check lets only the latest query's reply change that list, and each resume
 * reloads the first page.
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
import android.view.ViewGroup.LayoutParams;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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

public class OrderFragment_wddd extends BaseFragment {
    /**
     * Created once in initdata and kept; it reads the fragment's list directly, so every change to
     * list must be followed by notifyDataSetChanged.
     */
    private OrderAdapter orderAdapter = null;
    private PullToRefreshListView pullRGvi;
    private ListView listView = null;
	private TextView newxianlu;
	private TextView quanbu;
	private TextView youke;
	private TextView lvxingshe;
	private TextView luxian;
	private TextView quanburight;
	private TextView yibaojia;
	private TextView zixunzhong;
	private TextView jinxingzhong;
	private TextView zhanshizhong;
    private int currentIndex = 0;
    public enum REFRESH {
        REFRESH_All, REFRESH_JINGXING, REFRESH_ZIXUN, REFRESH_ZHANSHI, REFRESH_UP, REFRESH_DOWN
    }
    /**
     * Zero-based page index sent as pageIndex. A full refresh resets it, and it only advances when
     * a page comes back full (15 rows), so the next pull-up fetches the following page.
     */
    private int countpage=0;
    /** Counts the order requests sent, so that only the reply to the latest one is shown. */
    private int requestCount=0;
	/**
	 * All rows loaded so far, in server order. The adapter, the item click and the row buttons all
	 * index into it.
	 */
	private ArrayList<MyOrderBean> list = new ArrayList<MyOrderBean>();
	/**
	 * Holds the page parsed from the latest reply until it is appended to list. Each parse
	 * replaces it and the append empties it.
	 */
	private ArrayList<MyOrderBean> listpage = new ArrayList<MyOrderBean>();
	private View viWholeView;
	private Button back;
	private TextView txt_sx;
	private TextView txt_fl;
	private LinearLayout menuleft;
	private LinearLayout menuright;
	private boolean isleftout=false;//是否菜单打开
	private boolean isrightout=false;//是否菜单打开
	/**
	 * Code sent as orderType: empty for the left menu's first label, otherwise the code set by the
	 * left label that was tapped.
	 */
	private String type="";
	private String status="";//查询类型
	private LinearLayout help;
	private RelativeLayout message;
	private ImageView gwcimage;
	/**
	 * Built anew by each initPopWindow call; both entries inside it dismiss this instance before
	 * acting.
	 */
	private PopupWindow popupWindow;

	/**
	 * Inflates the menu layout, wires its two entries and shows it just below gwcimage; each tap
	 * on gwcimage builds and shows a new window. Both entries dismiss the window first, so it does
	 * not stay open over the started activity or the toast.
	 */
	private void initPopWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popview, null);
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
				Intent i=new Intent();
				i.setClass(getActivity(), MessageActivity.class);
				getActivity().startActivity(i);
			}
		});

		popupWindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Sets a fully transparent background (color 0); PopupWindow needs some background
		// drawable for touches outside it to dismiss it on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.AppBaseTheme);
		// Focusable lets the window take key events, so the back key closes it.
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(gwcimage, 0, 0);
	}
	/**
	 * Inflates with the application context instead of the passed inflater. It then finds views
	 * and wires listeners before initdata, which needs pullRGvi from findViewById. No data is
	 * requested here; onResume starts the first load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		 viWholeView = LayoutInflater.from(
    			TourismApplication.getInstance()).inflate( R.layout.order_home_mine, container, false);
		findViewById();
		initdata();
		return viWholeView;
	}

	/**
	 * Looks up the widgets of the inflated view and attaches their click handlers, so it must run
	 * after viWholeView is set and before initdata. The left menu labels set type and the right
	 * ones set status. Each label then goes through setLeftColorAndText or setRightColorAndText,
	 * which reloads from page 0.
	 */
	public  void  findViewById(){
		   newxianlu = (TextView) viWholeView.findViewById(R.id.newxianlu);
		   quanbu=(TextView) viWholeView.findViewById(R.id.quanbu);
		   youke=(TextView) viWholeView.findViewById(R.id.youke);
		   lvxingshe=(TextView) viWholeView.findViewById(R.id.lvxingshe);
		   luxian=(TextView) viWholeView.findViewById(R.id.luxian);
		   quanbu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type="";
				 setLeftColorAndText(quanbu);
			}
		});
		   youke.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type="10";
				setLeftColorAndText(youke);
			}
		});
		   lvxingshe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type="20";
				setLeftColorAndText(lvxingshe);
			}
		});
		   luxian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type="1";
				setLeftColorAndText(luxian);
			}
		});
		   quanburight=(TextView) viWholeView.findViewById(R.id.quanburight);
		   yibaojia=(TextView) viWholeView.findViewById(R.id.yibaojia);
		   zixunzhong=(TextView) viWholeView.findViewById(R.id.zixunzhong);
		   jinxingzhong=(TextView) viWholeView.findViewById(R.id.jinxingzhong);
		   zhanshizhong=(TextView) viWholeView.findViewById(R.id.zhanshizhong);
		   quanburight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				status="";
				setRightColorAndText(quanburight);
			}
		});
		   yibaojia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				status="0";
				setRightColorAndText(yibaojia);
			}
		});
		   zixunzhong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				status="1";
				setRightColorAndText(zixunzhong);
			}
		});
		   jinxingzhong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				status="3";
				setRightColorAndText(jinxingzhong);
			}
		});
		   zhanshizhong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				status="-1";
				setRightColorAndText(zhanshizhong);
			}
		});
		pullRGvi = (PullToRefreshListView) viWholeView.findViewById(R.id.pullRLvi);
        // Both pull directions start enabled. The success handler in refreshData later narrows
        // this to start-only, or disables pulling, depending on how many rows come back.
        pullRGvi.setMode(Mode.BOTH);
        back = (Button) viWholeView.findViewById(R.id.btn_comm_head_left);
    	back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
    	TextView title=(TextView)viWholeView.findViewById(R.id.txt_comm_head_title);
    	title.setText("订单管理");
    	txt_fl = (TextView) viWholeView.findViewById(R.id.txt_fl);
    	txt_sx = (TextView) viWholeView.findViewById(R.id.txt_sx);
    	menuleft = (LinearLayout) viWholeView.findViewById(R.id.menuleft);
    	menuright = (LinearLayout) viWholeView.findViewById(R.id.menuright);
        // Tapping inside the open menu's own area closes it and leaves the filter as it was.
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
    	
    	// Toggles the left menu and first closes the right one, so at most one menu is open. The
    	// label of an open menu shows in common_title color and goes back to black when it closes.
    	txt_fl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isrightout){//如果右菜单打开了
					isrightout = false;
					menuright.setVisibility(View.GONE);
					txt_sx.setTextColor(Color.BLACK);
				}
				if(isleftout){
					isleftout = false;
					menuleft.setVisibility(View.GONE);
					txt_fl.setTextColor(Color.BLACK);
				}else{
					isleftout = true;
					menuleft.setVisibility(View.VISIBLE);
					txt_fl.setTextColor(getResources().getColor(R.color.common_title));
				}
			}
		});
    	
    	// Mirror of the left toggle: it closes the left menu, then opens or closes the right one.
    	txt_sx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isleftout){//如果左菜单打开了
					isleftout = false;
					menuleft.setVisibility(View.GONE);
					txt_fl.setTextColor(Color.BLACK);
				}
				if(isrightout){
					isrightout = false;
					menuright.setVisibility(View.GONE);
					txt_sx.setTextColor(Color.BLACK);
				}else{
					isrightout = true;
					menuright.setVisibility(View.VISIBLE);
					txt_sx.setTextColor(getResources().getColor(R.color.common_title));
				}
			}
		});
		newxianlu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),JourneyFuwuCityActivity.class);
				startActivity(intent);
			}
		});
		pullRGvi.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its own header row above the data, so a click
				// position is one past the index in list. The adapter's row buttons below get
				// adapter positions and use them without this offset. The placeholder row of an
				// empty list opens nothing.
				if(list.isEmpty()){
					return;
				}
				// A row whose id is non-null, non-empty and not the text "null" is an order, and
				// it opens the detail screen with the bean. Any other row is a line on show and
				// opens its preview page. For example, a click at position 3 reads list.get(2).
				if(list.get(position-1).getId()!=null&&!list.get(position-1).getId().equals("null")&&!list.get(position-1).getId().equals("")){
				Intent i=new Intent();
				i.setClass(mContext, OrderDetail_wdddActivity.class);
				i.putExtra("flag", "xq");
                i.putExtra("data", list.get(position-1));
                startActivity(i);
				}else{
					Intent intent=new Intent(mContext,JourneyYulanActivity.class);
					// The preview URL carries the row's journey id, its line name URL-encoded with
					// Uri.encode, its line start date and a fixed status of 1.
					intent.putExtra("url",ServerUrlConstant.LINE_VIEWLINE.getMethod()+"id="+list.get(position-1).getWaiterJourneyId()+"&lineName="+Uri.encode(list.get(position-1).getLineName())+"&startDate="+list.get(position-1).getLineStartDate()+"&status=1");
					intent.putExtra("name", list.get(position-1).getLineName());
					intent.putExtra("id", list.get(position-1).getWaiterJourneyId());
					startActivity(intent);
				}
				
			}
		});
       gwcimage=(ImageView)viWholeView.findViewById(R.id.gwcimage);
       gwcimage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopWindow();
			}
		});
	}
	
	//设置左边选中项颜色和标题文字，并刷新
	private void setLeftColorAndText(TextView view) {
		// All four left labels are reset to black before the chosen one is highlighted, so exactly
		// one stays highlighted. The header label takes the chosen text but turns black because
		// the menu closes. refreshData(true) then drops the loaded rows and fetches page 0 with
		// the new type.
		resetLeftColorAndText();
		view.setTextColor(getResources().getColor(R.color.common_title));
		txt_fl.setText(view.getText());
		txt_fl.setTextColor(Color.BLACK);
		menuleft.setVisibility(View.GONE);
		isleftout = false;
		refreshData(true);
	}
	private void resetLeftColorAndText(){
		quanbu.setTextColor(Color.BLACK);
		youke.setTextColor(Color.BLACK);
		lvxingshe.setTextColor(Color.BLACK);
		luxian.setTextColor(Color.BLACK);
	}
	
	/**
	 * Same steps for the status menu: one label highlighted, its text copied to the header, the
	 * menu closed, then a full reload with the new status.
	 */
	private void setRightColorAndText(TextView view){
		resetRightColorAndText();
		view.setTextColor(getResources().getColor(R.color.common_title));
		txt_sx.setText(view.getText());
		txt_sx.setTextColor(Color.BLACK);
		menuright.setVisibility(View.GONE);
		isrightout = false;
		refreshData(true);
	}
	private void resetRightColorAndText(){
		quanburight.setTextColor(Color.BLACK);
		yibaojia.setTextColor(Color.BLACK);
		zixunzhong.setTextColor(Color.BLACK);
		jinxingzhong.setTextColor(Color.BLACK);
		zhanshizhong.setTextColor(Color.BLACK);
	}
	
	/**
	 * Wires the pull gestures to refreshData and attaches the adapter, without sending any
	 * request. Pull-down reloads from page 0 and pull-up appends the page at countpage.
	 */
	public  void  initdata(){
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
        // The adapter is kept across view recreation and attached to the new view's list.
        listView = pullRGvi.getRefreshableView();
        if (orderAdapter == null){
            orderAdapter = new OrderAdapter();
        }
        listView.setAdapter(orderAdapter);
	}
	 /**
	  * Sends one query for the page at countpage with the current type and status, 15 rows per
	  * page. With isrefrush true it first resets countpage to 0 and empties list, notifying the
	  * adapter at once so old rows vanish while the request runs. requestParams is also filled by
	  * shanchuxl and initJourney, so it is cleared before use.
	  */
	 public void refreshData(boolean isrefrush) {
		 if(isrefrush){
			 countpage=0;
			 list.clear();
			 if(orderAdapter!=null){
				 orderAdapter.notifyDataSetChanged();
			 }
		 }
	        requestParams.clear();
	        String path = ServerUrlConstant.JOURNEY_WDDD.getMethod();
	        requestParams.put("id", TourismApplication.getInstance().getSysUser().getId());
	        requestParams.put("planStatus", status);
	        requestParams.put("orderType", type);
	        requestParams.put("pageIndex", countpage+"");
	        requestParams.put("pageSize", "15");
	        // Each call takes the next tag. For example, a filter tap sends request 4 while
	        // request 3 is still pending; when 3 answers, requestCount is already 4 and that reply
	        // is ignored.
	        final int request = ++requestCount;
	        raldenoAsyncTask.excutePosetRequest(path, requestParams, new ResultHandler() {
	            @Override
	            public void callBackForServerSuccess(String result) {
	                // A reply to an earlier filter or pull, still on its way when a newer request
	                // was sent, is dropped.
	                if(request!=requestCount){
	                    return;
	                }
	                JSONObject jb;
					try {
						jb = new JSONObject(result);
						// Only a reply with errorCode 0 parses rows, redraws the list and ends the
						// refresh animation.
						if(jb.getInt("errorCode")==0){
							Gson gson=new Gson();
							 listpage = gson.fromJson(jb.getJSONObject("info").getJSONArray("listItems").toString(),
					                    new TypeToken<List<MyOrderBean>>() {
					                    }.getType());
						 // An empty page disables pulling only when nothing has been loaded at
						 // all. An empty page after earlier pages leaves the mode as it was.
						 if(listpage==null||listpage.size()==0){
							if(list.size()==0){
								pullRGvi.setMode(Mode.DISABLED);
							}
						 }else{
							 // A page shorter than pageSize (15) is taken as the last one, so
							 // pull-up is turned off; a full page keeps both pulls and advances
							 // countpage. For 15, 15 and then 7 rows, countpage goes 0, 1, 2 and
							 // stays at 2 after the 7-row page.
							 if(listpage.size()<15){
								 pullRGvi.setMode(Mode.PULL_FROM_START);
							 }else{
								 pullRGvi.setMode(Mode.BOTH);
								 countpage++; 
							 }
							 list.addAll(listpage);
							 listpage.clear();
						 }
						 orderAdapter.notifyDataSetChanged();
		                 pullRGvi.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 
	            }

	            // Both failure callbacks only stop the refresh animation. list and countpage keep
	            // their values, so the next pull asks for the same page again.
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
	 * Binds the fragment's list itself, not a copy. With no rows it reports itself empty, and
	 * getView returns the base class's empty view instead of an order row.
	 */
	class OrderAdapter extends RaldenoAdapter {
		private LayoutInflater inflater;

		public OrderAdapter() {
			super(getActivity());
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public boolean isEmpty() {
            if(list==null) {
                return true;
            } else if(list!=null && list.isEmpty()) {
                return true;
            }
            return false;
		}

		@Override
		public int getCount() {
			// With no rows it returns the base class's VIEWTYPE_EMPTY value as the count rather
			// than 0, so the list still asks getView for the placeholder row.
			return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
		}

		@Override
		public MyOrderBean getItem(int position) {
			return list!= null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
            // isEmpty decides the row kind, so every position gets the placeholder while list is
            // empty.
            if(isEmpty()) {
                v = getEmptyView(parent);
            } else {
                ViewHolder vh = null;
                // A recycled view is reused only if it carries a holder under VIEWTYPE_NORMAL. The
                // empty placeholder has none, so an order row is inflated in its place.
                if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_NORMAL) == null)) {
                	v = inflater.inflate(R.layout.my_tourism_order_item_new, null);
                    vh = new ViewHolder();
                    vh.pic_dy=(ImageView) v.findViewById(R.id.pic_dy);
         		    vh.sex=(ImageView) v.findViewById(R.id.sex);
         		    vh.name=(TextView) v.findViewById(R.id.name);
         		    vh.shenfenrz=(LinearLayout) v.findViewById(R.id.shenfenrz);
         		    vh.renzhengleixing=(TextView) v.findViewById(R.id.renzhengleixing);
         		    vh.address=(TextView) v.findViewById(R.id.address);
         		    vh.time=(TextView) v.findViewById(R.id.time);
         		    vh.fuwu=(TextView) v.findViewById(R.id.fuwu);
         		    vh.mudidi=(TextView) v.findViewById(R.id.mudidi);
         		    vh.date=(TextView) v.findViewById(R.id.date);
         		    
         		    vh.btn01=(TextView) v.findViewById(R.id.btn01);
         		    vh.btn001 =(TextView) v.findViewById(R.id.btn001);
         		    vh.btn002=(TextView) v.findViewById(R.id.btn002);
         		   vh.btn003=(TextView) v.findViewById(R.id.btn003);
         		    
         		    vh.btn02=(TextView) v.findViewById(R.id.btn02);
         		   vh.xlname=(TextView) v.findViewById(R.id.xlname);
         		   vh.xldate=(TextView) v.findViewById(R.id.xldate);
         		   vh.caozuolayout=(LinearLayout) v.findViewById(R.id.caozuolayout);
         		   vh.ddxx=(LinearLayout) v.findViewById(R.id.ddxx);
         		   vh.zsxx=(LinearLayout) v.findViewById(R.id.zsxx);
                    v.setTag(R.id.VIEWTYPE_NORMAL, vh);
                } else {
                    vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_NORMAL);
                }
                vh.caozuolayout.setVisibility(View.VISIBLE);
                // Same id test as the item click. A real order fills the order block (ddxx) and
                // hides the show block (zsxx); any other row is a line on show and gets the
                // reverse.
                if(getItem(position).getId()!=null&&!getItem(position).getId().equals("null")&&!getItem(position).getId().equals("")){
                	 vh.btn01.setVisibility(View.VISIBLE);
                	 vh.address.setVisibility(View.VISIBLE);
                	 vh.ddxx.setVisibility(View.VISIBLE);
            		 vh.zsxx.setVisibility(View.GONE);
            		 		    TourismApplication.getInstance().getImageUtility().showImage(getItem(position).getIcon(), vh.pic_dy);
            		 		    vh.name.setText(getItem(position).getNick());
            		 		    // getIspass, getClientType and getSex are compared by calling
            		 		    // equals on them, so each must be non-null or binding this row
            		 		    // throws.
            		 		    if(getItem(position).getIspass().equals("0")){
            		 		    	vh.shenfenrz.setVisibility(View.GONE);
            		 		    }else{
            		 		    	vh.shenfenrz.setVisibility(View.VISIBLE);
            		 		    	if(getItem(position).getClientType().equals("1")){
            		 		    		  vh.renzhengleixing.setText("用户认证");
            		 		    	}else{
            		 		    		vh.renzhengleixing.setText("旅游公司认证");
            		 		    	}
            		 		    }
            		 		    if(getItem(position).getSex().equals("1")){//男
            		 		    	vh.sex.setVisibility(View.VISIBLE);
            		 		    	vh.sex.setImageResource(R.drawable.nan);
            		 		    }else if(getItem(position).getSex().equals("2")){//女
            		 		    	vh.sex.setVisibility(View.VISIBLE);
            		 		    	vh.sex.setImageResource(R.drawable.nv);
            		 		    }else{
            		 		    	vh.sex.setVisibility(View.GONE);
            		 		    }
            		 		   vh.address.setText(getItem(position).getCreateArea());
            		 		   // substring(5,10) keeps characters 5 to 9 of the creation date
            		 		   // text, so that text must be at least 10 characters long.
            		 		   vh.time.setText(getItem(position).getCreateDate().substring(5,10));
                		    	// A missing planType is read as 10, and a value that is not a
                		    	// number throws. Numbers outside the listed cases leave fuwu with
                		    	// whatever text a recycled row had.
                		    	int planType=Integer.parseInt(getItem(position).getPlanType()==null?"10":getItem(position).getPlanType());
                				switch (planType) {
                				case 10:
                					vh.fuwu.setText("行程规划");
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
                				case 11:
                					vh.fuwu.setText("旅程"+ "管家");
                					break;
                				default:
                					break;
                				}
                			vh.mudidi.setText(getItem(position).getAreaName());
                			// The date shows only when the start date has at least 10 characters.
                			// The end part is added only when it is long enough too; otherwise
                			// only the start shows. If neither check passes, date keeps its
                			// earlier text.
                			if(getItem(position).getStartDate()!=null&&getItem(position).getStartDate().length()>=10){
                				if(getItem(position).getEndDate()!=null&&getItem(position).getEndDate().length()>=10){
                    				vh.date.setText(getItem(position).getStartDate().substring(5,10)+"至"+getItem(position).getEndDate().substring(5,10));
                    				}else{
                    					vh.date.setText(getItem(position).getStartDate().substring(5,10));
                    				}
                			}
           		   
                }else{
                	// Rows on show use btn02 as a fixed status label and show the line icon.
                	// address is hidden here, which is why the order branch sets it visible again
                	// on recycled views.
                	vh.ddxx.setVisibility(View.GONE);
               	    vh.zsxx.setVisibility(View.VISIBLE);
                	vh.xlname.setText(getItem(position).getLineName());
                	vh.xldate.setText(getItem(position).getLineStartDate());
                	vh.address.setVisibility(View.GONE);
                	vh.time.setText(getItem(position).getLineCreateDate());
                	vh.btn01.setVisibility(View.GONE);
                	vh.btn02.setText("展示中");
                	vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
                	vh.pic_dy.setImageResource(R.drawable.icon_zhanshi);
                }
                // For order rows, planStatus sets the text and colors of btn01 and btn02 and the
                // visibility of btn002 and btn003; rows on show hide both of those buttons.
                // planStatus must parse as an int. Status 0 hides chat and call, 1 to 4 show them,
                // and other values leave the previous row's settings in place.
                if(getItem(position).getId()!=null&&!getItem(position).getId().equals("null")&&!getItem(position).getId().equals("")){
                	String planStatusstr=getItem(position).getPlanStatus();
					int planStatus=Integer.parseInt(planStatusstr);
					switch (planStatus) {
					case 0:
						vh.btn01.setTextColor(getResources().getColor(R.color.common_title));
						vh.btn01.setText("报价:"+getItem(position).getWaiterServCash());
						vh.btn02.setText("已报价");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
						vh.btn002.setVisibility(View.GONE);
						vh.btn003.setVisibility(View.GONE);
						break;
					case 1:
						vh.btn01.setTextColor(getResources().getColor(R.color.common_title));
						vh.btn01.setText("报价:"+getItem(position).getWaiterServCash());
						vh.btn02.setText("咨询中");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
						vh.btn002.setVisibility(View.VISIBLE);
						vh.btn003.setVisibility(View.VISIBLE);
						break;
					case 2:
						vh.btn01.setText("收款:"+getItem(position).getWaiterServCash());
						vh.btn01.setTextColor(Color.RED);
						vh.btn02.setText("已收款");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
						vh.btn002.setVisibility(View.VISIBLE);
						vh.btn003.setVisibility(View.VISIBLE);
						break;
					case 3:
						vh.btn01.setTextColor(Color.RED);
						vh.btn01.setText("收款:"+getItem(position).getWaiterServCash());
						vh.btn02.setText("进行中");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.common_title));
						vh.btn002.setVisibility(View.VISIBLE);
						vh.btn003.setVisibility(View.VISIBLE);
						break;
					case 4:
						vh.btn01.setTextColor(Color.RED);
						vh.btn01.setText("收款:"+getItem(position).getWaiterServCash());
						vh.btn02.setText("已完成");
						vh.btn02.setBackgroundColor(getResources().getColor(R.color.huise));
						vh.btn002.setVisibility(View.VISIBLE);
						vh.btn003.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
                }else{
                	vh.btn002.setVisibility(View.GONE);
                	vh.btn003.setVisibility(View.GONE);
                }
        		// The position is stored on the button and read back at click time. A recycled
        		// button therefore acts on the row it shows now, not the row it was first bound
        		// to.
        		vh.btn001.setTag(position);
        		vh.btn001.setOnClickListener(new OnClickListener() {

        			@Override
        			public void onClick(View v) {
        			    int rowPosition=Integer.parseInt(v.getTag().toString());
        				showdiolag(rowPosition);
        			}
        		});
        		vh.btn002.setTag(position);
        		vh.btn002.setOnClickListener(new OnClickListener() {

        			@Override
        			public void onClick(View v) {
        			    int rowPosition=Integer.parseInt(v.getTag().toString());
        			    initJourney(rowPosition);
        			}
        		});
        		vh.btn003.setTag(position);
        		vh.btn003.setOnClickListener(new OnClickListener() {

        			@Override
        			public void onClick(View v) {
        			    int rowPosition=Integer.parseInt(v.getTag().toString());
        			    showcalldialog(rowPosition);
        			}
        		});
				// This must run after the status switch. A contactOpenType of "0" always hides the
				// call button, whatever the status; otherwise the call button shows as the chat
				// button does, which the status switch or the on-show branch just set.
				if ("0".equals(getItem(position).getContactOpenType())) {
					vh.btn003.setVisibility(View.GONE);
				} else {
					vh.btn003.setVisibility(vh.btn002.getVisibility());
				}
            }
			return v;
		}
		/**
		 * Caches a row's child views so recycled rows skip findViewById. It is stored under
		 * R.id.VIEWTYPE_NORMAL, and that tag also marks the view as an order row for getView.
		 */
		class ViewHolder {
			ImageView pic_dy;
			ImageView sex;
			TextView name;
			LinearLayout shenfenrz;
			TextView renzhengleixing;
			TextView address;
			TextView time;
			TextView fuwu;//服务类型
			TextView mudidi;//目的地
			TextView date;//日期
			TextView btn01;
			TextView btn001;
			TextView btn002;
			TextView btn003;
			TextView btn02;
			TextView xlname;//行程名称
			TextView xldate;//出行日期
			LinearLayout caozuolayout;
			LinearLayout ddxx;
			LinearLayout zsxx;
		}
	}
	 //删除行程
		private void showdiolag(int position){
			   AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		       alertDialog.setMessage("确定要删除订单么？");
		       alertDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		           }
		       });
		       alertDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   shanchuxl(position);
		           }
		       });
		       alertDialog.show();
		}
		/**
		 * Sends a delete for the row's journey id. On errorCode 0 it removes the entry at position
		 * from list and redraws; position is applied to list as it stands when the reply arrives.
		 * Both failures toast the returned text.
		 */
		private void shanchuxl(final int position){
			    requestParams.clear();
		        String path = ServerUrlConstant.JOURNEY_XLSC.getMethod();
		        requestParams.put("id", list.get(position).getWaiterJourneyId());
		        raldenoAsyncTask.excutePosetRequest(path, requestParams, new ResultHandler() {
		            @Override
		            public void callBackForServerSuccess(String result) {
		                JSONObject jb;
						 try {
							 jb = new JSONObject(result);
							 if(jb.getInt("errorCode")==0){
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
		 * Fetches the full journey for the row and stores a Jihua holding its area id on the
		 * application object. It then opens ChatActivity addressed to the row's client. Both
		 * failure callbacks are empty, so a failed request shows nothing.
		 */
		public void initJourney(final int position){
			    requestParams.clear();
		        String path = ServerUrlConstant.JOURNEY_SELECTJOURNEY.getMethod();
		        requestParams.put("id", list.get(position).getWaiterJourneyId());
		        raldenoAsyncTask.excutePosetRequest(path, requestParams, new ResultHandler() {
		            @Override
		            public void callBackForServerSuccess(String result) {
		            	SelectJourneyRep rep=JsonUtility.fromJson(result, SelectJourneyRep.class);
		            	// A null rep means the reply could not be read as a SelectJourneyRep, and
		            	// then no chat is opened.
		            	if(rep!=null){
		            		Journey jouney=rep.getInfo().getJourney();
		            		InitJourney initJourney=new InitJourney();
		            		Jihua jihua=new Jihua();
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
		            		//跳转到聊天页面
		            		Intent intent=new Intent();
		            		// The chat extras come from the list row, not from the fetched
		            		// journey. A missing icon is sent as an empty string, and an empty
		            		// nick is replaced by the unverified-user label.
		            		intent.putExtra("userId", list.get(position).getClientId());
		            		intent.putExtra(
									"chatid_to",
									list.get(position).getClientId());
		            		intent.putExtra(
									"chat_image_to",
									list.get(position).getIcon() == null ? "" : list.get(position).getIcon());
		            		intent.putExtra(
									"chatid_to_phone",
									list.get(position).getClientPhone());
		            		intent.putExtra(
									"chat_name_to",
									TextUtils.isEmpty(list.get(position).getNick()) ? "未认证用户" : list.get(position).getNick());
		            		intent.setClass(getActivity(), ChatActivity.class);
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
		
		 /**
		  * Shows the client's phone number and, on confirm, starts ACTION_CALL with a tel: URI,
		  * which dials at once without opening the dialer. Android requires the CALL_PHONE
		  * permission for this. The number is read from list again when the user confirms.
		  */
		 public void showcalldialog(final int position){
			   AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		       alertDialog.setMessage("确定要呼叫"+list.get(position).getClientPhone()+"么？");
		       alertDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		           }
		       });
		       alertDialog.setPositiveButton("呼叫",new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+list.get(position).getClientPhone()));
		        	   startActivity(intent);
		           }
		       });
		       alertDialog.show();
			}

	@Override
	public void onResume() {
		// Reloads page 0 on each resume, and this is also the first load after onCreateView. type
		// and status are kept, so the list comes back with the last chosen filters.
		currentIndex=0;
		refreshData(true);
		super.onResume();
	}
}
