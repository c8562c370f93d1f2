package com.raldeno.appwaiter.main;

import android.os.Bundle;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseFragmentActivity;

/**
 * 收单大厅 (order hall): hosts OrderFragment_sddt, which draws its
 * own title bar and closes this screen from its back button.
 */
public class SddtActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_fragment_host);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.order_fragment_container, new OrderFragment_sddt()).commit();
		}
	}
}
