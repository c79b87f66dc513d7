/*
 * Shows the store list on a Baidu map and lets the user open a store's card, jump to the nearest
 * store, plan a driving route or hand off to an external navigation app. onCreateView reads the
 * arguments, builds the map and location client, then posts a JSON request; a successful reply is
 * flattened from a province, city and store tree into stores, and storeMarkerHandler draws one
 * marker per store and, when a store pid was passed in, centres on it. LocationReceiver sets
 * currentLatLng from the first usable fix; the tap, route and navigation handlers read it together
 * with selectedStore, which showStoreInfoWindow sets. onStart and onStop start and stop location
 * updates, onResume and onPause forward to the map view, and onDestroyView destroys the map view
 * and route search.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.DialogHelper2;
import com.cybelor.auto11.base.DialogHelper2.DialogCallback;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.PermissionHelper.GrantedCallback;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.StoreCityInfo;
import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.entity.StoresBeanInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.net.OkHttpRequester.ResultCallback;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog.OnSheetItemClickListener;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog.SheetItemColor;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog.OnAddressSelectedListener;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.CommonTitle.OnTitleClickListener;
import com.cybelor.auto11.navigation.activity.NearestStoreFinder;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.washcar.activity.WashCarNavigationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店导航页面：在地图上标注门店，支持选择门店、查找最近门店、规划驾车路线和调用地图应用导航
 */

