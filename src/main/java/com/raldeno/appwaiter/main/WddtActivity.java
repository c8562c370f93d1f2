package com.raldeno.appwaiter.main;

import android.os.Bundle;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseFragmentActivity;

/**
 * 订单管理 (my orders): hosts OrderFragment_wddd, which draws its
 * own title bar and closes this screen from its back button.
 */
public class WddtActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_fragment_host);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.order_fragment_container, new OrderFragment_wddd()).commit();
		}
	}
}
