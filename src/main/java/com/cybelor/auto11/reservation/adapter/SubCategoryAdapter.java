/*
 * Feeds the reservation service grid: GridRowAdapter asks getItemCount for the number of cells and
 * getItemView for each cell. Each cell shows the item's image, name and a check mark taken from
 * the item's own flag. This adapter only reads the flag, so whoever toggles it must call
 * notifyDataSetChanged for the mark to update.
 */
package com.cybelor.auto11.reservation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.SubCategoryInfo;
import com.cybelor.auto11.boutique.adapter.GridRowAdapter;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

/**
 * 预约服务项目表格：每格一个可勾选的服务项目，选中的项目显示勾选标记
 */
public class SubCategoryAdapter extends GridRowAdapter {

	private Context context = null;
	/**
	 * Held by reference, so changes to the flags on these items show up on the next redraw.
	 */
	private List<SubCategoryInfo> items = null;

	public SubCategoryAdapter(Context context, List<SubCategoryInfo> items) {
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
		// A null list reports zero cells, so the grid asks for no cells. getItem and getItemView
		// do not check for null themselves.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		SubCategoryViewHolder holder = null;
		View localView = null;
		// The holder is stored in the tag on first inflate and reused, so recycled cells skip
		// findViewById.
		if (convertView == null) {
			holder = new SubCategoryViewHolder();
			localView = LayoutInflater.from(context).inflate(
					R.layout.resv_select_category_sub_item, parent, false);
			holder.image = (ImageView) localView
					.findViewById(R.id.service_item_image);
			holder.name = (TextView) localView
					.findViewById(R.id.service_item_name);
			holder.checkImage = (ImageView) localView
					.findViewById(R.id.service_item_check_image);
			localView.setTag(holder);
		} else {
			holder = (SubCategoryViewHolder) convertView.getTag();
			localView = convertView;
		}
		SubCategoryInfo info = items.get(position);
		// The placeholder shows until the image loads, and it stays if the URL fails.
		GlideImageLoader.loadImageWithPlaceholder(context,
				info.getmImageURL(), R.drawable.common_default_img,
				holder.image, Priority.NORMAL);
		holder.name.setText(info.getmName());
		// The check mark follows the item's flag; the activity's click handler toggles both.
		holder.checkImage.setVisibility(info.ismIsCheck() ? View.VISIBLE : View.GONE);
		return localView;
	}

	private class SubCategoryViewHolder {
		public ImageView image = null;
		public TextView name = null;
		public ImageView checkImage = null;
	}

}
