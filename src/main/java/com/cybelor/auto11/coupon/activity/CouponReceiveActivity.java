/*
 * Shows coupon categories as a horizontal strip and a drop-down grid, an ad banner, and the
 * coupons of the selected category. onCreate reads the starting category pid and coupon type from
 * the intent. It then calls loadCouponCats, whose success path rebuilds the banner, refills
 * catList, settles catPid and calls loadCoupons. loadCoupons posts the category, the last known
 * location and the type, then replaces the contents of couponList. catList and catPid are shared
 * by both category adapters, and every category tap or pull-to-refresh goes back through
 * loadCoupons.
 */
package com.cybelor.auto11.coupon.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.CouponActivityInfo;
import com.cybelor.auto11.base.entity.CouponCat;
import com.cybelor.auto11.base.entity.CouponCatData;
import com.cybelor.auto11.base.imgscroll.MyImgScroll;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.coupon.adapter.CouponAdapter2;
import com.cybelor.auto11.coupon.adapter.CouponCatAdapter;
import com.cybelor.auto11.coupon.adapter.CouponCatRecyclerAdapter;
import com.cybelor.auto11.deposit.activity.DepositDetailActivity;
import com.cybelor.auto11.profile.activity.MyLinearLayout;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.UniversalImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取优惠券界面
 */
