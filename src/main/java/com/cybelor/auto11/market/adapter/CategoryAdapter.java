/*
 * Supplies category tiles, each an image and a name, to the GridRowAdapter base, which asks for an
 * item count and a view per position. Views are reused through a holder stored as the view tag.
 */
package com.cybelor.auto11.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.SubCategoryInfo;
import com.cybelor.auto11.boutique.adapter.GridRowAdapter;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 商品类目
 */
public class CategoryAdapter extends GridRowAdapter {

	private Context context = null;
	private List<SubCategoryInfo> items = null;

	public CategoryAdapter(Context context, List<SubCategoryInfo> items) {
		super(context);
		this.context = context;
		this.items = items;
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
	public int getItemCount() {
		// A null list counts as empty, so the base is told there are no tiles.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder = null;
		View localView = null;
		// A fresh view gets its holder as tag; a recycled view already carries one, so the child
		// lookups run once per view, not once per bind.
		if (convertView == null) {
			holder = new CategoryViewHolder();
			localView = LayoutInflater.from(context).inflate(
					R.layout.market_category_item_view, parent, false);
			holder.image = (ImageView) localView
					.findViewById(R.id.service_item_image);
			holder.name = (TextView) localView
					.findViewById(R.id.service_item_name);
			holder.rightLine = (LinearLayout) localView
					.findViewById(R.id.service_item_right_line);

			localView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
			localView = convertView;
		}
		if (holder != null) {
			SubCategoryInfo info = items.get(position);
			GlideImageLoader.loadImageWithPlaceholder(context,
					info.getmImageURL(), R.drawable.common_default_img,
					holder.image, Priority.NORMAL);
			holder.name.setText(info.getmName());
			// The right divider is hidden for positions 0, 3, 6 and so on, that is, every position
			// that is a multiple of 3.
			if (position % 3 == 0) {
				holder.rightLine.setVisibility(View.GONE);
			}
		}
		return localView;
	}

	private class CategoryViewHolder {
		public ImageView image = null;
		public TextView name = null;
		public LinearLayout rightLine = null;
	}

}
