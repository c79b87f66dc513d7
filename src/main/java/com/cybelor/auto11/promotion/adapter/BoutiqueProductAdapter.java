/*
 * Builds one cell view per BoutiqueProductInfo for GridRowAdapter, which asks for the item count
 * and for each item's view and supplies the column count. With more than one column a compact
 * layout shows the picture, name, price and struck-through original price. With one column a
 * fuller layout adds a status label, a sales and rating line and activity tags laid out two per
 * row. The adapter reads the list it was given, so callers change that list and call
 * notifyDataSetChanged. Each new view caches its child views in a ViewHolder stored as the view's
 * tag.
 */
package com.cybelor.auto11.promotion.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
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
import com.cybelor.auto11.boutique.adapter.GridRowAdapter;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

public class BoutiqueProductAdapter extends GridRowAdapter {
	private Context context;
	/**
	 * Row of tags being filled while building one cell's tag block; it is kept between loop passes
	 * so the second tag of a pair can join the row started by the first.
	 */
	private LinearLayout rowLayout = null;
	private ColorStateList textColor;
	private List<BoutiqueProductInfo> products;
	/**
	 * Built lazily once and shared by every tag TextView and tag row; the margins (0, 8, 12, 0)
	 * are in pixels.
	 */
	private LinearLayout.LayoutParams layoutParams;

	public BoutiqueProductAdapter(Context context, List<BoutiqueProductInfo> products) {
		super(context);
		this.context = context;
		textColor = context.getResources().getColorStateList(R.color.common_red);
		this.products = products;
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty instead of failing.
		return products != null ? products.size() : 0;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already has its holder in its tag; otherwise a layout is inflated
		// for the current column count.
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			if (getColumnCount() > 1) {
				view = LayoutInflater.from(context).inflate(R.layout.boutique_list_mutil_item, parent, false);

				holder.picture = (ImageView) view.findViewById(R.id.boutique_item_picture);
				holder.info = (TextView) view.findViewById(R.id.boutique_item_info); // 商品名
				holder.price = (TextView) view.findViewById(R.id.boutique_item_price); // 商品价格
				holder.originalPrice = (TextView) view.findViewById(R.id.boutique_item_original_price); // 商品原价
				// The strike-through flag is OR'd into the existing paint flags so the other flags
				// are kept.
				holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				view.setTag(holder);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.boutique_list_item, parent, false);

				holder.statusText = (TextView) view.findViewById(R.id.order_confirm_product_status);
				holder.picture = (ImageView) view.findViewById(R.id.boutique_item_picture);
				holder.info = (TextView) view.findViewById(R.id.boutique_item_info);
				holder.price = (TextView) view.findViewById(R.id.boutique_item_price);
				holder.originalPrice = (TextView) view.findViewById(R.id.boutique_item_original_price);
				holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.saleIntro = (TextView) view.findViewById(R.id.boutique_item_saled_intro);
				holder.activesLayout = (LinearLayout) view.findViewById(R.id.actives);

				view.setTag(holder);
			}
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// holder is null only when a recycled view carries no tag; the view is then returned
		// unbound.
		if (holder != null) {
			GlideImageLoader.loadImageWithPlaceholder(context, products.get(position).getmImageSmall(),
					R.drawable.common_default_img, holder.picture, Priority.NORMAL);
			holder.info.setText(products.get(position).getmName());
			// %.2f gives two decimals after the rmb string, e.g. a price of 12.5 shows as 12.50.
			holder.price.setText(context.getResources().getString(R.string.rmb)
					+ String.format("%.2f", Float.valueOf(products.get(position).getmPrice())));
			holder.originalPrice.setText(context.getResources().getString(R.string.rmb)
					+ String.format("%.2f", Float.valueOf(products.get(position).getmOriginalPrice())));
			// The status, sales line and tags exist only in the single-column layout.
			if (getColumnCount() == 1) {
				// 100 hides the label, 0 to 3 each pick a status string, and any other code hides
				// it too.
				if (products.get(position).getmStatus() == 100) {
					holder.statusText.setVisibility(View.GONE);
				} else {
					holder.statusText.setVisibility(View.VISIBLE);
					if (products.get(position).getmStatus() == 0) {
						holder.statusText.setText(
								context.getResources().getString(R.string.status_under_crriage));
					} else if (products.get(position).getmStatus() == 1) {
						holder.statusText.setText(context.getResources().getString(R.string.status_sold_out));
					} else if (products.get(position).getmStatus() == 2) {
						holder.statusText.setText(
								context.getResources().getString(R.string.static_inventory_shortage));
					} else if (products.get(position).getmStatus() == 3) {
						holder.statusText.setText(
								context.getResources().getString(R.string.static_limited_activity));
					} else {
						holder.statusText.setVisibility(View.GONE);
					}
				}
				holder.saleIntro.setText(String.format(
						context.getResources().getString(R.string.boutique_list_text),
						"" + products.get(position).getmSaleCount(), products.get(position).getmRating()));

				// A recycled view still holds the previous product's tags, so they are removed
				// first.
				holder.activesLayout.removeAllViews();
				if (layoutParams == null) {
					layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 8, 12, 0);
				}
				if (products.get(position).getmActives() != null
						&& products.get(position).getmActives().size() > 0) {
					// 活动标签每行两个
					for (int j = 0; j < products.get(position).getmActives().size(); j++) {
						TextView activeTv = new TextView(context);
						activeTv.setBackgroundResource(R.drawable.small_lablebg);
						activeTv.setTextColor(textColor);
						// Same as TextUtils.TruncateAt.END: long tag text is cut with an ellipsis
						// at the end.
						activeTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
						activeTv.setSingleLine(true);
						activeTv.setLayoutParams(layoutParams);
						// setTextSize(float) takes scaled pixels (sp).
						activeTv.setTextSize(12);
						activeTv.setText(products.get(position).getmActives().get(j));
						// An even index starts a new row; an odd index adds the second tag and
						// attaches the full row below.
						if (j % 2 == 0) {
							rowLayout = null;
							rowLayout = new LinearLayout(context);
							rowLayout.setOrientation(LinearLayout.HORIZONTAL);
							rowLayout.setLayoutParams(layoutParams);
							rowLayout.addView(activeTv);
						} else {
							rowLayout.addView(activeTv);
						}
						if (j % 2 == 1) {
							holder.activesLayout.addView(rowLayout);
						}
						// With an odd tag count the last row holds one tag and is attached here,
						// e.g. 3 tags give rows [0,1] and [2].
						if (products.get(position).getmActives().size() - 1 == j
								&& products.get(position).getmActives().size() % 2 == 1) {
							holder.activesLayout.addView(rowLayout);
						}
					}
				}
			}
		}
		return view;
	}

	/**
	 * In the multi-column layout statusText, saleIntro and activesLayout are left null.
	 */
	private class ViewHolder {
		public ImageView picture = null;
		public TextView info = null;
		public TextView price = null;
		public TextView originalPrice = null;
		public TextView saleIntro = null;
		TextView statusText;
		public LinearLayout activesLayout;
	}
}