public class CouponReceiveActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener, XListView.XListViewListener,
    CouponCatRecyclerAdapter.OnCategoryClickListener {
	/** 标题栏 */
	private CommonTitle commonTitle;
	/** 下拉布局 */
	private MyLinearLayout pullLayout;
	/** 下拉TextView */
	private TextView pullText;
	/** 栏目列表 */
	private RecyclerView catRecyclerView;
	/** 布局管理器 */
	private LinearLayoutManager catLayoutManager;
	/** 栏目适配器 */
	private CouponCatRecyclerAdapter catAdapter;
	/** 下拉Btn */
	private ImageView dropBtn;
	/** 网格列表 */
	private GridView pullGridView;
	/** 网格适配器 */
	private CouponCatAdapter gridAdapter;
	/** 优惠券列表 */
	private XListView listView;
	/** 优惠券分组适配 */
	private CouponAdapter2 couponAdapter;
	/** 当前选中栏目PID */
	private String catPid;
	/** 优惠券列表 */
	private List<CouponActivityInfo> couponList;
    /** 优惠券分类列表 */
	private List<CouponCat> catList;
	/** 空状态提示 */
	private TextView emptyTips;

	private MyImgScroll imgScroll;
	/** 轮播图片视图 */
	private ArrayList<View> adViews;
	private LinearLayout adLayout, dotLayout;
	private int couponType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lists are created before initViews because the adapters built there keep these same
		// list objects; later code clears and refills them in place, so the adapters show new data
		// after notifyDataSetChanged.
		couponList = new ArrayList<CouponActivityInfo>();
		catList = new ArrayList<CouponCat>();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupon_receive_activity);

		// catPid is null when the caller sends no "catPid"; loadCouponCats then falls back to the
		// first category. couponType defaults to 0 and is sent as "Type" in every coupon request.
		catPid = getIntent().getStringExtra("catPid");
		couponType = getIntent().getIntExtra("catType", 0);

		// initViews must come first because the request callbacks started by loadCouponCats use
		// imgScroll, catAdapter, listView and emptyTips.
		initViews();

		loadCouponCats();
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);

		// 下拉布局与箭头
		pullLayout = (MyLinearLayout) findViewById(R.id.coupon_receive_pull_layout);
		pullText = (TextView) findViewById(R.id.coupon_receive_pull_textview);
		// 横向列表
		catRecyclerView = (RecyclerView) findViewById(R.id.coupon_receive_cat_recycler_view);
		catLayoutManager = new LinearLayoutManager(this);
		// The manager is kept in a field because onItemClick scrolls the strip through it.
		catLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
		catRecyclerView.setLayoutManager(catLayoutManager);
		// Both category adapters receive the same catList and the starting catPid; later
		// selections reach them only through refresh(catList, catPid).
		catAdapter = new CouponCatRecyclerAdapter(this, catList, catPid);
		catAdapter.setOnItemClickListener(this);
		catRecyclerView.setAdapter(catAdapter);
		// 下拉按钮与网格列表
		dropBtn = (ImageView) findViewById(R.id.coupon_receive_drop_btn);
		dropBtn.setOnClickListener(this);
		pullGridView = (GridView) findViewById(R.id.coupon_receive_pull_gridview);
		gridAdapter = new CouponCatAdapter(this, catList, catPid);
		pullGridView.setAdapter(gridAdapter);
		pullGridView.setOnItemClickListener(this);

		// 优惠券列表
		emptyTips = (TextView) findViewById(R.id.coupon_receive_empty_tips);

		listView = (XListView) findViewById(R.id.coupon_receive_listview);

		couponAdapter = new CouponAdapter2(this, couponList);
		listView.setAdapter(couponAdapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Only pull-to-refresh is enabled, so onRefresh is the normal way the user reloads the
		// list.
		listView.setPullLoadEnable(false);

		imgScroll = (MyImgScroll) findViewById(R.id.coupon_receive_imgscroll);

		adLayout = (LinearLayout) findViewById(R.id.coupon_receive_ad_layout);
		dotLayout = (LinearLayout) findViewById(R.id.coupon_receive_vb);
	}

	/**
	 * Rebuilds the banner from nothing on each call. It stops auto-scroll first so the old pages
	 * stop cycling before they are replaced. An empty list hides adLayout and leaves imgScroll
	 * without pages.
	 */
	private void setupAdBanner(List<ActivityInfo> list) {

		imgScroll.stopAutoScroll();

		adViews = new ArrayList<View>();

		if (list.size() == 0) {
			adLayout.setVisibility(View.GONE);
		} else {
			adLayout.setVisibility(View.VISIBLE);
			for (final ActivityInfo mActivityInfo : list) {
				ImageView view = new ImageView(this);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				final String activityUrl = mActivityInfo.getmActivityURL();
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first matching branch decides the target. A product-code item with a
						// code opens product detail. A recharge item opens deposit detail with
						// type 2. An app-info item with a URL opens the detail page, but only
						// after checkLogin() returns true. Any other item with a URL opens the
						// detail page unchanged. An item with no URL does nothing, and so does a
						// product-code item with an empty code and no URL.
						if (ActivityInfo.TYPE_PRODUCTCODE == mActivityInfo.getmType() && !TextUtils.isEmpty(mActivityInfo.getmProductCode())) {
							// 商品详情
							Intent intent = new Intent(CouponReceiveActivity.this, BoutiqueDetailActivity.class);
							intent.putExtra("productCode", mActivityInfo.getmProductCode());
							startActivity(intent);
						} else if (ActivityInfo.TYPE_RECHARGE == mActivityInfo.getmType()) {
							// 充值详情
							Intent intent = new Intent(CouponReceiveActivity.this, DepositDetailActivity.class);
							intent.putExtra("deposit-type", 2);
							startActivity(intent);
						} else if (ActivityInfo.TYPE_APPINFO == mActivityInfo.getmType() && !TextUtils.isEmpty(mActivityInfo.getmActivityURL())) {
							if (checkLogin()) {
								// 内部链接,附带用户参数与时间戳
								Intent intent = new Intent(CouponReceiveActivity.this,
								    ActivityInfoDetailActivity.class);
								Bundle bundle = new Bundle();
								// p carries the user's package head wrapped by RequestPackager,
								// URL-encoded so it is safe as a query value; t is the current
								// time in milliseconds.
								String jsonStr = Uri.encode(RequestPackager.wrap(getUserManager().getPackageHead(), null).toString());
								String tempUrl = activityUrl;
								String url = "";
								// The separator depends on whether the link already has a query.
								// For example, "a/b?x=1" becomes "a/b?x=1&p=…&t=…", and "a/b"
								// becomes "a/b?p=…&t=…".
								if (tempUrl.contains("?")) {
									url = tempUrl + "&p=" + jsonStr + "&t=" + System.currentTimeMillis();
								} else {
									url = tempUrl + "?p=" + jsonStr + "&t=" + System.currentTimeMillis();
								}
								// This writes the extended URL into the same ActivityInfo the
								// listener holds; each tap extends the URL the banner came with.
								mActivityInfo.setmActivityURL(url);
								bundle.putSerializable("activity_info", mActivityInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else if (!TextUtils.isEmpty(mActivityInfo.getmActivityURL())) {
							// 普通链接
							Intent intent = new Intent(CouponReceiveActivity.this,
							    ActivityInfoDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("activity_info", mActivityInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				// 加载图片
				UniversalImageLoader.displayImage(this, mActivityInfo.getmActivityImageURL(),
				    view);
				adViews.add(view);
			}
			// Pages change every 4000 ms. The dot indicator is built in dotLayout from the
			// ad_bottom_item_home layout, using the focus and normal dot drawables.
			imgScroll.setUp(this, adViews, 4000, true, dotLayout, R.layout.ad_bottom_item_home,
			    R.id.ad_item_v, R.drawable.scroll_dot_focus, R.drawable.scroll_dot_normal);
		}

	}

	@Override
	protected void onDestroy() {
		// Stopping auto-scroll here keeps the banner from cycling after the screen is destroyed.
		imgScroll.stopAutoScroll();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_receive_drop_btn:
			// The drop button only opens the panel; a grid item tap is what closes it. Before the
			// panel is shown, the grid gets the current catPid, because a strip tap may have
			// changed it while the grid was hidden. The text shows the category count, for example
			// 8.
			if (pullLayout.getVisibility() != View.VISIBLE) {
				// 手动刷新列表
				gridAdapter.refresh(catList, catPid);
				gridAdapter.notifyDataSetChanged();
				// 文本描述
				pullText.setText(
				    String.format(getString(R.string.coupon_receive_pull_desc), catList.size()));
				// 显示下拉布局
				pullLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 网格点击
		CouponCat value = (CouponCat) view.getTag(view.getId());
		catPid = value.getmPid();

		catAdapter.refresh(catList, catPid);
		catAdapter.notifyDataSetChanged();
		// 滚动到指定位置
		if (position >= 0 && position < catAdapter.getItemCount()) {
			catLayoutManager.scrollToPositionWithOffset(position, CommonUtility.dpToPx(this, 80.0F));
		}
		pullLayout.setVisibility(View.GONE);
		// 加载优惠券
		loadCoupons(catPid, true, true);
	}

	/**
	 * A strip tap only changes catPid and reloads coupons. The grid catches up the next time the
	 * drop button opens it.
	 */
	@Override
	public void onItemClick(View view) {
		// 横向列表点击
		CouponCat value = (CouponCat) view.getTag();
		catPid = value.getmPid();

		// 加载优惠券
		loadCoupons(catPid, true, true);
	}

	@Override
	public void onTitleClick(int titleId) {
		// Id 0 closes the screen, id 1 opens the user's own coupons, and any other id is ignored.
		switch (titleId) {
		case 0:
			finish();
			break;
		case 1:
			Intent intent = new Intent(this, MyCouponActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 加载优惠券栏目
	 */
	private void loadCouponCats() {
		// 加载栏目信息
		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.getCouponCatListUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				CouponCatData couponCatData = JsonUtils.parseObject(CouponCatData.class, (JSONObject) result);
				// If parsing fails, the method returns early. The banner, categories and coupon
				// list stay as they were, and no coupon request is sent.
				if (couponCatData == null) {
					return;
				}
				// 活动信息
				setupAdBanner(couponCatData.getmActivityInfos());

				// 更新栏目
				catList.clear();
				catList.addAll(couponCatData.getmCouponCat());
				// 如果为空
				if (TextUtils.isEmpty(catPid) && !catList.isEmpty()) {
					// Defaults to the first category when none was passed in and the response
					// contains at least one category.
					catPid = catList.get(0).getmPid();
				}
				// 填充数据
				catAdapter.refresh(catList, catPid);
				// catAdapter is refreshed after catPid may have defaulted, so the strip highlights
				// the category that is about to load.
				catAdapter.notifyDataSetChanged();
				// 加载优惠券
				loadCoupons(catPid, true, true);
			}

			@Override
			public void onFailure2(SAException e) {
				handleError(e);
			}
		});
	}

	/**
	 * 加载优惠券列表
	 */
	private void loadCoupons(String catPid, boolean isLoading, final boolean isRefresh) {
		// Without a known location, latitude and longitude are both sent as 0.
		LatLng mLatLng = Auto11ApplicationLike.getmLatLng();

		double latitude = 0d, longitude = 0d;
		if (mLatLng != null) {
			latitude = mLatLng.latitude;
			longitude = mLatLng.longitude;
		}
		// 优惠券请求
		JSONObject data = new JSONObject();
		try {
			data.put("CatPid", catPid);
			data.put("Latitude", latitude);
			data.put("Longitude", longitude);
			// 增加优惠券类型
			data.put("Type", couponType);
		} catch (JSONException e) {
			// If a put fails, the request is still sent with whatever fields were already added.
			e.printStackTrace();
		}
		// 创建请求
		OkHttpRequester requester = new OkHttpRequester(isLoading);
		requester.postJson(ApiUrls.getCouponListByCatUrl, data, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				// This local list hides the field of the same name, so the field is reached
				// through CouponReceiveActivity.this below.
				List<CouponActivityInfo> couponList = JsonUtils.parseList(CouponActivityInfo.class,
				    "Coupons", result);
				// 下拉刷新结束
				listView.stopRefresh();

				if (couponList == null) {
					return;
				}
				// 更新数据
				if (couponList.size() > 0) {
					CouponReceiveActivity.this.couponList.clear();
					CouponReceiveActivity.this.couponList.addAll(couponList);
					couponAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					emptyTips.setVisibility(View.GONE);
				} else {
					// 空列表
					Drawable drawable = getResources().getDrawable(R.drawable.no_coupons);
					// setCompoundDrawables draws with the drawable's current bounds, so the bounds
					// are set to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					emptyTips.setCompoundDrawables(null, drawable, null, null);
					emptyTips.setText(R.string.coupon_received_empty_text);
					listView.setVisibility(View.GONE);
					emptyTips.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure2(SAException e) {
				listView.stopRefresh();
				handleError(e);
			}

			@Override
			public void showErrorToast(String desc) {
				listView.stopRefresh();
				Drawable drawable = getResources().getDrawable(R.drawable.data_load_failure);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				emptyTips.setText(R.string.listitem_connect_error_tip);
				emptyTips.setCompoundDrawables(null, drawable, null, null);
				emptyTips.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Reloads the current category without the loading indicator and replaces the list.
		loadCoupons(catPid, false, true);
	}

	@Override
	public void onLoadMore() {
		// The same request as onRefresh; there is no paging parameter, so it reloads the whole
		// list.
		loadCoupons(catPid, false, false);
	}
}
