/*
 * Bottom-anchored dialog where the user picks one value per product attribute, sees the matching
 * variant's price, stock and image, sets a quantity and confirms. Call order: construct, then
 * build() to create the views and Dialog, then setProductDetail, which requests the category data;
 * every successful path ends in dialog.show(). Radio changes arrive in onCheckChanged, which
 * matches the checked values against the supported combinations, rewrites the flags on the shared
 * SubCategoryInfo objects and rebuilds the groups from them. category, selectedSupport and
 * productInfo hold the state that the callbacks and clicks share.
 */
package com.cybelor.auto11.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.CategoryInfo;
import com.cybelor.auto11.base.entity.ImageInfo;
import com.cybelor.auto11.base.entity.ProductCategory;
import com.cybelor.auto11.base.entity.ProductDetailInfo;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.entity.SubCategoryInfo;
import com.cybelor.auto11.base.entity.SupportCategoryInfo;
import com.cybelor.auto11.base.entity.SupportSubCategoryInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.MultiLineRadioGroup;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.viewimage.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品属性选择弹框
 */
public class AttrSelectDialog implements View.OnClickListener,
		MultiLineRadioGroup.CheckChangeListener {

	// 属性选择完毕后的回调
	public interface OnConfirmListener {
		/**
		 * Receives the productInfo field with its count already set from the quantity view; the
		 * dialog is cancelled right after.
		 */
		void onConfirm(ProductInfo info);
	}

	private final static String TAG = "AttrSelectDialog";

	/**
	 * The context is used for inflating, resources, toasts and starting activities, and it is cast
	 * to BoutiqueDetailActivity when a request fails, so error reporting needs that activity.
	 */
	public AttrSelectDialog(Context context) {
		this.context = context;

		/* 初始化获得屏幕大小 */
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * Replaced by each request callback; onClick reads its status and stock and writes its count.
	 */
	private ProductInfo productInfo = new ProductInfo(); // 当前选中的商品

	/**
	 * Must run before setProductDetail or any setter, because it creates the Dialog and finds
	 * every view those methods use. Returns this for chaining.
	 */
	public AttrSelectDialog build() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.attr_select_dialog, null, false);
		attributeContainer = (LinearLayout) layout
				.findViewById(R.id.attrselect_attribute);

		Button closeButton = (Button) layout
				.findViewById(R.id.attrselect_close_btn);
		closeButton.setOnClickListener(this);
		confirmButton = (TextView) layout.findViewById(R.id.attrselect_confirm);
		confirmButton.setOnClickListener(this);
		priceView = (TextView) layout.findViewById(R.id.attrselect_price);
		iconView = (ImageView) layout.findViewById(R.id.attrselect_icon);
		stockView = (TextView) layout.findViewById(R.id.attrselect_stock);

		// 数量增加、减少按钮的监听
		this.addButton = (TextView) layout
				.findViewById(R.id.number_add_textview);
		this.addButton.setOnClickListener(this);

		this.subtractButton = (TextView) layout
				.findViewById(R.id.number_subtract_textview);
		this.subtractButton.setOnClickListener(this);
		this.countView = (TextView) layout.findViewById(R.id.number_textview);

		dialog = new Dialog(context, R.style.ActionBottomDialogStyle);
		dialog.setContentView(layout);

		Window window = dialog.getWindow();

		window.setGravity(Gravity.BOTTOM); // 居下

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT; // 屏幕宽度
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 自适应高度

		// Applies the edited attributes so the window is full width and wraps its height at the
		// bottom.
		dialog.onWindowAttributesChanged(wlp);
		return this;
	}

	/*
	 * 设置商品小图
	 */
	public void setIcon(String url) {
		// A null url removes the click handler so the icon cannot open the viewer. A non-null url
		// is kept as a view tag that onClick reads back. The loader is called either way, with the
		// default image as placeholder.
		if (url == null) {
			iconView.setOnClickListener(null);
		} else {
			iconView.setTag(R.id.attrselect_icon, url);
			iconView.setOnClickListener(this);
		}
		GlideImageLoader.loadImageWithPlaceholder(context, url,
				R.drawable.common_default_img, iconView, Priority.NORMAL);
	}

	public void setPrice(String price) {
		priceView.setText(price);
	}

	public void setStock(String stock) {
		stockView.setText(stock);
	}

	public AttrSelectDialog setCancelable(boolean flag) {
		dialog.setCancelable(flag);
		return this;
	}

	public AttrSelectDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	private Context context;
	private DisplayMetrics displayMetrics;
	private LinearLayout attributeContainer; // 属性组容器
	private Dialog dialog;
	private OnConfirmListener listener; // 回调监听器
	private TextView priceView; // 最新报价
	private ImageView iconView; // 商品小图
	private TextView stockView; // 库存数量
	private TextView addButton; // "+" 按钮
	private TextView subtractButton; // "-" 按钮
	private TextView countView; // 购买数量
	private TextView confirmButton; // 确定按钮

	// 可选商品组合数据
	private ProductCategory category;

	// 当前选中的SPU
	private SupportCategoryInfo selectedSupport;

	// 当前选中商品的详细信息
	private ProductDetailInfo detailInfo;

	/**
	 * Null is ignored. Otherwise the detail is kept for the no-variant path, and the category
	 * request starts; the dialog appears when it answers.
	 */
	public void setProductDetail(ProductDetailInfo detail) {
		if (detail != null) {
			this.detailInfo = detail;
			requestProductDetail(this.detailInfo.getmProductCode());
		}
	}

	/**
	 * 添加属性组
	 * 
	 * @param attrName 属性名
	 * @param subCategoryNames 属性值列表
	 * @return 当前弹框
	 */
	public AttrSelectDialog addAttributeGroup(String attrName,
			List<SubCategoryInfo> subCategoryNames) {
		// Each group is the attribute name above a MultiLineRadioGroup. The group's tag holds the
		// same SubCategoryInfo list, so onCheckChanged can map a checked index back to its data
		// item.
		LinearLayout groupLayout = new LinearLayout(context);
		groupLayout.setOrientation(LinearLayout.VERTICAL);

		// 属性名
		TextView attrView = new TextView(context);
		attrView.setText(attrName);
		attrView.setTextColor(context.getResources().getColor(
				R.color.attrselect_attr_color));
		attrView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(
						R.dimen.attr_select_dialog_normal_text_size));
		groupLayout.addView(attrView);

		MultiLineRadioGroup radioGroup = new MultiLineRadioGroup(context);
		radioGroup.setTag(subCategoryNames);
		radioGroup.setOnCheckChangedListener(this);
		// Radio index i matches list index i. An indeterminate item gets only that state; enabled
		// and checked are applied only to the other items.
		for (int i = 0; i < subCategoryNames.size(); i++) {
			radioGroup.addItem(subCategoryNames.get(i).getmName());
			if (subCategoryNames.get(i).ismIsIndeterminate()) {
				radioGroup.setItemIndeterminate(i, subCategoryNames.get(i).ismIsIndeterminate());
			} else {
				radioGroup.setItemEnabled(i, subCategoryNames.get(i).ismEnable());
				if (subCategoryNames.get(i).ismIsCheck()) {
					radioGroup.setItemChecked(i);
				}
			}
		}
		groupLayout.addView(radioGroup);

		attributeContainer.addView(groupLayout);
		return this;
	}

	/**
	 * 清空属性组
	 */
	public void clearAttributes() {
		attributeContainer.removeAllViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.number_subtract_textview:
			// Quantity never drops below 1: at 3 it becomes 2, at 1 nothing happens.
			int sCount = Integer.parseInt(this.countView.getText().toString());
			if (sCount > 1) {
				countView.setText("" + (sCount - 1));
			}
			break;
		case R.id.number_add_textview:
			int aCount = Integer.parseInt(this.countView.getText().toString());
			// Status 0 or 1 blocks any increase. Otherwise the count rises only while below stock:
			// with stock 3, it stops at 3 and a limit toast appears.
			if (1 == this.productInfo.getmStatus()
					|| 0 == this.productInfo.getmStatus()) {
				return;
			}
			if (aCount < this.productInfo.getmStock()) {
				countView.setText("" + (aCount + 1));
			} else {
				Toast.makeText(
						this.context,
						this.context
								.getResources()
								.getString(
										R.string.toast_static_limited_tip),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.attrselect_confirm:
			// The count is written only when a listener exists; the dialog is cancelled either
			// way.
			if (listener != null) {
				this.productInfo.setmCount(Integer.parseInt(countView.getText()
						.toString()));
				listener.onConfirm(this.productInfo);
			}
			dialog.cancel();
			break;
		case R.id.attrselect_close_btn:
			dialog.cancel();
			break;
		case R.id.attrselect_icon:
			// The tag set in setIcon becomes a single-entry url array for the image viewer.
			String imageurl = (String) v.getTag(R.id.attrselect_icon);
			if (imageurl != null) {
				Intent intent = new Intent(this.context,
						ImagePagerActivity.class);
				String[] imageList = { imageurl };
				intent.putExtra("image_urls", imageList);
				this.context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the product code, parses the reply into category, then branches. If both the full and
	 * the supported category lists are non-empty, the server's default combination decides. With
	 * none, the dialog shows an empty selection with no price, zero stock and confirm disabled.
	 * With one, that variant is fetched. Otherwise the product has no variants: productInfo is
	 * built from detailInfo, the first image becomes the icon and confirm is enabled.
	 */
	private void requestProductDetail(String mProductCode) {
		JSONObject param = new JSONObject();
		try {
			// A put failure is only printed, and the request is still sent.
			param.put("ProductCode", mProductCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.getProductCategoryUrl, param,
				new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object object) {
						ProductCategory category = JsonUtils.parseObject(
								ProductCategory.class, (JSONObject) object);
						AttrSelectDialog.this.category = category;
						if (category != null
								&& category.getmAllCategory() != null
								&& category.getmAllCategory().size() != 0
								&& category.getmSupportCategory() != null
								&& category.getmSupportCategory().size() != 0) {// 有分类
							AttrSelectDialog.this.selectedSupport = AttrSelectDialog.this.category
									.getmTheCategory();
							if (AttrSelectDialog.this.selectedSupport == null) {
								// The earlier productInfo is dropped here, so confirm stays
								// disabled until a supported combination is chosen.
								AttrSelectDialog.this.productInfo = new ProductInfo();
								refreshCategories();
								setIcon((String) null);
								setPrice(context.getResources().getString(
										R.string.attrselect_no_price));
								setStock(context.getResources().getString(
										R.string.attrselect_zero_stock)
										+ "0");
								countView.setText("1");
								confirmButton.setEnabled(false);

								dialog.show();
							} else {
								requestProductInfo(AttrSelectDialog.this.selectedSupport
										.getmProductPid());
							}
						} else {// 没有分类

							AttrSelectDialog.this.productInfo = new ProductInfo(
									AttrSelectDialog.this.detailInfo.getmPid(),
									AttrSelectDialog.this.detailInfo
											.getmProductCode(),
									AttrSelectDialog.this.detailInfo.getmName(),
									AttrSelectDialog.this.detailInfo
											.getmImageSmall(),
									AttrSelectDialog.this.detailInfo.getmType(),
									AttrSelectDialog.this.detailInfo
											.getmPrice(),
									AttrSelectDialog.this.detailInfo
											.getmAttentionCount(),
									AttrSelectDialog.this.detailInfo
											.getmCount(),
									AttrSelectDialog.this.detailInfo
											.getmStock(),
									AttrSelectDialog.this.detailInfo
											.getmStatus(),
									AttrSelectDialog.this.detailInfo
											.ismIsReturnRedWallet(),
									AttrSelectDialog.this.detailInfo
											.getmReturnRedWallet(), true);
							clearAttributes();// 清空属性分类
							List<ImageInfo> infos = AttrSelectDialog.this.detailInfo
									.getmImageURLs();
							if (infos != null && infos.size() > 0) {
								ImageInfo imageInfo = infos.get(0);
								setIcon(imageInfo.getmImageOriginal());
							} else {
								setIcon((String) null);
							}

							setPrice(AttrSelectDialog.this.detailInfo
									.getmPrice().toString());
							setStock(context.getResources().getString(
									R.string.attrselect_zero_stock)
									+ AttrSelectDialog.this.detailInfo
											.getmStock());
							countView.setText("1");
							confirmButton.setEnabled(true);

							dialog.show();
						}
					}

					@Override
					public void onFailure2(SAException error) {
						// 显示错误
						((BoutiqueDetailActivity) context)
								.handleError(error);
					}
				});
	}

	/**
	 * Fetches one variant by pid, taking its fields from the reply's BaseInfo object. When a
	 * combination is selected, its sub-pids go to updateEnabledStates so the flags match it before
	 * the groups are rebuilt. Confirm is enabled only when stock is above zero, and the quantity
	 * resets to 1.
	 */
	private void requestProductInfo(String pid) {
		JSONObject param = new JSONObject();
		try {
			param.put("ProductPid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.getProductInfoByCategoryUrl, param,
				new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object object) {
						ProductInfo info = JsonUtils.parseObject(
								ProductInfo.class, JsonHelper.optJsonObject(
										(JSONObject) object, "BaseInfo"));
						AttrSelectDialog.this.productInfo = info;
						if (AttrSelectDialog.this.selectedSupport != null) {
							List<String> pids = new ArrayList<String>();
							for (SupportSubCategoryInfo info2 : AttrSelectDialog.this.selectedSupport
									.getmCategoryPids()) {
								pids.add(info2.getmSubPid());
							}
							updateEnabledStates(pids);
						}
						refreshCategories();
						setIcon(info.getmImageSmall());
						setPrice(context.getResources().getString(R.string.rmb)
								+ info.getmPrice());
						setStock(context.getResources().getString(
								R.string.attrselect_zero_stock)
								+ info.getmStock());
						confirmButton.setEnabled(info.getmStock() > 0);
						countView.setText("1");
						dialog.show();
					}

					@Override
					public void onFailure2(SAException error) {
						// 显示错误
						((BoutiqueDetailActivity) context)
								.handleError(error);
					}
				});
	}

	/**
	 * Rebuilds every group from category, so radio states come from the SubCategoryInfo flags, not
	 * from the old views. Before the category reply arrives it does nothing.
	 */
	private void refreshCategories() {
		if (category == null || category.getmAllCategory() == null) {
			return;
		}
		clearAttributes();
		for (CategoryInfo categoryInfo : category.getmAllCategory()) {
			addAttributeGroup(categoryInfo.getmName(),
					categoryInfo.getmSubCategory());
		}
	}

	/**
	 * Given the pids of the current selection, sets three flags on each value. Enabled: the value
	 * appears in some supported combination. Indeterminate: it is enabled, but some selected value
	 * of another attribute shares no combination with it. Checked: its pid is in pids. Example:
	 * with [red] selected, size S stays enabled if any combination has S, but becomes
	 * indeterminate if no combination holds both red and S. Null or empty pids, or no category,
	 * change nothing.
	 */
	private void updateEnabledStates(List<String> pids) {
		if (pids == null || pids.size() == 0 || category == null) {
			return;
		}
		for (CategoryInfo categoryInfo : category.getmAllCategory()) {
			for (SubCategoryInfo subCategoryInfo : categoryInfo
					.getmSubCategory()) {
				boolean isContained = false;
				for (SupportCategoryInfo info : category
						.getmSupportCategory()) {
					for (SupportSubCategoryInfo subPid : info
							.getmCategoryPids()) {
						if (subCategoryInfo.getmPid().equals(
								subPid.getmSubPid())) {
							isContained = true;
							break;
						}
					}
					if (isContained) {
						break;
					}
				}
				if (isContained) {
					subCategoryInfo.setmEnable(true);
				} else {
					subCategoryInfo.setmEnable(false);
				}

				// 处理不定项
				if (subCategoryInfo.ismEnable()) {
					subCategoryInfo.setmIsIndeterminate(false);
					boolean contained1 = false;
					boolean contained2 = false;
					// Only selections in other attributes are tested, so a selection never marks
					// values of its own attribute indeterminate.
					for (String string : pids) {
						String pid = this.findCategoryPid(string);
						if (pid != null && !pid.equals(categoryInfo.getmPid())) {
							for (SupportCategoryInfo info : category
									.getmSupportCategory()) {
								contained1 = false;
								contained2 = false;
								for (SupportSubCategoryInfo info2 : info
										.getmCategoryPids()) {
									if (string.equals(info2.getmSubPid())) {
										contained1 = true;
									} else {
										if (subCategoryInfo.getmPid().equals(
												info2.getmSubPid())) {
											contained2 = true;
										}
									}
								}
								if (contained1 && contained2) {
									break;
								}
							}
							// Both flags are true only if the loop broke on a combination holding
							// the pair, so a false here means no combination pairs the two values.
							if (contained1 == false || contained2 == false) {
								subCategoryInfo.setmIsIndeterminate(true);
								break;
							}
						}
					}
				}

				boolean isSelect = false;
				for (String string : pids) {
					if (subCategoryInfo.getmPid().equals(string)) {
						isSelect = true;
						break;
					}
				}
				if (isSelect) {
					subCategoryInfo.setmIsCheck(true);
				} else {
					subCategoryInfo.setmIsCheck(false);
				}
			}
		}
	}

	/**
	 * Linear search from a value's pid to its attribute's pid; returns null when no group holds
	 * it.
	 */
	private String findCategoryPid(String pid) {
		for (CategoryInfo categoryInfo : category.getmAllCategory()) {
			for (SubCategoryInfo subCategoryInfo : categoryInfo
					.getmSubCategory()) {
				// 查找到对应数据，返回之
				if (subCategoryInfo.getmPid().equals(pid)) {
					return categoryInfo.getmPid();
				}
			}
		}
		return null;
	}

	@Override
	public void onCheckChanged(MultiLineRadioGroup group, int checkedId,
			boolean checked) {

		// The tag is the list set in addAttributeGroup. Only index checkedId stays checked, and
		// every item loses the indeterminate state. If no index equals checkedId, the method logs
		// and stops.
		List<SubCategoryInfo> list = (List<SubCategoryInfo>) group.getTag();
		SubCategoryInfo checkedInfo = null;
		for (int i = 0; i < list.size(); i++) {

			if (i == checkedId) {
				list.get(i).setmIsCheck(true);
				checkedInfo = list.get(i);
			} else {
				list.get(i).setmIsCheck(false);
			}
			list.get(i).setmIsIndeterminate(false);
		}
		if (checkedInfo == null) {
			Log.e(TAG, "error!!!");
			return;
		}

		// If the checked values form a supported combination, that variant is fetched. Otherwise
		// only the clicked value counts as selected, and price, stock and icon are cleared with
		// confirm disabled.
		this.selectSupportCategory(checkedInfo);

		if (this.selectedSupport == null) {
			List<String> pids = new ArrayList<String>();
			pids.add(checkedInfo.getmPid());
			updateEnabledStates(pids);
			refreshCategories();
			setIcon((String) null);

			setPrice(context.getResources().getString(
					R.string.attrselect_no_price));
			setStock(context.getResources()
					.getString(R.string.attrselect_zero_stock) + "0");
			confirmButton.setEnabled(false);
		} else {
			requestProductInfo(this.selectedSupport.getmProductPid());
		}
	}

	/**
	 * Compares the checked pids from all groups, as sorted lists, with each supported
	 * combination's sub-pids; the first equal one becomes selectedSupport. Example: checked [b, a]
	 * matches [a, b]; checked [a] against [a, b] fails on size. With no match, every other value
	 * is unchecked so only the clicked one stays selected.
	 */
	private void selectSupportCategory(SubCategoryInfo info) {
		this.selectedSupport = null;
		List<String> ids = this.getCheckedPids();
		if (ids.size() == 0) {
			// 没有任何分类被选中
			Log.w(TAG, "no selected catetores");
			return;
		}
		List<String> ids2 = new ArrayList<String>();
		for (SupportCategoryInfo supportCategory : this.category
				.getmSupportCategory()) {
			// ids2 is reused, so it is cleared before each combination's pids are added.
			ids2.clear();
			for (SupportSubCategoryInfo subCategory : supportCategory
					.getmCategoryPids()) {
				ids2.add(subCategory.getmSubPid());
			}
			Collections.sort(ids);
			Collections.sort(ids2);
			// 找到对应商品
			if (sameElements(ids, ids2)) {
				this.selectedSupport = supportCategory;
				break;
			}
		}
		// 不能找到合适的，取消后面的点击
		if (this.selectedSupport == null) {
			for (CategoryInfo categoryInfo : this.category.getmAllCategory()) {
				for (SubCategoryInfo subCategory : categoryInfo
						.getmSubCategory()) {
					if (!subCategory.getmPid().equals(info.getmPid()))
						subCategory.setmIsCheck(false);
				}
			}
		}
	}

	private List<String> getCheckedPids() {
		List<String> ids = new ArrayList<String>();
		for (CategoryInfo categoryInfo : this.category.getmAllCategory()) {
			for (SubCategoryInfo subCategory : categoryInfo.getmSubCategory()) {
				// 收集已选中的分类
				if (subCategory.ismIsCheck()) {
					ids.add(subCategory.getmPid());
				}
			}
		}
		return ids;
	}

	/**
	 * 判断两个数组是否一致
	 * 
	 * @param <T>
	 *            数据类型
	 */
	public static <T extends Comparable<T>> boolean sameElements(List<T> a1,
			List<T> a2) {
		// Sorts both lists in place, so the caller's lists are reordered. Equal size plus equal
		// elements after sorting means the same values with the same counts: [2,1,1] and [1,2,1]
		// match, while [1,2] and [1,2,2] fail on size.
		if (a1.size() != a2.size())
			return false;
		Collections.sort(a1);
		Collections.sort(a2);
		for (int i = 0; i < a1.size(); i++)
			if (!a1.get(i).equals(a2.get(i)))
				return false;
		return true;
	}

	/**
	 * Returns this for chaining. Without a listener, confirm only closes the dialog.
	 */
	public AttrSelectDialog setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
		return this;
	}

}
