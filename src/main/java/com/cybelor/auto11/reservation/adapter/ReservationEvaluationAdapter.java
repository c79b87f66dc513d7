/*
 * Binds a list of reservation evaluations to list rows. Each row shows a date, a name field filled
 * from the brand type, a score label, a masked phone value, the review text, a car logo and a
 * strip of thumbnails. Rows are recycled through a view holder kept in the convertView tag, so
 * each bind must reset every field. Thumbnails load the small image URL through Glide. A tap opens
 * ImagePagerActivity with all original URLs and the tapped index, both read back from the
 * thumbnail's own tags.
 */
package com.cybelor.auto11.reservation.adapter;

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
import com.cybelor.auto11.base.entity.ImageInfo;
import com.cybelor.auto11.base.entity.ReservationEvaluationInfo;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.viewimage.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the same list reference that was passed to the constructor, so changes made to that list
 * show after notifyDataSetChanged.
 */
public class ReservationEvaluationAdapter extends BaseAdapter {
	private ArrayList<ReservationEvaluationInfo> evaluations;
	private Context context;

	public ReservationEvaluationAdapter(Context context,
			ArrayList<ReservationEvaluationInfo> evaluations) {
		this.context = context;
		this.evaluations = evaluations;
	}

	@Override
	public int getCount() {
		return evaluations.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EvaluationViewHolder holder = null;
		// Child lookups run only for a freshly inflated row. A recycled convertView already
		// carries its holder, and the tag read that follows serves both cases.
		if (convertView == null) {
			holder = new EvaluationViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_evaluate_view, null);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.evaluate_date);
			holder.phoneText = (TextView) convertView
					.findViewById(R.id.phone_number);
			holder.imagesLayout = (LinearLayout) convertView
					.findViewById(R.id.evaluate_item_images);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.evaluate_name);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.evaluate_text);
			holder.carLogoView = (ImageView) convertView
					.findViewById(R.id.car_img);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.evaluate_scour);
			convertView.setTag(holder);
		}
		holder = (EvaluationViewHolder) convertView.getTag();
		holder.dateText.setText(evaluations.get(position).getmDate());
		evaluations.get(position).getmUserName();
		holder.nameText.setText(evaluations.get(position).getmBrandType());
		// Scores 1 to 4 map to evaluate_scour2 to evaluate_scour5. Any other value clears the text,
		// so a recycled row does not keep the previous score.
		switch (evaluations.get(position).getmScour()) {
		case 1:
			holder.scoreText.setText(R.string.evaluate_scour2);
			break;
		case 2:
			holder.scoreText.setText(R.string.evaluate_scour3);
			break;
		case 3:
			holder.scoreText.setText(R.string.evaluate_scour4);
			break;
		case 4:
			holder.scoreText.setText(R.string.evaluate_scour5);
			break;
		default:
			holder.scoreText.setText("");
			break;
		}
		// The phone text comes from getmUserName passed through CommonUtility.maskPhone, not from
		// a separate phone field.
		holder.phoneText.setText(CommonUtility.maskPhone(evaluations.get(position)
				.getmUserName()));

		List<ImageInfo> images = evaluations.get(position).getmImages();
		if (images != null && images.size() > 0) {
			// Original-size URLs are collected once per bind into one array shared by all
			// thumbnails of the row, so the pager gets the full set whichever thumbnail is tapped.
			final String[] urls = new String[images.size()];
			for (int i = 0; i < images.size(); i++) {
				urls[i] = images.get(i).getmImageOriginal();

			}
			holder.imagesLayout.setVisibility(View.VISIBLE);
			// Because the children are cleared first, getChildAt in the loop below finds no view,
			// so each bind builds fresh 150 by 150 pixel image views with a 30 pixel right margin.
			holder.imagesLayout.removeAllViews();
			for (int i = 0; i < images.size(); i++) {
				ImageView imageview = (ImageView) holder.imagesLayout
						.getChildAt(i);
				if (imageview == null) {
					imageview = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
					params.setMargins(0, 0, 30, 0);
					imageview.setLayoutParams(params);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.imagesLayout.addView(imageview);
				}
				GlideImageLoader.loadImageWithPlaceholder(context, images.get(i).getmImageSmall(), R.drawable.common_default_img, imageview, Priority.NORMAL);
				// Both tags are read back inside onClick from the clicked view rather than
				// captured. For example, the third thumbnail carries index 2 and the same URL
				// array.
				imageview.setTag(R.id.tag_first, urls);
				imageview.setTag(R.id.tag_second,
						Integer.valueOf(i));
				imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								ImagePagerActivity.class);
						intent.putExtra("image_urls",
								(String[]) arg0.getTag(R.id.tag_first));
						intent.putExtra(
								"image_index",
								(Integer) arg0.getTag(R.id.tag_second));
						// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the adapter's
						// context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
			if (holder.imagesLayout.getChildCount() > images.size()) {
				holder.imagesLayout.removeViews(images.size() - 1,
						holder.imagesLayout.getChildCount() - images.size());
			}
		} else {
			// With no images the strip is hidden and emptied, so a recycled row shows no
			// thumbnails left from an earlier item.
			holder.imagesLayout.setVisibility(View.GONE);
			holder.imagesLayout.removeAllViews();
		}
		holder.contentText.setText(evaluations.get(position).getmDesc());
		GlideImageLoader.loadImageWithPlaceholder(context, evaluations.get(position).getmCarLogo(), R.drawable.car_logo_icon, holder.carLogoView, Priority.NORMAL);
		holder = (EvaluationViewHolder) convertView.getTag();
		return convertView;
	}

	/**
	 * Caches the child views of one row so findViewById runs only when a row is inflated.
	 */
	class EvaluationViewHolder {
		TextView dateText;
		TextView phoneText;
		LinearLayout imagesLayout;
		TextView nameText;
		TextView contentText;
		ImageView carLogoView;
		TextView scoreText;
	}

}
