/*
 * Shows a map of service points that can handle traffic violations, loaded from the store-list
 * API, and lets the user find one, inspect it, get a driving route to it and hand off to an
 * external navigation app. loadStores keeps the full province tree and a filtered flat list, then
 * signals the handler, which draws one marker per store. Marker taps, the picker dialog and the
 * nearest-store button all end in moveToStore or showInfoWindow, which record selectedStore. The
 * location listener sets currentLatLng from the first usable fix, and that position feeds
 * distances, routing and navigation. The location client runs between onStart and onStop, and map
 * lifecycle calls are forwarded to the map view.
 */
package com.cybelor.auto11.navigation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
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
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper2;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.entity.StoresBeanInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章处
 *
 */
public class ViolationActivity extends BaseActivity implements OnClickListener, OnGetRoutePlanResultListener, StorePickerDialog.OnAddressSelectedListener, CommonTitle.OnTitleClickListener {
    /**
     * MapView 是地图主控件
     */
    private TextureMapView mapView = null;
    /**
     * baiduMap 是地图主控制器
     */
    private BaiduMap baiduMap;
    /***** 定位服务 *****/
    /**
     * 定位相关
     */
    private LocationClient locationClient;
    /**
     * Registered with locationClient in initLocationClient and receives every periodic fix,
     * including those after the first.
     */
    private MyLocationListener locationListener;
    /**
     * 防重复设值
     */
    private volatile boolean firstFix = true;
    /**
     * 地图上自身图标的状态
     */
    private LocationMode locationMode = LocationMode.NORMAL;

    /**
     * Rebuilt from each freshly inflated info window, so it always belongs to the window on
     * screen.
     */
    private Button phoneButton;
    /**
     * 选择按钮
     */
    private View chooseView;

    // 选择处理网点
    private StorePickerDialog chooseDialog;
    /**
     * 所有维修网点
     */
    private List<StoreProvinceInfo> provinces;

    /**
     * Flat list of only the stores whose can-handle-violation flag is TRUE. It drives the markers,
     * the nearest-store search and the empty check in onClick, while provinces keeps the
     * unfiltered tree for the picker.
     */
    private ArrayList<StoresBeanInfo> stores = new ArrayList<StoresBeanInfo>();
    /**
     * 离我最近按钮
     */
    private View recentView;
    /**
     * infowindow，内容包括门店名字，门店地址，到店距离，电话，导航或路线
     */
    private InfoWindow infoWindow;
    // 门店名字
    private TextView nameText;
    // 门店地址
    private TextView siteText;
    // 距门店的距离
    private TextView distanceText;
    // 路线或导航
    private Button routeButton;
    // 导航项
    private ArrayList<String> menuItems = new ArrayList<String>();
    /**
     * 驾车
     */
    private View driveView;
    /**
     * Store behind the info window currently or last shown. The phone, route and navigation
     * actions all read it at click time rather than capturing a store.
     */
    private StoresBeanInfo selectedStore;
    // 地址搜索查询对象
    private RoutePlanSearch routeSearch;
    /**
     * Holds the last drawn driving route. It is removed before a new info window or a new route is
     * shown, and while it is set a navigation press with no info window returns without the toast.
     */
    private DrivingRouteOverlay routeOverlay;
    /**
     * Set only while firstFix is true, so after the first nonzero fix it stays fixed even though
     * later fixes keep moving the location marker. It is null until any fix arrives.
     */
    private LatLng currentLatLng;

    /**
     * 寻找最近门店
     */
    private NearestStoreFinder storeHelper;
    /**
     * 保存地图上自定义图标marker
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    /**
     * True while an info window is open. showInfoWindow sets it and a map tap clears it, and
     * startNavigation refuses to run while it is false.
     */
    private Boolean infoWindowShown = false;

    private CommonTitle titleBar;
    /**
     * Replaced on each phone press so the callback matches the current store's phone list.
     */
    private DialogHelper2.DialogCallback callDialogListener;

    private ImageView useImageView;


