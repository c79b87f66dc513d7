/*
 * Drives the app's home screen. It inflates one cached root view, draws it first from values
 * stored in the prefs classes, then refreshes each section with its own POST request. Results are
 * written back to prefs before the sections are redrawn. Home info, the activity banner, the order
 * badge, the unread badge and paged products load independently, and pull-to-refresh, reconnect
 * broadcasts and scrolling to the bottom start them again. Location permission leads to a single
 * fix whose city is compared with the saved one and reported to the server, with the city picker
 * as fallback. While the fragment is resumed, a timer rotates the headline strip every five
 * seconds.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Priority;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.AdvertisingPrefs;
import com.cybelor.auto11.base.cache.HomeActivityPrefs;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.cache.PrivacyPrefs;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.AdvInfo;
import com.cybelor.auto11.base.entity.HomeInfo;
import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.base.entity.HomeScrollInfo;
import com.cybelor.auto11.base.entity.OrderStatusCount;
import com.cybelor.auto11.base.entity.ServiceCityInfo;
import com.cybelor.auto11.base.entity.ToutiaoInfo;
import com.cybelor.auto11.base.imgscroll.MyImgScroll;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.BadgeButton;
import com.cybelor.auto11.base.widget.LineGridView;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.base.widget.MyRecyclerView;
import com.cybelor.auto11.base.widget.MyScrollView;
import com.cybelor.auto11.base.widget.UpMarqueeView;
import com.cybelor.auto11.base.xview.RefreshableView;
import com.cybelor.auto11.message.activity.MessageCategoryActivity;
import com.cybelor.auto11.region.activity.SelectCityActivity;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.UniversalImageLoader;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the click, grid-item, scroll and refresh listener interfaces itself, so each handler
 * below tells its sources apart by view or parent id.
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		MyScrollView.OnScrollListener, RefreshableView.OnRefreshListener {

	private ImageView toutiaoIcon;
	private LinearLayout toutiaoLayout;
	private UpMarqueeView toutiaoMarquee;

	private LineGridView productsGridView;
	/**
	 * Blocks overlapping page requests; it is cleared on every outcome of the products request.
	 */
	private boolean loadingProducts;
	/**
	 * Set once a page returns fewer than 20 items and stops every further load, refresh included,
	 * until onRefresh clears it.
	 */
	private boolean noMoreProducts;
	private HomeModuleAdapter productAdapter;
	/**
	 * Backing list owned by productAdapter; it is changed in place and never replaced, so the
	 * adapter keeps seeing the same object.
	 */
	private List<HomeModulInfo_V2> products = new ArrayList<HomeModulInfo_V2>();

	private TextView cityButton;
	private ImageView helpButton;
	/**
	 * Used both as the request code for SelectCityActivity and as the result code onActivityResult
	 * expects back; a picker result with any other code is ignored.
	 */
	private static int requestCodeCity = 120;
	/**
	 * currentCity holds the last located city name after suffix trimming; savedCity is read from
	 * prefs once, at view creation.
	 */
	private String currentCity, savedCity;
	private RxPermissions permissionHelper;

	private MyScrollView scrollView;
	private BadgeButton msgButton;
	private View noNetworkView;

	private ImageView cancelImage;
	private MyImgScroll dialogPager, bannerPager;
	private LinearLayout dialogDotLayout, bannerDotLayout;

	/**
	 * Image size used for pager aspect ratios. It is shared by the activity banner and the
	 * hot-activity pager, so whichever image download finishes last leaves its values here.
	 */
	private int bannerWidth;
	private int bannerHeight;

	private MyImgScroll activityAdPager;
	private LinearLayout activityAdLayout, activityAdDots, scrollAdLayout;

	/**
	 * True while the cached activity banner has at least one module; a reconnect reloads
	 * activities only when it is false.
	 */
	private boolean hasActivityBanner = true;
	/**
	 * Kept across onCreateView calls, so the fragment reuses its inflated hierarchy and every view
	 * field from the first inflation.
	 */
	private View rootView;
	private RelativeLayout titleBarLayout;
	private RefreshableView refreshableView;
	private List<View> dialogViews;

	private List<HomeModulInfo_V2> hotActivities;

	private MyRecyclerView shortcutRecyclerView;
	/**
	 * Backing list for shortcutAdapter, refilled in place by refreshHomeData.
	 */
	private List<HomeModulInfo_V2> actionImages = new ArrayList<HomeModulInfo_V2>();

	private ShortcutAdapter shortcutAdapter;
	/**
	 * Backing list for functionAdapter, refilled in place by refreshHomeData.
	 */
	private List<HomeModulInfo_V2> coreFunctions = new ArrayList<HomeModulInfo_V2>();
	private HomeModuleAdapter functionAdapter;

	private LocationClient locationClient;
	private LinearLayoutManager layoutManager;
	/**
	 * True while a pull-to-refresh is running; finishRefreshing clears it.
	 */
	private boolean refreshing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The prefs are initialised before the early return, so both paths can read them.
		HomeInfoPrefs.init(attachedActivity);
		PrivacyPrefs.init(attachedActivity);
		// A view can have only one parent, so the cached root is detached from its old container
		// before it is returned; on this path only the activity banner is reloaded.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			loadActivities();
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_home, container, false);

		toutiaoIcon = (ImageView) rootView.findViewById(R.id.toutiao_icon);
		toutiaoLayout = (LinearLayout) rootView.findViewById(R.id.toutiao_layout);
		toutiaoMarquee = (UpMarqueeView) rootView.findViewById(R.id.toutiao_marquee);
		productsGridView = (LineGridView) rootView.findViewById(R.id.products_gridview);

		helpButton = (ImageView) rootView.findViewById(R.id.home_help_btn);
		helpButton.setOnClickListener(this);
		msgButton = (BadgeButton) rootView.findViewById(R.id.home_msg_btn);
		msgButton.setBadgeStyle(
				null,
				getResources().getColor(R.color.home_badge_bg_color),
				getResources().getColor(R.color.common_red),
				CommonUtility.dpToPx(attachedActivity, 15.0F),
				9,
				CommonUtility.dpToPx(attachedActivity, 6.0F),
				CommonUtility.dpToPx(attachedActivity, 6.0F));
		msgButton.setOnClickListener(this);

		refreshableView = (RefreshableView) rootView.findViewById(R.id.refresh_root);
		refreshableView.setRefreshListener(this);
		refreshableView.setHeadTextColor(Color.WHITE);
		titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.titlebar_layout);
		scrollView = (MyScrollView) rootView.findViewById(R.id.scroll_view);
		scrollView.setOnScrollListener(this);
		noNetworkView = rootView.findViewById(R.id.no_network_view);
		activityAdLayout = (LinearLayout) rootView.findViewById(R.id.home_activity_ad_layout);
		activityAdPager = (MyImgScroll) rootView.findViewById(R.id.home_activity_ad);
		activityAdDots = (LinearLayout) rootView.findViewById(R.id.home_activity_ad_dot);
		bannerPager = (MyImgScroll) rootView.findViewById(R.id.myvp);
		scrollAdLayout = (LinearLayout) rootView.findViewById(R.id.home_scroll_ad_layout);
		bannerDotLayout = (LinearLayout) rootView.findViewById(R.id.vb);

		shortcutRecyclerView = (MyRecyclerView) rootView
				.findViewById(R.id.home_small_shortcut_recycler_view);
		shortcutRecyclerView.setHasFixedSize(true);
		MyGridView functionGridView = (MyGridView) rootView.findViewById(R.id.core_func_gridview);
		functionAdapter = new HomeModuleAdapter(attachedActivity, coreFunctions,
				R.layout.home_func_grid_view);
		functionGridView.setAdapter(functionAdapter);
		functionGridView.setOnItemClickListener(this);

		productAdapter = new HomeModuleAdapter(attachedActivity, products,
				R.layout.home_products_grid_view);
		productsGridView.setAdapter(productAdapter);
		productsGridView.setOnItemClickListener(this);

		layoutManager = new LinearLayoutManager(getContext());
		// horizontal orientation
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		shortcutRecyclerView.setLayoutManager(layoutManager);

		cityButton = (TextView) rootView.findViewById(R.id.home_area_btn);
		cityButton.setOnClickListener(this);
		shortcutAdapter = new ShortcutAdapter((BaseFragmentActivity) attachedActivity, actionImages);
		shortcutRecyclerView.setAdapter(shortcutAdapter);
		// The ad dialog appears at most once a day. The stored date is written only after a
		// non-empty ad list is shown, so a failed or empty request lets the next view creation try
		// again.
		if (!CommonUtility.getCurrentDate().equals(AdvertisingPrefs.getAdvertising())) {
			loadAdvertising();
		}

		// Shows the last saved city at once; a location fix may replace it later.
		savedCity = HomeInfoPrefs.getCity();
		cityButton.setText(savedCity);

		// Draws any home info cached by an earlier run before a request returns; with no cache,
		// this only sets homeLoadFailed.
		refreshHomeData();
		HomeActivityPrefs.init(attachedActivity);
		// Sizes the banner from the image size that loadActivities persisted, so the first draw
		// matches the last real banner image.
		bannerHeight = HomeActivityPrefs.getScreenHeight();
		bannerWidth = HomeActivityPrefs.getScreenWidth();
		bannerPager.setAspectRatio(true, bannerWidth, bannerHeight);
		showActivityBanner();

		// These requests run in parallel, and each callback updates only its own section.
		loadActivities();
		loadOrderStatus();
		loadHomeInfo();
		loadProducts(true);
		// Whether location starts depends on the permission outcome handled in checkPermission.
		checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getString(R.string.need_location_permission_home));
		return rootView;
	}

	@TargetApi(11)
	@Override
	public void onStateChanged(boolean state) {
	}


	/**
	 * Three outcomes. If the permission is already granted, location starts at once. If it is not
	 * granted and the prefs flag is unset, an explanation dialog is shown. Otherwise nothing
	 * happens, and the saved city stays as it is.
	 */
	private void checkPermission(final String permission, String msg) {
		if (permissionHelper == null) {
			permissionHelper = new RxPermissions(getActivity());
		}
		if (permissionHelper.isGranted(permission)) {
			startLocation();
		} else if (!PrivacyPrefs.isLocationPermitted()) {
			// Set before the dialog so the dialog is offered only once; only a grant inside the
			// callback clears it again.
			PrivacyPrefs.setLocationPermitted(true);
			DialogHelper.showCustomDialog(attachedActivity, 2, "", msg, new DialogHelper.SelectCallback() {
				@Override
				public void onResult(int result) {
					// As used here, result -1 is the confirm choice and 0 the other choice. Both
					// paths end in either a location fix or the city picker.
					if (result == -1) {
						permissionHelper.request(permission).subscribe(new Action1<Boolean>() {

							@Override
							public void call(Boolean granted) {
								if (granted) {
									startLocation();
									PrivacyPrefs.setLocationPermitted(false);
								} else {
									// When the system will no longer show a rationale, the app
									// settings screen is opened. In either case, the user is also
									// sent to pick a city by hand.
									if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)){
										CommonUtility.openAppSettings(getContext());
									}
									Intent intent = new Intent(attachedActivity, SelectCityActivity.class);
									startActivityForResult(intent, requestCodeCity);
								}
							}
						});
					} else if (result == 0) {
						Intent intent = new Intent(attachedActivity, SelectCityActivity.class);
						startActivityForResult(intent, requestCodeCity);
					}
				}
			});
			DialogHelper.setConfirmText("去开启");
			DialogHelper.focusConfirmButton();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Paired with unregisterNetworkReceiver in onDestroyView.
		registerNetworkReceiver();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker must finish with requestCodeCity as its result code. The activity list is
		// reloaded only when the picked city differs from the label, so picking the same city
		// sends no request.
		if (requestCode == requestCodeCity && resultCode == requestCodeCity) {
			if (!cityButton.getText().equals(data.getStringExtra("city"))) {
				cityButton.setText(data.getStringExtra("city"));
				loadActivities();
			}
		} else if (requestCode == 200 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			// A result_type of 1 carries a decoded string and 2 a decode failure; other values are
			// ignored.
			if (bundle.getInt("result_type") == 1) {
				String QRData = bundle.getString("result_string");
				Log.i("FragmentHome", "QRString = " + QRData);
				// A valid URL opens in the detail screen as an "other" activity. Any other text
				// goes to buildPageIntent, and a value it does not map yields no navigation.
				if (URLUtil.isValidUrl(QRData)) {
					ActivityInfo activityInfo = new ActivityInfo();
					activityInfo.setmActivityURL(QRData);
					activityInfo.setmType(ActivityInfo.TYPE_OTHER);
					Intent intent = new Intent(attachedActivity, ActivityInfoDetailActivity.class);
					Bundle data2 = new Bundle();
					data2.putSerializable("activity_info", activityInfo);
					intent.putExtras(data2);
					startActivity(intent);
				} else {
					CommonUtility.PageRoute route = CommonUtility.buildPageIntent(attachedActivity, QRData);
					if (route != null && route.intent != null) {
						startActivity(route.intent);
					}
				}
			} else if (bundle.getInt("result_type") == 2) {
				Toast.makeText(attachedActivity, "解析二维码失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Each call builds a new client with a fresh listener. A scan span of 4000 ms asks for
	 * repeated fixes, but the listener stops the client on its first callback, so in effect only
	 * one fix is used.
	 */
	private void startLocation() {
		locationClient = new LocationClient(attachedActivity);
		locationClient.registerLocationListener(new LocationReceiver());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(4000);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// A fix without a city counts as a failure. The picker opens only when no area pid has
			// been saved, so users who already have a server-side city are left alone.
			if (location == null || TextUtils.isEmpty(location.getCity())) {
				locationClient.stop();
				if (TextUtils.isEmpty(HomeInfoPrefs.getAreaPid())) {
					Intent intent = new Intent(attachedActivity, SelectCityActivity.class);
					startActivityForResult(intent, requestCodeCity);
				}
				return;
			}
			locationClient.stop();
			// Coordinates are stored application-wide before any city logic runs.
			Auto11ApplicationLike.setmLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
			currentCity = CommonUtility.trimCitySuffix(location.getCity());
			// The prompt appears only when a city was saved before and the located name does not
			// contain it. The test is containment, not equality: a saved "Nan" and a located
			// "Nanjing" count as the same, so no prompt is shown.
			if (!TextUtils.isEmpty(savedCity) && !currentCity.contains(savedCity)) {
				DialogHelper.showCustomDialog(attachedActivity, 2, "",
						"系统定位到您在" + currentCity + "，需要切换至" + currentCity + "吗？",
						new DialogHelper.SelectCallback() {

							@Override
							public void onResult(int result) {
								// Confirming switches to the located city and reports it with a
								// null pid; declining writes the saved city back unchanged.
								if (result == -1) {
									HomeInfoPrefs.saveCity(currentCity);
									cityButton.setText(currentCity);

									reportLocation(null, location.getProvince(), currentCity, location.getAddrStr());
								} else {
									HomeInfoPrefs.saveCity(savedCity);
									cityButton.setText(savedCity);
								}
							}
						});
			} else {
				// With no saved city, or a matching one, the located city is adopted, and the
				// server is told only when no area pid has been stored yet.
				cityButton.setText(currentCity);
				HomeInfoPrefs.saveCity(currentCity);
				if (TextUtils.isEmpty(HomeInfoPrefs.getAreaPid())) {
					reportLocation(null, location.getProvince(), currentCity, location.getAddrStr());
				}
			}
		}
	}

	/**
	 * The content view is set after show(), replacing the default dialog layout, and the child
	 * views are then looked up in that window. The later setCanceledOnTouchOutside(true) is the
	 * call that takes effect.
	 */
	private void showAdDialog(List<AdvInfo> advinfoList) {
		if (getActivity() == null) {
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(attachedActivity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.advertisingdialog);
		dialog.setCanceledOnTouchOutside(false);
		dialogPager = (MyImgScroll) window.findViewById(R.id.dialog_myvp);
		cancelImage = (ImageView) window.findViewById(R.id.cancel_img);
		cancelImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				return;
			}
		});
		dialogDotLayout = (LinearLayout) window.findViewById(R.id.vb);
		dialog.setCanceledOnTouchOutside(true);

		showAdImages(advinfoList);
	}

	private void showAdImages(List<AdvInfo> advinfoList) {
		if (getActivity() == null) {
			return;
		}
		dialogViews = new ArrayList<View>();
		for (final AdvInfo advInfo : advinfoList) {
			ImageView view = new ImageView(attachedActivity);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only ads with a non-empty content URL navigate; other images ignore clicks.
					if (advInfo.getmContentURL() != null && !"".equals(advInfo.getmContentURL())) {
						ActivityInfo activityInfo = new ActivityInfo();
						activityInfo.setmActivityURL(advInfo.getmContentURL());
						activityInfo.setmType(ActivityInfo.TYPE_OTHER);
						// Checked again at click time, because the dialog can outlive the
						// fragment's attachment.
						if (getActivity() == null) {
							return;
						}
						Intent intent = new Intent(attachedActivity, ActivityInfoDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("activity_info", activityInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			GlideImageLoader.loadImage(attachedActivity.getApplicationContext(), advInfo.getmImgUrl(), view, Priority.NORMAL);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			dialogViews.add(view);
		}

		// The cast requires the host activity to be a HomeActivity.
		dialogPager.setUp((HomeActivity) attachedActivity, dialogViews, 0, false, dialogDotLayout,
				R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.yuan_gry, R.drawable.yuan_wight);
	}

	private void loadAdvertising() {
		JSONObject object = new JSONObject();
		try {
			// The body is fixed at {"Type":2}; JSONObject.put throws only for a null key or a
			// non-finite number, so the catch is not expected to run.
			object.put("Type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		(new OkHttpRequester(false)).postJson(ApiUrls.getAdvsUrl, object, new OkHttpRequester.ResultCallback() {
			// Failures are silent, and since the date is not saved, the next view creation
			// retries.
			@Override
			public void onFailure2(final SAException e) {
			}

			@Override
			public void onSuccess(Object jsonResult) {
				List<AdvInfo> advs = JsonUtils.parseList(AdvInfo.class, "AdvInfos", jsonResult);
				if (advs != null && advs.size() > 0) {
					showAdDialog(advs);
					AdvertisingPrefs.saveAdvertising(CommonUtility.getCurrentDate());
				}
				return;
			}
		});
	}

	// 刷新
	@Override
	public void onRefresh(RefreshableView view) {
		// Ignores pulls while a refresh is running. The flag is cleared only by the home-info
		// request, whatever its answer. noMoreProducts is reset so the page-0 reload
		// is not skipped.
		if (refreshing) {
			return;
		}
		noMoreProducts = false;
		refreshing = true;
		loadActivities();
		loadOrderStatus();
		loadHomeInfo();
		loadProducts(true);
	}

	@Override
	public void onScrolled(int x, int y, int oldx, int oldy) {
		// The scroll view's last child is its content, and diff is how far that content's bottom
		// lies below the visible bottom edge. For example, a content bottom of 2400, a view height
		// of 1800 and a scrollY of 600 give 0, so the next page is requested; the flags in
		// loadProducts drop repeated triggers.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		int diff = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());

		if (diff == 0) {
			loadProducts(false);
		}
	}

	@Override
	public void onPause() {
		// A cancelled Timer cannot be rescheduled, so it is dropped here and onResume creates a
		// new one.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		shortcutRecyclerView.setFocusable(false);
		// The unread badge is refreshed on every resume, not only at creation.
		loadUnreadCount();
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			// The first headline update comes after 1 s, then one every 5 s.
			refreshTimer.schedule(new RefreshTask(), 1000, 5000);
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Stops the banner's auto-scroll before the view goes away.
		bannerPager.stopAutoScroll();

		unregisterNetworkReceiver();
		super.onDestroyView();
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Without an attached activity, the receiver is not registered.
		if (getActivity() == null) {
		} else {
			attachedActivity.registerReceiver(networkReceiver, filter);
		}
	}

	private void unregisterNetworkReceiver() {
		if (getActivity() == null) {
			return;
		}
		getActivity().unregisterReceiver(networkReceiver);
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on each connectivity change. No active network, or a disconnected one, shows
			// the offline view. A connected one hides it and reloads only what is missing: the
			// activity banner if none was shown, and the home sections if the last refreshHomeData
			// found no cached info.
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					if (noNetworkView != null) {
						noNetworkView.setVisibility(View.GONE);
					}
					if (!hasActivityBanner) {
						loadActivities();
					}
					if (homeLoadFailed) {
						loadOrderStatus();
						loadHomeInfo();
						loadProducts(true);
					}
				} else {
					if (noNetworkView != null) {
						noNetworkView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (noNetworkView != null) {
					noNetworkView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private void showActivityBanner() {
		if (getActivity() == null) {
			return;
		}
		// Auto-scroll is stopped before the pager is rebuilt, because this runs again whenever a
		// new banner image size arrives.
		bannerPager.stopAutoScroll();
		List<View> views = new ArrayList<View>();
		// Built from prefs, not from a response, so it always shows the last saved module list.
		List<HomeModulInfo_V2> modules = HomeActivityPrefs.getHomeModules();
		if (modules.size() == 0) {
			scrollAdLayout.setVisibility(View.GONE);
			hasActivityBanner = false;
		} else {
			scrollAdLayout.setVisibility(View.VISIBLE);
			hasActivityBanner = true;
			for (final HomeModulInfo_V2 module : modules) {
				ImageView view = new ImageView(attachedActivity);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each banner image opens its own module through ModuleNavigator.
						ModuleNavigator.navigate((BaseFragmentActivity) attachedActivity, module);
					}
				});
				UniversalImageLoader.displayImage(attachedActivity, module.getmImgUrl(), view);
				views.add(view);
			}
			bannerPager.setUp(attachedActivity, views, 4000, true, bannerDotLayout,
					R.layout.hot_acti_bottom_item_home, R.id.hot_acti_item_v,
					R.drawable.scroll_rectangle_focus, R.drawable.scroll_rectangle_normal);
		}
	}

	/**
	 * Uses hotActivities as set by refreshHomeData; a missing or empty list hides the section.
	 * Called only after the first image has been measured, so the pager already has its aspect
	 * ratio.
	 */
	private void showHotActivities() {
		if (getActivity() == null) {
			return;
		}
		List<View> views = new ArrayList<View>();
		if (hotActivities == null || hotActivities.size() == 0) {
			activityAdLayout.setVisibility(View.GONE);
		} else {
			activityAdLayout.setVisibility(View.VISIBLE);
			for (final HomeModulInfo_V2 module : hotActivities) {
				ImageView view = new ImageView(attachedActivity);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ModuleNavigator.navigate((BaseFragmentActivity) attachedActivity, module);
					}
				});
				GlideImageLoader.loadImage(attachedActivity.getApplicationContext(), module.getmImgUrl(), view, Priority.HIGH);
				views.add(view);
			}
			activityAdPager.setUp(attachedActivity, views, 0, false, activityAdDots,
					R.layout.ad_bottom_item_home, R.id.ad_item_v, R.drawable.scroll_dot_focus,
					R.drawable.scroll_dot_normal);
		}
	}

	@Override
	public void onClick(View view) {
		// The three title-bar buttons are matched by id; any other view routed here must carry a
		// HomeModulInfo_V2 as its plain tag.
		switch (view.getId()) {
			case R.id.home_area_btn:
				Intent intent = new Intent(attachedActivity, SelectCityActivity.class);
				startActivityForResult(intent, requestCodeCity);
				break;
			case R.id.home_msg_btn:
				// Opening messages requires a logged-in user; the press is also recorded as a
				// stats event.
				if (checkLogin()) {
					StatService.onEvent(attachedActivity, "HomeBtnPressed",
							getResources().getString(R.string.eventlabel_my_message), 1);
					startActivity(new Intent(attachedActivity.getApplicationContext(),
							MessageCategoryActivity.class));
				}
				break;
			case R.id.home_help_btn:
				PermissionHelper.getInstance(getActivity());
				// Request code 200 ties the scan result to the QR branch of onActivityResult.
				// Without camera permission, scanning starts only from the grant callback.
				if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
					startActivityForResult(new Intent(attachedActivity, Auto11CaptureActivity.class), 200);
				} else {
					PermissionHelper.getInstance(getActivity());
					PermissionHelper.requestPermissionWithRationale(Manifest.permission.CAMERA, getString(R.string.need_camera_permission), new PermissionHelper.GrantedCallback() {
						@Override
						public void onGranted() {
							Intent intent = new Intent(attachedActivity, Auto11CaptureActivity.class);
							startActivityForResult(intent, 200);
						}
					});
				}
				break;

			default:
				HomeModulInfo_V2 module = (HomeModulInfo_V2) view.getTag();
				ModuleNavigator.navigate((BaseFragmentActivity) attachedActivity, module);
				break;
		}
	}

	private void loadUnreadCount() {
		(new OkHttpRequester(false)).postJson(ApiUrls.getUnreadCountUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object jsonResult) {
				JSONObject json = (JSONObject) jsonResult;
				Integer count;
				try {
					count = json.getInt("Count");
					msgButton.setBadgeText(count.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure2(SAException e) {
			}

			@Override
			public void showErrorToast(String msg) {
			}
		});
	}

	/**
	 * Fetches the activity banner list and saves it to prefs, then downloads only the first image
	 * on an io thread to learn its size. On the main thread, that size sets the pager ratio, the
	 * banner is rebuilt from prefs, and the size is persisted for the next view creation.
	 */
	private void loadActivities() {
		JSONObject object = new JSONObject();
		try {
			object.put("uiVersion", 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		(new OkHttpRequester(false)).postJson(ApiUrls.getActivityListV2Url, object, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object jsonResult) {
				final List<HomeModulInfo_V2> modules = JsonUtils.parseList(HomeModulInfo_V2.class,
						"Activities", jsonResult);
				// An empty or unparseable list returns early and keeps the previously cached
				// banner.
				if (modules == null || modules.size() == 0) {
					return;
				}
				// Saving is skipped when detached, but the size download below still runs, and its
				// map checks for a missing activity.
				if (getActivity() == null) {
				} else {
					HomeActivityPrefs.init(attachedActivity);
					HomeActivityPrefs.saveHomeModules(modules);
				}
				if (modules != null && modules.size() > 0) {
					Observable.just(modules.get(0).getmImgUrl())
							.map(new Func1<String, Bitmap>() {
								@Override
								public Bitmap call(String imgUrl) {
									if (attachedActivity != null) {
										return GlideImageLoader.downloadBitmap(attachedActivity.getApplicationContext(), imgUrl);
									}
									return null;
								}
							})
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<Bitmap>() {
								@Override
								public void call(Bitmap bitmap) {
									if (bitmap != null) {
										bannerHeight = bitmap.getHeight();
										bannerWidth = bitmap.getWidth();
										bannerPager.setAspectRatio(true, bannerWidth, bannerHeight);
										showActivityBanner();
										// The bitmap is only measured, so it is recycled right
										// after use; saveScreenSize takes the height first.
										bitmap.recycle();
										HomeActivityPrefs.saveScreenSize(bannerHeight, bannerWidth);
									}
								}
							});
				}
			}

			@Override
			public void onFailure2(SAException e) {
			}

			@Override
			public void showErrorToast(String msg) {
			}
		});
	}

	private Timer refreshTimer;
	private List<HomeScrollInfo> scrollMessages = new ArrayList<HomeScrollInfo>();
	/**
	 * Counts every headline shown; refilling scrollMessages does not reset it, so rotation
	 * continues from its modulo position.
	 */
	private int scrollIndex = 0;

	/**
	 * Loads home info; the parsed result is written to prefs first and then drawn by
	 * refreshHomeData, which reads it back.
	 */
	private void loadHomeInfo() {
		JSONObject object = new JSONObject();
		try {
			object.put("uiVersion", 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		(new OkHttpRequester(false)).postJson(ApiUrls.getHomeModulInfoV2Url, object, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object jsonResult) {
				HomeInfo homeInfo = JsonUtils.parseObject(HomeInfo.class, (JSONObject) jsonResult);
				// finishRefreshing runs on success, failure and error toast alike, so a pull
				// always ends; a null parse leaves the cache untouched.
				finishRefreshing();
				if (homeInfo == null) {
					return;
				}
				HomeInfoPrefs.saveHomeInfo(homeInfo);
				refreshHomeData();
			}

			@Override
			public void onFailure2(SAException e) {
				((HomeActivity) attachedActivity).handleError(e);
				finishRefreshing();
			}

			@Override
			public void showErrorToast(String msg) {
				super.showErrorToast(msg);
				finishRefreshing();
			}
		});
	}

	/** Ends the pull-to-refresh spinner when a pull is running. */
	private void finishRefreshing() {
		if (refreshing) {
			if (refreshableView != null) {
				refreshableView.finishRefresh();
			}
			refreshing = false;
		}
	}

	/**
	 * True when the last refreshHomeData found no cached home info; the network receiver uses it
	 * to decide whether to retry.
	 */
	private boolean homeLoadFailed = false;

	/**
	 * Draws all home sections from the cached HomeInfo. The backing lists are cleared and refilled
	 * in place, because the adapters hold those same list objects.
	 */
	private void refreshHomeData() {

		if (getActivity() == null) {
			return;
		}
		HomeInfo homeInfo = HomeInfoPrefs.getHomeInfo();
		if (homeInfo == null) {
			homeLoadFailed = true;
			Log.e("FragmentHome", "getmHomeInfo is null");
			return;
		}
		homeLoadFailed = false;
		actionImages.clear();

		if (homeInfo.getmActionImgs() != null) {
			actionImages.addAll(homeInfo.getmActionImgs());
		}
		shortcutAdapter.notifyDataSetChanged();

		coreFunctions.clear();
		if (homeInfo.getmCoreFunctionImgs() != null) {
			coreFunctions.addAll(homeInfo.getmCoreFunctionImgs());
		}

		functionAdapter.notifyDataSetChanged();

		scrollMessages.clear();
		ToutiaoInfo toutiaoInfo = homeInfo.getmScrollMessages();
		if (toutiaoInfo != null && toutiaoInfo.getmHomeMsg() != null && toutiaoInfo.getmHomeMsg().size() > 0) {
			// The headline timer runs only while there are messages; with none, it is cancelled
			// and the strip is hidden. onResume can restart it, but the handler then returns early
			// on the empty list.
			if (refreshTimer == null) {
				refreshTimer = new Timer();
				refreshTimer.schedule(new RefreshTask(), 1000, 5000);
			}
			scrollMessages.addAll(toutiaoInfo.getmHomeMsg());
			GlideImageLoader.loadImage(attachedActivity, toutiaoInfo.getmIconImg(), toutiaoIcon, Priority.NORMAL);
			toutiaoLayout.setVisibility(View.VISIBLE);
		} else {
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
			toutiaoLayout.setVisibility(View.GONE);
		}

		// The hot-activity pager is sized from its first image before showHotActivities draws it;
		// if that download yields null, the section is not redrawn.
		hotActivities = homeInfo.getmHotAtivityImgs();
		if (hotActivities != null && hotActivities.size() > 0) {
			Observable.just(hotActivities.get(0).getmImgUrl())
					.map(new Func1<String, Bitmap>() {
						@Override
						public Bitmap call(String imgUrl) {
							return GlideImageLoader.downloadBitmap(attachedActivity.getApplicationContext(), imgUrl);
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Bitmap>() {
						@Override
						public void call(Bitmap bitmap) {
							if (bitmap != null) {
								bannerHeight = bitmap.getHeight();
								bannerWidth = bitmap.getWidth();
								activityAdPager.setAspectRatio(true, bannerWidth, bannerHeight);
								showHotActivities();
								bitmap.recycle();
							}
						}
					});
		}
	}

	private void loadOrderStatus() {
		(new OkHttpRequester(false)).postJson(ApiUrls.getOrderStatusCountUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object jsonResult) {
				// The unpaid bill count drives the shortcut badge.
				OrderStatusCount statusInfo = JsonUtils.parseObject(OrderStatusCount.class, (JSONObject) jsonResult);
				if (statusInfo == null) {
					return;
				}
				if (shortcutAdapter != null) {
					shortcutAdapter.setBadgeVisible(statusInfo.getmUnpaidBillCount());
				}
			}

			@Override
			public void onFailure2(SAException e) {
			}

			@Override
			public void showErrorToast(String msg) {
				// An error toast clears the badge to 0, while onFailure2 leaves it as it was.
				if (shortcutAdapter != null) {
					shortcutAdapter.setBadgeVisible(0);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int key = parent.getId();
		switch (key) {
		case R.id.core_func_gridview:
		case R.id.products_gridview:
			// Both grids use HomeModuleAdapter, and the module is read from the tag stored under
			// the key R.drawable.def, not looked up by position.
			HomeModulInfo_V2 module = (HomeModulInfo_V2) view.getTag(R.drawable.def);
			ModuleNavigator.navigate((BaseFragmentActivity) attachedActivity, module);
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads the located place with a null pid. On success, the server's LocationCity answer
	 * wins: without a city or pid, the picker opens through plain startActivity, so
	 * onActivityResult receives nothing back; otherwise the name and pid are saved. An error toast
	 * falls back to loadLocationCity.
	 */
	private void reportLocation(String pid, String province, String city, String district) {
		JSONObject object = new JSONObject();
		try {
			object.put("Pid", pid);
			object.put("ProvinceName", province);
			object.put("CityName", city);
			object.put("DetailsAdrr", district);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		(new OkHttpRequester(false)).postJson(
				ApiUrls.uploadLocationCityUrl,
				object, new OkHttpRequester.ResultCallback() {
					@Override
					public void onFailure2(SAException e) {
					}

					@Override
					public void showErrorToast(String msg) {
						loadLocationCity();
					}

					@Override
					public void onSuccess(Object jsonResult) {
						JSONObject json = JsonHelper.optJsonObject((JSONObject) jsonResult, "LocationCity");

						ServiceCityInfo cityInfo = JsonUtils.parseObject(ServiceCityInfo.class, json);
						if ((cityInfo == null || TextUtils.isEmpty(cityInfo.getmCityPid())) && isAdded()) {
							Intent intent = new Intent(attachedActivity, SelectCityActivity.class);
							startActivity(intent);
						} else if (cityInfo != null) {
							HomeInfoPrefs.saveCity(CommonUtility.trimCitySuffix(cityInfo.getmCityName()));
							HomeInfoPrefs.saveAreaPid(cityInfo.getmCityPid());
							// Reached only when the fragment is no longer added and the pid is
							// empty; the city is then asked from the server again.
							if (TextUtils.isEmpty(cityInfo.getmCityPid())) {
								loadLocationCity();
							}
						}
					}
				});
	}

	/**
	 * Asks the server for a city with no request body. An answer without a pid sends the user to
	 * the picker if the fragment is still attached; otherwise the suffix-trimmed name and the pid
	 * are saved. Failures are silent.
	 */
	private void loadLocationCity() {
		(new OkHttpRequester(false)).postJson(
				ApiUrls.getLocationCityUrl,
				(JSONObject) null,
				new OkHttpRequester.ResultCallback() {
					@Override
					public void onFailure2(SAException e) {
					}

					@Override
					public void onSuccess(Object jsonResult) {
						JSONObject json = JsonHelper.optJsonObject((JSONObject) jsonResult, "LocationCity");

						ServiceCityInfo cityInfo = JsonUtils.parseObject(ServiceCityInfo.class, json);
						if (cityInfo == null || TextUtils.isEmpty(cityInfo.getmCityPid())) {
							if (getActivity() != null) {
								Intent intent = new Intent(attachedActivity, SelectCityActivity.class);
								startActivity(intent);
							}
						} else {
							HomeInfoPrefs.saveCity(CommonUtility.trimCitySuffix(cityInfo.getmCityName()));
							HomeInfoPrefs.saveAreaPid(cityInfo.getmCityPid());
						}
					}

					@Override
					public void showErrorToast(String msg) {
					}
				});
	}

	/**
	 * Loads pages of 20. A refresh asks from Start 0 and replaces the list only on success. A
	 * load-more asks from the current size; for example, 40 loaded items give Start 40.
	 */
	private void loadProducts(final boolean refresh) {
		if (loadingProducts || noMoreProducts) {
			return;
		}
		loadingProducts = true;
		JSONObject object = new JSONObject();
		try {
			object.put("Start", refresh ? 0 : products.size());
			object.put("Length", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		(new OkHttpRequester(false))
				.postJson(ApiUrls.getHomeProductsListUrl, object, new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object jsonResult) {
						final List<HomeModulInfo_V2> moduleInfos = JsonUtils.parseList(HomeModulInfo_V2.class,
								"ProductList", jsonResult);
						// On an unparseable response, the lock is released without changing the
						// list or the end flag.
						if (moduleInfos == null) {
							loadingProducts = false;
							return;
						}
						// A short page, for example 7 items, marks the end, so later scrolls to
						// the bottom send nothing.
						if (moduleInfos.size() < 20) {
							noMoreProducts = true;
						}
						if (refresh) {
							products.clear();
						}
						products.addAll(moduleInfos);
						productAdapter.notifyDataSetChanged();
						loadingProducts = false;
					}

					@Override
					public void onFailure2(SAException e) {
						((HomeActivity) attachedActivity).handleError(e);
						loadingProducts = false;
					}

					@Override
					public void showErrorToast(String msg) {
						super.showErrorToast(msg);
						loadingProducts = false;
					}
				});
	}

	/**
	 * Runs on the Timer thread, so it only posts a message; the marquee itself is updated in
	 * messageHandler on its looper thread.
	 */
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			messageHandler.sendEmptyMessage(1);
		}
	}

	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (scrollMessages.size() == 0) {
				return;
			}
			// Cycles through the messages: with 3 of them, scrollIndex values 0, 1, 2 and 3 show
			// items 0, 1, 2 and 0.
			HomeScrollInfo scrollInfo = scrollMessages.get(scrollIndex % scrollMessages.size());
			toutiaoMarquee.setData(scrollInfo.getmIconUrl(), scrollInfo.getmTitle(), scrollInfo.getmDesc(), scrollInfo.getmUrl());
			scrollIndex++;
		}
	};
}
