/*
 * Lists return and replacement requests as rows showing the product image, request code,
 * application time, product name, real price, quantity and status name. Tapping a row's product
 * region opens MyOrderReturnDetailActivity. getView caches the child views in a ReturnViewHolder
 * kept as the row's tag, and on every bind it stores the request code as the tag of the product
 * region. The adapter is that region's click listener and passes the tagged code as the
 * exchangesReturnOrderDetail extra.
 */
package com.cybelor.auto11.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ReturnReplaceInfo;
import com.cybelor.auto11.order.activity.MyOrderReturnDetailActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 退换货适配器
 */
public class ReturnReplaceAdapter extends BaseAdapter implements View.OnClickListener {
	/** 退换货明细信息列表 */
	private List<ReturnReplaceInfo> items;
	/** 布局加载器 */
	private LayoutInflater inflater;
	// 上下文环境
	private Context context;

	public ReturnReplaceAdapter(Context context, List<ReturnReplaceInfo> items) {
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReturnViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.profile_my_return_item,
					parent, false);
			holder = new ReturnViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.my_return_single_icon);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.my_return_number_text);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.my_return_number_time_text);
			holder.prodName = (TextView) convertView
					.findViewById(R.id.my_return_single_prod_name);
			holder.prodPrice = (TextView) convertView
					.findViewById(R.id.my_return_single_prod_price);
			holder.prodCount = (TextView) convertView
					.findViewById(R.id.my_return_single_prod_count);
			holder.status = (TextView) convertView
					.findViewById(R.id.my_return_status);
			holder.region = (RelativeLayout) convertView
					.findViewById(R.id.my_return_single_prod_region);
			convertView.setTag(holder);
		} else {
			holder = (ReturnViewHolder) convertView.getTag();
		}
		ReturnReplaceInfo info = items.get(position);
		GlideImageLoader.loadImageWithPlaceholder(context,
				info.getmProductImage(), R.drawable.common_default_img,
				holder.icon, Priority.NORMAL);
		holder.numberText.setText(info.getmReturnReplaceCode());
		holder.timeText.setText(info.getmApplyTime());
		holder.prodName.setText(info.getmProductName());
		// Real price with two decimals after the rmb string, e.g. 99.0 shows as the rmb text
		// followed by 99.00.
		holder.prodPrice.setText(context.getString(R.string.rmb)
				+ String.format("%.2f", info.getmRealPrice()));
		// The count is formatted into the order_single_prod_count string resource, which must
		// therefore hold a placeholder for the count.
		String temp = String.format(
				context.getString(R.string.order_single_prod_count),
				info.getmCount());
		holder.prodCount.setText(temp);
		holder.status.setText(ReturnReplaceInfo.getStatusReturnName(context,
				info.getmStatus()));
		// Only the product region reacts to taps, not the whole row.
		holder.region.setOnClickListener(this);
		// Reset on every bind so a recycled row opens the request it now shows; the row view's tag
		// holds the holder while the region's own tag holds the code, so the two never collide.
		holder.region.setTag(info.getmReturnReplaceCode());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The cast holds because this listener is set only on region views, whose tag getView set
		// to the request code.
		String code = (String) v.getTag();
		Intent i = new Intent(context, MyOrderReturnDetailActivity.class);
		i.putExtra("exchangesReturnOrderDetail", code);
		context.startActivity(i);
	}

	/** 退换货明细订单项 */
	class ReturnViewHolder {
		public ImageView icon;
		public TextView numberText;
		public TextView timeText;
		public TextView prodName;
		public TextView prodPrice;
		public TextView prodCount;
		public TextView status;
		public RelativeLayout region;
	}

}