    /**
     * The order matters: the no-title feature must be requested before setContentView, and the SDK
     * must be initialized before inflating a layout that contains the map view. Stores are
     * requested before the map exists, so the handler checks mapView before drawing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());//定位、地图检索、路线检索

        setContentView(R.layout.activity_navigation);

        useImageView = (ImageView) findViewById(R.id.use_img);
        useImageView.setOnClickListener(this);

        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleText(R.string.boutique_order_add_text);

        loadStores();

        initMapView();
    }

    /**
     * Shows a custom dialog when the GPS provider is off and returns false; otherwise it returns
     * true. OK opens location settings and then dismisses the dialog, and Cancel only dismisses
     * it.
     */
    public Boolean checkGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled("gps")) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            // The content view is set after show(), because the dialog's window content is
            // replaced once the dialog is showing.
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_open_gps);
            //按钮
            Button ok = (Button) window.findViewById(R.id.custom_dlg_btn_ok);
            Button cancel = (Button) window.findViewById(R.id.custom_dlg_btn_cancel);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openLocationSettings();
                    dialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Tries the location-source settings screen first. If no activity handles that action, it
     * falls back to the general settings screen, and a failure there is ignored. NEW_TASK is set
     * on the intent, so both attempts use the same flags.
     */
    public void openLocationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
     * 初始化地图
     */
    public void initMapView() {

        // Runs after setContentView, because every view lookup here needs the inflated layout. The
        // zoom is set to 15 before the location client exists, so the first fix only recenters and
        // does not change the zoom.
        storeHelper = new NearestStoreFinder();

        chooseView = findViewById(R.id.navigation_choose);
        recentView = findViewById(R.id.navigation_recently);
        driveView = findViewById(R.id.navigation_drive);
        driveView.setOnClickListener(this);
        recentView.setOnClickListener(this);
        chooseView.setOnClickListener(this);
        firstFix = true;

        mapView = (TextureMapView) findViewById(R.id.navigation_map_View);
        baiduMap = mapView.getMap();
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.setMapStatus(update);

        // Location setup needs baiduMap, so it must come after getMap().
        initLocationClient();

        // 初始化搜索模块，注册事件监听
        routeSearch = RoutePlanSearch.newInstance();
        // This activity is the listener, so results arrive in onGetDrivingRouteResult. The other
        // route types have empty handlers.
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 从当前位置到指定门店的驾车路线检索
     */
    public void routeTo(StoresBeanInfo destination) {
        // Starts the route at currentLatLng, the first accepted fix, not the latest position. The
        // search is asynchronous, and its result is drawn in onGetDrivingRouteResult.
        PlanNode startNode = PlanNode.withLocation(currentLatLng);

        LatLng point = destination.getmLatLng();
        PlanNode endNode = PlanNode.withLocation(point);
        routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(endNode));
    }

    /***************************************
     * 函数名: loadstores() 函数功能: 加载门店信息 参数: 无 返回值: 无
     ***************************************/
    private void loadStores() {
        // Builds the request body with Type 4 and CityPid null. With org.json, putting a null
        // value removes the key, so CityPid is not sent.
        JSONObject args = new JSONObject();
        try {
            args.put("Type", 4);
            args.put("CityPid", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester().postJson(ApiUrls.getStoreListUrl, args, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // The response is parsed as a province list under the "Stores" key. Each province
                // holds cities, and each city holds stores.
                List<StoreProvinceInfo> tmpprovinces = JsonUtils.parseList(StoreProvinceInfo.class, "Stores", result);
                if (tmpprovinces != null && tmpprovinces.size() > 0) {
                    // provinces is replaced only when the parse returns at least one province. On
                    // an empty or failed parse it keeps its previous value, which is null on first
                    // load.
                    provinces = tmpprovinces;
                    // 解析数据，获得所有门店信息
                    for (int a = 0; a < tmpprovinces.size(); a++) {
                        for (int b = 0; b < tmpprovinces.get(a).getmCities().size(); b++) {
                            for (int c = 0; c < tmpprovinces.get(a).getmCities().get(b).getmStores().size(); c++) {
                                // Each nested store is copied into a flat StoresBeanInfo with id,
                                // position, name, address, phone and the violation flag.
                                StoresBeanInfo store = new StoresBeanInfo();
                                store.setmId(tmpprovinces.get(a).getmCities().get(b)
                                        .getmStores().get(c).getmStorePid());
                                store.setmLatLng(new LatLng(tmpprovinces.get(a)
                                        .getmCities().get(b).getmStores()
                                        .get(c).getmLatitude(),
                                        tmpprovinces.get(a).getmCities().get(b)
                                                .getmStores().get(c)
                                                .getmLongitude()));
                                store.setmName(tmpprovinces.get(a).getmCities().get(b).getmStores().get(c).getmStoreName());
                                store.setmSite(tmpprovinces.get(a).getmCities().get(b).getmStores().get(c).getmAddress());
                                store.setTel(tmpprovinces.get(a).getmCities().get(b).getmStores().get(c).getmTel());

                                store.setmCanHandleViolation(tmpprovinces.get(a).getmCities().get(b).getmStores().get(c).getmCanHandleViolation());

                                // A null flag counts as not able to handle violations. For
                                // example, three stores flagged TRUE, null and FALSE give a list
                                // holding only the first.
                                if (tmpprovinces.get(a).getmCities().get(b).getmStores().get(c).getmCanHandleViolation() != null
                                        && tmpprovinces.get(a).getmCities().get(b).getmStores().get(c).getmCanHandleViolation()) {
                                    stores.add(store);
                                }
                            }
                        }
                    }
                }

                // Markers are drawn through the handler, not directly, so drawing happens on the
                // thread that owns the handler. Nothing is drawn when no store qualifies.
                if (stores.size() > 0) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                handleError(e);
            }
        });


    }

    /**
     * Created during construction of the activity, so it is bound to the main looper. Every
     * message, whatever its what value, redraws all markers. The mapView check drops messages that
     * arrive after onDestroy has cleared it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mapView == null) {
                return;
            }
            showMarkers(stores);
        }
    };

    /**
     * 初始化LOcationClient 对象
     */
    private void initLocationClient() {
        // 配置定位图层显示方式
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.dh_navigationico);
        // The location layer uses the custom icon and the NORMAL mode, so the map does not follow
        // the user. The first fix recenters the map once instead.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, descriptor));
        // 定位初始化
        locationClient = new LocationClient(this);
        locationListener = new MyLocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll coordinates match those the map uses for markers and distance. A scan span of
        // 3000 ms asks for a fix every three seconds while the client is started.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(3000);
        locationClient.setLocOption(option);
    }

    /**
     * 响应按钮点击
     */
    @Override
    public void onClick(View v) {
        // Every button, including the help image, is gated on a non-empty store list. Until stores
        // load, any press shows only the toast.
        if (stores.size() > 0) {
            StoresBeanInfo closest;
            switch (v.getId()) {
                case R.id.navigation_choose:
                    // The picker is built once from provinces, the unfiltered tree, and reused.
                    // Later presses show the same dialog with the same data.
                    if (chooseDialog == null) {
                        chooseDialog = new StorePickerDialog(this).build(provinces)
                                .setCancelable(false).setCancelOnOutsideTouch(true);
                        chooseDialog.setOnAddressSelectedListener(this);
                    }
                    chooseDialog.show();
                    break;

                case R.id.navigation_recently:// 寻找离我最近的网点
                    // The nearest store comes from storeHelper using the fixed first position. The
                    // map is then centered on it and its info window opened.
                    closest = storeHelper.findNearestBean(stores, currentLatLng);
                    moveToStore(closest);
                    break;

                case R.id.navigation_drive:
                    startNavigation();
                    break;

                case R.id.use_img:
                    Intent intent = new Intent(this,WebViewActivity.class);
                    intent.putExtra("web_url","http://app.example/Web/RegulationHandling/weizhangchuli.html");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, "暂时无法从网络获取到门店信息，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 移动地图到指定门店
     **/
    private void moveToStore(StoresBeanInfo destination) {
        // Centers the map without animation, then opens the info window. That makes this store the
        // selectedStore for later phone, route and navigation actions.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(destination.getmLatLng());
        baiduMap.setMapStatus(update);
        showInfoWindow(destination);
    }

    /**
     * 显示自定义覆盖物
     */
    public void showMarkers(final ArrayList<StoresBeanInfo> storeList) {
        // Clears existing overlays before adding a marker per store. Each iteration also sets zoom
        // 13, so the map ends at zoom 13 whenever the list is non-empty.
        baiduMap.clear();

        for (int a = 0; a < storeList.size(); a++) {
            OverlayOptions option = new MarkerOptions().position(
                    storeList.get(a).getmLatLng()).icon(
                    BitmapDescriptorFactory
                            .fromResource(R.drawable.dh_weiz));
            // Markers are appended in storeList order, so index b in markers points to the store
            // at index b in storeList during click matching.
            markers.add((Marker) baiduMap.addOverlay(option));

            MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(13);
            baiduMap.setMapStatus(update);
        }

        baiduMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                // Tapping empty map closes the info window and clears the flag, so startNavigation
                // then declines.
                baiduMap.hideInfoWindow();
                infoWindowShown = false;//标志位，表明当前没有显示infoWindow
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });
        // 为marker设置单击事件
        // 单击后地图移动到该marker，上方显示infoWindow
        baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 判断被单击的是哪个网点的标记，将地图移动到那里，动态生成infoWindow
                for (int b = 0; b < markers.size(); b++) {
                    if (marker == markers.get(b)) {
                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(storeList.get(b).getmLatLng());
                        baiduMap.setMapStatus(update);
                        showInfoWindow(storeList.get(b));
                        return true;
                    }
                }
                // A clicked marker not found in the list falls back to the current selectedStore.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(selectedStore.getmLatLng());
                baiduMap.setMapStatus(update);
                showInfoWindow(selectedStore);
                return true;
            }
        });
    }

    /**
     * 动态生成infoWindow
     *
     * @param store
     */
    public void showInfoWindow(StoresBeanInfo store) {
        // Drops any drawn route, since it belonged to the previous selection. A new view is
        // inflated each time, and all view fields are rebound to it.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        infoWindowShown = true;
        selectedStore = store;//保存选中的网点信息

        View marker = LayoutInflater.from(getApplicationContext()).inflate(R.layout.navigation_marker_infowindow_, null, false);

        nameText = (TextView) marker.findViewById(R.id.marker_text_name);
        siteText = (TextView) marker.findViewById(R.id.marker_text_site);
        distanceText = (TextView) marker.findViewById(R.id.marker_distance);

        phoneButton = (Button) marker.findViewById(R.id.marker_button_phone);
        routeButton = (Button) marker.findViewById(R.id.marker_button);

        ImageView canHandleViolation = (ImageView) marker.findViewById(R.id.can_handle_violation);
        ImageView canWashCar = (ImageView) marker.findViewById(R.id.can_wash_car);
        canHandleViolation.setVisibility(View.VISIBLE);
        canWashCar.setVisibility(View.VISIBLE);

        // 拨打电话
        phoneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone numbers are comma-separated. A single number is dialed on the positive
                // button. With several numbers, result 5 dials the first and 6 the second, and any
                // later numbers are not reachable here.
                final String[] phones = selectedStore.getTel().split(",");
                if (phones.length == 1) {
                    callDialogListener = new DialogHelper2.DialogCallback() {
                        @Override
                        public void onResult(int res) {
                            if (DialogInterface.BUTTON_POSITIVE == res) {
                                Intent phoneIntent = new Intent("android.intent.action.CALL",
                                        Uri.parse("tel:" + selectedStore.getTel()));
                                startCall(phoneIntent);    //启动
                            }
                        }
                    };
                } else {
                    callDialogListener = new DialogHelper2.DialogCallback() {
                        @Override
                        public void onResult(int res) {
                            if (5 == res) {
                                Intent phoneIntent = new Intent("android.intent.action.CALL",
                                        Uri.parse("tel:" + phones[0]));
                                startCall(phoneIntent);    //启动
                            }

                            if (6 == res) {
                                Intent phoneIntent = new Intent("android.intent.action.CALL",
                                        Uri.parse("tel:" + phones[1]));
                                startCall(phoneIntent);    //启动
                            }
                        }
                    };
                }
                // The full, unsplit phone string is passed as the dialog text.
                DialogHelper2.showCustomDialog(ViolationActivity.this, 4, selectedStore.getTel(), ViolationActivity.this.getString(R.string.auto11_marker_phone), callDialogListener);
            }
        });

        // 导航或线路，具体内容
        routeButton.setText(R.string.navigation_Marker_route);
        // The label decides the action. The first press draws a route and relabels the button with
        // the navigation string. A later press starts navigation only when the label text equals
        // the literal "导航".
        routeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("导航".equals(routeButton.getText())) {
                    startNavigation();
                } else {

                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }

                    routeTo(selectedStore);

                    routeButton.setText(R.string.navigation_Marker_navigation);
                }
            }
        });

        nameText.setText(store.getmName());
        siteText.setText(store.getmSite());

        // The distance is measured from the first accepted fix, and the raw double is printed with
        // "km" appended, with no rounding here.
        double distance = NearestStoreFinder.distanceKm(currentLatLng, store.getmLatLng());
        distanceText.setText(distance + "km");

        // The window is anchored at the store's position with a vertical offset of -47.
        infoWindow = new InfoWindow(marker, store.getmLatLng(), -47);
        baiduMap.showInfoWindow(infoWindow);//显示此infoWindow
    }

    /**
     * ACTION_CALL needs the call permission. If it throws SecurityException, the same intent is
     * retried as ACTION_DIAL, which only opens the dialer with the number filled in.
     */
    private void startCall(Intent phoneIntent) {
        try {
            startActivity(phoneIntent);
        } catch (SecurityException e) {
            phoneIntent.setAction(Intent.ACTION_DIAL);
            startActivity(phoneIntent);
        }
    }

    /**
     * 图标单击事件，选择导航出行方式
     */
    @SuppressLint("NewApi")
    private void startNavigation() {
        // Three cases: no info window and no route shows a hint, a route but no window returns
        // silently, and an open window continues.
        if (infoWindowShown == false && routeOverlay == null) {
            Toast.makeText(this, "请先选择需要导航到哪个门店或路线", Toast.LENGTH_LONG).show();
            return;
        } else if (infoWindowShown == false) {
            return;
        }

        LatLng startLatLng = currentLatLng;
        LatLng endLatLng = selectedStore.getmLatLng();
        // Navigation runs from the first accepted fix to selectedStore, both in bd09ll.
        final NaviParaOption para = new NaviParaOption()
                .startPoint(startLatLng).startName("从这里开始")
                .endPoint(endLatLng).endName("到这里结束");


        //导航选择菜单
        if (menuItems.size() == 0) {
            // The menu is filled only once and then cached. The second entry is added only if the
            // package com.autonavi.minimap is installed when this first runs.
            menuItems.add(getString(R.string.navigation_baiduapp));
            // 判断是否存在高德地图app，有的话采用调用方式，没有就算了
            if (CommonUtility.isPackageInstalled(this, "com.autonavi.minimap")) {
                menuItems.add(getString(R.string.navigation_amap));
            }
        }

        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().
                setCancelable(false).setCanceledOnTouchOutside(true);
        for (String item : menuItems) {
            dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int index) {
                            // Sheet indices are treated as 1-based here: 1 maps to the first menu
                            // item and 2 to the second, matching the order the items were added.
                            if (1 == index) {
                                openBaiduNavigation(para);
                            } else if (2 == index) {
                                openAmapNavigation();
                            }

                        }
                    });
        }
        dialog.show();
    }

    /**
     * 使用已安装的高德地图app进行导航
     */
    private void openAmapNavigation() {

        // Converts the store position from bd09ll with the "bd09ll2gcj" converter before putting
        // it in the other app's navi URI. Any failure to start that app shows the no-app toast.
        BDLocation amap = new BDLocation();
        amap.setLatitude(selectedStore.getmLatLng().latitude);
        amap.setLongitude(selectedStore.getmLatLng().longitude);
        BDLocation endLocation = LocationClient.getBDLocationInCoorType(amap, "bd09ll2gcj");

        try {
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(
                    "androidamap://navi?sourceApplication=i车i生活&poiname=fangheng&poiid=BGVIS&lat="
                            + endLocation.getLatitude() + "&lon=" + endLocation.getLongitude() + "&dev=0&style=2"));
            // Setting the package limits the intent to that app. If it is missing, startActivity
            // throws and the catch shows the toast.
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory("android.intent.category.DEFAULT");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.navigation_no_amapapp, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 使用已安装的百度地图app导航
     */
    private void openBaiduNavigation(NaviParaOption para) {
        // If the installed map app cannot navigate, the SDK throws
        // BaiduMapAppNotSupportNaviException, and a toast is shown instead.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.navigation_no_baiduapp, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null result or any error, including ambiguous addresses, shows the not-found toast and
     * returns. On success, the first route line is drawn with custom end icons and the map zooms
     * to fit it. The previous overlay is removed by the route button before the search.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // 无论路径返回多少路线，都显示标签为0的
        if (result == null || result.error != ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }

        if (result.error == ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == ERRORNO.NO_ERROR) {
            routeOverlay = new RouteOverlay(baiduMap);
            routeOverlay.setData(result.getRouteLines().get(0));
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    /**
     * 定义定位监听器来获取位置信息
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * The accuracy radius and position come from each fix, but the heading is always the
         * constant 100. Every fix updates the location marker, while only fixes during firstFix
         * set currentLatLng.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())// 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            if (firstFix) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                currentLatLng = latLng;//记录用户当前位置
                // A zero latitude or longitude is treated as a failed fix. firstFix stays set, so
                // a later fix is tried again.
                if (0.0 == currentLatLng.latitude || 0.0 == currentLatLng.longitude) {
                    Toast.makeText(ViolationActivity.this, "无法定位，请在应用权限管理中打开对本应用的定位权限", Toast.LENGTH_LONG).show();
                } else {
                    firstFix = false;
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                    baiduMap.animateMapStatus(update);
                }
            }
        }

    }

    /**
     * Driving overlay that swaps in app icons for the start and end markers and keeps the
     * library's default route drawing.
     */
    private class RouteOverlay extends DrivingRouteOverlay {

        public RouteOverlay(BaiduMap baiduMap) {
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
     * Permission comes first. With fine location, the GPS check runs, the location layer is
     * enabled and the client starts. Without it, the same steps run only once permission is
     * granted. The isStarted check avoids starting the client twice.
     */
    @Override
    protected void onStart() {

        PermissionHelper.getInstance(this);
        if (PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkGpsEnabled();
            baiduMap.setMyLocationEnabled(true);
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
        } else {
            PermissionHelper.getInstance(this);
            PermissionHelper.requestPermissionWithRationale(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.need_final_location_permission), new PermissionHelper.GrantedCallback() {
                @Override
                public void onGranted() {
                    checkGpsEnabled();
                    baiduMap.setMyLocationEnabled(true);
                    if (!locationClient.isStarted()) {
                        locationClient.start();
                    }
                }
            });
        }
        super.onStart();
    }

    /**
     * Stops location updates and the location layer whenever the activity is not visible. onStart
     * restarts them.
     */
    @Override
    protected void onStop() {
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
        super.onStop();
    }

    /**
     * Pending handler messages are removed before the map is destroyed. mapView is then nulled,
     * and the handler and location listener check for that null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        routeSearch.destroy();
        mapView.onDestroy();
        mapView = null;
    }

    /**
     * The map view needs the activity's resume and pause calls forwarded to it.
     */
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

    /**
     * The picker returns pids in the order province, store, city, and the nested loops match each
     * level by pid. The matched store is rebuilt without the violation flag and centered with its
     * info window. If several stores match, each is shown in turn and the last one stays selected.
     */
    @Override
    public void onAddressSelected(String province, String store, String city) {
        // 根据省、市、门店的Pid找到对应StoreInfo的经纬度坐标
        if (provinces.size() > 0) {
            for (int a = 0; a < provinces.size(); a++) {
                if (provinces.get(a).getmProvincePid().equals(province)) {
                    for (int b = 0; b < provinces.get(a).getmCities().size(); b++) {
                        if (provinces.get(a).getmCities().get(b).getmCityPid().equals(city)) {
                            for (int c = 0; c < provinces.get(a).getmCities().get(b).getmStores().size(); c++) {
                                if (provinces.get(a).getmCities().get(b).getmStores().get(c).getmStorePid().equals(store)) {
                                    StoresBeanInfo info = new StoresBeanInfo();
                                    info.setmId(provinces.get(a).getmCities().get(b).getmStores().get(c).getmStorePid());
                                    LatLng latLng = new LatLng(provinces.get(a).getmCities().get(b).getmStores().get(c).getmLatitude(), provinces.get(a).getmCities().get(b).getmStores().get(c).getmLongitude());
                                    info.setmSite(provinces.get(a).getmCities().get(b).getmStores().get(c).getmAddress());
                                    info.setmLatLng(latLng);
                                    info.setmName(provinces.get(a).getmCities().get(b).getmStores().get(c).getmStoreName());
                                    info.setTel(provinces.get(a).getmCities().get(b).getmStores().get(c).getmTel());
                                    moveToStore(info);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any title click, whatever its id, closes the screen.
     */
    @Override
    public void onTitleClick(int id) {
        finish();
    }
}
