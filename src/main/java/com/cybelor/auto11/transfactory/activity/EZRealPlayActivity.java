/*
 * Plays a live workshop camera feed and shows the repair details that go with it. onCreate reads
 * the camera and repair info from the intent, builds the views and creates an EZPlayer for that
 * device and channel. The player is tied to the SurfaceView's holder through the surface
 * callbacks. Playback starts on every onResume and stops on onStop, and the player reports success
 * or failure to playHandler, which switches between the loading view and the error tip. onDestroy
 * releases the player and drops any pending player messages.
 */
package com.cybelor.auto11.transfactory.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.entity.TakeCarCameraInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.LinkUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;

/**
 * 车间摄像头实时视频（萤石）。
 */
public class EZRealPlayActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener, SurfaceHolder.Callback {

	private static final String TAG = "EZRealPlayActivity";

	//标题，显示摄像头名称
	private CommonTitle titleBar;
	//视频画面
	private SurfaceView surfaceView;
	//加载中
	private View loadingView;
	//播放失败提示
	private TextView tipView;

	//摄像头信息
	private EZCameraInfo cameraInfo;
	//维修信息
	private TakeCarCameraInfo videoInfo;
	//播放器
	private EZPlayer player;

	/**
	 * 接收播放器的播放结果
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the activity on the main thread, so it uses that
			// thread's looper and can change views directly.
			switch (msg.what) {
			case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
				loadingView.setVisibility(View.GONE);
				tipView.setVisibility(View.GONE);
				break;
			case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
				// On failure the player puts an ErrorInfo in msg.obj. Its code and description are
				// logged and shown in the tip.
				ErrorInfo errorInfo = (ErrorInfo) msg.obj;
				Log.e(TAG, "realplay fail, errorCode:" + errorInfo.errorCode);
				loadingView.setVisibility(View.GONE);
				tipView.setText("视频播放失败：" + errorInfo.description + "（错误码："
						+ errorInfo.errorCode + "）");
				tipView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_factory_realplay_activity);
		// The camera extra must be present, because initView and the player both dereference it.
		// The repair extra may be missing, and initView then hides every repair field.
		cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
		videoInfo = (TakeCarCameraInfo) getIntent().getSerializableExtra("extra_video_info");
		initView();

		// The player is created after initView because it needs surfaceView's holder. playHandler
		// must be set before the first startRealPlay in onResume so the result is not lost.
		player = Auto11ApplicationLike.getOpenSDK().createPlayer(cameraInfo.getDeviceSerial(),
				cameraInfo.getCameraNo());
		player.setHandler(playHandler);
		player.setSurfaceHold(surfaceView.getHolder());
	}

	/**
	 * 初始化
	 */
	private void initView() {
		titleBar = (CommonTitle) findViewById(R.id.realplay_title);
		titleBar.setOnTitleClickListener(this);
		titleBar.setTitleText(cameraInfo.getCameraName());

		surfaceView = (SurfaceView) findViewById(R.id.realplay_surface);
		surfaceView.getHolder().addCallback(this);
		loadingView = findViewById(R.id.realplay_loading);
		tipView = (TextView) findViewById(R.id.realplay_tip);

		TextView repairItemView = (TextView) findViewById(R.id.realplay_repair_item);
		TextView engineerNameView = (TextView) findViewById(R.id.realplay_engineer_name);
		TextView engineerPhoneView = (TextView) findViewById(R.id.realplay_engineer_phone);
		TextView descView = (TextView) findViewById(R.id.realplay_desc);
		// 维修项目、负责技师、电话和说明，为空时隐藏
		if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mRepairItem)) {
			repairItemView.setText(videoInfo.mRepairItem);
		} else {
			repairItemView.setVisibility(View.GONE);
		}
		if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mEngineerName)) {
			engineerNameView.setText(videoInfo.mEngineerName);
		} else {
			engineerNameView.setVisibility(View.GONE);
		}
		if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mEngineerPhone)) {
			// The phone number is shown as a tappable link in the given color, not as plain text.
			LinkUtil.setPhoneLink(engineerPhoneView, videoInfo.mEngineerPhone,
					getResources().getColor(R.color.trans_factory_curr_proc_phone_blue_color));
		} else {
			engineerPhoneView.setVisibility(View.GONE);
		}
		if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mDesc)) {
			descView.setText(videoInfo.mDesc);
		} else {
			descView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPageName() {
		// The title holds the camera name, so the page name is the camera name.
		return titleBar.getTitleText();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarting on every resume brings the feed back after onStop, for example when the user
		// returns from another app.
		startRealPlay();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping here ends the live stream whenever the page is hidden; onResume starts it
		// again.
		player.stopRealPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released before pending messages are cleared, so a late success or failure
		// cannot touch views after destruction.
		Auto11ApplicationLike.getOpenSDK().releasePlayer(player);
		playHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 开始实时预览，结果由playHandler接收
	 */
	private void startRealPlay() {
		// Any earlier error tip is hidden and the loading view shown, until playHandler gets the
		// new result.
		tipView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		player.startRealPlay();
	}

	/**
	 * 点击标题栏中某项。
	 *
	 * @param titleIndex 0 返回
	 */
	@Override
	public void onTitleClick(int titleIndex) {
		switch (titleIndex) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the surface is recreated, for example after returning to the page, the player gets
		// the new holder.
		player.setSurfaceHold(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The holder is cleared so the player does not keep drawing into a surface that no longer
		// exists.
		player.setSurfaceHold(null);
	}
}
