/*
 * Shows service subcategories as list rows, each holding an inline strip of product rows with a
 * checkbox, image, price, quantity stepper and return-wallet label. Checked state and quantity
 * live on the ProductInfo objects themselves, so checkbox and stepper edits change the shared
 * category lists and then notify the hosting ResvSelectProductActivity through
 * updateProductSelection. Unchecked products are also gathered in a set that getCheckedProducts
 * merges in once and then clears. The context is cast to ResvSelectProductActivity when opening
 * product details, reporting selections and starting CheckAllCommodityActivity with a merged
 * product list.
 */
package com.cybelor.auto11.reservation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.GetServiceListV2Info;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.reservation.activity.CheckAllCommodityActivity;
import com.cybelor.auto11.reservation.activity.ResvSelectProductActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class ServiceCategoryAdapter extends BaseAdapter {
	private Context context;
	private TextView totalPriceText;
	private TextView countText;
	private ArrayList<GetServiceListV2Info> categories;
	private LayoutInflater inflater;
	public int checkedCount = 0;
	public float totalPrice = 0;
	// 已选商品列表、当前选择商品列表及额外添加商品列表
	private ArrayList<ProductInfo> checkedProducts = new ArrayList<ProductInfo>();
	private ArrayList<ProductInfo> selectedProducts = new ArrayList<ProductInfo>();
	private ArrayList<ProductInfo> extraProducts = new ArrayList<ProductInfo>();
	// 记录取消选择的商品
	private HashSet<ProductInfo> uncheckedProducts = new HashSet<ProductInfo>();

	public ServiceCategoryAdapter(Context context, TextView totalPriceText,
			TextView countText, ArrayList<GetServiceListV2Info> categories) {
		this.context = context;
		this.totalPriceText = totalPriceText;
		this.countText = countText;
		this.categories = categories;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Only getCount checks for a null category list; the other methods index into it directly.
		if (categories != null) {
			return categories.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.resv_select_product_group_item,
					parent, false);
		}
		TextView name = (TextView) convertView
				.findViewById(R.id.service_category_name_text);
		name.setText(categories.get(position).getmSubCategoryInfo().getmName());
		
		View checkAllCommodityView = convertView
				.findViewById(R.id.service_category_products_all);
		// The view-all entry shows only when the loaded product count is at least the category's
		// count string parsed as an int. For example, 5 products against "5" shows it, and 4 hides
		// it. A non-numeric count makes parseInt throw NumberFormatException.
		if (categories.get(position).getmProducts().size() 
				>= Integer.parseInt(categories.get(position).getmCount())) {
			checkAllCommodityView.setVisibility(View.VISIBLE);
		} else {checkAllCommodityView.setVisibility(View.GONE);}
		// A new listener on each bind keeps a recycled row pointing at its current position.
		CheckAllCommodityListener checkAllCommodityListener = new CheckAllCommodityListener(
				position);
		checkAllCommodityView.setOnClickListener(checkAllCommodityListener);

		LinearLayout productView = (LinearLayout) convertView
				.findViewById(R.id.service_category_products_region);
		if (categories.get(position).getmProducts() != null) {
			int newCount = categories.get(position).getmProducts().size();
			int oldCount = productView.getChildCount();
			// Existing child rows are rebound in place and only the missing ones are inflated;
			// children past the new count are removed afterwards. With 3 old children and 5
			// products, rows 0 to 2 are rebound and 3 to 4 added. With 5 old children and 2
			// products, rows 0 to 1 are rebound and 3 views are removed starting at index 2.
			int i = 0;
			for (; i < newCount; i++) {
				if (i < oldCount) {
					getProductView(position, i, productView.getChildAt(i),
							productView);
				} else {
					productView.addView(getProductView(position, i, null,
							productView));
				}
			}
			if (i < oldCount) {
				productView.removeViews(i, oldCount - i);
			}
		}
		return convertView;
	}

	/**
	 * Both indices must be in range, or the list lookup throws IndexOutOfBoundsException.
	 */
	public ProductInfo getProduct(int groupPosition, int childPosition) {
		return categories.get(groupPosition).getmProducts().get(childPosition);
	}

	public View getProductView(final int groupPosition,
			final int childPosition, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.resv_select_product_item,
					parent, false);
		}
		ProductInfo product = getProduct(groupPosition, childPosition);
		// The tag stores the bound product, so the detail click reads whichever product the
		// recycled view currently shows.
		convertView.setTag(product);

		// 点击item查看商品详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInfo tmpProduct = (ProductInfo) v.getTag();
				// Opens product details with request code 7 and a JSON list holding only this
				// product, so the result is delivered to the hosting activity.
				Intent intent = new Intent(context
						.getApplicationContext(), BoutiqueDetailActivity.class);
				intent.putExtra("productCode", tmpProduct.getmProductCode());
				intent.putExtra("reservation", true);
				ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
				products.add(tmpProduct);
				Bundle bundle = new Bundle();
				intent.putExtra("resv_product_list",
						JsonUtils.toJson(products).toString());
				intent.putExtras(bundle);
				((ResvSelectProductActivity) context).startActivityForResult(
						intent, 7);
			}
		});

		// 选中商品
		CheckBox productCheckBox = (CheckBox) convertView
				.findViewById(R.id.service_market_product_radio);
		// The listener is detached before setChecked, so restoring a recycled checkbox does not
		// fire the previous product's listener.
		productCheckBox.setOnCheckedChangeListener(null);
		productCheckBox.setChecked(product.ismIsChack());
		productCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The product is looked up again by position at click time, and the new
						// state is stored on it first. The activity and the unchecked set are
						// updated only when totalPriceText is non-null.
						ProductInfo product = getProduct(groupPosition,
								childPosition);
						product.setmIsChack(isChecked);
						if (totalPriceText != null) {
							if (isChecked) {
								uncheckedProducts.remove(product);
								onProductChecked(groupPosition, product);
							} else {
								uncheckedProducts.add(product);
								onProductChecked(groupPosition, product);
							}
						}
					}
				});

		ImageView productImage = (ImageView) convertView
				.findViewById(R.id.service_market_product_radio_image);
		GlideImageLoader.loadImageWithPlaceholder(context, product.getmImageSmall(),
				R.drawable.common_default_img, productImage, Priority.NORMAL);

		TextView productName = (TextView) convertView
				.findViewById(R.id.service_market_product_text);
		productName.setText(product.getmName());

		TextView productPrice = (TextView) convertView
				.findViewById(R.id.service_market_product_price_text);
		productPrice.setText(context.getString(R.string.rmb) + String.format("%.2f", product.getmPrice()));
		TextView numberTextView = (TextView) convertView
				.findViewById(R.id.number_textview);
		// An unchecked product has its count reset to 1 on every bind, so a quantity set before
		// checking it is lost once the row is redrawn.
		if (product.ismIsChack()) {
			numberTextView.setText(product.getmCount()+"");
		} else {
			product.setmCount(1);
			numberTextView.setText(product.getmCount()+"");
		}

		TextView quickBuyRedWallet = (TextView) convertView
				.findViewById(R.id.quick_buy_product_return_red_wallet);
		quickBuyRedWallet.setText(product.getmReturnRedWallet());
		quickBuyRedWallet
				.setVisibility(product.ismIsReturnRedWallet() ? View.VISIBLE : View.GONE);

		// 减少商品
		TextView numberSubtractTextView = (TextView) convertView
				.findViewById(R.id.number_subtract_textview);
		// 添加商品
		TextView numberAddTextView = (TextView) convertView
				.findViewById(R.id.number_add_textview);

		// The stepper listeners capture this bind's product and count view; a fresh pair is set
		// each time so recycled rows act on the current product.
		ProductInfo tmpProduct = getProduct(groupPosition, childPosition);
		ProductCountMinusListener minusListener = new ProductCountMinusListener(tmpProduct,
				numberTextView, groupPosition);
		numberSubtractTextView.setOnClickListener(minusListener);
		ProductCountPlusListener plusListener = new ProductCountPlusListener(tmpProduct,
                numberTextView, groupPosition);
		numberAddTextView.setOnClickListener(plusListener);
		
		return convertView;
	}

	/**
	 * Passes the product and the pid of its group's subcategory to the activity's
	 * updateProductSelection.
	 */
	public void onProductChecked(int position, ProductInfo product) {
		((ResvSelectProductActivity) context).updateProductSelection(product,
				categories.get(position).getmSubCategoryInfo().getmPid());
	}

	/**
	 * 根据已选择的商品恢复商品的勾选状态和数量
	 * 
	 * @param slectProduct
	 *            已选择的商品
	 */
	public void restoreProductStates(ArrayList<ProductInfo> slectProduct) {
		// Matches products by pid across every category and copies the checked flag and count from
		// each matching entry, then redraws. The work is categories times products times
		// selections comparisons.
		for (GetServiceListV2Info category : categories) {
			for (ProductInfo tmpProduct : category.getmProducts()) {
				for (int i = 0; i < slectProduct.size(); i++) {
					if (tmpProduct.getmPid().equals(slectProduct.get(i).getmPid())) {
						tmpProduct.setmIsChack(slectProduct.get(i).ismIsChack());
						tmpProduct.setmCount(slectProduct.get(i).getmCount());
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 返回已选择的分类商品
	 * 
	 */
	public ArrayList<ProductInfo> getCheckedProducts() {
		// Rebuilds the shared list: every checked product in category order, then every product in
		// uncheckedProducts, which still report unchecked. The set is cleared afterwards, so an
		// unchecked product is included only in the first call after it was unchecked. The
		// returned list is the field itself, so the next call changes it.
		checkedProducts.clear();
		for (GetServiceListV2Info category : categories) {
			for (ProductInfo tmpProduct : category.getmProducts()) {
				if (tmpProduct.ismIsChack()) {
					checkedProducts.add(tmpProduct);
				}
			}
		}
		for (ProductInfo tmpProduct : uncheckedProducts) {
			checkedProducts.add(tmpProduct);
		}
		uncheckedProducts.clear();
		return checkedProducts;
	}

	/**
	 * Lowers the count by one but never below 1, and tells the activity only when the product is
	 * checked.
	 */
	class ProductCountMinusListener implements View.OnClickListener {
		private ProductInfo product;
		private TextView countText;
		private int position;

		public ProductCountMinusListener(ProductInfo product,
				TextView countText, int position) {
			super();
			this.product = product;
			this.countText = countText;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int count = product.getmCount();
			// At a count of 1 the tap does nothing.
			if (count > 1) {
				countText.setText(--count + "");
				product.setmCount(count);
				if (product.ismIsChack()) {
					onProductChecked(position, product);
				}
			}
		}
	}

	/**
	 * Raises the count with no upper limit and tells the activity only when the product is
	 * checked.
	 */
	class ProductCountPlusListener implements View.OnClickListener {
		private ProductInfo product;
		private TextView countText;
		private int position;

		public ProductCountPlusListener(ProductInfo product,
				TextView countText, int position) {
			super();
			this.product = product;
			this.countText = countText;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int count = product.getmCount();
			countText.setText(++count + "");
			product.setmCount(count);
			if (product.ismIsChack()) {
				onProductChecked(position, product);
			}
		}
	}

	/**
	 * Opens CheckAllCommodityActivity for one subcategory, passing its pid, count, name and a
	 * merged product list.
	 */
	public class CheckAllCommodityListener implements View.OnClickListener {
		private int position;

		public CheckAllCommodityListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent allProductIntent = new Intent(context,
					CheckAllCommodityActivity.class);
			allProductIntent.putExtra("subCategoryPid", categories.get(position)
					.getmSubCategoryInfo().getmPid());
			allProductIntent.putExtra("Count", categories.get(position)
					.getmCount());
			allProductIntent.putExtra("subCategoryName", categories.get(position)
					.getmSubCategoryInfo().getmName());

			selectedProducts.clear();
			extraProducts.clear();
			// Calling getCheckedProducts here uses up the pending uncheck records.
			checkedProducts = getCheckedProducts();
			selectedProducts = ((ResvSelectProductActivity) context)
					.getProducts();
			// When the activity already holds products, the list returned by getProducts is
			// modified and extended. For example, an activity list [A checked] with a checked list
			// [B checked, A unchecked] gives [A unchecked, B]. When it holds none, the adapter's
			// own checked list is sent instead.
			if (selectedProducts.size() > 0) {
				for (int i = 0; i < selectedProducts.size(); i++) {
					// For a pid match, the activity's copy is unchecked if either copy is
					// unchecked. A checked entry whose pid matches no selected entry is queued as
					// extra once.
					for (int j = 0; j < checkedProducts.size(); j++) {
						if (selectedProducts.get(i).getmPid()
								.equals(checkedProducts.get(j).getmPid())) {
							if (!checkedProducts.get(j).ismIsChack()
									|| !selectedProducts.get(i).ismIsChack()) {
								selectedProducts.get(i).setmIsChack(false);
							}
						} else if (i == 0 && !containsPid(selectedProducts,
								checkedProducts.get(j).getmPid())) {
							extraProducts.add(checkedProducts.get(j));
						}
					}
				}
				for (int i = 0; i < extraProducts.size(); i++) {
					selectedProducts.add(extraProducts.get(i));
				}
				allProductIntent.putExtra("ProductInfoList", selectedProducts);
			} else {
				allProductIntent.putExtra("ProductInfoList", checkedProducts);
			}
			((ResvSelectProductActivity) context).startActivityForResult(
					allProductIntent, CheckAllCommodityActivity.resultCode);
		}
	}

	/**
	 * Returns true at the first product whose pid equals the given one, and false after checking
	 * them all.
	 */
	private boolean containsPid(ArrayList<ProductInfo> products, Object pid) {
		for (int k = 0; k < products.size(); k++) {
			if (products.get(k).getmPid().equals(pid)) {
				return true;
			}
		}
		return false;
	}
}
