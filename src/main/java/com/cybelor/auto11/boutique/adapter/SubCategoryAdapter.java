/*
 * Shows sub-categories as name-and-image cells from butique_hom_view, caching both views in a
 * ViewHolder stored in each new view's tag and loading each image through GlideImageLoader with a
 * 160 placeholder.
 */
package com.cybelor.auto11.boutique.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.SubCategoryInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {
	
	private List<SubCategoryInfo> categories;  
	private Context context; 
	
	public SubCategoryAdapter(Context context, List<SubCategoryInfo> categories) {
		this.categories = categories;
		this.context = context;
	}

	@Override
	public int getCount() {
		// No null check here, so the category list must be non-null.
		return categories.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if(convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.butique_hom_view, parent, false);
			holder.name = (TextView) view.findViewById(R.id.butique_hom_view_name);
			holder.image = (ImageView) view.findViewById(R.id.butique_imgview);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(categories.get(position).getmName());
		// The image is requested on every bind, so a recycled cell is given the new category's
		// image.
		GlideImageLoader.loadImageWithPlaceholder(context, categories.get(position).getmImageURL(), R.drawable.common_default_img_160, holder.image, Priority.NORMAL);
		return view;
	}
	
	class ViewHolder {
		TextView name;
		ImageView image;
	}

}
