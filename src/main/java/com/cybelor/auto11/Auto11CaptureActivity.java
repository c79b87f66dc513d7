/*
 * Lets the user pick a gallery image, decodes a QR code from it with lib_zxing's CodeUtils, and
 * returns the outcome to the calling screen. A click opens the picker. onActivityResult turns the
 * returned URI into a file path and analyzes it. Both decode callbacks end in finishWithResult,
 * which sets the result and closes the page, while the title bar's type 0 action closes it with no
 * result set.
 */
package com.cybelor.auto11;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫一扫：识别二维码，结果按lib_zxing的约定返回：result_type为1时result_string是二维码内容，
 * 为2时识别失败。二维码图片从相册选取（不打开相机预览），选取后识别并返回。
 */
public class Auto11CaptureActivity extends BaseActivity implements View.OnClickListener,
		CommonTitle.OnTitleClickListener {

	/** 从相册选取图片 */
	private static final int REQUEST_CODE_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto11_capture);
		CommonTitle titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);
		findViewById(R.id.capture_album_btn).setOnClickListener(this);
	}

	@Override
	public void onTitleClick(int type) {
		// Only type 0 is handled here; other title actions leave the page open.
		if (type == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click routed here opens the picker, and only the album button registers this
		// listener.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_CODE_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 没有选图时留在本页
		if (requestCode != REQUEST_CODE_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		// analyzeBitmap takes a file path, so the content URI is resolved to one first.
		String path = CommonUtility.getFilePathFromUri(this, data.getData());
		CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {

			@Override
			public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
				finishWithResult(CodeUtils.RESULT_SUCCESS, result);
			}

			@Override
			public void onAnalyzeFailed() {
				finishWithResult(CodeUtils.RESULT_FAILED, "");
			}
		});
	}

	/**
	 * 返回识别结果并关闭本页
	 */
	private void finishWithResult(int resultType, String result) {
		Bundle bundle = new Bundle();
		bundle.putInt(CodeUtils.RESULT_TYPE, resultType);
		bundle.putString(CodeUtils.RESULT_STRING, result);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// RESULT_OK is set for failed decodes too, so the caller has to read RESULT_TYPE to tell
		// them apart. On failure the string is empty.
		setResult(RESULT_OK, intent);
		finish();
	}
}
