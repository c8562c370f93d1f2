/*
 * Shows a centered, cancelable two-button dialog on the shared dialog_two_choice layout, relabels
 * its buttons for having or seeking an itinerary, and reports which one was tapped through
 * TwoChoice before closing.
 */
package com.raldeno.appwaiter.newneed.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;

public class WaiterOrderDialog extends Dialog {

	private TextView vHave;
	private TextView vGet;
	private LinearLayout linAll;
	private Context context;

	public WaiterOrderDialog(final Context context, final TwoChoice choice) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

		// A transparent window background leaves only the layout's own drawing visible around the
		// content.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_two_choice);
		setCancelable(true);
		getWindow().setGravity(Gravity.CENTER);
		vHave = (TextView) findViewById(R.id.vFirst);
		vGet = (TextView) findViewById(R.id.vSecond);
		linAll = (LinearLayout) findViewById(R.id.linAll);
		vHave.setText("我有行程单");
		vGet.setText("我求行程单");

		// 得到屏幕的宽度
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = linAll.getLayoutParams();
		// The container gets 60% of the screen width, e.g. 720 px gives 432; the int cast drops
		// any fraction.
		params.width = (int) (width * 0.6);

		vHave.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first button reports 0 and the second 1; each dismisses after notifying.
				choice.choiceItem(0);
				dismiss();

			}
		});
		vGet.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice.choiceItem(1);
				dismiss();

			}
		});

	}

	public interface TwoChoice {
		public void choiceItem(int index);
	}
}
