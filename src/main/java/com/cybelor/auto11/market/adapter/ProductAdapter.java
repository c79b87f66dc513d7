/*
 * Shows a flat list of products, each row with a check box, image, name, price, red-wallet note
 * and quantity stepper. Rows are recycled through a holder, and each bind tags the check box and
 * stepper buttons with the row position, so their listeners read the current product from
 * products. Check and quantity changes go straight into the shared ProductInfo objects, after
 * which updateTotals recomputes the checked sum and checked quantity for two total views. A third
 * view counts checked rows by stepping its own text. getCheckedProducts and getProducts hand the
 * same objects to the caller.
 */
package com.cybelor.auto11.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.ArrayList;

/**
 * 商品
 */
public class ProductAdapter extends BaseAdapter {

	private Context context = null;

	private ArrayList<ProductInfo> products = null;

	/**
	 * Cleared and refilled by getCheckedProducts on each call; the same list instance is returned
	 * every time.
	 */
	private ArrayList<ProductInfo> checkedProducts = null;

	private LayoutInflater inflater = null;

	/**
	 * May be null; then a check change updates only the totals, not this count.
	 */
	private TextView checkedNumView = null;

	private TextView totalPriceView = null;

	private TextView totalNumView = null;

	public ProductAdapter(Context context, TextView checkedNumView,
			TextView totalNumView, TextView totalPriceView,
			ArrayList<ProductInfo> products) {
		super();
		this.context = context;
		this.checkedNumView = checkedNumView;
		this.totalPriceView = totalPriceView;
		this.totalNumView = totalNumView;
		this.products = products;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checkedProducts = new ArrayList<ProductInfo>();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder = null;
		View localView = null;
		if (convertView == null) {
			holder = new ProductViewHolder();
			localView = inflater.inflate(R.layout.market_product_item, parent,
					false);
			holder.checkBox = (CheckBox) localView
					.findViewById(R.id.service_market_product_radio);
			holder.image = (ImageView) localView
					.findViewById(R.id.service_market_product_radio_image);
			holder.name = (TextView) localView
					.findViewById(R.id.service_market_product_text);
			holder.price = (TextView) localView
					.findViewById(R.id.service_market_product_price_text);
			holder.returnWallet = (TextView) localView
					.findViewById(R.id.quick_buy_product_return_red_wallet);
			holder.subtractView = (TextView) localView
					.findViewById(R.id.number_subtract_textview);
			holder.addView = (TextView) localView
					.findViewById(R.id.number_add_textview);
			localView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
			localView = convertView;
		}
		final ProductInfo info = products.get(position);
		// Detaching the listener first keeps setChecked from firing the previous binding's
		// listener when a recycled view is rebound.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(info.ismIsChack());
		// The position tag lets the listener find the product this view shows now, since the
		// holder and its views outlive a single binding.
		holder.checkBox.setTag(position);
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Integer index = (Integer) buttonView.getTag();
						products.get(index).setmIsChack(isChecked);
						if (checkedNumView != null) {
							if (isChecked) {
								// The count view must hold a plain integer; each toggle moves it
								// by one instead of recounting the checked rows.
								int num = Integer.parseInt(checkedNumView
										.getText().toString());
								checkedNumView.setText("" + (num + 1));
							} else {
								int num = Integer.parseInt(checkedNumView
										.getText().toString());
								checkedNumView.setText("" + (num - 1));
							}
						}
						updateTotals();
					}
				});
		GlideImageLoader.loadImageWithPlaceholder(context,
				info.getmImageSmall(), R.drawable.common_default_img,
				holder.image, Priority.NORMAL);
		holder.name.setText(info.getmName());
		holder.price.setText(context.getString(R.string.rmb)
				+ String.format("%.2f", info.getmPrice()));
		// 加减器
		final TextView numberView = (TextView) localView
				.findViewById(R.id.number_textview);
		// The quantity view is looked up on every bind rather than kept in the holder, and the
		// stepper listeners below capture this instance.
		numberView.setText("" + info.getmCount());
		holder.returnWallet.setText(info.getmReturnRedWallet());
		holder.returnWallet.setVisibility(info.ismIsReturnRedWallet() ? View.VISIBLE
				: View.GONE);
		holder.subtractView.setTag(position);
		holder.subtractView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer index = (Integer) v.getTag();
				ProductInfo info = products.get(index);
				int count = info.getmCount();
				// The quantity stays at least 1; a tap at count 1 does nothing.
				if (count > 1) {
					numberView.setText("" + (count - 1));
					info.setmCount(count - 1);
					updateTotals();
				}
			}
		});
		holder.addView.setTag(position);
		holder.addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer index = (Integer) v.getTag();
				ProductInfo info = products.get(index);
				int count = info.getmCount();
				numberView.setText("" + (count + 1));
				info.setmCount(count + 1);
				updateTotals();
			}

		});
		return localView;
	}

	private class ProductViewHolder {
		private CheckBox checkBox = null;
		private ImageView image = null;
		private TextView name = null;
		private TextView price = null;
		private TextView returnWallet = null;
		private TextView subtractView = null;
		private TextView addView = null;
	}

	/**
	 * Sums over checked products only: counts 2 at 10.50 and 1 at 3.00 give a price of 24.00 and a
	 * quantity of 3; unchecked products add nothing.
	 */
	public void updateTotals() {
		float totalPrice = 0;
		int totalNum = 0;
		for (ProductInfo info : products) {
			if (info.ismIsChack()) {
				totalPrice += info.getmCount() * info.getmPrice();
				totalNum += info.getmCount();
			}
		}
		totalPriceView
				.setText(context.getResources().getString(
						R.string.service_matching_checked_sum)
						+ String.format("%.2f", totalPrice));
		totalNumView.setText("" + totalNum);
	}

	public ArrayList<ProductInfo> getCheckedProducts() {
		checkedProducts.clear();
		for (ProductInfo info : products) {
			if (info.ismIsChack()) {
				checkedProducts.add(info);
			}
		}
		return checkedProducts;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so changes made through it appear on the next
	 * bind.
	 */
	public ArrayList<ProductInfo> getProducts() {
		return products;
	}
}
