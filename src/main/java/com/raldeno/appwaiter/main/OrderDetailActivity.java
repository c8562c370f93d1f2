/*
 * onCreate reads the order and picks the title, then showOrder fills every label from the bean.
 * showOrder also decides from the journey ids whether the quote form appears; only then are the
 * input and button looked up and quote wired. quote posts the guide id, token, order id and the
 * typed amount, and closes the screen on success. isEmpty and nonNull are shared with
 * OrderDetail_wdddActivity.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.main.bean.OrderBean;
import com.raldeno.appwaiter.tourism.TourismApplication;

/**
 * A traveller's request from the order hall (extra "data", an OrderBean) and the guide's quote for
 * it. Opened from a row (flag "xq", 订单详情) or from the row's 报价 button (no flag). The quote
 * form shows only while nobody has quoted through this guide and no deal is made.
 */
public class OrderDetailActivity extends BaseActivity {
	/**
	 * Set once in onCreate from the extra; showOrder and quote both read it.
	 */
	private OrderBean order;
	/**
	 * Looked up only when the quote form is shown, so it stays null for a dealt or already quoted
	 * order, where quote cannot be reached.
	 */
	private EditText edt_order_quote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		order = (OrderBean) mIntent.getSerializableExtra("data");
		// Any flag other than "xq", or none at all, gives the 报价 title.
		setCommonTitle("xq".equals(mIntent.getStringExtra("flag")) ? "订单详情" : "报价");
		showOrder();
	}

	private void showOrder() {
		TourismApplication.getInstance().getImageUtility().showImage(order.getIcon(),
				(ImageView) findViewById(R.id.img_order_icon));
		((TextView) findViewById(R.id.txt_order_name)).setText(order.getNick());
		String client;
		// ispass "0" wins over the client type. Otherwise type "1" means a verified user and any
		// other type a verified agency. Sex "1" or "2" appends 男 or 女, and other values append
		// nothing. For example, ispass "1", type "2" and sex "2" give 认证旅行社  女.
		if (order.getIspass().equals("0")) {
			client = "未认证";
		} else if (order.getClientType().equals("1")) {
			client = "用户认证";
		} else {
			client = "认证旅行社";
		}
		if (order.getSex().equals("1")) {
			client = client + "  男";
		} else if (order.getSex().equals("2")) {
			client = client + "  女";
		}
		((TextView) findViewById(R.id.txt_order_client)).setText(client);
		((TextView) findViewById(R.id.txt_order_type)).setText("服务类型：" + planTypeName(order.getPlanType()));
		String area;
		// Without a meeting area the order has a single destination; otherwise the meet and send
		// areas show as a pair, such as A->B.
		if (isEmpty(order.getMeetAreaName())) {
			area = order.getAreaName();
		} else {
			area = order.getMeetAreaName() + "->" + order.getSendAreaName();
		}
		((TextView) findViewById(R.id.txt_order_area)).setText("目的地：" + area);
		((TextView) findViewById(R.id.txt_order_date)).setText("出行日期：" + order.getStartDate() + " 至 "
				+ order.getEndDate());
		((TextView) findViewById(R.id.txt_order_created)).setText("发布：" + order.getCreateArea() + "  "
				+ order.getCreateDate());
		((TextView) findViewById(R.id.txt_order_cash)).setText("出价：" + nonNull(order.getServCash()));

		TextView txt_order_status = (TextView) findViewById(R.id.txt_order_status);
		LinearLayout lly_order_quote = (LinearLayout) findViewById(R.id.lly_order_quote);
		// A journey id means a deal was made, which outranks the guide's own quote id. The form
		// appears only when both ids are empty by isEmpty's rules.
		if (!isEmpty(order.getJourneyId())) {
			txt_order_status.setText("已成交  报价：" + nonNull(order.getWaiterServCash()));
		} else if (!isEmpty(order.getWaiterJourneyId())) {
			txt_order_status.setText("已报价  报价：" + nonNull(order.getWaiterServCash()));
		} else {
			txt_order_status.setText("待报价");
			lly_order_quote.setVisibility(View.VISIBLE);
			edt_order_quote = (EditText) findViewById(R.id.edt_order_quote);
			Button btn_order_quote = (Button) findViewById(R.id.btn_order_quote);
			btn_order_quote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtil.isNull(edt_order_quote.getText().toString().trim())) {
						ToastUtil.showToast(mContext, "请输入您的报价");
						return;
					}
					quote();
				}
			});
		}
	}

	// 导游报价
	private void quote() {
		requestParams.clear();
		requestParams.put("waiterId", TourismApplication.getInstance().getSysUser().getId());
		requestParams.put("token", TourismApplication.getInstance().getSysUser().getToken());
		requestParams.put("travelId", order.getId());
		// Sent as typed after trimming; the amount is not parsed here, so the server decides what
		// it accepts.
		requestParams.put("waiterServCash", edt_order_quote.getText().toString().trim());
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.JOURNEY_DYBJ.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						// The order hall reloads its list when it comes back to the front.
						ToastUtil.showToast(mContext, "报价成功");
						finish();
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

	/** The plan type codes the order hall filters by. */
	private static String planTypeName(String planType) {
		// Comparing from the constant side keeps null safe: a null or unknown code gives an empty
		// name, so the label reads just 服务类型：.
		if ("10".equals(planType)) {
			return "行程规划";
		} else if ("11".equals(planType)) {
			return "旅程管家";
		} else if ("20".equals(planType)) {
			return "地接";
		} else if ("21".equals(planType)) {
			return "领队";
		} else if ("22".equals(planType)) {
			return "全陪";
		}
		return "";
	}

	/** null, "" and the text "null" all mean no value, as in the order lists. */
	static boolean isEmpty(String value) {
		// Package-visible and static so OrderDetail_wdddActivity can apply the same empty test.
		return value == null || value.equals("") || value.equals("null");
	}

	/**
	 * Keeps null out of labels built by concatenation: a null value becomes empty, while the text
	 * "null" passes through unchanged.
	 */
	static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
