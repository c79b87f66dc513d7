/*
 * Shows a Baidu map with the user's position and the car wash stores, and lets the user call,
 * navigate to or read reviews of one store. Once the fine location permission is held, onStart
 * starts the location client. The first fix with non-zero coordinates stores userLatLng and
 * triggers loadStores. showStores then adds one marker per store and highlights either the store
 * whose pid came in the intent or the one found nearest by NearestStoreFinder. The highlighted
 * store fills the info panel through showStoreInfo. The field store holds the shown store and is
 * read later by the call, navigation and review actions.
 */
package com.cybelor.auto11.washcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.CarWashApi;
import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.navigation.activity.NearestStoreFinder;
import com.cybelor.auto11.utlis.CommonUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Map activity that also handles clicks on the info panel and the title bar; the map and location
 * client it sets up in onCreate are started and stopped with the activity lifecycle.
 */
public class WashCarNavigationActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * 是否为首次定位
     */
    private volatile boolean firstFix = true;

    /**
     * 定位SDK的核心类
     */
    private LocationClient locationClient;

    /**
     * 定位监听器
     */
    private LocationReceiver locationListener;

    /**
     * 地图显示
     */
    private MapView mapView = null;

    /**
     * 百度地图的实例
     */
    private BaiduMap baiduMap;

    /**
     * 当前定位的模式
     */
    private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

    /**
     * 门店标注列表
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    /**
     * 当前选中的门店标注
     */
    private Marker selectedMarker;

    /**
     * 门店电话
     */
    private ArrayList<String> phoneList;

    /**
     * 标题
     */
    private CommonTitle titleBar;

    /**
     * 用户定位坐标
     */
    private LatLng userLatLng;

    /**
     * 门店名称
     */
    private TextView nameText;

    /**
     * 距离
     */
    private TextView distanceText;

    /**
     * 门店地址
     */
    private TextView addressText;

    /**
     * 打电话
     */
    private ImageView phoneImage;

    /**
     * 评分
     */
    private RatingBar ratingBar;

    /**
     * 导航
     */
    private Button navigateButton;

    /**
     * 查看全部评价
     */
    private View evaluateView;

    /**
     * 查找最近的门店
     */
    private NearestStoreFinder nearestStoreFinder;

    /**
     * 门店信息
     */
    private StoreInfo store;

    /**
     * 要选中的门店pid
     */
    private String storePid;

    /**
     * Store info panel; onStart and the permission callback show it only once the location
     * permission is granted.
     */
    private RelativeLayout popWindow;

    /**
     * Hint layout shown instead of the info panel while the fine location permission is missing.
     */
    private RelativeLayout permissionTip;

    /**
     * Starts the runtime request for ACCESS_FINE_LOCATION when clicked.
     */
    private Button requestPermissionButton;

    /**
     * 导航应用
     */
    private ArrayList<String> naviOptions = new ArrayList<>();

    /**
     * Binds the views and listeners, reads the optional store pid and builds the map. Location is
     * not started here; that waits for onStart and the permission check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The map SDK is initialised before setContentView inflates the layout that contains the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_wash_car_navigation);
        PermissionHelper.getInstance(this);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        popWindow = (RelativeLayout) findViewById(R.id.popwindow);
        popWindow.setOnClickListener(this);

        titleBar.setOnTitleClickListener(this);
        nameText = (TextView) findViewById(R.id.navigation_name);
        distanceText = (TextView) findViewById(R.id.navigation_km);
        addressText = (TextView) findViewById(R.id.navigation_address);
        phoneImage = (ImageView) findViewById(R.id.phone_img);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        navigateButton = (Button) findViewById(R.id.navigation_button);
        evaluateView = findViewById(R.id.all_evaluate_view);
        evaluateView.setOnClickListener(this);
        navigateButton.setOnClickListener(this);
        phoneImage.setOnClickListener(this);
        nearestStoreFinder = new NearestStoreFinder();
        permissionTip = (RelativeLayout) findViewById(R.id.permis_tip);
        requestPermissionButton = (Button) findViewById(R.id.btn_req_permiss);
        requestPermissionButton.setOnClickListener(this);
        // May be null when the caller passes no pid; showStores then falls back to the nearest
        // store.
        storePid = getIntent().getStringExtra("store_pid");
        PermissionHelper.getInstance(this);
        initMap();
    }

    /**
     * Returns true if the GPS provider is on. Otherwise it shows a custom dialog whose OK button
     * opens the location settings and returns false. The dialog is shown before its content view
     * is set because getWindow only has a usable window after show.
     */
    private Boolean checkGpsEnabled() {
        LocationManager appLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = appLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsEnabled) {
            final AlertDialog alertDialog = new AlertDialog.Builder(WashCarNavigationActivity.this).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.dialog_open_gps);
            // 确认按钮打开定位设置
            Button ok = (Button) window.findViewById(R.id.custom_dlg_btn_ok);
            Button cancel = (Button) window.findViewById(R.id.custom_dlg_btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openLocationSettings();
                    alertDialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Any result coming back to this activity reloads the store list, whatever the request or
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadStores();
    }

    /**
     * Opens the location source settings in a new task. If no activity handles that action, it
     * retries with the general settings screen and ignores a second failure.
     */
    public void openLocationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            WashCarNavigationActivity.this.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                WashCarNavigationActivity.this.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 地图初始化
     */
    private void initMap() {
        // Resetting the flag lets the next valid fix load stores and recenter the map.
        firstFix = true;
        mapView = (MapView) findViewById(R.id.navigation_map_View);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Starts at zoom 15; showStores later zooms out to 13 once stores are drawn.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(update);
        initLocation();
    }

    /**
     * Fetches the store list through CarWashApi. The handler calls showStores only for a non-empty
     * list, so an empty result leaves the map without store markers.
     */
    private void loadStores() {
        DataProcessHandler<Void, Void, List<StoreInfo>> handler = new DataProcessHandler<Void, Void, List<StoreInfo>>(
                WashCarNavigationActivity.this) {
            @Override
            public void onResult(List<StoreInfo> result) {
                if (result.size() != 0) {
                    showStores(result);
                }
            }
        };
        CarWashApi api = CarWashApi.getInstance();
        api.getStores(getUserManager(), null, handler);
    }

    /**
     * Adds one marker per store in list order. Every branch of the loop adds exactly one marker,
     * so marker i matches store i, and bindMarkerClick depends on that to map a tapped marker back
     * to its store.
     */
    private void showStores(List<StoreInfo> stores) {
        if (stores.size() > 0) {
            StoreInfo nearestStore = nearestStoreFinder.findNearestStore(stores, userLatLng);
            // The first loop only decides whether the requested pid is present at all. If it is,
            // the nearest-store branch below never fires. For stores [A, B, C] with storePid = C
            // and B nearest, B gets a plain marker and only C is highlighted.
            boolean selected = false;
            for (StoreInfo s : stores) {
                if (TextUtils.equals(storePid, s.getmStorePid())) {
                    selected = true;
                }
            }
            // With no matching pid, the nearest store is drawn with the highlighted icon and its
            // details are shown. Every other store gets the plain icon.
            for (int i = 0; i < stores.size(); i++) {
                if (TextUtils.equals(storePid, stores.get(i).getmStorePid())) {
                    selectStore(stores.get(i), i);
                    selected = true;
                } else if (selected == false && nearestStore != null &&
                        TextUtils.equals(nearestStore.getmStorePid(), stores.get(i).getmStorePid())) {
                    selectStore(nearestStore, i);
                } else {
                    LatLng latLng = new LatLng(stores.get(i).getmLatitude(), stores.get(i).getmLongitude());
                    OverlayOptions mOverlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.locat_ico));
                    markers.add((Marker) baiduMap.addOverlay(mOverlayOptions));
                }
            }

            // Zoom 13 makes the markers around the user visible; the click listener is bound only
            // after all markers exist.
            if (baiduMap != null) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13.0f));
                bindMarkerClick(stores);
            }
        }
    }

    /**
     * Swaps the highlight icon from the old selection to the tapped marker. It then finds the
     * tapped marker's index in markers and shows the store at that same index. Tapping the already
     * selected marker returns immediately, and returning true consumes the tap.
     */
    private void bindMarkerClick(final List<StoreInfo> stores) {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (selectedMarker != null) {
                    if (selectedMarker == marker) {
                        return true;
                    }
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.locat_ico_on));
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.locat_ico));
                    selectedMarker = marker;
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.locat_ico_on));
                    selectedMarker = marker;
                }
                for (int i = 0; i < markers.size(); i++) {
                    if (marker == markers.get(i)) {
                        showStoreInfo(stores.get(i));
                    }
                }
                return true;
            }
        });
    }

    /**
     * 选中门店
     */
    private void selectStore(StoreInfo store, int position) {
        // Adds the highlighted marker at the end of markers, so when called from showStores the
        // new marker sits at index position and selectedMarker points to it.
        LatLng latLng = new LatLng(store.getmLatitude(), store.getmLongitude());
        OverlayOptions mOverlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.locat_ico_on));
        markers.add((Marker) baiduMap.addOverlay(mOverlayOptions));
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13.0f));
        selectedMarker = markers.get(position);
        showStoreInfo(store);
    }

    @SuppressLint("NewApi")
    private void showStoreInfo(StoreInfo store) {
        // Keeps the shown store for the call, navigation and review clicks in onClick, which
        // refuse to act while it is null.
        this.store = store;
        nameText.setText(store.getmStoreName());
        ratingBar.setRating(store.getmWashCarScore());
        // The distance comes from the store data, not from userLatLng; for example, 2.3 is shown
        // as "2.3km".
        distanceText.setText(store.getMkm() + "km");
        addressText.setText(store.getmAddress());
    }

    /**
     * 初始化当前定位
     */
    private void initLocation() {
        // Sets the my-location layer to NORMAL mode with the custom icon. The client asks for GPS,
        // bd09ll coordinates and a fix every 3000 ms. It only begins delivering fixes once started
        // in onStart or in the permission callback.
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.current_ico);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, mCurrentMarker));
        locationClient = new LocationClient(this);
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll matches the map's coordinate system, so fixes and store positions are placed on
        // the map without conversion.
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        locationClient.setLocOption(option);
    }

    @Override
    protected void onStart() {
        // The location layer and client run only with the permission. Otherwise the hint replaces
        // the panel until the user taps the request button in onClick.
        if (PermissionHelper.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            permissionTip.setVisibility(View.GONE);
            popWindow.setVisibility(View.VISIBLE);
            checkGpsEnabled();
            baiduMap.setMyLocationEnabled(true);
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
        } else {
            permissionTip.setVisibility(View.VISIBLE);
            popWindow.setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        // Stops periodic fixes while hidden. firstFix is not reset, so after a restart fixes only
        // move the position icon.
        locationClient.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mapView makes LocationReceiver drop any fix that arrives after destruction.
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onTitleClick(int actionId) {
        // Action id 0 finishes with RESULT_OK.
        if (actionId == 0) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The permission button is handled first and returns, so it works even before login or
        // before any store is shown. On grant it does the same start-up as onStart.
        if (v.getId() == R.id.btn_req_permiss) {
            PermissionHelper.requestPermission("android.permission.ACCESS_FINE_LOCATION", new PermissionHelper.GrantedCallback() {
                @Override
                public void onGranted() {
                    permissionTip.setVisibility(View.GONE);
                    popWindow.setVisibility(View.VISIBLE);
                    checkGpsEnabled();
                    baiduMap.setMyLocationEnabled(true);
                    if (!locationClient.isStarted()) {
                        locationClient.start();
                    }
                }
            });
            return;
        }
        // Every other click needs a logged-in user and a selected store. Otherwise it shows a
        // toast, or passes an SAException to handleError when logged out.
        if (isLogined()) {
            if (store != null) {
                switch (v.getId()) {
                    case R.id.phone_img:
                        callStore();
                        break;
                    case R.id.navigation_button:
                        navigate();
                        break;
                    case R.id.all_evaluate_view:
                        Intent intent = new Intent(this, AllWashEvaluateActivity.class);
                        intent.putExtra("pid", store.getmStorePid());
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            } else {
                Toast.makeText(this, R.string.no_store_info, Toast.LENGTH_SHORT).show();
            }
        } else {
            handleError(new SAException(11001));
        }
    }

    /**
     * 打电话
     */
    private void callStore() {
        // Splits the store's tel field on commas and offers each part as one sheet item. For
        // example, "a,b" gives two items, each calling its own number through CallPhoneListener.
        // phoneList is reused and cleared on each call.
        String[] phones = store.getmTel().split(",");
        if (phoneList == null) {
            phoneList = new ArrayList<String>();
        } else {
            phoneList.clear();
        }
        for (int i = 0; i < phones.length; i++) {
            phoneList.add(phones[i]);
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
        for (String phone : phoneList) {
            dialog.addSheetItem(phone, ActionSheetDialog.SheetItemColor.Blue, new CallPhoneListener(phone));
        }
        dialog.show();
    }

    @SuppressLint("NewApi")
    private void navigate() {
        // The option list is filled only on the first call. The second option is added only if the
        // com.autonavi.minimap package is installed at that moment.
        if (naviOptions.size() == 0) {
            naviOptions.add(getString(R.string.navigation_baiduapp));
            if (CommonUtility.isPackageInstalled(this, "com.autonavi.minimap")) {
                naviOptions.add(getString(R.string.navigation_amap));
            }
        }

        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
        for (String phone : naviOptions) {
            dialog.addSheetItem(phone, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                @Override
                public void onClick(int which) {
                    // Each item builds a route from userLatLng to the current store. A which of 1
                    // opens startBaiduNavi and 2 opens openAmapNavi; any other value does nothing.
                    LatLng sLatLng = userLatLng;
                    LatLng eLatLng = new LatLng(
                            store.getmLatitude(), store.getmLongitude());
                    NaviParaOption naviOption = new NaviParaOption();
                    naviOption.startPoint(sLatLng);
                    naviOption.startName("从这里开始");
                    naviOption.endPoint(eLatLng);
                    naviOption.endName("到这里结束");

                    if (1 == which) {
                        startBaiduNavi(naviOption);
                    } else if (2 == which) {
                        openAmapNavi();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Hands the route to the map app's navigation. If that app cannot navigate, the SDK exception
     * is caught and a toast is shown instead.
     */
    private void startBaiduNavi(NaviParaOption naviOption) {
        try {
            BaiduMapNavigation.openBaiduMapNavi(naviOption, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.navigation_no_baiduapp, Toast.LENGTH_SHORT).show();
        }
    }

    private void openAmapNavi() {
        // Converts the store's bd09ll coordinates to gcj through the location SDK before putting
        // them into the navigation URI. Any failure to start the intent, such as the app being
        // absent, ends in a toast.
        BDLocation wgsLocation = new BDLocation();
        wgsLocation.setLatitude(store.getmLatitude());
        wgsLocation.setLongitude(store.getmLongitude());
        BDLocation gcjLocation = LocationClient.getBDLocationInCoorType(wgsLocation, "bd09ll2gcj");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://navi?" +
                    "sourceApplication=示例应用&poiname=fangheng&poiid=BGVIS&lat=" + gcjLocation.getLatitude() +
                    "&lon=" + gcjLocation.getLongitude() + "&dev=0&style=2"));
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory("android.intent.category.DEFAULT");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.navigation_no_amapapp, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sheet item listener bound to one phone number. It places the call at once if CALL_PHONE is
     * held; otherwise it asks for the permission with a rationale and calls only after the grant.
     */
    class CallPhoneListener implements ActionSheetDialog.OnSheetItemClickListener {
        private String phoneNumber;

        public CallPhoneListener(String number) {
            this.phoneNumber = number;
        }

        @Override
        public void onClick(int which) {
            if (PermissionHelper.hasPermission("android.permission.CALL_PHONE")) {
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            } else {
                PermissionHelper.requestPermissionWithRationale("android.permission.CALL_PHONE",
                        "拨打电话给门店，示例应用需要申请您的电话权限。",
                        new PermissionHelper.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * Receives the periodic fixes, always updates the position icon, and runs the one-time store
     * load and recenter on the first usable fix.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes arriving after onDestroy cleared mapView, or null fixes, are ignored.
            if (location == null || mapView == null) {
                return;
            }
            //构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            //此处设置开发者获取到的方向信息,顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            //设置定位数据
            baiduMap.setMyLocationData(locData);
            if (firstFix) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // A fix of 0.0 latitude or longitude is treated as failed: the map is not moved,
                // the stores are not loaded and a toast points to the settings.
                if (0.0 != latLng.latitude && 0.0 != latLng.longitude) {
                    // Clearing the flag only on a usable fix means later fixes keep retrying until
                    // one has non-zero coordinates.
                    firstFix = false;
                    userLatLng = latLng;
                    loadStores();
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                    baiduMap.animateMapStatus(u);
                } else {
                    Toast.makeText(WashCarNavigationActivity.this, R.string.cannot_locat_setting,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
