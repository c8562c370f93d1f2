/*
 * Shows a search box whose drop-down suggestions come from the logged-in client's search history.
 * The history is kept by TourismApplication, keyed by the client id, as one string of entries that
 * each end with a comma. Pressing the keyboard's search key saves the typed text, and only while a
 * client is logged in. save() then calls changeSearchHistory(), which splits the stored string and
 * rebuilds the suggestion adapter. The button clears the box and hides the keyboard.
 */
package com.raldeno.appwaiter.main;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.CheckLogin;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

public class HomeSearchActivity extends BaseActivity {

	private Button btn_search;

	private AutoCompleteTextView txt_search;
	private TextView txt_dingwei;
	private ArrayAdapter<CharSequence> adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_search);
		super.onCreate(savedInstanceState);
		this.setCommonTitle("搜索");
		findViewById();
		initData();
	}

	protected void findViewById() {
		txt_dingwei = (TextView) findViewById(R.id.txt_dingwei);
		txt_search = (AutoCompleteTextView) findViewById(R.id.txt_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		
		
		// Only the IME search action is handled, so other editor actions fall through to the
		// default handling.
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 搜索动作时保存搜索历史
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					if(CheckLogin.isLogin()){
						save();
					}
					// The search action is consumed even when nobody is logged in, so nothing is
					// saved and the keyboard is left as it is.
					return true;
				}
				return false;
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button does not run a search: it empties the field and hides the keyboard,
				// using the button's window token.
				txt_search.setText("");
				InputMethodManager imm = (InputMethodManager) HomeSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			}
		});
	}

	/**
	 * Stays null until a non-empty history has been loaded, and no adapter is attached while it is
	 * null.
	 */
	String[] searchhistoryArray = null;

	public void save() {
		// 保存搜索历史
		String searchText = txt_search.getText().toString();//获取搜索框的文本内容
		if(!CommonUtil.isNull(searchText)){//判断是否为空
			String history = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			// The duplicate test is a substring match on the text plus its comma against the whole
			// history string.
			if(!history.contains(searchText + ",")){//在搜索框的历史内容获取搜索框的文本内容
				StringBuilder builder = new StringBuilder(history);
				builder.append(searchText + ",");
				//设置搜索框的文本保存内容
				TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
			}
		}
		
		//修改搜索框的历史内容
		changeSearchHistory();
	}

	public void initData() {
		//修改搜索框的历史内容 
		changeSearchHistory();
	}

	protected void changeSearchHistory(){
		if(CheckLogin.isLogin()){
			String history = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId());
			if(history.length() > 0){
				// String.split drops trailing empty strings, so "tea,museum," gives
				// ["tea","museum"] with no blank suggestion.
				searchhistoryArray = history.split(",");
			} else {
				// With an empty history, the current text seeds it. When this runs from initData
				// the box is normally empty, so nothing is stored.
				String searchText = txt_search.getText().toString();
				if(!CommonUtil.isNull(searchText)){
					StringBuilder builder = new StringBuilder(history);
					builder.append(searchText + ",");
					TourismApplication.getInstance().setSearchHistory(builder.toString(), CheckLogin.client.getId());
					searchhistoryArray = TourismApplication.getInstance().getSearchHistory(CheckLogin.client.getId()).split(",");

				}
			}
			if(searchhistoryArray != null){
				// A new adapter is built on every call, so an entry saved just now appears in the
				// drop-down right away.
				adapter = new ArrayAdapter<CharSequence>(this , R.layout.common_dropdown_item, searchhistoryArray);
				txt_search.setAdapter(adapter);

			}
		}
	}



}
