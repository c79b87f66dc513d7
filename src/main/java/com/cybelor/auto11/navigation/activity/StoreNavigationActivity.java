/*
 * Hosts the store navigation fragment, forwarding the launching intent's type, store_pid and area
 * extras to it together with a flag that shows a back button.
 */
package com.cybelor.auto11.navigation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cybelor.auto11.FragmentNavigation;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;

public class StoreNavigationActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_navigation);
		// Missing extras fall back to type 3, a null store_pid and area false.
		int type = this.getIntent().getIntExtra("type", 3);
		String storePid = this.getIntent().getStringExtra("store_pid");
		boolean area = this.getIntent().getBooleanExtra("area", false);
		FragmentNavigation fragmentNavigation = new FragmentNavigation();
		Bundle storeNavigationbundle = new Bundle();
		storeNavigationbundle.putBoolean("showBackBtn", true);//显示返回按钮
		storeNavigationbundle.putInt("type", type);
		storeNavigationbundle.putString("store_pid", storePid);
		storeNavigationbundle.putBoolean("area", area);
		fragmentNavigation.setArguments(storeNavigationbundle);
		// Added only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, so adding again would stack a duplicate.
		if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragmentNavigation).commit();
	}

}
