/*
 * Shows a city's home page: an ad banner, guide and journey lists, three featured scenic spots,
 * and grids for food, restaurants, hotels, shopping and products. onCreateView restores the city
 * id and name, binds the views with findViewById, then initdata starts one POST request keyed by
 * cityId. On success, the callback copies each list from the response into fields, and the set
 * methods fill their sections from those fields. onResume and onPause start and stop the banner's
 * page turning, and the section headers open list activities for the same city.
 */
package com.raldeno.appwaiter.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.appwaiter.CommonWebViewActivity;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.WindowSizeUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.base.view.convenientbanner.CBPageAdapter;
import com.raldeno.appwaiter.base.view.convenientbanner.CBViewHolderCreator;
import com.raldeno.appwaiter.base.view.convenientbanner.ConvenientBanner;
import com.raldeno.appwaiter.main.adapter.JourneyAdapter;
import com.raldeno.appwaiter.main.adapter.StoreProAdapter;
import com.raldeno.appwaiter.main.adapter.WaiterAdapter;
import com.raldeno.appwaiter.main.bean.Adver;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.HomeBean;
import com.raldeno.appwaiter.main.bean.rep.HomeRep;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class HomeCityFragment extends BaseFragment {

	private View viWholeView;
	private PullToRefreshScrollView pullRSlv;	
	private ConvenientBanner convenientBanner;//顶部广告栏控件;
	private TextView txt_waiter,txt_journey,txt_scenic,txt_foot,txt_resturant,txt_market,txt_hotel,txt_product;
	private UnSlideGridView grid_waiter,grid_foot,grid_resturant,grid_hotel,grid_market,grid_products;
	private UnSlideListView list_journey;
	private WaiterAdapter waiterAdapter;
	private JourneyAdapter journeyAdapter;
    private ImageView imag_scenic1,imag_scenic2,imag_scenic3;
	private TextView txt_scenic1,txt_scenic2,txt_scenic3;
	/**
	 * Set by the constructor or restored from the arguments in onCreateView, then sent as cityId
	 * and passed to every list activity the headers open.
	 */
	private String name,id,provinceId;//城市id,name,省id
	private HomeRep rep;
	private HomeBean bean;
	private ArrayList<Adver> adver;
	private ArrayList<Waiter> waiter;
	private ArrayList<Journey> journey;
	private ArrayList<StorePro> scenic;	
	private ArrayList<StorePro> food=null;
	private ArrayList<StorePro> resturant;
	private ArrayList<StorePro> hotel;
	private ArrayList<StorePro> market;
	private ArrayList<StorePro> products;
	private StoreProAdapter storeProAdapterfoot;
	private StoreProAdapter storeProAdapterresturant;
	private StoreProAdapter storeProAdapterhotel;
	private StoreProAdapter storeProAdaptermarket;	
	private StoreProAdapter storeProAdapterproducts;
	private DefaultArea defaultArea;
	private int codedingwei = 100;
	
	/**
	 * When Android recreates this fragment it uses the no-argument constructor; id and name then
	 * come back from the arguments set here.
	 */
	@SuppressLint("ValidFragment")
	public HomeCityFragment(String id,String name) {
		this.id=id;
		this.name=name;
		Bundle args=new Bundle();
		args.putString("id", id);
		args.putString("name", name);
		setArguments(args);
	}
	/**
	 * Leaves id and name null until onCreateView reads them back from the arguments, if any were
	 * set.
	 */
	public HomeCityFragment() {}
	/**
	 * Initialised when the fragment is constructed, from the application singleton; the banner
	 * holders use it to load ad pictures.
	 */
	private ImageUtility imageUtility = TourismApplication.getInstance()
			.getImageUtility();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		viWholeView = LayoutInflater.from(TourismApplication.getInstance())
				.inflate(R.layout.home_city_fragment, container, false);
		// With no arguments, id and name keep their constructor values, which are null for the
		// no-argument constructor, so cityId would be sent as null.
		if(getArguments()!=null){
			id=getArguments().getString("id");
			name=getArguments().getString("name");
		}
		// Views must be bound first, because the response callback and the set methods write into
		// these fields.
		findViewById();
		initdata();
		return viWholeView;
	}
	

	public void findViewById() {
		pullRSlv=(PullToRefreshScrollView) viWholeView.findViewById(R.id.pullRSlv);
		// Pull-to-refresh is turned off, so the scroll view only scrolls and never triggers a
		// reload.
		pullRSlv.setMode(PullToRefreshBase.Mode.DISABLED);
		txt_waiter = (TextView) viWholeView.findViewById(R.id.txt_waiter);
		txt_journey=(TextView) viWholeView.findViewById(R.id.txt_journey);
		txt_scenic=(TextView) viWholeView.findViewById(R.id.txt_scenic);
		txt_foot=(TextView) viWholeView.findViewById(R.id.txt_foot);
		txt_resturant=(TextView) viWholeView.findViewById(R.id.txt_resturant);
		txt_market=(TextView) viWholeView.findViewById(R.id.txt_market);
		txt_hotel=(TextView) viWholeView.findViewById(R.id.txt_hotel);
		txt_product=(TextView) viWholeView.findViewById(R.id.txt_products);
		txt_waiter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeWaiterActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		txt_journey.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeJourneyActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		// This header and the five below all open HomeScenicActivity for this city; only the
		// category string ("1" to "6") and the title differ between them.
		txt_scenic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeScenicActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("category", "1");
				intent.putExtra("title", "景区");
				startActivity(intent);
			}
		});
		txt_foot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeScenicActivity.class);
				intent.putExtra("category", "2");
				intent.putExtra("title", "美食");
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		txt_resturant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeScenicActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("category", "3");
				intent.putExtra("title", "餐厅");
				startActivity(intent);
			}
		});
		txt_hotel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeScenicActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("category", "4");
				intent.putExtra("title", "酒店");
				startActivity(intent);
			}
		});
		txt_market.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeScenicActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("category", "5");
				intent.putExtra("title", "休闲购物中心");
				startActivity(intent);
			}
		});
		txt_product.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HomeScenicActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("category", "6");
				intent.putExtra("title", "特色商品");
				startActivity(intent);
			}
		});
		// These views are looked up again; findViewById returns the same instances, so the
		// listeners attached above stay on them.
		txt_waiter = (TextView) viWholeView.findViewById(R.id.txt_waiter);
		txt_journey=(TextView) viWholeView.findViewById(R.id.txt_journey);
		txt_scenic=(TextView) viWholeView.findViewById(R.id.txt_scenic);
		txt_journey=(TextView) viWholeView.findViewById(R.id.txt_journey);
		txt_scenic=(TextView) viWholeView.findViewById(R.id.txt_scenic);
		txt_foot=(TextView) viWholeView.findViewById(R.id.txt_foot);
		txt_resturant=(TextView) viWholeView.findViewById(R.id.txt_resturant);
		txt_market=(TextView) viWholeView.findViewById(R.id.txt_market);
		txt_hotel=(TextView) viWholeView.findViewById(R.id.txt_hotel);
		txt_product=(TextView) viWholeView.findViewById(R.id.txt_products);
		convenientBanner=(ConvenientBanner) viWholeView.findViewById(R.id.convenientBanner);
		grid_waiter=(UnSlideGridView) viWholeView.findViewById(R.id.grid_waiter);
		list_journey=(UnSlideListView) viWholeView.findViewById(R.id.list_journey);
		imag_scenic1=(ImageView) viWholeView.findViewById(R.id.imag_scenic1);
		txt_scenic1=(TextView) viWholeView.findViewById(R.id.txt_scenic1);
		imag_scenic2=(ImageView) viWholeView.findViewById(R.id.imag_scenic2);
		txt_scenic2=(TextView) viWholeView.findViewById(R.id.txt_scenic2);
		imag_scenic3=(ImageView) viWholeView.findViewById(R.id.imag_scenic3);
		txt_scenic3=(TextView) viWholeView.findViewById(R.id.txt_scenic3);
		txt_scenic1.getBackground().setAlpha(100);//0~255透明度值 ，0为完全透明，255为不透明
		txt_scenic2.getBackground().setAlpha(100);//0~255透明度值 ，0为完全透明，255为不透明
		txt_scenic3.getBackground().setAlpha(100);//0~255透明度值 ，0为完全透明，255为不透明
		grid_foot=(UnSlideGridView) viWholeView.findViewById(R.id.grid_foot);
		grid_resturant=(UnSlideGridView) viWholeView.findViewById(R.id.grid_resturant);
		grid_hotel=(UnSlideGridView) viWholeView.findViewById(R.id.grid_hotel);
		grid_market=(UnSlideGridView) viWholeView.findViewById(R.id.grid_market);
		grid_products=(UnSlideGridView) viWholeView.findViewById(R.id.grid_products);

	}
	/**
	 * Loads the page once, in REFRESH_INIT mode.
	 */
	public void initdata() {
		refreshData(REFRESH.REFRESH_INIT);
	}
	@Override
	public void onResume() {
		super.onResume();
		// 开始自动翻页
		setConvenientBanner();
		// 3000 is passed as the interval between automatic page turns; turning stops again in
		// onPause.
		convenientBanner.startTurning(3000);
	}
	// 停止自动翻页
	@Override
	public void onPause() {
		// 停止翻页
		convenientBanner.stopTurning();
		super.onPause();
	}

	/**
	 * REFRESH_INIT is the only constant, so the ordinal check in refreshData always matches.
	 */
	public enum REFRESH {
		REFRESH_INIT	}

	public void refreshData(REFRESH refreshEnum) {
		// Clearing first keeps parameters from an earlier request out of this one.
		requestParams.clear();
		if (refreshEnum.ordinal() == REFRESH.REFRESH_INIT.ordinal()) {
			requestParams.put("cityId", id);
		}
		// The server path comes from the HOTCITY_SELECTDATA constant in ServerUrlConstant.
		String path=ServerUrlConstant.HOTCITY_SELECTDATA.getMethod();
		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						// Parses the whole response; rep is null-checked below before it is used.
						rep = JsonUtility.fromJson(result, HomeRep.class);
						// A response without its info object leaves the page as it is.
						if (rep != null && rep.getInfo() != null) {
							bean = rep.getInfo();
							market = bean.getMarket();
							resturant=bean.getResturant();
							journey=bean.getJourney();
							adver = bean.getAdver();
							hotel = bean.getHotel();
							waiter = bean.getWaiter();
							scenic = bean.getScenic();
							food = bean.getFood();
							products=bean.getProducts();
							// Each set method touches only its own section and skips a null or
							// empty list, so a missing category leaves just that section
							// unchanged.
							setadver();
							setwaiter();
							setjourney();
							setscenic();
							setStorePro();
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
	 * Only rebuilds the banner, which reads the freshly assigned adver field.
	 */
	public void setadver() {
		setConvenientBanner();
	}

	/**
	 * Each page gets its own LocalImageHolderView through the creator; the banner uses the two
	 * drawables as its page indicator and centres it horizontally.
	 */
	public void setConvenientBanner() {
		convenientBanner
				.setPages(
						new CBViewHolderCreator<LocalImageHolderView>() {
							@Override
							public LocalImageHolderView createHolder() {
								return new LocalImageHolderView();
							}
						}, adver)
				.setPageIndicator(
						new int[] { R.drawable.banner_dian_blur,
								R.drawable.banner_dian_focus })
				// 设置指示器的方向
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
	}

	/**
	 * Collects each ad's link in list order; adver must be non-null, and an empty list gives an
	 * empty result.
	 */
	public ArrayList<String> getPicPath() {
		ArrayList<String> picpath = new ArrayList<String>();
		for (Adver image : adver) {
			picpath.add(image.getLink());
		}
		return picpath;
	}

	/**
	 * createView makes the single ImageView, and UpdateUI then binds one ad to it, so createView
	 * must run before UpdateUI.
	 */
	class LocalImageHolderView implements CBPageAdapter.Holder<Adver> {
		ImageView img;

		@Override
		public View createView(Context context) {
			img = ImageUtility.createImageView(context);
			return img;
		}

		@Override
		public void UpdateUI(Context context, int position,
				final Adver image) {
			// The picture loads from the ad's image path, while a tap opens its link in
			// CommonWebViewActivity with the ad name.
			imageUtility.showImage(image.getAdverPic(), img);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent=new Intent(mContext, CommonWebViewActivity.class);
					mIntent.putExtra("url", image.getLink());
					mIntent.putExtra("name", image.getAdverName());
					startActivity(mIntent);
				}
			});
		}
	}

	/**
	 * Every non-empty response builds a fresh adapter; a null or empty list leaves whatever
	 * adapter the grid already had.
	 */
	public void setwaiter() {
		if (waiter != null && waiter.size() > 0) {
			waiterAdapter = new WaiterAdapter(mContext,waiter);
			grid_waiter.setAdapter(waiterAdapter);
			waiterAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Same pattern as setwaiter, for the journey list.
	 */
	public void setjourney() {
		if (journey != null && journey.size() > 0) {
			journeyAdapter = new JourneyAdapter(mContext,journey);
			list_journey.setAdapter(journeyAdapter);
			journeyAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Fills three fixed slots from the first three scenic entries.
	 */
	public void setscenic() {
		if (scenic != null && scenic.size() > 0) {
			// These two lines append two copies of the first entry, so the list always has at
			// least three items. For example, [A] becomes [A,A,A] and [A,B] becomes [A,B,A,A]. The
			// list from the response is changed in place.
			scenic.add(scenic.get(0));
			scenic.add(scenic.get(0));
			ImageUtility imageUtility = TourismApplication.getInstance()
			.getImageUtility();
			// Only indexes 0, 1 and 2 do anything; later entries are passed over.
			for(int i=0;i<scenic.size();i++)
			{
				if(i==0)
				{
					imageUtility.showImage(scenic.get(i).getLogo(), imag_scenic1);
					txt_scenic1.setText(scenic.get(i).getCspName());
					imageUtility.showImage(scenic.get(i).getLogo(), imag_scenic1);
					txt_scenic1.setText(scenic.get(i).getCspName());
					LinearLayout lly_scenic1=(LinearLayout) viWholeView.findViewById(R.id.lly_scenic1);
					LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) lly_scenic1.getLayoutParams();
					// The first slot is a square 3/5 of the screen width, using integer division.
					// For a width of 1080, 1080/5=216 and 216*3=648. For 1081 the result is still
					// 648, because the remainder pixel is dropped.
					layoutParams.height=(WindowSizeUtil.getWidth(getActivity())/5)*3;
					layoutParams.width=(WindowSizeUtil.getWidth(getActivity())/5)*3;
					lly_scenic1.setLayoutParams(layoutParams);
					// The same params object is given to both the container and the image, so both
					// get the 648 size.
					imag_scenic1.setLayoutParams(layoutParams);
					//根据景区1的大小定义景区2大小
					LinearLayout lly_scenic2=(LinearLayout) viWholeView.findViewById(R.id.lly_scenic2);
					LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams) lly_scenic2.getLayoutParams();
					layoutParams2.height=layoutParams.height;
					// The second column keeps slot 1's height but takes 2/5 of the width, 432 for
					// a width of 1080, so the two columns together fill 1080.
					layoutParams2.width=(WindowSizeUtil.getWidth(getActivity())/5)*2;
					lly_scenic2.setLayoutParams(layoutParams2);
					imag_scenic1.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				 else if(i==1)
				 {
					 imageUtility.showImage(scenic.get(i).getLogo(), imag_scenic2);
					 txt_scenic2.setText(scenic.get(i).getCspName());
					 imag_scenic2.setScaleType(ImageView.ScaleType.FIT_XY);
				 }
				else if(i==2)
				{
					imageUtility.showImage(scenic.get(i).getLogo(), imag_scenic3);
					txt_scenic3.setText(scenic.get(i).getCspName());
					imag_scenic3.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
		}
	}
	
	/**
	 * Five independent blocks repeat one pattern: a non-empty list gets a new StoreProAdapter on
	 * its own grid, and a null or empty list leaves that grid untouched.
	 */
	public void setStorePro() {
		if (food != null && food.size() > 0) {
			storeProAdapterfoot = new StoreProAdapter(mContext, food);
			grid_foot.setAdapter(storeProAdapterfoot);
			storeProAdapterfoot.notifyDataSetChanged();
		}
		if (resturant != null && resturant.size() > 0) {
			storeProAdapterresturant = new StoreProAdapter(mContext, resturant);
			grid_resturant.setAdapter(storeProAdapterresturant);
			storeProAdapterresturant.notifyDataSetChanged();
		}
		if (hotel != null && hotel.size() > 0) {
			storeProAdapterhotel = new StoreProAdapter(mContext, hotel);
			grid_hotel.setAdapter(storeProAdapterhotel);
			storeProAdapterhotel.notifyDataSetChanged();
		}
		if (market != null && market.size() > 0) {
			storeProAdaptermarket = new StoreProAdapter(mContext, market);
			grid_market.setAdapter(storeProAdaptermarket);
			storeProAdaptermarket.notifyDataSetChanged();
		}
		if (products != null && products.size() > 0) {
			storeProAdapterproducts = new StoreProAdapter(mContext, products);
			grid_products.setAdapter(storeProAdapterproducts);
			storeProAdapterproducts.notifyDataSetChanged();
		}
	}
}
