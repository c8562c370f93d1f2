/*
 * Lets the user type a place name, runs AMap's asynchronous place search within the city taken
 * from the CITY extra, and lists the hits; tapping a hit hands its title and coordinates back to
 * the caller and closes the screen. The keyboard's search key and the search button both call
 * search(), whose answer arrives in onPoiSearched. onPoiSearched rebuilds the shared pois list,
 * which PoiAdapter draws from and the row click listener reads by position. The city is read in
 * onCreate before any search can be sent.
 */
package com.raldeno.appwaiter.newneed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.amap.api.services.poisearch.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;

import java.util.ArrayList;

/**
 * Picks a place by keyword through AMap's place search, in the city of the CITY extra. LAT and LNG
 * carry the caller's current position (doubles). A tapped place goes back with RESULT_OK as
 * "address" (its name) and "lat"/"lng" (doubles).
 */
public class PoiKeywordSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String CITY = "city";

	/** AMap's success code for a search. */
	private static final int SEARCH_SUCCESS = 1000;

	private EditText edt_poi_keyword;
	private ListView lv_poi_result;
	private String city;
	/**
	 * Cleared and refilled on each search answer. The list has no header rows and the adapter
	 * counts exactly these items, so a tapped row's position is also its index here.
	 */
	private final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
	private PoiAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_keyword_search);
		// Null when the caller sent no CITY extra; it is read once and reused for every search.
		city = mIntent.getStringExtra(CITY);
		findViewById();
	}

	protected void findViewById() {
		setCommonTitle("搜索地点");
		edt_poi_keyword = (EditText) findViewById(R.id.edt_poi_keyword);
		edt_poi_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the search key so the editor does nothing more with it;
				// any other action falls through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		Button btn_poi_search = (Button) findViewById(R.id.btn_poi_search);
		btn_poi_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		lv_poi_result = (ListView) findViewById(R.id.lv_poi_result);
		adapter = new PoiAdapter();
		lv_poi_result.setAdapter(adapter);
		lv_poi_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes pois directly because the adapter's rows are pois in the same
				// order.
				PoiItem poi = pois.get(position);
				Intent data = new Intent();
				data.putExtra("address", poi.getTitle());
				// These keys are the same strings as the LAT and LNG constants, so a caller can
				// read the answer with them.
				data.putExtra("lat", poi.getLatLonPoint().getLatitude());
				data.putExtra("lng", poi.getLatLonPoint().getLongitude());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void search() {
		// Trimmed first, so surrounding spaces never reach the search query.
		String keyword = edt_poi_keyword.getText().toString().trim();
		if (CommonUtil.isNull(keyword)) {
			ToastUtil.showToast(mContext, "请输入地点名称");
			return;
		}
		// Hides the keyboard so it does not cover the result list while the answer loads.
		mInputMethodManager.hideSoftInputFromWindow(edt_poi_keyword.getWindowToken(), 0);
		// "" searches every place category.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
		PoiSearch poiSearch = new PoiSearch(mContext, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Cleared before the result code is checked, so a failed search leaves an empty list
		// rather than the previous hits.
		pois.clear();
		// A hit list is used only when both conditions hold; for example, rCode 1000 with a null
		// result still shows the failure toast.
		if (rCode == SEARCH_SUCCESS && result != null) {
			pois.addAll(result.getPois());
		} else {
			ToastUtil.showToast(mContext, "搜索失败");
		}
		adapter.notifyDataSetChanged();
		// The list gives way to the "nothing found" text when a search finds no place.
		lv_poi_result.setEmptyView(findViewById(R.id.txt_poi_empty));
	}

	/**
	 * Only keyword searches are sent from this screen, so this single-item callback has nothing to
	 * do.
	 */
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	/**
	 * An inner class, so it reads the activity's pois and mContext directly; row i shows the title
	 * and snippet of pois item i.
	 */
	class PoiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public PoiItem getItem(int position) {
			return pois.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across searches.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and inflates only when none is given; both texts are set on
			// every call, so nothing from the row's earlier use is left showing.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.poi_keyword_search_item, parent, false);
			}
			PoiItem poi = getItem(position);
			((TextView) convertView.findViewById(R.id.txt_poi_title)).setText(poi.getTitle());
			((TextView) convertView.findViewById(R.id.txt_poi_snippet)).setText(poi.getSnippet());
			return convertView;
		}
	}
}
