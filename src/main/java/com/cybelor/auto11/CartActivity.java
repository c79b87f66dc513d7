/*
 * Hosts FragmentShoppingCart in R.id.fragment. On a fresh start it creates the fragment with a
 * "Visibility" argument of true and adds it. After recreation the FragmentManager has already
 * restored the fragment, so the existing one is looked up instead of adding a duplicate.
 */
package com.cybelor.auto11;

import android.os.Bundle;

import com.cybelor.auto11.base.BaseFragmentActivity;

/**购物车*/

public class CartActivity extends BaseFragmentActivity{

	private FragmentShoppingCart shoppingCartFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart);
		
		if (savedInstanceState == null) {
			shoppingCartFragment = new FragmentShoppingCart();
			Bundle b = new Bundle();
			b.putBoolean("Visibility", true);
			shoppingCartFragment.setArguments(b);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment, shoppingCartFragment).commit();
		} else {
			shoppingCartFragment = (FragmentShoppingCart) getSupportFragmentManager().findFragmentById(R.id.fragment);
		}
		
	}
}
