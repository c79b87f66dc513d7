/*
 * Shows a Baidu map, follows the device's location and lets the user ask the server whether they
 * may park at the current spot. A LocationClient, built in onCreateView, is started in onResume
 * and stopped in onPause. Each location fix is stored in the latitude, longitude and address
 * fields. The big button passes those fields through startParking to ParkingApi. The result
 * reaches showParkingTips, which either shows a success dialog and runs a one-second countdown on
 * the main Handler, or offers the purchase page. The host activity must implement ParkingHost and
 * extend BaseFragmentActivity, because both casts happen without a check.
 */
package com.cybelor.auto11.easyparking.map.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.easyparking.SlidingMenu;
import com.cybelor.auto11.easyparking.base.AppPaths;
import com.cybelor.auto11.easyparking.base.DialogUtils;
import com.cybelor.auto11.easyparking.base.api.ParkingApi;
import com.cybelor.auto11.easyparking.bean.ParkingTips;
import com.cybelor.auto11.utlis.CommonUtility;

/**
 * <p>一言蔽之: 地图Fragment
 * 
 * @ClassName: MapViewFragment
 * 
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MapViewFragment extends Fragment implements View.OnClickListener {
	// Static, so it is shared by every instance and replaced on each onCreateView; hideCenterView
	// hides whichever view was inflated last.
	public static View centerView;
	private Activity activity;
	private MapView mapView;
	private ImageView parkRightsImage, conditionImage, mapTypeImage, locateImage;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private LocationReceiver locationListener;
	// Only the first fix after creation recenters the map; later fixes update just the blue dot
	// and the address text.
	private volatile boolean firstLocation = true;
	private Boolean trafficOn = false;// 路况状态
	private Boolean satelliteOn = false;// 卫星地图模式
	// A value of 0.0 means no fix has arrived yet; the locate button and startParking both treat
	// it that way.
	private double longitude = 0.0;
	private double latitude = 0.0;
	private TextView homeLocationText;
	private Button bigButton, zoomInButton, zoomOutButton;
	// 60 means idle; any lower value means a countdown is running, and the big button then refuses
	// a new request.
	private int countdown = 60;
	private Handler handler = new Handler();
	private Runnable countdownRunnable;
	private ParkingHost host;
	private SlidingMenu slidingMenu;
	private LatLng homeLatLng;
	// Static horizontal scroll position for the sliding menu, set through setSlidingOffset and
	// shared by all instances.
	private static int slidingOffset;
	private String addressStr = "";
	private String country = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";

	private PackageHeadManager userManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with a null parent, and initMap must run before initLocation,
		// because onResume and the location callback both use baiduMap.
		userManager = Auto11ApplicationLike.getUserManager();
		View v = inflater.inflate(R.layout.activity_baidu_map, null);
		mapView = (MapView) v.findViewById(R.id.mapview);
		parkRightsImage = (ImageView) v.findViewById(R.id.park_rights);
		centerView = v.findViewById(R.id.center);
		homeLocationText = (TextView) v.findViewById(R.id.home_location);
		conditionImage = (ImageView) v.findViewById(R.id.map_condition_img);
		mapTypeImage = (ImageView) v.findViewById(R.id.map_3d_img);
		locateImage = (ImageView) v.findViewById(R.id.location);
		zoomInButton = (Button) v.findViewById(R.id.map_zoom_in);
		zoomOutButton = (Button) v.findViewById(R.id.map_zoom_out);
		bigButton = (Button) v.findViewById(R.id.home_big_button);
		centerView.setOnClickListener(this);
		bigButton.setOnClickListener(this);
		zoomOutButton.setOnClickListener(this);
		zoomInButton.setOnClickListener(this);
		locateImage.setOnClickListener(this);
		mapTypeImage.setOnClickListener(this);
		conditionImage.setOnClickListener(this);
		parkRightsImage.setOnClickListener(this);
		initMap();
		initLocation();
		return v;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.park_product);
		parkRightsImage.startAnimation(animation);
		mapView.onResume();// mapView.onResume() 调用此方法，管理地图的生命周期
		baiduMap.setMyLocationEnabled(true);
		// The client may still be running from an earlier resume, so start is only called when it
		// is stopped.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
		super.onResume();
		// Throws ClassCastException if the hosting activity does not implement ParkingHost.
		host = (ParkingHost) activity;
		slidingMenu = host.getSlidingMenu();
		homeLatLng = host.getHomeLatLng();
		// Clearing removes every overlay, so the home marker is added again on each resume instead
		// of piling up.
		baiduMap.clear();
		if (homeLatLng != null && slidingMenu != null) {
			slidingMenu.isMenuOpen = false;
			slidingMenu.scrollTo(slidingOffset, 0);
			slidingMenu.smoothScrollTo(slidingOffset, 0);
			baiduMap.addOverlay(new MarkerOptions().position(homeLatLng).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.home_bluepark_icon)));
			MapStatusUpdate center = MapStatusUpdateFactory
					.newLatLng(homeLatLng);
			baiduMap.animateMapStatus(center);
			// The zoom is applied immediately after the pan animation starts, so the map ends
			// centred on home at level 13.
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
			host.refreshHomeState();
		}
	}

	@Override
	public void onPause() {
		mapView.onPause();
		// Stops fix updates while the fragment is off screen; onResume restarts them.
		locationClient.stop();
		super.onPause();
	}

	public void initMap() {
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		baiduMap = mapView.getMap();
		baiduMap.setMapStatus(msu);
		baiduMap.getUiSettings().setCompassEnabled(true);
	}

	public void initLocation() {
		locationClient = new LocationClient(activity.getApplicationContext());
		locationListener = new LocationReceiver();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// One fix every 2000 ms, in bd09ll coordinates. The address type "all" fills the country,
		// province, city, district and street values that the receiver copies.
		option.setScanSpan(2000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
	}

	private boolean stopped = false;

	@Override
	public void onDestroyView() {
		// Makes the next pending countdown tick reset countdown to 60 and stop rescheduling
		// itself.
		stopped = true;
		if (locationClient != null) {
			locationClient.stop();
		}
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// Nulling the view makes LocationReceiver drop any fix that arrives after destruction.
		mapView = null;
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.location:
			if (latitude == 0 || longitude == 0) {
				Toast.makeText(activity, "无法打开当前GPS", Toast.LENGTH_SHORT)
						.show();
			} else {
				LatLng ll = new LatLng(latitude, longitude);
				if (0.0 != ll.latitude && 0.0 != ll.longitude) {
					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLng(ll);
					baiduMap.animateMapStatus(update);
				} else {
					Toast.makeText(activity, "无法定位，请在应用权限管理中打开对本应用的定位权限",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.map_3d_img:
			if (satelliteOn) {
				baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				mapTypeImage.setImageResource(R.drawable.home_shitu_hover_icon);
				satelliteOn = false;
			} else {
				baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				mapTypeImage.setImageResource(R.drawable.home_shitu_icon);
				satelliteOn = true;
			}
			break;
		case R.id.center:
			hideCenterView();
			break;
		case R.id.map_condition_img:
			if (trafficOn) {
				baiduMap.setTrafficEnabled(true);
				conditionImage.setImageResource(R.drawable.home_lukuang_hover_icon);
				trafficOn = false;
			} else {
				baiduMap.setTrafficEnabled(false);
				conditionImage.setImageResource(R.drawable.home_lukuang_icon);
				trafficOn = true;
			}
			break;
		case R.id.map_zoom_in:
			float level = baiduMap.getMapStatus().zoom;
			// Zooming in is allowed up to level 18. For example, at level 18.0 one more step is
			// applied, and at 18.5 a toast is shown instead.
			if (level <= 18) {
				baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			} else {
				Toast.makeText(activity, "已经放至最大！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.map_zoom_out:
			level = baiduMap.getMapStatus().zoom;
			// Zooming out is allowed while the level is 3 or above. Below 3, a toast is shown
			// instead.
			if (level >= 3) {
				baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			} else {
				Toast.makeText(activity, "已经放至最大！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.home_big_button:
			if (CommonUtility.isNetworkAvailable(activity)) {
				// Only sends a request when no countdown is running.
				if (countdown >= 60) {
					startParking();
				} else {
					Toast.makeText(activity, "请勿重复停车", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				showError(activity, "当前网络异常，请确定网络是否可用");
			}
			break;
		case R.id.park_rights:
			openParkingDetail();
			break;
		default:
			break;
		}
	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is null once onDestroyView has run, so late callbacks stop here.
			if (location == null || mapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			addressStr = location.getAddrStr();
			country = location.getCountry();
			province = location.getProvince();
			city = location.getCity();
			district = location.getDistrict();
			// Street name and street number are joined with no separator.
			street = location.getStreet() + location.getStreetNumber();
			homeLocationText.setText(location.getAddrStr());
			if (firstLocation) {
				firstLocation = false;
				LatLng ll = new LatLng(latitude, longitude);
				if (0.0 != ll.latitude && 0.0 != ll.longitude) {
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
					baiduMap.animateMapStatus(update);
				} else {
					Toast.makeText(activity, "无法定位，请在应用权限管理中打开对本应用的定位权限",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// Resets the big button background on either outcome. Only parkable results start the
	// countdown; otherwise, choosing the dialog action opens the purchase page.
	public void showParkingTips(ParkingTips tips) {
		bigButton.setBackgroundResource(R.drawable.home111);
		if (tips.ismIsCanPark()) {// 可以停车的情况下
			showParkingDialog(tips);
			// Trace of the countdown: the first run is synchronous, taking 60 to 59 and posting
			// the next tick 1000 ms later. The tick at about 59 s brings it to 0, cancels itself
			// and restores the button and countdown to 60.
			countdownRunnable = new Runnable() {
				@Override
				public void run() {
					// Clears the flag so it ends just one pending tick chain, and
					// leaves the countdown idle for the next view.
					if (stopped) {// Fragment被销毁了
						stopped = false;
						countdown = 60;
						return;
					}
					countdown--;
					bigButton.setText("停车成功");
					// The next tick is posted before the end check, so at zero removeCallbacks
					// cancels that just-posted tick.
					handler.postDelayed(this, 1000);
					if (countdown <= 0) {
						handler.removeCallbacks(this);
						bigButton.setText(R.string.home_stops_here);
						countdown = 60;
						bigButton.setBackgroundResource(R.drawable.home_button_box_shape_transparent);
					}
				}
			};
			countdownRunnable.run();
		} else {
			// 不能停车的情况下

			DialogUtils.showActionDialog(activity, 3, activity.getResources()
					.getString(R.string.tip), tips.getmParkingTips(), "去购买",
					"", new DialogUtils.DialogCallback() {
						@Override
						public void onResult(int choice) {
							openParkingDetail();// 购买停车服务
							bigButton.setBackgroundResource(R.drawable.home_button_box_shape_transparent);
						}
					});
		}
	}

	// Hides the overlay and scrolls the sliding menu back to slidingOffset, marking it closed; the
	// menu step is skipped if onResume has not yet fetched it.
	public void hideCenterView() {
		centerView.setVisibility(View.GONE);
		if (slidingMenu != null) {
			slidingMenu.isMenuOpen = false;
			slidingMenu.smoothScrollTo(slidingOffset, 0);
		}

	}

	public static void setSlidingOffset(int offset) {
		slidingOffset = offset;
	}

	// Casts the activity to BaseFragmentActivity for the async handler. The request is sent only
	// once a fix with an address has arrived; otherwise an error dialog asks the user to retry.
	private void startParking() {
		if (activity == null) {
			return;
		}
		DataProcessHandler<Void, Void, ParkingTips> task = new DataProcessHandler<Void, Void, ParkingTips>(
				(BaseFragmentActivity) activity) {
			@Override
			public void onResult(ParkingTips result) {
				showParkingTips(result);
			}
		};
		if (TextUtils.isEmpty(addressStr) || 0.0 == latitude || 0.0 == longitude
				|| 0.0 == longitude || 0.0 == latitude) {
			showError(activity, "正在定位中，请稍后重试");
		} else {
			// The coordinates and address fields are those from the latest fix. The 10.0 and the
			// empty string are passed as fixed values.
			ParkingApi.getInstance().getParkingTips(userManager, latitude,
					longitude, 10.0, addressStr, "", country, province, city,
					district, street, task);
		}
	}

	// A message-only error dialog whose callback ignores the user's choice.
	private void showError(final Activity activity, String message) {
		DialogUtils.showMessageDialog(activity, 3, activity.getResources()
				.getString(R.string.error), message, new DialogUtils.DialogCallback() {
			@Override
			public void onResult(int choice) {

			}
		});
	}
	
	private void showParkingDialog(ParkingTips tips) {
		if (activity == null) {
			return;
		}
		// The dialog must be shown before its window can take a custom content view. The -2 passed
		// to setLayout below is WRAP_CONTENT for both width and height.
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(-2, -2);
		window.setContentView(R.layout.park_prompt_dialog);
		TextView title = (TextView) window.findViewById(R.id.park_prompt_title);
		TextView tip = (TextView) window.findViewById(R.id.park_prompt_tip);
		ImageView close = (ImageView) window
				.findViewById(R.id.park_prompt_close);
		TextView btn = (TextView) window.findViewById(R.id.park_prompt_btn);
		// Type 0 gives the success style and type 1 the risk style. Any other type keeps the
		// default window background and the layout's own title text.
		if (tips.getmParkingTipsType() == 0) {
			window.setBackgroundDrawableResource(R.drawable.wintk_bg);
			title.setText(R.string.park_success);
		} else if (1 == tips.getmParkingTipsType()) {
			window.setBackgroundDrawableResource(R.drawable.r_wintk_bg);
			title.setText(R.string.park_risk_tip);
		}
		tip.setText(tips.getmParkingTips());
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				openParkingDetail();// 购买停车服务
			}
		});
	}

	// Opens ActivityInfoDetailActivity with an ActivityInfo of type TYPE_OTHER pointing at the
	// purchase page URL, passed under the "activity_info" key.
	private void openParkingDetail() {
		ActivityInfo info = new ActivityInfo();
		info.setmActivityURL(AppPaths.getBuyPageUrl());
		info.setmType(ActivityInfo.TYPE_OTHER);
		Intent intent = new Intent(activity, ActivityInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("activity_info", info);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// Contract that the hosting activity must implement; onResume reads the menu and the home
	// location through it, then asks it to refresh.
	public interface ParkingHost {
		SlidingMenu getSlidingMenu();

		LatLng getHomeLatLng();

		void refreshHomeState();
	}
}
