/*
 * Shows the boutique entry screen: a list of top-level categories, a grid of sub-categories and a
 * single advert image, each loaded by its own request when the activity is created. The category
 * callback fills the category list and shows the first category's sub-categories through
 * showSubCategories, a public method that replaces the grid contents. Taps route onward: a grid
 * item opens BoutiqueHomeActivity for that sub-category, and the search box opens SearchActivity.
 * The advert opens either a product detail or an activity page, depending on which field it
 * carries.
 */
package com.cybelor.auto11.boutique.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.SearchActivity;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.AdvInfo;
import com.cybelor.auto11.base.entity.CategoryInfo;
import com.cybelor.auto11.base.entity.SubCategoryInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.boutique.adapter.SubCategoryAdapter;
import com.cybelor.auto11.boutique.adapter.CategoryAdapter;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品商城首页
 * 
 */
public class BoutiqueNavigationActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText searchInput;
	private RelativeLayout backLayout;
	/**
	 * Top-level categories, appended to by the category request and shown through categoryAdapter.
	 */
	private List<CategoryInfo> categories;
	/**
	 * Sub-categories of the shown category; their positions match the grid positions used in
	 * onItemClick.
	 */
	private List<SubCategoryInfo> subCategories;
	private ListView categoryList;
	private CategoryAdapter categoryAdapter;
	private SubCategoryAdapter subCategoryAdapter;
	private ScrollView scrollView;
	private MyGridView subCategoryGrid;
	private ImageView advImage;
	/**
	 * First advert from the reply; it stays null until an advert arrives, so image taps do nothing
	 * before then.
	 */
	private AdvInfo advInfo;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_boutique_navigation);
		categoryList = (ListView) findViewById(R.id.all_list_type);
		categories = new ArrayList<CategoryInfo>();
		subCategories = new ArrayList<SubCategoryInfo>();
		categoryAdapter = new CategoryAdapter(this, categories);
		backLayout = (RelativeLayout) findViewById(R.id.img_back);
		subCategoryGrid = (MyGridView) findViewById(R.id.child_view);
		searchInput = (EditText) findViewById(R.id.title_text);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		advImage = (ImageView) findViewById(R.id.advs_img);
		advImage.setOnClickListener(this);
		subCategoryAdapter = new SubCategoryAdapter(this, subCategories);
		subCategoryGrid.setAdapter(subCategoryAdapter);
		searchInput.setOnClickListener(this);
		categoryList.setAdapter(categoryAdapter);
		backLayout.setOnClickListener(this);
		subCategoryGrid.setOnItemClickListener(this);
		loadCategories();
		loadAdvertisement();
	}

	/**
	 * Requests categories with Type 1, appends them, and shows the first category's sub-categories
	 * if any came back.
	 */
	private void loadCategories() {
		JSONObject json = new JSONObject();
		try {
			json.put("Type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester okHttpRequester = new OkHttpRequester();
		okHttpRequester.postJson(ApiUrls.getCategoryUrl, json, new OkHttpRequester.ResultCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result) {
				List<CategoryInfo> categoryInfos = (List<CategoryInfo>) JsonUtils.parseList(CategoryInfo.class, "Category", (JSONObject) result);
				categories.addAll(categoryInfos);
				// An empty reply leaves the grid empty.
				if (categoryInfos.size() > 0) {
					showSubCategories(categoryInfos.get(0).getmSubCategory());
				}
				categoryAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure2(SAException paramSAException) {
				handleError(paramSAException);
			}
		});
	}
	/**
	 * Requests adverts with Type 1; only the first entry is displayed and kept, with tishi_banner
	 * as the placeholder while its image loads, and a missing or empty list leaves the image and
	 * advInfo untouched.
	 */
	private void loadAdvertisement() {
		JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put("Type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester httpRequester = new OkHttpRequester(false);
		httpRequester.postJson(ApiUrls.getAdvsUrl, localJSONObject, new OkHttpRequester.ResultCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object paramObject) {
				List<AdvInfo> advInfos = (List<AdvInfo>) JsonUtils.parseList(AdvInfo.class, "AdvInfos", paramObject);
				if (advImage != null && advInfos != null && advInfos.size() > 0) {
					advImage.setVisibility(View.VISIBLE);
					GlideImageLoader.loadImageWithPlaceholder(BoutiqueNavigationActivity.this, advInfos.get(0).getmImgUrl(), R.drawable.tishi_banner,
							advImage, Priority.NORMAL);
					advInfo = advInfos.get(0);
				}
			}

			@Override
			public void onFailure2(SAException paramSAException) {
				handleError(paramSAException);
			}
		});
	}
	
	/**
	 * Replaces the grid contents with paramList and scrolls the page back to the top so the new
	 * sub-categories start in view.
	 */
	public void showSubCategories(List<SubCategoryInfo> paramList) {
		if (subCategories.size() != 0)
			subCategories.clear();
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		subCategories.addAll(paramList);
		subCategoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
			case R.id.advs_img :
				// A non-null product code takes precedence: if it is also non-empty the product
				// detail opens, and if it is the empty string nothing happens; only a null product
				// code lets a non-empty content URL open the activity page.
				if(advInfo != null){
					if(advInfo.getmProductCode() != null){
						if(!"".equals(advInfo.getmProductCode())){
							openProductDetail(advInfo.getmProductCode());	
						}
					}else if(advInfo.getmContentURL() != null && !"".equals(advInfo.getmContentURL())){
						openActivityDetail(advInfo.getmContentURL());
					}
				}
				break;
			case R.id.img_back :
				finish();
				break;
			case R.id.title_text : {
				Intent localIntent = new Intent(getApplicationContext(), SearchActivity.class);
				localIntent.putExtra("type", 0);
				startActivity(localIntent);
				break;
			}
			default :
				break;
		}
	}
	private void openProductDetail(String productCode){
		Intent intent = new Intent(getApplicationContext(), BoutiqueDetailActivity.class);
		intent.putExtra("productCode", productCode);
		startActivity(intent);
	}
	/**
	 * Wraps the URL in an ActivityInfo of TYPE_OTHER, passed as the serializable extra
	 * activity_info; an empty URL opens nothing.
	 */
	private void openActivityDetail(String url){
		if (!TextUtils.isEmpty(url)) {
			ActivityInfo info = new ActivityInfo();
			info.setmActivityURL(url);
			info.setmType(ActivityInfo.TYPE_OTHER);
			Intent intent = new Intent(this, ActivityInfoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("activity_info", info);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * Opens the product list for the tapped sub-category; BoutiqueHomeActivity reads CategoryId
	 * with getString and parses it as an integer for its requests.
	 */
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		Intent intent = new Intent(this, BoutiqueHomeActivity.class);
		intent.putExtra("CategoryId", subCategories.get(paramInt).getmPid());
		startActivity(intent);
	}

}
