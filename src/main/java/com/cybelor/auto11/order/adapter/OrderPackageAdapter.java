/*
 * Binds each ProductDetailInfo of a package to a reusable row showing its image, name, two-decimal
 * price, quantity and description. getView inflates the row layout only when no recycled view is
 * passed in. It caches the child views in a PackageViewHolder stored as the row's tag, then fills
 * them from the item at the given position. Rows get no click handling here.
 */
package com.cybelor.auto11.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ProductDetailInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 套餐adapter
 */
public class OrderPackageAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference and read directly by getCount and getView, so it must be
	 * non-null before the adapter is attached.
	 */
	public OrderPackageAdapter(Context context, List<ProductDetailInfo> packageList) {
		mContext = context;
		mPackageList = packageList;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private Context mContext;

	private List<ProductDetailInfo> mPackageList;

	private LayoutInflater mLayoutInflater;

	@Override
	public int getCount() {
		return mPackageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPackageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new PackageViewHolder();
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without adding the row to it; the list view adds the row itself.
			convertView = mLayoutInflater.inflate(R.layout.activity_orderconfirm_package_item, parent, false);

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.package_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.package_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.package_price);
			viewHolder.count = (TextView) convertView.findViewById(R.id.package_num);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.package_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PackageViewHolder) convertView.getTag();
		}
		if (null != viewHolder) {
			ProductDetailInfo info = mPackageList.get(position);
			GlideImageLoader.loadImageWithPlaceholder(mContext, info.getmImageSmall(), R.drawable.common_default_img,
					viewHolder.icon, Priority.NORMAL);
			viewHolder.name.setText(info.getmName());
			// The rmb string followed by the price with two decimals; the next line appends the
			// raw count to product_count_text, e.g. a count of 3 makes the text end in 3.
			viewHolder.price.setText(mContext.getString(R.string.rmb) + String.format("%.2f", info.getmPrice()));
			viewHolder.count.setText(mContext.getString(R.string.product_count_text) + info.getmCount());
			viewHolder.detail.setText(info.getmDesc());
		}
		return convertView;
	}

	/** 订单配置时需要显示的套餐的Holder */
	private class PackageViewHolder {
		public ImageView icon = null;
		public TextView name = null;
		public TextView price = null;
		public TextView count = null;
		public TextView detail = null;
	}
}
