/*
 * Receives callbacks for the shared wxapi object. onCreate and onNewIntent both pass the incoming
 * intent to handleIntent with this activity as the handler, which then calls onReq or onResp. The
 * activity finishes after either callback, and responses go to the listener ShareHelper holds.
 */
package com.cybelor.auto11.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.share.ShareListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享结果回调：微信把分享结果交给本页，转给发起分享的ShareHelper的监听
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Auto11ApplicationLike.wxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent rather than the one that
		// created the activity.
		setIntent(intent);
		Auto11ApplicationLike.wxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		ShareListener listener = ShareHelper.getListener();
		if (listener != null) {
			// Only ERR_OK counts as success. onShareEnd runs for every response while a listener
			// is set, so the caller always hears the end.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				listener.onShareSuccess();
			}
			listener.onShareEnd();
		}
		finish();
	}
}
