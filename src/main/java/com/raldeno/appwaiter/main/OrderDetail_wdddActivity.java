/*
 * onCreate reads the bean and hands it to showOrder, which fills each label once. Nothing here
 * sends requests or changes the order. It reuses OrderDetailActivity's isEmpty and nonNull, so
 * missing fields read the same way on both screens. It keeps its own plan-type names and
 * verification wording.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.main.bean.MyOrderBean;
import com.raldeno.appwaiter.tourism.TourismApplication;

/**
 * 订单详情 of one of the guide's own orders (extra "data", a MyOrderBean with an order id), opened
 * from 订单管理 and 我的线路 with flag "xq": the traveller, the request, the route and where the
 * order stands.
 */
public class OrderDetail_wdddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_wddd);
		setCommonTitle("订单详情");
		showOrder((MyOrderBean) mIntent.getSerializableExtra("data"));
	}

	private void showOrder(MyOrderBean order) {
		TourismApplication.getInstance().getImageUtility().showImage(order.getIcon(),
				(ImageView) findViewById(R.id.img_order_icon));
		((TextView) findViewById(R.id.txt_order_name)).setText(order.getNick());
		String client;
		if (order.getIspass().equals("0")) {
			client = "未认证";
		} else if (order.getClientType().equals("1")) {
			client = "用户认证";
		} else {
			// The same case reads 认证旅行社 in the order hall's detail screen.
			client = "旅游公司认证";
		}
		if (order.getSex().equals("1")) {
			client = client + "  男";
		} else if (order.getSex().equals("2")) {
			client = client + "  女";
		}
		((TextView) findViewById(R.id.txt_order_client)).setText(client);
		((TextView) findViewById(R.id.txt_order_type)).setText("服务类型：" + planTypeName(order.getPlanType()));
		((TextView) findViewById(R.id.txt_order_area)).setText("目的地：" + order.getAreaName());
		// With no end date the label shows the start date alone, and a null start date shows as
		// empty.
		String date = OrderDetailActivity.nonNull(order.getStartDate());
		if (!OrderDetailActivity.isEmpty(order.getEndDate())) {
			date = date + " 至 " + order.getEndDate();
		}
		((TextView) findViewById(R.id.txt_order_date)).setText("出行日期：" + date);
		TextView txt_order_line = (TextView) findViewById(R.id.txt_order_line);
		// The order's own name wins and the line name is the fallback; with neither, the row is
		// hidden.
		String line = OrderDetailActivity.isEmpty(order.getOrderName()) ? order.getLineName() : order.getOrderName();
		if (OrderDetailActivity.isEmpty(line)) {
			txt_order_line.setVisibility(View.GONE);
		} else {
			txt_order_line.setText("行程：" + line);
		}
		((TextView) findViewById(R.id.txt_order_created)).setText("发布：" + order.getCreateArea() + "  "
				+ order.getCreateDate());

		// planStatus: 0 quoted, 1 consulting, 2 paid, 3 in progress, 4 finished, as in the order list.
		String status;
		String cash;
		// Paid and later stages label the amount as money received, and earlier stages as a quote.
		// An unknown status shows no status text and the 报价 label.
		if ("0".equals(order.getPlanStatus())) {
			status = "已报价";
			cash = "报价：";
		} else if ("1".equals(order.getPlanStatus())) {
			status = "咨询中";
			cash = "报价：";
		} else if ("2".equals(order.getPlanStatus())) {
			status = "已收款";
			cash = "收款：";
		} else if ("3".equals(order.getPlanStatus())) {
			status = "进行中";
			cash = "收款：";
		} else if ("4".equals(order.getPlanStatus())) {
			status = "已完成";
			cash = "收款：";
		} else {
			status = "";
			cash = "报价：";
		}
		((TextView) findViewById(R.id.txt_order_cash)).setText(cash + OrderDetailActivity.nonNull(order.getWaiterServCash()));
		((TextView) findViewById(R.id.txt_order_status)).setText(status);
	}

	/** The plan type codes of the order lists; no code counts as 行程规划, as there. */
	private static String planTypeName(String planType) {
		// Differs from OrderDetailActivity.planTypeName only in mapping null to 行程规划; other
		// unknown codes still give an empty name.
		if (planType == null || "10".equals(planType)) {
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
}
