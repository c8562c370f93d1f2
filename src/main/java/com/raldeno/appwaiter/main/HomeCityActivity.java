/*
 * Hosts HomeCityFragment in content_frame and titles the screen with the "name" extra of the
 * launching intent. initdata sets the title and then adds the fragment, built from the "id" and
 * "name" extras, once.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseFragmentActivity;

public class HomeCityActivity extends BaseFragmentActivity {

	private HomeCityFragment homeCityFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_city);
		super.onCreate(savedInstanceState);
		findViewById();
		initdata();
	}

	public void findViewById() {

	}

	public void initdata() {
		// The title comes from the same "name" extra that is later passed to the fragment.
		setCommonTitle(mIntent.getStringExtra("name"));
		toggleFragment();
	}

	public void toggleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After a rotation or a restore, the system has already put the fragment back.
		if (fragmentManager.findFragmentById(R.id.content_frame) != null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment gets the id and name through its constructor. The field is only set on a
		// fresh add, so it stays null after a restore.
		homeCityFragment = new HomeCityFragment(mIntent.getStringExtra("id"),
				mIntent.getStringExtra("name"));
		transaction.add(R.id.content_frame, homeCityFragment);
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

}
