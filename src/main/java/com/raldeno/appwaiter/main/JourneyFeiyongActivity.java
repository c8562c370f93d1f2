/*
 * Edits the costs of one journey. On creation it posts the journey id from the intent to the
 * fee-select endpoint, fills the service fee, hotel cost and remark fields from the reply, and
 * shows the itemised fees in a grid. feeItems is the same list the grid adapter holds, so adding
 * an item through the dialog or removing one from the grid changes both what the grid shows and
 * what setFeiyong sums. setFeiyong recomputes the subtotal in txt_xiaoji after service fee edits,
 * item changes and the initial load. Submitting serialises an InsertFee with Gson into the single
 * "para" parameter and closes the screen once the server reports success.
 */
package com.raldeno.appwaiter.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.Gson;
import com.raldeno.appwaiter.ButtonDialog;
import com.raldeno.appwaiter.base.adapt.RaldenoAdapter;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.NumberUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.main.bean.JourneyFeiyongitem;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class JourneyFeiyongActivity extends BaseActivity {

	private EditText edt_fuwufei;
	private EditText edit_beizhu;
	private TextView edt_zhushu;
	private TextView txt_xiaoji;
	private UnSlideGridView city;
	private GoHomeAdapter feeItemAdapter;
	private ArrayList<JourneyFeiyongitem> feeItems = new ArrayList<JourneyFeiyongitem>();
	private TextView txt_add;
	private Button btn_commit;

	/**
	 * Keyed by item id and updated in the same places as feeItems, one entry added or removed per
	 * item.
	 */
	private HashMap<String, JourneyFeiyongitem> feeItemMap = new HashMap<String, JourneyFeiyongitem>();
	
	/**
	 * Parts of the subtotal, all recomputed from scratch by each setFeiyong call; feiyong is their
	 * sum.
	 */
	double itemfeiyong = 0;
	double zhushufeiyong = 0;
	double fuwufeiyong = 0;
	double feiyong = 0;
	/**
	 * Repointed to the newest add-item dialog body by each getAddItemView call.
	 */
	public EditText edt_itemname;
	public EditText edt_itemfeiyong;

	public RadioButton rdo_women;
	public View convertView = null;

	private InsertFee insertFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.journey_feiyong);
		super.onCreate(savedInstanceState);
		setCommonTitle("编辑费用");

		// Views are bound before initdata starts the request, because the reply handler writes
		// into them.
		findViewById();
		initdata();
	}

	/**
	 * 获取ID
	 */
	public void findViewById() {
		edt_fuwufei = (EditText) findViewById(R.id.edt_fuwufei);
		edit_beizhu = (EditText) findViewById(R.id.edit_beizhu);
		edt_zhushu = (TextView) findViewById(R.id.edt_zhushu);

		// Every change to the service fee text, including setText from setFeiyongView, recomputes
		// the subtotal.
		edt_fuwufei
				.addTextChangedListener(new TextWatcher() {
					String fuwufeiFront = String.valueOf(edt_fuwufei.getText());

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						setFeiyong();
					}
				});

		txt_xiaoji = (TextView) findViewById(R.id.txt_xiaoji);
		NumberUtil.filtersNumber(edt_fuwufei);
		city = (UnSlideGridView) findViewById(R.id.city);

		txt_add = (TextView) findViewById(R.id.txt_add);
		txt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Items are added only to fees that have been loaded.
				if (feeItemAdapter == null) return;

				final ButtonDialog alert = new ButtonDialog(mContext);
				// getAddItemView inflates a new body on each open and rebinds edt_itemname and
				// edt_itemfeiyong, so the handler below reads this dialog's inputs.
				alert.setView(getAddItemView());
				alert.setText("自理费用");
				alert.setLeftButtonText("取消");
				alert.setRightButtonText("确定");
				alert.setButtonListener(new ButtonDialog.OnButtonListener() {

					@Override
					public void onRightButtonClick(ButtonDialog dialog) {
						// Both inputs must be non-empty before an item is built; each return skips
						// dismiss().
						if (CommonUtil.isNull(String.valueOf(edt_itemname
								.getText()))) {
							ToastUtil.showToast(JourneyFeiyongActivity.this, "请输入项目名");
							return;
						}

						if (CommonUtil.isNull(String.valueOf(edt_itemfeiyong
								.getText()))) {
							ToastUtil.showToast(JourneyFeiyongActivity.this, "请输入费用");
							return;
						}

						JourneyFeiyongitem item = new JourneyFeiyongitem();

						// The id is the list size at insertion; with three items the new id is
						// "3". After a removal the next id can equal an existing one, and feeItemMap
						// then keeps only the newer item.
						item.setId(String.valueOf(feeItems.size()));
						item.setName(String.valueOf(edt_itemname.getText()));
						// Money is kept as the typed string; setFeiyong parses it back with new
						// Double on every recalculation.
						item.setMoney(String.valueOf(edt_itemfeiyong.getText()));

						feeItemMap.put(item.getId(), item);
						feeItems.add(item);
						// feeItemAdapter exists, as refreshData has succeeded (checked on the tap).
						feeItemAdapter.notifyDataSetChanged();
						setFeiyong();
						alert.dismiss();
					}

					@Override
					public void onLeftButtonClick(ButtonDialog dialog) {
						alert.dismiss();
					}
				});
				alert.show();
			}
		});

		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// edt_zhushu is a TextView, so the hotel cost sent is whatever the load step put
				// there.
				String zhushu = String.valueOf(edt_zhushu.getText());
				String fuwufei = String.valueOf(edt_fuwufei.getText());

				// String compareTo is lexicographic, not numeric: "0.5" and "05" sort below "1"
				// and are rejected, while "1", "10" and "9" pass.
				if (CommonUtil.isNull(fuwufei)
						|| String.valueOf(fuwufei).compareTo("1") < 0) {
					ToastUtil.showToast(mContext, "服务费至少为1元");
					return;
				}

				String xiaoji = String.valueOf(txt_xiaoji.getText());

				String beizhu = String.valueOf(edit_beizhu.getText());

				// requestParams is also used by refreshData, so it is cleared before this
				// request's parameter is added.
				requestParams.clear();
				insertFee = new InsertFee();
				// feeItems goes in by reference, so the payload carries the list as currently
				// edited.
				insertFee.setFee(feeItems);
				insertFee.setHotelCash(zhushu);
				insertFee.setServCash(fuwufei);
				insertFee.setCashDesc(beizhu);
				insertFee.setTraId(mIntent.getStringExtra("journeyid"));
				// toJson turns insertFee into a string at this point; later changes to insertFee
				// do not reach the request.
				requestParams.put("para", new Gson().toJson(insertFee));

				CommonUtil.LogE("journeyferyongactivity", beizhu, fuwufei);
				insertFee.setTraId(TourismApplication.getInstance()
						.getSysUser().getId());
				String path = ServerUrlConstant.TRAVELSELF_INSERTFEE
						.getMethod();
				// Only a server success closes the screen; both failure callbacks leave it open
				// with no message.
				raldenoAsyncTask.excutePosetRequest(path, requestParams,
						new RaldenoAsyncTask.ResultHandler() {
							@Override
							public void callBackForServerSuccess(String result) {
								finish();
							}

							@Override
							protected void callBackForGetDataFailed(
									String result) {
							}

							@Override
							public void callBackForServerFailed(String result) {

							}
						});
			}
		});

	}

	/**
	 * 初始化
	 */
	public void initdata() {
		Intent intent = getIntent();
		intent.getStringExtra("id");
		intent.getStringExtra("personId");

		refreshData();
	}

	/**
	 * Each call inflates a fresh body, so only the most recently inflated dialog's inputs are
	 * reachable through edt_itemname and edt_itemfeiyong.
	 */
	public View getAddItemView() {

		convertView = LayoutInflater.from(this).inflate(
				R.layout.journey_feiyong_additem, null);

		edt_itemname = (EditText) convertView.findViewById(R.id.edt_itemname);

		edt_itemfeiyong = (EditText) convertView
				.findViewById(R.id.edt_itemfeiyong);
		NumberUtil.filtersNumber(edt_itemfeiyong);
		return convertView;
	}

	/**
	 * Copies the loaded InsertFee into the form and needs insertFee set, which refreshData does
	 * just before calling this. An empty service fee, or one that sorts below "1" as a string, is
	 * shown as 1.0 instead.
	 */
	public void setFeiyongView() {
		
		if (CommonUtil.isNull(String.valueOf(insertFee.getServCash()))
				|| insertFee.getServCash().compareTo("1") < 0) {
			edt_fuwufei.setText(String.valueOf(1.0));
		}else{
			edt_fuwufei.setText(insertFee.getServCash());
		}
		
		edt_zhushu.setText(insertFee.getHotelCash());
		edit_beizhu.setText(insertFee.getCashDesc());

		setFeiyong();
	}

	/**
	 * Rebuilds the subtotal from zero on each call: item amounts plus hotel cost plus service fee.
	 * An empty service field counts as 1.0 and an empty hotel field as 0.0. With items of 20 and
	 * 30, hotel 100 and service 5, the sum is 155, written to txt_xiaoji through
	 * CommonUtil.formatMoneyToDec2.
	 */
	public void setFeiyong() {
		fuwufeiyong = 1;
		zhushufeiyong = 0;
		itemfeiyong = 0;
		feiyong = 0;

		if (feeItems != null && feeItems.size() > 0) {
			for (JourneyFeiyongitem item : feeItems) {
				// Each item's money string must parse as a double; new Double throws
				// NumberFormatException otherwise.
				itemfeiyong += new Double(item.getMoney());
			}
		}

		fuwufeiyong = CommonUtil.isNull(String.valueOf(edt_fuwufei.getText())) ? 1.0
				: new Double(String.valueOf(edt_fuwufei.getText()));

		zhushufeiyong = CommonUtil.isNull(String.valueOf(edt_zhushu.getText())) ? 0.0
				: new Double(String.valueOf(edt_zhushu.getText()));
		
		feiyong += (zhushufeiyong+itemfeiyong+fuwufeiyong);

		txt_xiaoji.setText(CommonUtil.formatMoneyToDec2(feiyong));
	}

	@Override
	public void onBackPressed() {
		// When the input method is reported active, the subtotal is recomputed before the normal
		// back handling runs.
		if (mInputMethodManager.isActive()) {
			setFeiyong();
		}
		super.onBackPressed();
	}

	/**
	 * Payload used in both directions: refreshData reads it from the fee-select reply through
	 * JourneyFeeRep, and the commit handler fills and serialises it with Gson, whose JSON keys
	 * default to these field names.
	 */
	class InsertFee implements Serializable {
		private String id;
		private String traId;
		private String hotelCash;
		private String servCash;
		private String clientId;
		private String cashDesc;

		private ArrayList<JourneyFeiyongitem> fee;

		public ArrayList<JourneyFeiyongitem> getFee() {
			return fee;
		}

		public void setFee(ArrayList<JourneyFeiyongitem> fee) {
			this.fee = fee;
		}

		public String getHotelCash() {
			return hotelCash;
		}

		public void setHotelCash(String hotelCash) {
			this.hotelCash = hotelCash;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getServCash() {
			return servCash;
		}

		public void setServCash(String servCash) {
			this.servCash = servCash;
		}

		public String getTraId() {
			return traId;
		}

		public void setTraId(String traId) {
			this.traId = traId;
		}

		public String getClientId() {
			return clientId;
		}

		public void setClientId(String clientId) {
			this.clientId = clientId;
		}

		public String getCashDesc() {
			return cashDesc;
		}

		public void setCashDesc(String beizhu) {
			this.cashDesc = beizhu;
		}
	}

	/**
	 * Reply wrapper parsed in refreshData; info holds the journey's saved fees and is null when
	 * the reply carries none.
	 */
	class JourneyFeeRep extends BaseResponseBean {
		private InsertFee info;

		public InsertFee getInfo() {
			return info;
		}

		public void setInfo(InsertFee info) {
			this.info = info;
		}
	}

	/**
	 * Holds the very list it is given, so removing a row here also removes it from feeItems, and the
	 * next setFeiyong sees the change.
	 */
	class GoHomeAdapter extends RaldenoAdapter {
		private ArrayList<JourneyFeiyongitem> list;
		private Activity activity;
		private LayoutInflater inflater;

		public GoHomeAdapter(Activity activity,
				ArrayList<JourneyFeiyongitem> lisBean) {
			super(activity);
			this.activity = activity;
			this.list = lisBean;
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public boolean isEmpty() {
			return list == null || (list != null && list.isEmpty());
		}

		@Override
		public int getCount() {
			return list.size() > 0 ? list.size() : 0;
		}

		@Override
		public JourneyFeiyongitem getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position serves as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// A recycled row is reused only if it carries this adapter's ViewHolder under the
			// VIEWTYPE_NORMAL tag; otherwise a new row is inflated and tagged.
			if ((convertView != null)
					&& (convertView.getTag(R.id.VIEWTYPE_NORMAL) != null)) {
				vh = (ViewHolder) convertView.getTag(R.id.VIEWTYPE_NORMAL);
			} else {
				convertView = inflater
						.inflate(R.layout.journey_feiyong_item, null);

				vh = new ViewHolder();

				vh.img_logo = (ImageView) convertView
						.findViewById(R.id.image_picture);
				vh.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);

				vh.txt_money = (TextView) convertView
						.findViewById(R.id.txt_money);
				convertView.setTag(R.id.VIEWTYPE_NORMAL, vh);
			}
			vh.txt_name.setText(getItem(position).getName() + ": ");
			vh.txt_money.setText(getItem(position).getMoney());

			// The listener is replaced on each bind and captures that bind's position;
			// notifyDataSetChanged after a removal rebinds the rows, so later rows pick up their
			// shifted positions.
			vh.img_logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map entry is removed before list.remove shifts positions, while
					// getItem(position) still returns the tapped item.
					feeItemMap.remove(getItem(position).getId());
					list.remove(position);
					setFeiyong();
					feeItemAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView txt_name;
			TextView txt_money;
			ImageView img_logo;
		}
	}

	/**
	 * 网络请求：费用信息
	 */
	public void refreshData() {
		// Posts the journey id from the launching intent. On a reply with info, its fee list
		// becomes feeItems and a new adapter is attached before the form fields are filled.
		requestParams.clear();
		String path = ServerUrlConstant.TRAVELSELF_SELECTFEE.getMethod();

		requestParams.put("id", mIntent.getStringExtra("journeyid"));

		raldenoAsyncTask.excutePosetRequest(path, requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {

						JourneyFeeRep rep = JsonUtility.fromJson(result,
								JourneyFeeRep.class);
						// A reply without info leaves the form and grid untouched, and
						// feeItemAdapter stays null, so the add button does nothing.
						if (rep != null && rep.getInfo() != null) {
							insertFee = rep.getInfo();

							// A missing fee list becomes an empty list, so the adapter and the
							// subtotal never see null.
							feeItems = insertFee.getFee();
							
							if(feeItems == null){
								feeItems = new ArrayList<JourneyFeiyongitem>();
							}
							feeItemAdapter = new GoHomeAdapter(
									JourneyFeiyongActivity.this, feeItems);
							city.setAdapter(feeItemAdapter);
							feeItemAdapter.notifyDataSetChanged();
							setFeiyongView();
						}
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						ToastUtil.showToast(mContext, result);
					}

					@Override
					public void callBackForServerFailed(String result) {
						ToastUtil.showToast(mContext, result);
					}
				});
	}
}
