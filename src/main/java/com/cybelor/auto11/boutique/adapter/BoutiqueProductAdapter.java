/*
 * Fills product cells for a GridRowAdapter grid. With one column each cell uses a detailed layout
 * with status label, sales text and activity tags; with more columns it uses a compact layout with
 * only picture, name and price. getItemView builds a ViewHolder and stores it in the tag of each
 * new view, then rebinds from the product list. The shared fields itemLayoutParams and currentRow
 * are reused across all calls.
 */
package com.cybelor.auto11.boutique.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.BoutiqueProductInfo;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class BoutiqueProductAdapter extends GridRowAdapter {

	/**
	 * Held by reference; getItemCount treats null as an empty list.
	 */
	private List<BoutiqueProductInfo> products;

	private Context context;

	private LinearLayout.LayoutParams itemLayoutParams;

	private ColorStateList tagTextColor;

	public BoutiqueProductAdapter(Context context,
			List<BoutiqueProductInfo> products) {
		super(context);
		this.context = context;
		tagTextColor = context.getResources().getColorStateList(
				R.color.common_red);
		this.products = products;
	}

	@Override
	public int getItemCount() {
		return products != null ? products.size() : 0;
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
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen from the column count when a view is created; the compact
			// holder leaves status, saledIntro and actives unset.
			if (getColumnCount() > 1) {
				view = LayoutInflater.from(context).inflate(
						R.layout.boutique_list_mutil_item, parent, false);
				holder.picture = (ImageView) view
						.findViewById(R.id.boutique_item_picture);
				holder.info = (TextView) view
						.findViewById(R.id.boutique_item_info);
				holder.price = (TextView) view
						.findViewById(R.id.boutique_item_price);
				view.setTag(holder);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.boutique_list_item, parent, false);
				holder.status = (TextView) view
						.findViewById(R.id.order_confirm_product_status);
				holder.picture = (ImageView) view
						.findViewById(R.id.boutique_item_picture);
				holder.info = (TextView) view
						.findViewById(R.id.boutique_item_info);
				holder.price = (TextView) view
						.findViewById(R.id.boutique_item_price);
				holder.saledIntro = (TextView) view
						.findViewById(R.id.boutique_item_saled_intro);
				holder.actives = (LinearLayout) view
						.findViewById(R.id.actives);

				view.setTag(holder);
			}
		} else {
			view = convertView;
		}
		// The holder is read back from the tag for both new and recycled views.
		holder = (ViewHolder) view.getTag();
		if (holder != null) {
			GlideImageLoader.loadImageWithPlaceholder(context,
					products.get(position).getmImageSmall(),
					R.drawable.common_default_img, holder.picture, Priority.NORMAL);
			holder.info.setText(products.get(position).getmName());
			// Two decimals are always shown, e.g. a price of 12.5 becomes "¥12.50".
			holder.price.setText("¥"
					+ String.format("%.2f", products.get(position).getmPrice()));

			if (getColumnCount() == 1) {
				// Status 100 hides the label, and 0 to 3 choose its text. Any other status hides
				// the label too, so a recycled row never shows another product's status.
				if (products.get(position).getmStatus() == 100) {
					holder.status.setVisibility(View.GONE);
				} else {
					holder.status.setVisibility(View.VISIBLE);
				}
				if (products.get(position).getmStatus() == 0) {
					holder.status.setText(context.getResources().getString(R.string.status_under_crriage));
				} else if (products.get(position).getmStatus() == 1) {
					holder.status.setText(context.getResources().getString(R.string.status_sold_out));
				} else if (products.get(position).getmStatus() == 2) {
					holder.status.setText(context.getResources().getString(R.string.static_inventory_shortage));
				} else if (products.get(position).getmStatus() == 3) {
					holder.status.setText(context.getResources().getString(R.string.static_limited_activity));
				} else {
					holder.status.setVisibility(View.GONE);
				}

				// The sale count is turned into a string and the rating is passed as is, both into
				// the boutique_list_text format resource.
				holder.saledIntro.setText(String.format(context.getResources()
						.getString(R.string.boutique_list_text),
						products.get(position).getmSaleCount() + "", products
								.get(position).getmRating()));
				// Tags are rebuilt from scratch on each bind, so old ones are cleared first or
				// recycled rows would pile them up.
				holder.actives.removeAllViews();
				// One LayoutParams object is created lazily and shared by every tag TextView and
				// row LinearLayout, with pixel margins of 8 on top and 12 on the right.
				if (itemLayoutParams == null) {
					itemLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					itemLayoutParams.setMargins(0, 8, 12, 0);
				}
				TextView tv = null;
				if (products.get(position).getmActives() != null) {
					if (products.get(position).getmActives().size() > 0) {
						// Lay out the activity labels two per row.
						for (int i = 0; i < products.get(position)
								.getmActives().size(); i++) {
							tv = new TextView(context);
							tv.setBackgroundResource(R.drawable.small_lablebg);
							tv.setTextColor(tagTextColor);
							tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
							tv.setSingleLine(true);
							tv.setLayoutParams(itemLayoutParams);
							tv.setTextSize(12);
							// Each entry in the activity list is cast to CharSequence, so entries
							// must be text.
							tv.setText((CharSequence) products.get(position).getmActives()
									.get(i));
							// Trace for three tags: i=0 starts a row with tag 0; i=1 adds tag 1
							// and attaches the row because i is odd; i=2 starts a row and attaches
							// it because it is the last index of an odd-sized list, giving rows
							// [0,1] and [2].
							int mode = i % 2;
							if (mode == 0) {
								currentRow = null;
								currentRow = new LinearLayout(context);
								currentRow
										.setOrientation(LinearLayout.HORIZONTAL);
								currentRow.setLayoutParams(itemLayoutParams);
								currentRow.addView(tv);
							} else {
								currentRow.addView(tv);
							}

							if (i % 2 == 1) {
								holder.actives.addView(currentRow);
							}
							if ((products.get(position).getmActives().size() - 1) == i) {
								if (products.get(position).getmActives().size() % 2 == 1) {
									holder.actives.addView(currentRow);
								}
							}
						}
					}
				}

			}
		}
		return view;
	}

	private class ViewHolder {
		TextView status;
		public ImageView picture = null;
		public TextView info = null;
		public TextView price = null;
		public TextView saledIntro = null;
		public LinearLayout actives;
	}
	
	/**
	 * Row being filled between loop iterations in getItemView; it is a field shared by all calls.
	 */
	private LinearLayout currentRow = null;

}
