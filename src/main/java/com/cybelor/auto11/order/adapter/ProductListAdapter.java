/*
 * Shows ordered ProductInfo items as rows with name, price, quantity and image, and opens
 * BoutiqueDetailActivity for the product code of a tapped row. Each getView call attaches a new
 * ProductClickListener that captures the position being bound, so a recycled row opens the product
 * it currently shows. Child views are cached in a ListViewHolder kept as the row's tag, so
 * findViewById runs only when a row is first inflated.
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
 * 商品列表适配器
 */
public class ProductListAdapter extends BaseAdapter {

	private Context context;

	private List<ProductInfo> items;

	public ProductListAdapter(Context context, List<ProductInfo> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewHolder listViewHolder;
		if (convertView == null) {
			listViewHolder = new ListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_view_list, null);
			listViewHolder.name = (TextView) convertView.findViewById(R.id.product_name);
			listViewHolder.price = (TextView) convertView.findViewById(R.id.product_price);
			listViewHolder.count = (TextView) convertView.findViewById(R.id.product_count);
			listViewHolder.icon = (ImageView) convertView.findViewById(R.id.img1);
			convertView.setTag(listViewHolder);
		} else {
			listViewHolder = (ListViewHolder) convertView.getTag();
		}
		// A new listener on each bind replaces the one left on a recycled view, which would
		// otherwise still point at the previously shown position.
		convertView.setOnClickListener(new ProductClickListener(position));
		listViewHolder.name.setText(items.get(position).getmName());
		// The price is concatenated as it is, without formatting, e.g. 12.5 shows as ¥12.5, and a
		// count of 3 shows as X3.
		listViewHolder.price.setText("¥" + items.get(position).getmPrice());
		listViewHolder.count.setText("X" + items.get(position).getmCount());
		GlideImageLoader.loadImageWithPlaceholder(context, items.get(position).getmImageSmall(),
				R.drawable.common_default_img, listViewHolder.icon, Priority.NORMAL);
		return convertView;
	}

	class ProductClickListener implements View.OnClickListener {
		private int position;

		/**
		 * 构造方法
		 * 
		 * @param position
		 *            产品条目的位置
		 */
		private ProductClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, BoutiqueDetailActivity.class);
			// The list is read when the tap happens, so the captured position must still be inside
			// the list at that point.
			intent.putExtra("productCode", items.get(position).getmProductCode());
			context.startActivity(intent);
		}
	}

	class ListViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView count;

	}
}
