/*
 * Home screen for oil card recharge: at creation it fetches the product list once, fills up to two
 * product buttons, the tips text and a scrolling news line, and stores each product's type in its
 * button tag. Tapping a button forwards that tag as oil_com_type to OilRechargeActivity, so the
 * buttons do nothing until the load succeeds. While the screen is resumed, a Timer fires every
 * five seconds and posts to a Handler that advances the news line on the UI thread; onResume and
 * onPause must stay paired, since they create and cancel the timer.
 */
package com.cybelor.auto11.oilcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.OilInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.UpMarqueeView;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 加油卡充值首页
 */
public class OilCardActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

	private CommonTitle titleBar;
	private View shiyouButton;
	private View shihuaButton;
	private String shopUrl;
	private LinearLayout quickNewsLayout;
	private UpMarqueeView marqueeView;

	/**
	 * Recreated on every onResume because a cancelled Timer cannot be scheduled again.
	 */
	private Timer refreshTimer;
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer's background thread, so it only posts a message and leaves the
			// view update to the handler.
			marqueeHandler.sendEmptyMessage(1);
		}
	}

	private List<String> quickNews;
	private int marqueeIndex = 0;
	/**
	 * Created as a field while the activity is constructed, so it binds to the main thread's
	 * looper and may touch marqueeView.
	 */
	Handler marqueeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (quickNews == null||quickNews.size()==0) {
				return;
			}

			// The index grows without bound and wraps by modulo, e.g. with 3 items, index 4 shows
			// item 1; a missing or empty list makes every tick do nothing.
			String news = quickNews.get(marqueeIndex % quickNews.size());
			marqueeView.setData(null,news,null,null);
			marqueeIndex++;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilcard);

		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);

		shiyouButton = findViewById(R.id.china_shiyou);
		shiyouButton.setOnClickListener(this);
		shihuaButton = findViewById(R.id.china_shihua);
		shihuaButton.setOnClickListener(this);

		quickNewsLayout = (LinearLayout)findViewById(R.id.kuaibao_layout);
		marqueeView = (UpMarqueeView)findViewById(R.id.marquee);
		//加载加油卡信息
		loadOilInfo();
	}


	@Override
	protected void onResume() {
		refreshTimer = new Timer();
		refreshTimer.schedule(new RefreshTask(),1000,5000);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops ticks while the screen is hidden; this relies on onResume having created the timer
		// first.
		refreshTimer.cancel();
		refreshTimer = null;
		super.onPause();
	}

	/**
	 * 处理标题栏的点击逻辑
	 */
	@Override
	public void onTitleClick(int type) {
		switch (type) {
			// Type 1 closes the screen; type 2 opens shopUrl in a web view, but only once the load
			// has supplied a non-empty URL.
			case 1:
				finish();
				break;

			case 2:    //跳转到网页
				if (!TextUtils.isEmpty(shopUrl)) {
					Intent intentWeb = new Intent(this, WebViewActivity.class);
					intentWeb.putExtra("web_url", shopUrl);
					startActivity(intentWeb);
				}

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, OilRechargeActivity.class);
		switch (v.getId()) {
			case R.id.china_shiyou:
				// The tag is the product type set by loadOilInfo; before that it is null and the
				// tap is ignored.
				if (!TextUtils.isEmpty((String) shiyouButton.getTag())) {
					intent.putExtra("oil_com_type", (String) shiyouButton.getTag());
					startActivity(intent);
				}
				break;
			case R.id.china_shihua:
				if (!TextUtils.isEmpty((String) shihuaButton.getTag())) {
					intent.putExtra("oil_com_type", (String) shihuaButton.getTag());
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * 加载加油卡数据
	 */
	private void loadOilInfo() {
		OkHttpRequester httpRequester = new OkHttpRequester();
		httpRequester.postJson(ApiUrls.getOilProListUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				JSONObject object = (JSONObject) data;
				OilInfo oilInfo = JsonUtils.parseObject(OilInfo.class, object);
				// A null parse result hides the news strip and leaves both buttons untagged.
				if (oilInfo == null) {
					quickNewsLayout.setVisibility(View.GONE);
					return;
				}

				quickNews = oilInfo.mQuickNews;
				if (quickNews == null || quickNews.size()<=0) {
					quickNewsLayout.setVisibility(View.GONE);
				} else {
					quickNewsLayout.setVisibility(View.VISIBLE);
				}

				shopUrl = oilInfo.mUrl;
				// 说明文字以"|"分隔标题和内容
				String [] desc = oilInfo.mDesc.split("\\|");
				if (desc.length>=2) {
					((TextView) findViewById(R.id.tips_title)).setText(desc[0]);
					((TextView) findViewById(R.id.tips_desc)).setText(desc[1]);
				}

				// Checked after tips and news are applied, so those still show when the product
				// list is empty.
				if (oilInfo.mProductItems == null || oilInfo.mProductItems.size() < 1) {
					Toast.makeText(OilCardActivity.this, "获取数据失败，请重试", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Only the first two products are shown, index 0 on one button and index 1 on the
				// other; further items are ignored. Type "0" picks one placeholder logo and any
				// other type the second, while the remote logo loads at high priority.
				for (int i = 0; i < oilInfo.mProductItems.size(); i++) {
					if (i == 0) {
						shiyouButton.setVisibility(View.VISIBLE);
						shiyouButton.setTag(oilInfo.mProductItems.get(0).mType);
						if (oilInfo.mProductItems.get(0).mType.equals("0")) {
							GlideImageLoader.loadImageWithPlaceholder(OilCardActivity.this,oilInfo.mProductItems.get(0).mImageLogo, R.drawable.oil_sinopec, ((ImageView) findViewById(R.id.shiyou_icon)), Priority.HIGH);
						} else {
							GlideImageLoader.loadImageWithPlaceholder(OilCardActivity.this,oilInfo.mProductItems.get(0).mImageLogo, R.drawable.oil_china_petroleum, ((ImageView) findViewById(R.id.shiyou_icon)), Priority.HIGH);
						}

						((TextView) findViewById(R.id.shiyou_text))
								.setText(oilInfo.mProductItems.get(0).mTitle);
						((TextView) findViewById(R.id.shiyou_desc))
								.setText(oilInfo.mProductItems.get(0).mDesc);
					} else if (i == 1) {
						shihuaButton.setVisibility(View.VISIBLE);
						shihuaButton.setTag(oilInfo.mProductItems.get(1).mType);
						if (oilInfo.mProductItems.get(1).mType.equals("0")) {
							GlideImageLoader.loadImageWithPlaceholder(OilCardActivity.this,oilInfo.mProductItems.get(1).mImageLogo, R.drawable.oil_sinopec, ((ImageView) findViewById(R.id.shihua_icon)), Priority.HIGH);
						} else {
							GlideImageLoader.loadImageWithPlaceholder(OilCardActivity.this,oilInfo.mProductItems.get(1).mImageLogo, R.drawable.oil_china_petroleum, ((ImageView) findViewById(R.id.shihua_icon)), Priority.HIGH);
						}

						((TextView) findViewById(R.id.shihua_text))
								.setText(oilInfo.mProductItems.get(1).mTitle);
						((TextView) findViewById(R.id.shihua_desc))
								.setText(oilInfo.mProductItems.get(1).mDesc);
					}
				}
			}

			@Override
			public void onFailure2(SAException e) {
				OilCardActivity.this.handleError(e);
			}
		});
	}

}
