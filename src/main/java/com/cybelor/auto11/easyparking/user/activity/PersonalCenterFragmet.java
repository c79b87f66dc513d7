/*
 * Personal-center screen. It lists five fixed rows from UserCenterAdapter and opens one activity
 * per row, logging a Baidu StatService event under "MineBtnPressed" for four of them. onResume
 * refreshes the avatar and name from the shared user manager each time the fragment returns to the
 * foreground. onActivityResult takes an image from the gallery (1001) or from a camera file (1002)
 * and passes it to cropImage, which starts the system crop screen with request code 1003.
 */
package com.cybelor.auto11.easyparking.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.easyparking.account.activity.UserRightsActivity;
import com.cybelor.auto11.easyparking.activity.MyCarsActivity;
import com.cybelor.auto11.easyparking.activity.ParkingSubsidyActivity;
import com.cybelor.auto11.easyparking.base.AppPaths;
import com.cybelor.auto11.easyparking.park.activity.ParkRecordActivity;
import com.cybelor.auto11.easyparking.user.adapter.UserCenterAdapter;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.easyparking.util.ImageLoader;

import java.io.File;

/**
 * 用户中心
 * 
 */
@SuppressLint("NewApi")
public class PersonalCenterFragmet extends Fragment implements
		AdapterView.OnItemClickListener {
	/** 用户模块 */
	private PackageHeadManager userManager;
	/** 用户中心列表 */
	private ListView listView;
	/** 用户图像的保存的名字 */
	private String photoName = CommonUtility.createImageFileName();
	/** 用户头像 */
	private ImageView avatarView;
	/** 用户名称 */
	private TextView nameView;

	/**
	 * These row positions must match the order of textIds and iconIds in UserCenterAdapter:
	 * record, rights, subsidy, registration binding (which opens MyCarsActivity), help.
	 */
	private final int parkRecordIndex = 0;

	private final int rightsIndex = 1;

	private final int subsidyIndex = 2;

	private final int carsIndex = 3;

	private final int helpIndex = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onResume calls userManager directly. That works because, in the fragment lifecycle,
		// onCreateView always runs before onResume.
		userManager = Auto11ApplicationLike.getUserManager();
		// The view is inflated with a null parent, so the root layout's own layout parameters are
		// not applied.
		View view = inflater.inflate(R.layout.activity_user_center, null);
		listView = (ListView) view.findViewById(R.id.user_center_listview);
		UserCenterAdapter adapter = new UserCenterAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		avatarView = (ImageView) view.findViewById(R.id.user_image);
		nameView = (TextView) view.findViewById(R.id.user_name);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到对应的activity
		Intent intent = new Intent();
		switch (position) {
		case parkRecordIndex:
			// Each logged row sends the event id "MineBtnPressed", its localized row title as the
			// label, and a count of 1. The rights row is the only one that is not logged.
			StatService.onEvent(getActivity(),
					"MineBtnPressed",
					getResources().getString(R.string.park_record_common_title_text), 1);
			intent.setClass(getActivity(), ParkRecordActivity.class);
			startActivity(intent);
			break;
		// 用户权益
		case rightsIndex:
			intent.setClass(getActivity(), UserRightsActivity.class);
			startActivity(intent);
			break;
		// 停车补贴
		case subsidyIndex:
			StatService.onEvent(getActivity(),
					"MineBtnPressed",
					getResources().getString(R.string.user_conter_parking_subsidy), 1);
			intent.setClass(getActivity(), ParkingSubsidyActivity.class);
			startActivity(intent);
			break;
		// 我的车辆
		case carsIndex:
			// 百度统计
			StatService.onEvent(getActivity(),
					"MineBtnPressed",
					getResources().getString(R.string.car_lisence), 1);
			intent.setClass(getActivity(), MyCarsActivity.class);
			startActivity(intent);
			break;
		// 帮助
		case helpIndex:
			StatService.onEvent(getActivity(),
					"MineBtnPressed",
					getResources().getString(R.string.help_title), 1);
			intent.setClass(getActivity(), HelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Logged in: the avatar is loaded into avatarView, with user_defaultimg_bg as the
		// placeholder, and the customer name is shown. Logged out: both views are reset, so data
		// left over from an earlier session is cleared.
		if (userManager.isLoggedIn()) {
			UserInfo userInfo = userManager.getUserInfo();
			ImageLoader.loadImageForFragment(this, userInfo.getmAvatar(),
					R.drawable.user_defaultimg_bg, avatarView);
			nameView.setText(userInfo.getmCustomerName());
		} else {
			avatarView.setImageResource(R.drawable.user_defaultimg_bg);
			nameView.setText("");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, for example a cancelled pick, are ignored for every
		// request code.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// 从本地获取获取图片	剪切图片
			case 1001:
				// A gallery result without data or without a URI is skipped.
				if (null != data && null != data.getData()) {
					cropImage(data.getData());
				}
				break;
			// 从相机获取照片剪切相片
			case 1002:
				File tempFile = new File(AppPaths.cacheDir, photoName);
				// Crop only starts if the camera file actually exists under photoName in the cache
				// directory.
				if (null != tempFile && tempFile.exists()) {
					cropImage(Uri.fromFile(tempFile));
				}
			default:
				break;
			}
		}
	}

	/**
	 * 调用剪切图片功能
	 * @param uri	剪切图片的地址
	 */
	private void cropImage(Uri uri) {
		// Requests a square crop (aspect 1:1) scaled to 150×150. With return-data set to true, the
		// cropped bitmap is returned in the result extras instead of being written to a file. That
		// result comes back to onActivityResult with request code 1003.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1003);
	}

}