public class FragmentNavigation extends BaseFragment implements OnClickListener,
        OnGetRoutePlanResultListener, OnAddressSelectedListener, OnTitleClickListener {

    /** 地图控件 */
    private TextureMapView mapView = null;

    /** 地图对象 */
    private BaiduMap baiduMap;

    /** 第一次定位 */
    private volatile boolean firstFix = true;

    /** 当前定位模式 */
    private LocationMode locationMode = LocationMode.NORMAL;

    /** 定位请求对象 */
    private LocationClient locationClient;

    /** 当前定位位置 */
    private LatLng currentLatLng;

    /**
     * Flat list of every store parsed by loadStores, in server order. Entries are only ever
     * appended; index i matches markers index i because showStoreMarkers adds one marker per store
     * in the same order.
     */
    private ArrayList<StoresBeanInfo> stores = new ArrayList<StoresBeanInfo>();

    /**
     * Province tree from the last successful non-empty reply. The store picker and
     * onAddressSelected both walk it; it stays null until such a reply arrives.
     */
    private List<StoreProvinceInfo> provinces;

    /**
     * Markers in the same order as stores, so onMarkerClick can map a tapped marker back to its
     * store by position.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    /**
     * True while a store's card is shown; a tap on blank map clears it, and showNaviOptions uses
     * it to decide whether a target exists.
     */
    private Boolean storeSelected = false;

    /** 门店选择框 */
    private StorePickerDialog areaPicker;

    /**
     * Last driving route drawn on the map. showStoreInfoWindow and the route button remove it
     * before a new card or a new search, so at most one route is visible.
     */
    private DrivingRouteOverlay routeOverlay;
    
    /**
     * Created in initViews and destroyed in onDestroyView; every driving search result comes back
     * through onGetDrivingRouteResult.
     */
    private RoutePlanSearch routeSearch;
    
    /**
     * The card currently shown on the map, rebuilt by each showStoreInfoWindow call.
     */
    private InfoWindow infoWindow;

    /**
     * Store whose card was shown last; the phone, route and navigation handlers all read it, not
     * the store passed into showStoreInfoWindow.
     */
    private StoresBeanInfo selectedStore;

    /**
     * Filled once, on the first showNaviOptions call with a store selected. The Amap entry is
     * added only if that package was installed at that moment, and the list is not rebuilt
     * afterwards.
     */
    private ArrayList<String> naviAppNames = new ArrayList<String>();

    /** 定位接收器 */
    private LocationReceiver locationReceiver;

    /**
     * Kept across view recreation so a second onCreateView call can hand back the same view tree
     * instead of rebuilding it.
     */
    private View rootView;

    /**
     * 门店信息加载完成后，通过handler2在地图上标注门店
     */
    private Handler storeMarkerHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment once loadStores has filled
        // stores. The message code is not read; the list is redrawn in full each time.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //在地图上标注门店
            showStoreMarkers(stores);
            
            // With a preset pid, the matching store is centred and its card opened. If no store
            // matches, location updates are started so the map can fall back to the user's
            // position.
            if (storePreset) {
                boolean found = false;
                for (StoresBeanInfo store: stores) {
                    if (TextUtils.equals(store.getmId(), storePid)) {
                        found = true;
                        moveToStore(store);
                        break;
                    }
                }
                if (!found) {
                    locationClient.start();
                }
            }
        }
    };

    /** 拨打电话按钮 */
    private Button phoneButton;

    /** 路线/导航按钮 */
    private Button markerButton;

    /** 选择、最近、导航按钮 */
    private View chooseView, recentlyView, driveView;

    /**
     * Hidden at once in initViews and not touched elsewhere in this class.
     */
    private ImageView useImage;

    /** 可处理违章、可洗车标识 */
    private ImageView violationImage, washImage;

    /** 门店类型菜单 */
    private PopupWindow storeTypePopup;

    /** 自定义标题栏 */
    private CommonTitle titleBar;
    /** 拨打电话对话框回调方法 */
    private DialogCallback callListener;

    /**
     * These three labels and the buttons below are rebound to a freshly inflated card on every
     * showStoreInfoWindow call.
     */
    private TextView nameText;
    private TextView siteText;
    private TextView distanceText;

    /** 最近门店查找 */
    private NearestStoreFinder storeFinder;
    /**
     * 是否显示返回按钮
     */
    private boolean showBackButton = false;

    /**
     * 是否预先设置门店ID
     */
    private boolean storePreset = false;

    /**
     * Set when the store request fails so onResume retries it; a successful reply clears it.
     */
    private boolean needReload = false;

    /** 门店的pid */
    private String storePid;

    /** 门店类型 */
    private int storeType = 3;

    /** 是否按地区筛选 */
    private boolean areaFilter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the kept tree is detached from its old container
        // before being returned. The arguments, map and location client are not set up again on
        // this path; only the store type menu is shown again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

            showStoreTypeMenu();

            return rootView;
        }

        // Missing keys fall back to store type 3, an empty store pid, no area filter and no back
        // button.
        Bundle args = getArguments();
        if (args != null) {
            storeType = args.getInt("type", 3);
            storePid = args.getString("store_pid", "");
            areaFilter = args.getBoolean("area", false);
            showBackButton = args.getBoolean("showBackBtn", false);
        }

        // Only a non-empty pid counts as preset, which switches the map to centre on that store
        // instead of on the user's first fix.
        if (!TextUtils.isEmpty(storePid)) {
            storePreset = true;
        }

        // The Baidu map SDK has to be initialised before a layout holding its map view is
        // inflated.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        rootView = inflater.inflate(R.layout.activity_navigation, container, false);

        // Order matters: initViews creates baiduMap, which initLocationClient configures;
        // loadStores may later post to storeMarkerHandler, which uses locationClient; the menu needs
        // rootView.
        initViews();

        // The result is ignored; the call only matters for the dialog it shows when GPS is off.
        checkGpsEnabled();

        initLocationClient();

        loadStores();

        showStoreTypeMenu();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location updates start here only if permission is already held; otherwise they start
        // from the permission callbacks after the user grants it.
        if (PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            baiduMap.setMyLocationEnabled(true);
            locationClient.start();
        }
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed here so its window is not left attached once the fragment is
        // destroyed.
        if (storeTypePopup != null && storeTypePopup.isShowing()) {
            storeTypePopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Must run before initLocationClient and onStart, both of which use baiduMap. firstFix is
     * reset here so the first fix after setup can centre the map again.
     */
    public void initViews() {
        titleBar = (CommonTitle)rootView.findViewById(R.id.common_title);
        titleBar.setTitleText(R.string.boutique_order_add_text_t);
        if (showBackButton) {
            titleBar.setOnTitleClickListener(this);
            titleBar.setLeftVisible(true);
        }
        else {
            titleBar.setLeftVisible(false);
        }

        storeFinder = new NearestStoreFinder();

        chooseView = rootView.findViewById(R.id.navigation_choose);
        recentlyView = rootView.findViewById(R.id.navigation_recently);
        driveView = rootView.findViewById(R.id.navigation_drive);
        useImage = (ImageView)rootView.findViewById(R.id.use_img);
        useImage.setVisibility(View.GONE);

        driveView.setOnClickListener(this);
        recentlyView.setOnClickListener(this);
        chooseView.setOnClickListener(this);
        firstFix = true;

        mapView = (TextureMapView)rootView.findViewById(R.id.navigation_map_View);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Starting zoom is 15; showStoreMarkers zooms out to 13 once a non-empty store list
        // arrives.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.setMapStatus(update);

        routeSearch = RoutePlanSearch.newInstance();
        // Only driving searches are issued, so only onGetDrivingRouteResult does anything among
        // the listener callbacks.
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public String getPageName() {
        // titleBar is set in initViews, so this is only usable after the view has been created.
        return titleBar.getTitleText();
    }

    /**
     * 检查GPS是否开启
     */
    public Boolean checkGpsEnabled() {
        // Only the GPS provider is checked; network location does not count. When GPS is off, a
        // custom dialog is shown and false is returned immediately, without waiting for the user's
        // choice.
        LocationManager locationManager = (LocationManager)getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        boolean enabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 是否开启GPS，未开启，是否去设置中开启
        if (!enabledGPS) {// 当没有开启时，提示是否开启
            final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
            // The dialog is shown before its window content is replaced, because an AlertDialog
            // builds its own layout on show and would otherwise overwrite the custom one.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.dialog_open_gps);
            final Button okButton = (android.widget.Button)window.findViewById(R.id.custom_dlg_btn_ok);
            Button cancelButton = (android.widget.Button)window.findViewById(R.id.custom_dlg_btn_cancel);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     dlg.dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLocationSettings();
                    dlg.dismiss();
                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打开系统定位设置
     */
    public void openLocationSettings() {
        // Opens the system location settings. If that screen does not exist it falls back to the
        // main settings screen, and a failure there is dropped without notice.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fragment.startActivity throws when the fragment is not attached, so a click arriving
        // after detach does nothing.
        if (!isAdded()) {
            return;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 计划出发点到终点的路线
     */
    public void planRouteTo(StoresBeanInfo store) {
        // currentLatLng must be non-null here; the route button checks for a fix before calling.
        // The search runs asynchronously and its result arrives in onGetDrivingRouteResult.
        PlanNode startNode = PlanNode.withLocation(currentLatLng);
        PlanNode endnode = PlanNode.withLocation(store.getmLatLng());
        routeSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endnode));
    }

    private void loadStores() {
        // Without the area filter province stays null, and Android's JSONObject.put with a null
        // value removes the key, so the request then carries only Type.
        String province = null;
        if (areaFilter) {
            province = HomeInfoPrefs.getAreaPid();
        }
        
        JSONObject json = new JSONObject();
        try {
            json.put("Type", storeType);
            json.put("CityPid", province);
        } catch (JSONException e1) {
            // put only throws for an invalid name or a non-finite number, so this just logs and
            // still sends the request.
            e1.printStackTrace();
        }

        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getStoreListUrl, json, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The reply's Stores array is parsed into province objects, and each store of each
                // city of each province is copied into a flat StoresBeanInfo. For example, 2
                // provinces with 3 and 1 cities of 4 stores each add 16 entries. stores is not
                // cleared first, so it only ever grows.
                List<StoreProvinceInfo> provinces
                    = (List<StoreProvinceInfo>) JsonUtils.parseList(StoreProvinceInfo.class, "Stores", object);
                needReload = false;
                if (provinces != null && provinces.size() > 0) {
                    FragmentNavigation.this.provinces = provinces;
                    for (int i = 0; i < provinces.size(); i++) { 
                        for (int j = 0; j < provinces.get(i).getmCities().size();j++) {
                            for (int k = 0; k < provinces.get(i).getmCities().get(j).getmStores().size();k++) {
                                StoresBeanInfo store = new StoresBeanInfo();
                                store.setmId(provinces.get(i).getmCities().get(j).getmStores().get(k).getmStorePid());
                                store.setmLatLng(new LatLng(provinces.get(i).getmCities().get(j).getmStores().get(k).getmLatitude(),
                                        provinces.get(i).getmCities().get(j).getmStores().get(k).getmLongitude()));
                                store.setmLatitude(provinces.get(i).getmCities().get(j).getmStores().get(k).getmLatitude());
                                store.setmLongitude(provinces.get(i).getmCities().get(j).getmStores().get(k).getmLongitude());
                                store.setmName(provinces.get(i).getmCities().get(j).getmStores().get(k).getmStoreName());
                                store.setmSite(provinces.get(i).getmCities().get(j).getmStores().get(k).getmAddress());
                                store.setTel(provinces.get(i).getmCities().get(j).getmStores().get(k).getmTel());
                                store.setmCanHandleViolation(provinces.get(i).getmCities().get(j).getmStores().get(k).getmCanHandleViolation());
                                store.setmCanWashCar(provinces.get(i).getmCities().get(j).getmStores().get(k).getmCanWashCar());
                                stores.add(store);
                            }

                        }
                    }
                }

                // Markers and the preset lookup run only when there is at least one store; with an
                // empty list the handler is not messaged.
                if (stores.size() > 0) {
                    storeMarkerHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                ((BaseFragmentActivity)getActivity()).handleError(e);
                needReload = true;
            }

            @Override
            public void showErrorToast(String toast) {
                super.showErrorToast(toast);
                needReload = true;
            }
        });
    }

    private void initLocationClient() {
        // The location marker uses the navigation icon in NORMAL mode. Fixes are requested
        // GPS-first in bd09ll coordinates, the system the Baidu map draws in, every 2000 ms. The
        // listener is registered before any start call, so no fix is missed.
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.dh_navigationico);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, mCurrentMarker));
        locationClient = new LocationClient(getActivity());
        locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setPriority(LocationClientOption.GpsFirst); // 设置定位方式：GPS定位优先
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        locationClient.setLocOption(option);
    }

    @Override
    public void onTitleClick(int index) {
        // The listener is set only when the back button is visible; index 0 finishes the hosting
        // activity.
        if (index == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // All three bottom buttons need at least one loaded store; before that, every tap only
        // shows a toast.
        if (stores.size() > 0) {
            switch (v.getId()) {
                case R.id.navigation_choose:// 首页“选择”按钮处理
                    // The picker is built once from the provinces of the first successful load and
                    // then reused.
                    if (null == areaPicker) {
                        areaPicker = new StorePickerDialog(getActivity()).build(provinces)
                                .setCancelable(false)
                                .setCancelOnOutsideTouch(true);

                        areaPicker.setOnAddressSelectedListener(FragmentNavigation.this);
                    }
                    areaPicker.show();
                    break;
                case R.id.navigation_recently:// 首页“最近”按钮处理
                    //处理最近门店的获取
                    if (currentLatLng == null && PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Toast.makeText(getActivity(), "正在定位中，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    else if (PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // The nearest store is looked up over the whole flat list from the first
                        // fix kept in currentLatLng.
                        StoresBeanInfo store = storeFinder.findNearestBean(stores, currentLatLng);
                        moveToStore(store);
                    }
                    else {
                        PermissionHelper.getInstance(getActivity()).requestPermissionWithRationale(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                getString(R.string.need_final_location_permission),
                                new GrantedCallback() {

                                    @Override
                                    public void onGranted() {
                                        // Location starts only now, so the nearest store waits for its first fix.
                                        baiduMap.setMyLocationEnabled(true);
                                        locationClient.start();
                                        if (currentLatLng == null) {
                                            Toast.makeText(getActivity(), "正在定位中，请稍后重试", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        StoresBeanInfo store = storeFinder.findNearestBean(stores, currentLatLng);
                                        moveToStore(store);
                                    }
                                });
                    }
                    break;
                case R.id.navigation_drive:
                    // Shares the same checks as the card's navigation label, via showNaviOptions.
                    showNaviOptions();
                    break;
                default:
                    break;
            }
        }
        else {
            Toast.makeText(getActivity(), "暂时无法从网络获取门店信息，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 把门店标记添加在地图上
     */
    private void showStoreMarkers(final ArrayList<StoresBeanInfo> store) {
        // A detached fragment has no context for markers or toasts, so nothing is drawn.
        if (this.getActivity() == null) {
            return;
        }
        if (baiduMap == null) {
            Log.e("NavigationActivity", "mBaiduMap == null");
            Toast.makeText(this.getActivity(), R.string.baidumap_issue, Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing the map removes earlier markers, the route and any card before all stores are
        // redrawn.
        baiduMap.clear();
        for (int i = 0; i < store.size(); i++) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dh_locationico);
            OverlayOptions option = new MarkerOptions().position(store.get(i).getmLatLng()).icon(bitmap);
            Marker marker = (Marker)baiduMap.addOverlay(option);
            // One marker per store, all with the same icon, added in list order so the markers
            // list lines up with the stores list.
            markers.add(marker);
        }
        if (store.size() != 0) {
            // Zoom and click listeners are set only when there is at least one store.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
            //点击空白处隐藏infowindow
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Clearing storeSelected means the drive button asks for a store again, unless
                    // a route is still drawn.
                    baiduMap.hideInfoWindow();
                    storeSelected = false;
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    // Returning false leaves Baidu POI taps to the map's default handling.
                    return false;
                }
            });

            //点击Marker生成infowindow
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Markers are matched by identity, and the same index picks the store from the
                    // captured list.
                    for (int i = 0; i < markers.size(); i++) {
                        if (marker == markers.get(i)) {
                            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng((store.get(i)).getmLatLng());
                            baiduMap.setMapStatus(status);
                            showStoreInfoWindow((store.get(i)));
                            return true;
                        }
                    }

                    // Any other marker recentres on the store selected last and reopens its card;
                    // returning true consumes the tap.
                    MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(selectedStore.getmLatLng());
                    baiduMap.setMapStatus(mapStatus);
                    showStoreInfoWindow(selectedStore);
                    return true;
                }
            });
        }
    }

    /**
     * 移动地图到门店并显示门店信息
     */
    private void moveToStore(StoresBeanInfo store) {
        // Centres the map on the store without changing zoom, then opens its card, which also
        // makes it the selected store.
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(store.getmLatLng());
        baiduMap.setMapStatus(mapStatus);
        showStoreInfoWindow(store);
    }

    /**
     * 显示弹窗
     */
    public void showStoreInfoWindow(final StoresBeanInfo store) {
        // Any drawn route is removed and the store becomes the selection before the detach check,
        // so the selection holds even when no card can be shown.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        storeSelected = true;
        selectedStore = store;
        if (getActivity() == null) {
            return;
        }
        // A new card view is inflated each time, so listeners and labels never carry over from an
        // earlier store.
        View button = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.navigation_marker_infowindow_, null, false);
        nameText = (TextView)button.findViewById(R.id.marker_text_name);
        siteText = (TextView)button.findViewById(R.id.marker_text_site);
        distanceText = (TextView)button.findViewById(R.id.marker_distance);
        phoneButton = (Button)button.findViewById(R.id.marker_button_phone);
        markerButton = (Button)button.findViewById(R.id.marker_button);

        violationImage = (ImageView)button.findViewById(R.id.can_handle_violation);
        washImage = (ImageView)button.findViewById(R.id.can_wash_car);

        // A null flag counts as false, so the icon is left as the layout defines it.
        if ((selectedStore.getmCanHandleViolation() != null) && (selectedStore.getmCanHandleViolation())) {
            violationImage.setVisibility(View.VISIBLE);
        }
        if ((selectedStore.getmCanWashCar() != null) && (selectedStore.getmCanWashCar())) {
            washImage.setVisibility(View.VISIBLE);
        }

        // 需要对接电话进行适配，做判断然后在适合的位置显示拨打电话功能
        phoneButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 调用对话框去拨打电话
                final String[] sptels = selectedStore.getTel().split(",");
                if (sptels.length == 1) {
                    // 如果一个门店有一个电话，用这段代码
                    callListener = new DialogCallback() {

                        @Override
                        public void onResult(int choice) {
                            switch (choice) {
                                case DialogInterface.BUTTON_POSITIVE:// 确定
                                    if (PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.CALL_PHONE)) {
                                        // ACTION_CALL dials at once and needs CALL_PHONE, so the
                                        // permission is checked first and the dial repeats inside
                                        // the grant callback.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedStore.getTel()));
                                        startActivity(intent);
                                    }
                                    else {
                                        PermissionHelper.getInstance(getActivity()).requestPermissionWithRationale(
                                                Manifest.permission.CALL_PHONE,
                                                "拨打电话给门店，i车i生活需要申请您的电话权限。",
                                                new GrantedCallback() {

                                                    @Override
                                                    public void onGranted() {
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedStore.getTel()));
                                                        startActivity(intent);
                                                    }
                                                });
                                    }

                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:// 取消
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                }
                else {
                    // 一个门店多个联系电话的时候，用这段代码
                    callListener = new DialogCallback() {

                        @Override
                        public void onResult(int choice) {
                            switch (choice) {
                                case 5:// 电话号码1
                                    if (PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.CALL_PHONE)) {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sptels[0]));
                                        startActivity(intent);
                                    }
                                    else {
                                        PermissionHelper.getInstance(getActivity()).requestPermissionWithRationale(
                                                Manifest.permission.CALL_PHONE,
                                                "拨打电话给门店，i车i生活需要申请您的电话权限。",
                                                new GrantedCallback() {

                                                    @Override
                                                    public void onGranted() {
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sptels[0]));
                                                        startActivity(intent);
                                                    }
                                                });
                                    }
                                    break;

                                case 6:// 电话号码2
                                    if (PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.CALL_PHONE)) {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sptels[1]));
                                        startActivity(intent);
                                    }
                                    else {
                                        PermissionHelper.getInstance(getActivity()).requestPermissionWithRationale(
                                                Manifest.permission.CALL_PHONE,
                                                "拨打电话给门店，i车i生活需要申请您的电话权限。",
                                                new GrantedCallback() {

                                                    @Override
                                                    public void onGranted() {
                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sptels[1]));
                                                        startActivity(intent);
                                                    }
                                                });
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    };

                }
                // 传入参数
                // 第一个参数是对话框的类型
                // 第二个参数是门店电话号码
                // 第三个参数是拨打咨询电话
                // 第四个参数是回调方法
                DialogHelper2.showCustomDialog(getActivity(), 4,
                        selectedStore.getTel(),
                        getActivity().getResources().getString(R.string.auto11_marker_phone),
                        callListener);
            }
        });

        // Each new card starts on the route label. After a route is requested the label changes,
        // and the next tap goes to the navigation choices only if its text equals the literal 导航.
        markerButton.setText(R.string.navigation_Marker_route);// 导航按钮改变文字为route

        // 发起路线的处理方法
        markerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if ("导航".equals(markerButton.getText())) {
                    showNaviOptions();
                }
                else if (currentLatLng == null && PermissionHelper.getInstance(getActivity()).hasPermission
                        (Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(getActivity(), "正在定位中，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (PermissionHelper.getInstance(getActivity()).hasPermission
                            (Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (routeOverlay != null) {
                            routeOverlay.removeFromMap();
                        }
                        planRouteTo(selectedStore);
                        // The label switches as soon as the search is sent, before its result is
                        // known, even if no route comes back.
                        markerButton.setText(R.string.navigation_Marker_navigation);
                    }
                    else {
                        PermissionHelper.getInstance(getActivity()).requestPermissionWithRationale(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                getString(R.string.need_final_location_permission),
                                new GrantedCallback() {

                                    @Override
                                    public void onGranted() {
                                        // Granting only starts location; the user has to tap again
                                        // to plan once a fix exists.
                                        baiduMap.setMyLocationEnabled(true);
                                        locationClient.start();
                                    }
                                });
                    }

                }
            }
        });

        // 根据选择的门店更新信息
        nameText.setText(store.getmName());
        siteText.setText(store.getmSite());

        // The raw double is shown without rounding, e.g. 3.25 becomes "3.25km". Before the first
        // usable fix no distance is shown.
        double distance = NearestStoreFinder.distanceKm(currentLatLng, store.getmLatLng());
        distanceText.setText(currentLatLng == null ? "" : distance + "km");

        infoWindow = new InfoWindow(button, store.getmLatLng(), -47);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 显示导航方式选择
     */
    @SuppressLint("NewApi")
    private void showNaviOptions() {
        // With no store selected and no route drawn, a toast asks for a target. With a route but
        // no selection nothing happens; with a selection an action sheet lists the navigation
        // apps.
        if (!storeSelected && routeOverlay == null) {
            Toast.makeText(getActivity(), "请先选择需要导航到哪个门店或路线", Toast.LENGTH_LONG).show();
        }
        else if (storeSelected) {
            if (naviAppNames.size() == 0) {
                naviAppNames.add(getString(R.string.navigation_baiduapp));
                if (CommonUtility.isPackageInstalled(getActivity(), "com.autonavi.minimap")) {
                    naviAppNames.add(getString(R.string.navigation_amap));
                }
            }
            ActionSheetDialog sheetDialog = new ActionSheetDialog(getActivity())
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true);
            for (String name: naviAppNames) {
                sheetDialog.addSheetItem(name, SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The start point is whatever currentLatLng holds when the sheet item is
                        // tapped, and may still be null before a fix.
                        final LatLng startPoint = currentLatLng;
                        final LatLng endPoint = selectedStore.getmLatLng();
                        final NaviParaOption para = new NaviParaOption().startPoint(startPoint)
                                .startName("从这里开始").endPoint(endPoint).endName("到这里结束");
                        // Choice 1 opens Baidu navigation and 2 opens Amap, matching the order of
                        // naviAppNames, where the Amap entry exists only when that package was
                        // installed.
                        if (1 == which) {
                            startBaiduNavi(para);
                        }
                        else if (2 == which) {
                            openAmapNavi();
                        }
                    }
                });
            }
            sheetDialog.show();
        }
    }

    /** 启动高德导航 */
    private void openAmapNavi() {
        // bd09ll转gcj02
        BDLocation bdLocation = new BDLocation();
        // Only the store is converted and sent; the URI carries no start point, so currentLatLng
        // is not used on this path.
        bdLocation.setLatitude(selectedStore.getmLatLng().latitude);
        bdLocation.setLongitude(selectedStore.getmLatLng().longitude);
        BDLocation gcjLocation = LocationClient
                .getBDLocationInCoorType(bdLocation, "bd09ll2gcj");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=i车i生活&poiname=store&poiid=BGVIS&lat="
                    + gcjLocation.getLatitude()
                    + "&lon="
                    + gcjLocation.getLongitude()
                    + "&dev=0&style=2"));
            // Pinning the package means the intent goes only to that app; if it is missing,
            // startActivity throws and the catch shows the no-app toast.
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.navigation_no_amapapp,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开启百度导航
     */
    private void startBaiduNavi(NaviParaOption para) {
        try {
            // Opens navigation in the Baidu Map app; when that app can't take the request, the SDK
            // throws and a toast reports it.
            BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
        }
        catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.navigation_no_baiduapp, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Any error, including the ambiguous-address case, shows the not-found toast; only
        // NO_ERROR draws a route, and other errors stop after the toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (result == null) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            routeOverlay = new NaviRouteOverlay(baiduMap);
            // Only the first of the returned route lines is drawn, and the view is zoomed to fit
            // it.
            routeOverlay.setData(result.getRouteLines().get(0));
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
        }
    }

    @Override
    public void onStop() {
        // Runs before onDestroyView, so baiduMap is still valid here; onStart restarts updates
        // when permission is held.
        baiduMap.setMyLocationEnabled(false);
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The map view and the route search live as long as the view. A null mapView makes
        // LocationReceiver ignore fixes that arrive late.
        routeSearch.destroy();
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The map view needs its resume call forwarded; a load that failed earlier is retried each
        // time the page comes back.
        super.onResume();
        mapView.onResume();
        if (needReload) {
            loadStores();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the map view pauses rendering while hidden.
        mapView.onPause();
    }

    @Override
    public void onAddressSelected(String provinceValue, String storeValue,
            String cityValue) {
        // The picker returns pids; the store is found by matching province, then city, then store
        // pid, and copied the same way as in loadStores. Each match calls moveToStore, so with
        // duplicate pids the last match is the one left shown.
        if (provinces.size() > 0)
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getmProvincePid().equals(provinceValue)) {
                    for (int j = 0; j < provinces.get(i).getmCities().size(); j++) {
                        if (provinces.get(i).getmCities().get(j).getmCityPid().equals(cityValue)) {
                            for (int k = 0; k < provinces.get(i).getmCities().get(j).getmStores().size(); k++) {
                                if (provinces.get(i).getmCities().get(j).getmStores().get(k).getmStorePid().equals(storeValue)) {
                                    StoresBeanInfo store = new StoresBeanInfo();
                                    store.setmId(provinces.get(i).getmCities().get(j).getmStores().get(k).getmStorePid());
                                    store.setmLatLng(new LatLng(provinces.get(i).getmCities().get(j).getmStores().get(k).getmLatitude(),
                                            provinces.get(i).getmCities().get(j).getmStores().get(k).getmLongitude()));
                                    store.setmName(provinces.get(i).getmCities().get(j).getmStores().get(k).getmStoreName());
                                    store.setTel(provinces.get(i).getmCities().get(j).getmStores().get(k).getmTel());
                                    store.setmSite(provinces.get(i).getmCities().get(j).getmStores().get(k).getmAddress());

                                    store.setmCanHandleViolation(provinces.get(i).getmCities().get(j).getmStores().get(k).getmCanHandleViolation());
                                    store.setmCanWashCar(provinces.get(i).getmCities().get(j).getmStores().get(k).getmCanWashCar());

                                    moveToStore(store);
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * 显示门店类型选择菜单
     */
    private void showStoreTypeMenu() {
        // Built once and reused by later onCreateView calls. The wash button opens the car-wash
        // navigation page without closing the menu; the all-stores button closes it.
        if (storeTypePopup == null) {
            storeTypePopup = new PopupWindow();
            storeTypePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            storeTypePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            storeTypePopup.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.popwindow_store_type, null));
            storeTypePopup.setOutsideTouchable(false);

            View menu = storeTypePopup.getContentView();

            menu.findViewById(R.id.wash_store_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WashCarNavigationActivity.class);
                    startActivity(intent);
                }
            });

            menu.findViewById(R.id.all_store_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (storeTypePopup.isShowing()) {
                        storeTypePopup.dismiss();
                    }
                }
            });
        }

        // Shown once the view is in the activity's window: a popup needs that window's token.
        final View anchor = rootView.findViewById(R.id.content_layout);
        anchor.post(new Runnable() {

            @Override
            public void run() {
                storeTypePopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * 定位SDK监听函数
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null mapView means the view is gone, so late fixes are ignored.
            if (location == null || mapView == null) {
                return;
            }
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The location dot is refreshed on every fix, even after currentLatLng is fixed.
            baiduMap.setMyLocationData(locData);

            // Only the first usable fix sets currentLatLng. Later fixes every 2 s move only the
            // location dot, so distances and nearest-store lookups use that first position.
            if (firstFix || currentLatLng == null) {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // For example, a first fix of 0.0, 121.5 shows the toast, keeps nothing and clears
                // firstFix; a next fix of 31.2, 121.5 is kept, with no toast, and centres the map
                // unless a store was preset.
                currentLatLng = ll;
                // A latitude or longitude of exactly 0.0 is treated as no usable fix and is not
                // kept, so a later fix is taken; the toast shows for the first fix only.
                if (0.0 == currentLatLng.latitude || 0.0 ==currentLatLng.longitude) {
                    if (firstFix) {
                        Toast.makeText(getActivity(), "无法定位，请在应用权限管理中打开对本应用的定位权限", Toast.LENGTH_LONG).show();
                    }
                    currentLatLng = null;
                }
                else if (!storePreset) {
                    //仅在没有指定门店时才移动到当前位置
                    MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(ll);
                    // Animated so the move from the initial view to the user's position is
                    // visible.
                    baiduMap.animateMapStatus(mapStatus);
                }
                // Cleared even for an unusable fix; the currentLatLng == null test then lets the
                // next fix through.
                firstFix = false;
            }

        }
    }

    /**
     * 驾车路线Overlay，自定义起点和终点图标
     */
    private class NaviRouteOverlay extends DrivingRouteOverlay {

        /**
         * Draws driving routes with the navigation icon at the start and the store marker icon at
         * the end.
         */
        public NaviRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.dh_navigation);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.dh_locationico);
        }
    }

    /**
     * Only driving searches are ever started, so the other route kinds need no handling.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

}
