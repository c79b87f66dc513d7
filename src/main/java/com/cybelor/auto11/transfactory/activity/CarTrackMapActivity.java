/*
 * Shows one vehicle's recorded route on a Baidu map, read from the Baidu trace service for the
 * plate and time range passed in the intent. onCreate widens the range by 15 minutes on each side,
 * caps it, and starts a paged history query. Each page comes back through the listener into
 * handleTrackResponse, which collects points until the last page and then hands them to drawTrack
 * on the UI thread. When no end time is given the track is live: a timer from onStart asks every
 * 15 seconds for the span since the last query. The new batch is then joined to the drawn path and
 * the car marker is animated along it.
 */
package com.cybelor.auto11.transfactory.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnTrackListener;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.entity.HistoryTrackData;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 车辆轨迹类。
 */
public class CarTrackMapActivity extends BaseActivity implements
		BaiduMap.OnMapLoadedCallback {

	/**
	 * 轨迹服务ID
	 */
	public static long serviceId = 117424;
	/**
	 * Track客户端
	 */
	protected static LBSTraceClient traceClient = null;
	/**
	 * track监听器
	 */
	protected static OnTrackListener trackListener = null;
	/**
	 * 1-based page of the current query; reset to 1 before each new query window and raised while
	 * the reported total exceeds the pages read.
	 */
	private int pageIndex = 1;
	private MapView mapView = null;
	/**
	 * 百度地图
	 */
	private BaiduMap baiduMap = null;
	/**
	 * 画轨迹路径所用纹理
	 */
	private BitmapDescriptor arrowTexture = BitmapDescriptorFactory
			.fromAsset("icon_road_green_arrow.png");
	/**
	 * The icons, marker options and polyline options below are static, so they are shared by every
	 * instance of this activity.
	 */
	private static BitmapDescriptor startIcon = null;
	private static BitmapDescriptor carIcon = null;
	private static MarkerOptions startMarkerOptions = null;
	private static MarkerOptions carMarkerOptions = null;

	/**
	 * The car or end marker now on the map, kept so the replay can remove it before it adds the
	 * marker at the next point.
	 */
	private Overlay carOverlay = null;

	private static PolylineOptions polylineOptions = null;
	/**
	 * Set from the first batch's endpoints and reused by onMapLoaded in case the map finishes
	 * loading after the data arrives.
	 */
	private MapStatusUpdate boundsUpdate = null;
	private TextView infoText;
	/**
	 * 总距离
	 */
	private int totalDistance = 0;
	/**
	 * 设定的请求历史轨迹时间间隔,开始与结束时间
	 */
	private int queryStartTime, queryEndTime;
	/**
	 * Plate used as the trace entity name in every query; an empty plate stops onCreate before any
	 * query is sent.
	 */
	private String plateNumber;
	/**
	 * Start and end are epoch seconds from the intent; an end of 0 marks a live track and makes
	 * the distance text run up to now.
	 */
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * 设定是否轨迹结束了，动态车辆轨迹查询中会用
	 */
	private boolean trackEnded = true;
	/**
	 * 查询轨迹的最后时间
	 */
	private int lastQueryTime = 0;
	/**
	 * 轨迹点集合
	 */
	private List<LatLng> trackPoints = new ArrayList<LatLng>();
	/**
	 * Points and headings gathered from every page of the current query; they are added on the UI
	 * thread and passed to drawTrack once the last page arrives.
	 */
	private List<LatLng> fetchedPoints = new ArrayList<LatLng>();
	private List<Integer> fetchedDirections = new ArrayList<Integer>();
	/**
	 * 上次轨迹方向
	 */
	private Integer lastHeading;
	/**
	 * 第一次请求
	 */
	private boolean firstBatch = true;

	/**
	 * 回放轨迹用的变量
	 */
	private int replayIndex = 0;
	/**
	 * True while showTrackOverlays is stepping the car marker along a new batch; the timer handler
	 * sends no query until it goes back to false.
	 */
	private boolean replaying = false;
	private Timer refreshTimer;

	/**
	 * Handles the timer's messages on the main thread and sends the next live-track query.
	 */
	private Handler replayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Skips the tick when no query window was set, when the track has a fixed end, or
			// while a replay is still running.
			if (queryEndTime == 0 || trackEnded || replaying) {
				return;
			}
			pageIndex = 1;
			fetchedPoints.clear();
			fetchedDirections.clear();

			// A non-zero lastQueryTime tells handleTrackResponse to move the window forward, so
			// this query covers the previous end up to now.
			lastQueryTime = (int) (System.currentTimeMillis() / 1000);
			queryTrack(queryEndTime, lastQueryTime);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.factory_wheelpath_navigation);
		infoText = (TextView) findViewById(R.id.factory_wheelpath_info);
		// 从intent上去车牌和时间设置
		if (getIntent() != null) {
			plateNumber = getIntent().getStringExtra("car_plate_num");
			startTime = getIntent().getLongExtra("start_time", 0);
			endTime = getIntent().getLongExtra("end_time", 0);
		}
		// 初始化地图
		initMap();

		if (TextUtils.isEmpty(plateNumber)) {
			Toast.makeText(CarTrackMapActivity.this, "要查询的车牌号为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (startTime == 0) {
			Toast.makeText(CarTrackMapActivity.this, "查询开始时间为空",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Example: start 1000 with no end and now at 100000 gives a window of 100 to 100000; that
		// is more than 86400, so the end becomes 100 + 82800 = 82900.
		queryStartTime = (int) (startTime - 15 * 60);
		if (endTime == 0) {
			trackEnded = false;
			queryEndTime = (int) (System.currentTimeMillis() / 1000);
		} else {
			queryEndTime = (int) (endTime + 15 * 60);
		}

		// 时间跨度不能超过24小时
		if (queryEndTime - queryStartTime > 86400) {
			// The cap is 23 hours, so a capped window is always under the 24 hour limit.
			queryEndTime = queryStartTime + 23 * 60 * 60;
		}
		queryTrack(queryStartTime, queryEndTime);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 加定时器，每15秒询问一次
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				replayHandler.sendMessage(message);
			}
		};

		refreshTimer = new Timer(true);
		// The Timer is a daemon, and its first tick comes 15 seconds after onStart.
		refreshTimer.schedule(timerTask, 15000, 15000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop cancels the timer and drops queued ticks, and onStart makes a new timer, so at
		// most one timer runs while the activity is visible.
		refreshTimer.cancel();
		replayHandler.removeMessages(1);
	}

	/**
	 * 初始化地图及轨迹监听。
	 */
	public void initMap() {
		// The client and listener go into static fields; onDestroy sets them to null, and after
		// that queryTrack returns without doing anything.
		traceClient = new LBSTraceClient(getApplicationContext());
		traceClient.setProtocolType(0);

		initTrackListener();
		traceClient.setOnTrackListener(trackListener);

		mapView = (MapView) findViewById(R.id.factory_wheelpath_map_view);
		baiduMap = mapView.getMap();

		baiduMap.setOnMapLoadedCallback(this);
		mapView.showZoomControls(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
		baiduMap.setMapStatus(u);
	}

	private void queryTrack(int startTime, int endTime) {
		// Requests 5000 points per page, with denoising, vacuating and map matching asked for in
		// the options string; the answer comes back to trackListener.
		if (traceClient == null) {
			return;
		}
		traceClient.queryHistoryTrack(serviceId, plateNumber, 0, 1,
				"need_denoise=1,need_vacuate=1,need_mapmatch=1", startTime,
				endTime, 5000, pageIndex, trackListener);
	}

	/**
	 * 初始化监听。
	 */
	private void initTrackListener() {
		trackListener = new OnTrackListener() {
			/**
			 * 请求失败回调接口
			 */
			@Override
			public void onRequestFailedCallback(String arg0) {
				// Copied to a final local so the UI runnable can show the failure text in a toast.
				final String failMessage = arg0;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CarTrackMapActivity.this,
								"track请求失败回调接口消息 : " + failMessage, Toast.LENGTH_SHORT).show();
					}
				});
			}

			/**
			 * 查询历史轨迹回调接口
			 */
			@Override
			public void onQueryHistoryTrackCallback(String arg0) {
				super.onQueryHistoryTrackCallback(arg0);
				handleTrackResponse(arg0);
			}
		};
	}

	/**
	 * 处理返回的历史轨迹
	 *
	 * @param historyTrackRes
	 */
	protected void handleTrackResponse(String historyTrackRes) {

		// The reply is a JSON string; a null parse result or a non-zero status only shows a toast
		// and stops paging.
		final HistoryTrackData historyTrackData = JsonParser.fromJson(
				historyTrackRes, HistoryTrackData.class);

		final List<LatLng> latLngList = new ArrayList<LatLng>();
		final ArrayList<Integer> directions = new ArrayList<Integer>();
		if (historyTrackData == null || historyTrackData.getStatus() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (historyTrackData == null) {
						return;
					}
					// Status 3003 shows a toast saying track sync is delayed; any other error
					// shows the status code with the server message.
					if (historyTrackData.getStatus() == 3003) {
						Toast.makeText(CarTrackMapActivity.this, "同步轨迹有延迟，请稍等",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								CarTrackMapActivity.this,
								historyTrackData.getStatus() + ":"
										+ historyTrackData.getMessage(),
								Toast.LENGTH_LONG).show();

					}
				}
			});
		} else if (historyTrackData != null) {
			// getListPoints(directions) fills directions alongside the points it returns, so each
			// point keeps its heading.
			if (historyTrackData.getListPoints() != null) {
				latLngList.addAll(historyTrackData.getListPoints(directions));
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both lists are added on the UI thread, so this runs in the same queue as the
					// later drawTrack and in order before it.
					fetchedDirections.addAll(directions);
					fetchedPoints.addAll(latLngList);
				}
			});
			// 当轨迹为实时轨迹时，根据查询时点的不同，一天内的查询指针依次移动
			if (lastQueryTime != 0 && pageIndex == 1) {
				// Done only on the first page, so the fields hold the window that was just
				// queried; later pages and the next tick then start from it.
				queryStartTime = queryEndTime;
				queryEndTime = lastQueryTime;
			}

			// Example: a total of 12000 fetches pages 1, 2 and 3 (5000 < 12000, 10000 < 12000,
			// 15000 ≥ 12000) and then draws.
			if (pageIndex * 5000 < historyTrackData.total) {
				pageIndex++;
				queryTrack(queryStartTime, queryEndTime);
			} else {
				// The answer comes on the trace client's thread; the map and the text are drawn
				// on the UI thread.
				final double distance = historyTrackData.distance;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						drawTrack(fetchedPoints, distance, fetchedDirections);
					}
				});
			}

		}
	}

	/**
	 * 画出轨迹折线。
	 *
	 * @param trackPoints
	 *            轨迹点
	 * @param distance
	 *            一段轨迹的距离
	 * @param directions
	 *            轨迹方向
	 */
	private void drawTrack(List<LatLng> trackPoints, double distance,
			List<Integer> directions) {
		// A query with no points shows the empty message only when nothing has been drawn yet;
		// later empty live batches pass silently.
		if (trackPoints == null || trackPoints.size() == 0) {
			if (this.trackPoints.size() == 0) {
				Toast.makeText(CarTrackMapActivity.this, "当前查询无轨迹点",
						Toast.LENGTH_SHORT).show();
				clearOverlayOptions();
			}
			return;
		}
		// A single point cannot make a line, so it is dropped.
		if (trackPoints.size() <= 1) {
			return;
		}
		// 动态车辆轨迹中，连接前后两段轨迹
		if (this.trackPoints.size() > 0) {
			// The first point of the stored list is added to the end of the new batch, with its
			// saved heading, so the new line meets the drawn one; this changes the caller's list.
			trackPoints.add(this.trackPoints.get(0));
			directions.add(lastHeading);
		}
		// Stored points keep the newest batch at the front, so index 0 is the car's current
		// position and its heading is saved for the next join.
		this.lastHeading = directions.get(0);
		this.trackPoints.addAll(0, trackPoints);

		// 设置地图标记，当前位置
		if (firstBatch) {
			// The bounds take in the batch's first point and the stored list's last point; the
			// start marker goes on that last point, since this batch is the whole stored list.
			LatLng startPoint = trackPoints.get(0);
			LatLng endPoint = this.trackPoints
					.get(this.trackPoints.size() - 1);
			boundsUpdate = MapStatusUpdateFactory
					.newLatLngBounds(new LatLngBounds.Builder()
							.include(startPoint).include(endPoint).build());
			// 起点
			startIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.since_ico);
			startMarkerOptions = new MarkerOptions()
					.position(
							trackPoints.get(this.trackPoints.size() - 1))
					.icon(startIcon).zIndex(9).draggable(false);
		}
		// 判断是否为结束
		if (trackEnded == true) {
			// 终点
			carIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.final_ico);
		} else {
			// 车辆
			carIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_car);
		}
		// 路线
		polylineOptions = new PolylineOptions().width(18).points(trackPoints)
				.dottedLine(true).customTexture(arrowTexture);

		// The polyline holds only the new batch plus the joining point, so each batch adds its own
		// segment next to the earlier ones.
		showTrackOverlays(trackPoints, directions);
		// 增加里程数
		totalDistance += (int) distance;
		updateDistanceText();
	}

	protected void showTrackOverlays(final List<LatLng> trackPoints,
			final List<Integer> directions) {
		if (boundsUpdate != null && firstBatch) {
			baiduMap.animateMapStatus(boundsUpdate);
		}
		if (startMarkerOptions != null) {
			baiduMap.addOverlay(startMarkerOptions);
		}
		if (polylineOptions != null) {
			baiduMap.addOverlay(polylineOptions);
		}
		// 车辆和终点
		if (firstBatch == true) {
			// A finished track shows the end icon unrotated; a live one turns the car by 360 minus
			// the heading, so a heading of 90 gives 270.
			int dir = this.trackEnded == true ? 0 : 360 - directions.get(0);
			carMarkerOptions = new MarkerOptions().position(trackPoints.get(0))
					.icon(carIcon).zIndex(9).draggable(false).rotate(dir);
			carOverlay = baiduMap.addOverlay(carMarkerOptions);
		} else {
			// Later batches are replayed from the last index down to 0, each step 150 ms apart,
			// moving the car through the new points one by one.
			replayIndex = trackPoints.size();
			new Runnable() {
				@Override
				public void run() {
					replaying = true;
					if (carOverlay != null) {
						carOverlay.remove();
					}

					// Example: a batch of 3 points places the marker at index 2, then 1, then 0,
					// and the replay stops at 0.
					replayIndex--;
					carMarkerOptions = new MarkerOptions()
							.position(trackPoints.get(replayIndex)).icon(carIcon)
							.zIndex(9).draggable(false)
							.rotate(360 - directions.get(replayIndex));
					carOverlay = baiduMap.addOverlay(carMarkerOptions);
					replayHandler.postDelayed(this, 150);
					// The next step is posted first and then removed once the index reaches 0, and
					// replaying is cleared so timer queries can go on.
					if (replayIndex <= 0) {
						replaying = false;
						replayHandler.removeCallbacks(this);
					}
				}
			}.run();
		}
		// Cleared after the first draw, so the bounds move, start marker and still car marker
		// happen just once.
		firstBatch = false;
	}

	private void clearOverlayOptions() {
		startMarkerOptions = null;
		carMarkerOptions = null;
		polylineOptions = null;
	}

	private void updateDistanceText() {
		// Elapsed seconds run from start to the given end, or to now on a live track, and are
		// turned into milliseconds for formatDuration.
		long span = (endTime == 0 ? System.currentTimeMillis() / 1000 : endTime)
				- startTime;
		span *= 1000;
		StringBuffer timeSpan = CommonUtility.formatDuration(span);
		// totalDistance is divided by 1000 and shown with two decimals, so 12340 becomes 12.34.
		String str = new java.text.DecimalFormat("0.00")
				.format((float) totalDistance / 1000.0);
		infoText.setText(getResources().getString(R.string.transfactory_driven_time) + timeSpan
				+ getResources().getString(R.string.transfactory_driven_away) + str
				+ getResources().getString(R.string.transfactory_driven_unit));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Clearing the static client makes any later queryTrack call return at once.
		traceClient = null;
		trackListener = null;
	}

	@Override
	public void onMapLoaded() {
		// Zooms to the first batch if its bounds were ready before the map had loaded.
		if (boundsUpdate != null) {
			baiduMap.animateMapStatus(boundsUpdate);
		}
	}

}
