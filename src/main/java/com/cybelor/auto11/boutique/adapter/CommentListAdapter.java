/*
 * Binds product comment rows with a masked user name, dates, text, user level, product name,
 * satisfaction label and a strip of thumbnails. Each thumbnail keeps the full array of middle-size
 * image URLs and its own index in view tags. A tap reads them back and opens ImagePagerActivity at
 * that index. A ViewHolder kept in the tag of each inflated row caches its child views.
 */
package com.cybelor.auto11.boutique.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CommentInfo;
import com.cybelor.auto11.base.entity.ImageInfo;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.viewimage.ImagePagerActivity;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private List<CommentInfo> comments;

	public CommentListAdapter(Context context, List<CommentInfo> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null comment list is treated as empty.
		return comments != null ? comments.size() : 0;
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
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.boutique_prod_comment_item, parent, false);
			holder.name = (TextView) view
					.findViewById(R.id.prod_comment_item_name);
			holder.time = (TextView) view
					.findViewById(R.id.prod_comment_item_time);
			holder.description = (TextView) view
					.findViewById(R.id.prod_comment_item_description);
			holder.images = (LinearLayout) view
					.findViewById(R.id.prod_comment_item_images);
			holder.buyTime = (TextView) view
					.findViewById(R.id.prod_comment_buy_time);
			holder.grade = (TextView) view
					.findViewById(R.id.user_grade);
			holder.productName = (TextView) view
					.findViewById(R.id.product_name);
			holder.score = (TextView) view
					.findViewById(R.id.evaluate_scour);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if (holder != null) {
			CommentInfo comment = comments.get(position);
			final List<ImageInfo> images = comment.getmImages();
			holder.name.setText(CommonUtility.maskPhone(comment.getmUserName()));
			holder.time.setText(comment.getmDate());
			holder.description.setText(comment.getmContent());
			holder.buyTime.setText(comment.getmBuyDate());
			// The level is prefixed with "V", e.g. level 3 shows "V3".
			holder.grade.setText("V"+comment.getmUserLevel());
			holder.productName.setText("商品名称:"+comment.getmProductName());
			// Satisfaction values 1 to 4 map to labels. Any other value clears the label.
			switch (comment.getmSatisfaction()) {
			case 1:
				holder.score.setText("不满意");
				break;
			case 2:
				holder.score.setText("一般");
				break;
			case 3:
				holder.score.setText("满意");
				break;
			case 4:
				holder.score.setText("非常满意");
				break;
			default:
				holder.score.setText("");
				break;
			}
			if (images != null && images.size() > 0) {
				// The pager gets the middle-size URLs, while the thumbnails below load the small
				// ones.
				final String[] imageUrls = new String[images.size()];
				for (int i = 0; i < images.size(); i++) {
					imageUrls[i] = images.get(i).getmImageMiddle();
				}
				holder.images.setVisibility(View.VISIBLE);
				// All children are removed here, so getChildAt(i) below always returns null and a
				// new ImageView is built for each image on every bind.
				holder.images.removeAllViews();
				for (int i = 0; i < images.size(); i++) {
					ImageView imageView = (ImageView) holder.images.getChildAt(i);
					if (imageView == null) {
						imageView = new ImageView(context);
						// Each thumbnail is 150 by 150 pixels with a 30 pixel right margin.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
						params.setMargins(0, 0, 30, 0);
						imageView.setLayoutParams(params);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						holder.images.addView(imageView);
					}
					GlideImageLoader.loadImageWithPlaceholder(context,
							images.get(i).getmImageSmall(),
							R.drawable.common_default_img, imageView, Priority.NORMAL);
					// The listener reads the URL array and index from the clicked view v, not from
					// the loop variables.
					imageView.setTag(R.id.tag_first, imageUrls);
					imageView.setTag(R.id.tag_second, i);
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ImagePagerActivity.class);
							intent.putExtra("image_urls", (String[])(v.getTag(R.id.tag_first)));
							intent.putExtra("image_index", (Integer)(v.getTag(R.id.tag_second)));
							// This flag lets the activity start from a Context that is not an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
				}
				if (holder.images.getChildCount() > images.size()) {
					holder.images.removeViews(images.size() - 1, holder.images.getChildCount() - images.size());
				}
			} else {
				// Rows without images hide the strip and drop thumbnails left from an earlier
				// binding.
				holder.images.setVisibility(View.GONE);
				holder.images.removeAllViews();
			}
		}
		return view;
	}

	private class ViewHolder {
		public TextView name = null;
		public TextView time = null;
		public TextView description = null;
		public LinearLayout images = null;
		public TextView  grade = null;
		public TextView score = null;
		public TextView buyTime = null;
		public TextView productName = null;
	}

}
