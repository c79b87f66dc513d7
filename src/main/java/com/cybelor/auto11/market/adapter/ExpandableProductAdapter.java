/*
 * Shows products grouped under subcategory headers in an expandable list, with a check box, image,
 * price and quantity stepper on each product row. Check and quantity changes are written straight
 * into the ProductInfo objects of the groups. After each change, updateTotals recomputes the
 * checked sum across all groups for the price view, while a separate checked-count view is stepped
 * up or down from its current text. Tapping a product row opens BoutiqueDetailActivity with that
 * row's product code, and getCheckedProducts later gathers the checked products from the same
 * shared objects.
 */
package com.cybelor.auto11.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.GetServiceListV2Info;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.ArrayList;

/**
 * @description 商品 ( 可展开 )
 *
 */
public class ExpandableProductAdapter extends BaseExpandableListAdapter {
	
	private Context context = null;
	private TextView checkedNumView = null;
	private TextView totalPriceView = null;
	private ArrayList<GetServiceListV2Info> groups = null;
	/**
	 * Reused by getCheckedProducts, which clears and refills it on each call, so a list returned
	 * earlier changes as well.
	 */
	private ArrayList<ProductInfo> checkedProducts = null;
	private LayoutInflater inflater = null;
	
	public ExpandableProductAdapter(Context context, TextView checkedNumView, TextView totalPriceView,
			ArrayList<GetServiceListV2Info> groups) {
		this.context = context;
		this.checkedNumView = checkedNumView;
		this.totalPriceView = totalPriceView;
		this.groups = groups;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkedProducts = new ArrayList<ProductInfo>();
	}
	
	public ProductInfo getProduct(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getmProducts().get(childPosition);
	}
	
	/**
	 * The ids below are plain positions, so they are not stable when the data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getmProducts().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupInfo(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getProduct(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since each is only the index within its own group.
		return childPosition;
	}
	
	public GetServiceListV2Info getGroupInfo(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new header view is inflated on every call, and convertView is not reused; the arrow
		// icon follows the expanded state.
		RelativeLayout headerLayout = (RelativeLayout) View.inflate(context, R.layout.market_product_group_item, null);
		TextView groupName = (TextView) headerLayout.findViewById(R.id.service_category_name_text);
		groupName.setText(groups.get(groupPosition).getmSubCategoryInfo().getmName());
		TextView groupCount = (TextView) headerLayout.findViewById(R.id.service_category_count_text);
		// Fills the group's product count into the service_product_count_text format string.
		groupCount.setText(String.format(context.getResources().getString(R.string.service_product_count_text), 
				groups.get(groupPosition).getmProducts().size()));
		ImageView groupIcon = (ImageView) headerLayout.findViewById(R.id.service_category_icon_view);
		if (isExpanded) {
			groupIcon.setBackgroundResource(R.drawable.all_up_icon);
		} else {
			groupIcon.setBackgroundResource(R.drawable.all_down_icon);
		}
		return headerLayout;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.market_product_item, parent, false);
		}
		
		ProductInfo info = getProduct(groupPosition, childPosition);
		
		// The click listener reads the product code from this tag, so a reused row opens the
		// product it shows now, not the one it was first inflated for.
		convertView.setTag(info.getmProductCode());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.getApplicationContext(), BoutiqueDetailActivity.class);
				intent.putExtra("productCode", v.getTag().toString());
				context.startActivity(intent);
			}
		});
		
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.service_market_product_radio); 
		// The old listener is removed before setChecked so that binding a reused row does not fire
		// it and change the check state or counts of another product.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(info.ismIsChack());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				getProduct(groupPosition, childPosition).setmIsChack(isChecked);
				
				if (checkedNumView != null) {
					if (isChecked) {
						// The count view must hold a plain integer; each toggle adds or subtracts
						// one from what it shows instead of recounting the checked products.
						int num = Integer.parseInt(checkedNumView.getText().toString());
						checkedNumView.setText("" + (num + 1));
					} else {
						int num = Integer.parseInt(checkedNumView.getText().toString());
						checkedNumView.setText("" + (num - 1));
					}
				}
				updateTotals();
			}
		});
		
		ImageView productImg = (ImageView) convertView.findViewById(R.id.service_market_product_radio_image);
		GlideImageLoader.loadImageWithPlaceholder(context,
				info.getmImageSmall(), R.drawable.common_default_img,
				productImg, Priority.NORMAL);
		
		TextView productName = (TextView) convertView.findViewById(R.id.service_market_product_text);
		productName.setText(info.getmName());
		
		TextView productPrice = (TextView) convertView.findViewById(R.id.service_market_product_price_text);
		productPrice.setText(context.getString(R.string.rmb) + String.format("%.2f", info.getmPrice()));
		// 加减器
		final TextView numberView = (TextView) convertView.findViewById(R.id.number_textview);
		// A quantity below 1 starts at 1. A quantity changed with the stepper is kept when the row
		// is bound again, for example after scrolling or after collapsing and expanding.
		if (info.getmCount() < 1) {
			info.setmCount(1);
		}
		// The stepper listeners below capture this view and the row's positions, and every bind
		// replaces them, so they act on the product now shown.
		numberView.setText("" + info.getmCount());
		// 赠红包
		TextView returnWalletView = (TextView) convertView.findViewById(R.id.quick_buy_product_return_red_wallet);
		returnWalletView.setText(info.getmReturnRedWallet());
		returnWalletView.setVisibility(info.ismIsReturnRedWallet() ? View.VISIBLE : View.GONE);
		
		TextView subtractView = (TextView) convertView.findViewById(R.id.number_subtract_textview);
		TextView addView = (TextView) convertView.findViewById(R.id.number_add_textview);
		subtractView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProductInfo info = ExpandableProductAdapter.this.getProduct(groupPosition, childPosition);
				int count = info.getmCount();
				// The quantity never goes below 1; a tap at count 1 does nothing.
				if (count > 1) {
					numberView.setText("" + (count - 1));
					info.setmCount(count - 1);
					updateTotals();
				}
			}
		});
		addView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks the product up again by the captured positions, so the change lands on
				// whatever product sits there when tapped.
				ProductInfo info = ExpandableProductAdapter.this.getProduct(groupPosition, childPosition);
				int count = info.getmCount();
				numberView.setText("" + (count + 1));
				info.setmCount(count + 1);
				updateTotals();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report not selectable, so taps are handled by the row click listener set in
		// getChildView.
		return false;
	}

	/**
	 * Sums count times price over the checked products of all groups: checked items at 12.50 with
	 * count 2 and 3.00 with count 1 give 28.00. The text is rewritten after each group, so the
	 * value left showing is the total over every group.
	 */
	public void updateTotals() {
		float totalPrice = 0;
		for (GetServiceListV2Info groupInfo : groups) {
			for (ProductInfo info : groupInfo.getmProducts()) {
				if (info.ismIsChack()) {
					totalPrice += info.getmCount() * info.getmPrice();
				}
			}
			totalPriceView.setText(context.getResources().getString(R.string.service_matching_checked_sum) + String.format("%.2f", totalPrice));
		}
	}

	public ArrayList<ProductInfo> getCheckedProducts() {
		checkedProducts.clear();
		for (GetServiceListV2Info groupInfo : groups) {
			for (ProductInfo info : groupInfo.getmProducts()) {
				if (info.ismIsChack()) {
					checkedProducts.add(info);
				}
			}
		}
		return checkedProducts;
	}
	
}
