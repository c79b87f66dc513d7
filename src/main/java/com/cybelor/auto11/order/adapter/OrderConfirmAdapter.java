/*
 * Binds each ProductInfo of an order confirmation to a reusable row showing its image, name, price
 * and quantity, plus a status label and a red-wallet text that can each be hidden, and opens
 * BoutiqueDetailActivity with the row's product code on tap. getView keeps a ProductViewHolder as
 * the row's tag and writes the bound position into it. The adapter itself is the click listener
 * for every row and reads that tag back in onClick. The list is held by reference, so setItems
 * changes what getCount, getView and onClick all read.
 */
package com.cybelor.auto11.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 订单确认产品列表适配器
 * <p>
 * 包含产品列表
 */
public class OrderConfirmAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * The list is kept as given, not copied.
	 */
	public OrderConfirmAdapter(Context context, List<ProductInfo> productList) {
		mContext = context;
		mProductList = productList;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private Context mContext;

	private List<ProductInfo> mProductList;

	private LayoutInflater mLayoutInflater;

	@Override
	public int getCount() {
		return mProductList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProductList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder viewHolder = null;
		// Child views are looked up only for a freshly inflated row; a recycled row reuses the
		// holder stored in its tag.
		if (null == convertView) {
			viewHolder = new ProductViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.order_confirm_product_item, parent, false);

			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.order_confirm_radio_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.order_confirm_text);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.order_confirm_price_text);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.order_confirm_count_text);
			viewHolder.status = (TextView) convertView
					.findViewById(R.id.order_confirm_product_status);
			viewHolder.returnWallet = (TextView) convertView
					.findViewById(R.id.order_confirm_return_wallet);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProductViewHolder) convertView.getTag();
		}
		if (null != viewHolder) {
			// Rewritten on every bind because a recycled row may now show another item, and
			// onClick uses this value to pick the product.
			viewHolder.position = position;
			ProductInfo info = mProductList.get(position);
			GlideImageLoader.loadImageWithPlaceholder(mContext,
					info.getmImageSmall(), R.drawable.common_default_img,
					viewHolder.icon, Priority.NORMAL);
			viewHolder.name.setText(info.getmName());
			// Two decimals after the rmb string, e.g. a price of 12.5 shows as the rmb text
			// followed by 12.50.
			viewHolder.price.setText(mContext.getString(R.string.rmb)
					+ String.format("%.2f", info.getmPrice()));
			viewHolder.count.setText(mContext
					.getString(R.string.product_count_text) + info.getmCount());
			viewHolder.status.setText(ProductInfo.getStatusName(mContext,
					info.getmStatus()));
			// A status equal to 100 hides the label; any other value shows the name returned by
			// ProductInfo.getStatusName.
			viewHolder.status.setVisibility(info.getmStatus() == 100 ? View.GONE
					: View.VISIBLE);
			viewHolder.returnWallet.setText(info.getmReturnRedWallet());
			viewHolder.returnWallet
					.setVisibility(info.ismIsReturnRedWallet() ? View.VISIBLE
							: View.GONE);

		}
		// Set on every bind, so the same adapter instance handles clicks for all rows.
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Only swaps the reference; rows redraw once notifyDataSetChanged is called.
	 */
	public void setItems(List<ProductInfo> productList) {
		mProductList = productList;
	}

	@Override
	public void onClick(View v) {
		ProductViewHolder holder = (ProductViewHolder) v.getTag();
		// The size check skips a tap whose stored position is past the end of the current list,
		// e.g. after setItems has installed a shorter list.
		if (null != holder && mProductList.size() > holder.position) {
			Intent intent = new Intent(mContext, BoutiqueDetailActivity.class);
			intent.putExtra("productCode", mProductList.get(
					holder.position).getmProductCode());
			mContext.startActivity(intent);
		}

	}

	/** 订单配置时需要显示的产品的Holder */
	private class ProductViewHolder {
		public ImageView icon = null;
		public TextView name = null;
		public TextView price = null;
		public TextView count = null;
		public TextView status = null;
		public TextView returnWallet = null;
		public int position = 0;
	}
}
