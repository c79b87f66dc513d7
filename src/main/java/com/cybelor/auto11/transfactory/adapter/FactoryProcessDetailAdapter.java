/*
 * Binds a list of pickup-flow status records to ListView rows, one row per record, and wires each
 * row's two action buttons to other screens or to network lookups. getView fills a recycled view
 * holder. The first row gets the highlighted node icon and colours, the description passes through
 * setDescription to turn a digit run into a tappable phone link, and the record's type decides
 * which buttons appear. The picture and video buttons post the process id to the server. openVideo
 * keeps the looked-up device in the deviceInfo field between its parse and success callbacks and
 * then starts the live player.
 */
package com.cybelor.auto11.transfactory.adapter;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.TakeCarCameraInfo;
import com.cybelor.auto11.base.entity.TakeCarFlowStatusInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CircleImageView;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.transfactory.activity.CarTrackMapActivity;
import com.cybelor.auto11.transfactory.activity.EZRealPlayActivity;
import com.cybelor.auto11.transfactory.activity.FactoryProcessDetailActivity;
import com.cybelor.auto11.transfactory.util.CameraUtil;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.LinkUtil;
import com.cybelor.auto11.viewimage.ImagePagerActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进程详情界面ListView适配器
 */
public class FactoryProcessDetailAdapter extends BaseAdapter {

	private BaseActivity activity = null;// activity对象
	private List<TakeCarFlowStatusInfo> flowStatusList = null;// 当前流程状态集合
	public static String TAG = "FactoryProcessDetail";
	/**
	 * Set by openVideo's parseData callback and read by its onSuccess callback; it is null when
	 * the response could not be parsed or the SDK lookup threw.
	 */
	private EZDeviceInfo deviceInfo;// 需要播放视频的详细信息类
	/**
	 * Sent as the "Pid" field in both the image request and the video request.
	 */
	private String pid = null;// 进程序列号

	/**
	 * 传入三个参数集合。
	 * 
	 * @param activity
	 *            每个view都需要的，作为传参。
	 * @param flowstatus
	 *            当前流程状态集合
	 * @param pid
	 *            每个进程的序列号
	 */
	public FactoryProcessDetailAdapter(BaseActivity activity,
			List<TakeCarFlowStatusInfo> flowstatus, String pid) {
		this.activity = activity;
		// Only the reference is stored, so later changes the caller makes to this list are what
		// getCount and getView see.
		this.flowStatusList = flowstatus;
		this.pid = pid;
	}

	@Override
	public int getCount() {
		return flowStatusList.size();
	}

	@Override
	public Object getItem(int i) {
		return this.getStatusInfo(i);

	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * 按逆序取出流程状态：position为0时对应集合中的最后一个元素
	 * 
	 * @param position
	 *            每个index的值
	 * @return 对应的流程状态
	 */
	public TakeCarFlowStatusInfo getStatusInfo(int position) {

		// Example: with 5 records, position 0 returns index 4 and position 4 returns index 0; a
		// position outside 0..size-1 gives an out-of-range index and get throws.
		return flowStatusList.get(flowStatusList.size() - position - 1);

	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// 设置ViewHolder显示图片和数据
		FactoryProcessViewHolder holder;
		View convertView = view;
		// Inflate and look up child views only for a fresh row; a recycled row brings its holder
		// back through the tag set below.
		if (null == convertView) {
			holder = new FactoryProcessViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.trans_factory_curr_process_item, viewGroup, false);
			holder.imageNode = (ImageView) convertView
					.findViewById(R.id.factory_curr_process_node);
			holder.descView = (TextView) convertView
					.findViewById(R.id.factory_curr_process_decrip);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.factory_curr_process_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.factory_curr_process_phone);
			holder.iconView = (CircleImageView) convertView
					.findViewById(R.id.factory_curr_process_icon);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.factory_curr_process_date);
			holder.opt0Image = (ImageView) convertView
					.findViewById(R.id.factory_curr_process_opt0);
			holder.opt1Image = (ImageView) convertView
					.findViewById(R.id.factory_curr_process_opt1);
			holder.opt0Text = (TextView) convertView
					.findViewById(R.id.factory_curr_process_opt0_textview);
			holder.opt1Text = (TextView) convertView
					.findViewById(R.id.factory_curr_process_opt1_textview);
			convertView.setTag(holder);
		} else {

			holder = (FactoryProcessViewHolder) convertView.getTag();

		}
		// Reads the record at the same index as position, in list order, while getItem reads from
		// the end of the list.
		final TakeCarFlowStatusInfo statusInfo = flowStatusList.get(position);
		// 根据position设置节点图标和文字颜色
		if (position == 0) {
			// Only the top row gets the "on" node icon and the green date colour. Every other row
			// is reset to the plain icon and grey colours, which matters because rows are
			// recycled.
			holder.imageNode.setImageResource(R.drawable.track_ico_on);
			holder.dateView
					.setTextColor(activity
							.getResources()
							.getColor(R.color.trans_factory_curr_proc_time_green_color));
			holder.descView.setTextColor(activity.getResources().getColor(
					R.color.trans_factory_process_state_unfinish_color));
		} else {
			holder.imageNode.setImageResource(R.drawable.track_ico);
			holder.dateView
					.setTextColor(activity
							.getResources()
							.getColor(R.color.trans_factory_curr_proc_time_gray_color));
			holder.descView.setTextColor(activity.getResources().getColor(
					R.color.trans_factory_curr_proc_revs_text_color));
		}
		holder.dateView.setText(statusInfo.getmTime());
		// 根据description是否为空，显示文本
		setDescription(statusInfo.getmDesc(), holder.descView);
		// 负责人不为空则显示文本，否则隐藏
		if (statusInfo.getmName() != null && !statusInfo.getmName().equals("")) {
			// Null and empty names both hide the view. Each branch sets visibility explicitly, so
			// a recycled row never keeps the previous record's state.
			holder.nameView.setText(statusInfo.getmName());
			holder.nameView.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setVisibility(View.GONE);
		}
		// 电话号不为空则显示文本，否则隐藏
		if (statusInfo.getmPhone() != null
				&& !statusInfo.getmPhone().equals("")) {
			// LinkUtil makes the number a tappable link drawn in the blue phone colour.
			LinkUtil.setPhoneLink(holder.phoneView, statusInfo.getmPhone(),
					activity.getResources().getColor(R.color.trans_factory_curr_proc_phone_blue_color));

			holder.phoneView.setVisibility(View.VISIBLE);
		} else {
			holder.phoneView.setVisibility(View.GONE);
		}
		// 头像地址不为空则显示头像，否则隐藏
		if (statusInfo.getmHeadImage() != null
				&& !statusInfo.getmHeadImage().equals("")) {
			// common_default_img is passed as the placeholder image for this load.
			GlideImageLoader.loadImageWithPlaceholder(activity,
					statusInfo.getmHeadImage(), R.drawable.common_default_img,
					holder.iconView, Priority.NORMAL);
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		// 根据不同type显示不同状态
		switch (statusInfo.getmType()) {
		// Type 0 shows only the first button, which opens the online customer screen; the second
		// button is hidden.
		case 0:
			holder.opt0Image.setImageResource(R.drawable.trackico_kfico_on);
			holder.opt0Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.startActivity(new Intent(activity, OnlineCustomerActivity.class));
				}
			});
			holder.opt0Text.setText(R.string.transfactory_contact);
			holder.opt0Image.setVisibility(View.VISIBLE);
			holder.opt0Text.setVisibility(View.VISIBLE);
			holder.opt1Image.setVisibility(View.GONE);
			holder.opt1Text.setVisibility(View.GONE);
			break;
		// Types 1 and 3 share the track button, which is shown only when getmHasTrack is non-null
		// and true. The null check avoids unboxing a null Boolean.
		case 1:
		case 3:
			if (null != statusInfo.getmHasTrack() && statusInfo.getmHasTrack()) {
				holder.opt0Image.setImageResource(R.drawable.trackico_dwico_on);
				holder.opt0Image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The cast requires that the adapter was built with a
						// FactoryProcessDetailActivity; with any other BaseActivity, this tap
						// throws ClassCastException.
						String car_plate_num = ((FactoryProcessDetailActivity) activity)
								.getPlateNumber();
						Intent intent = new Intent(activity,
								CarTrackMapActivity.class);
						intent.putExtra("car_plate_num", car_plate_num);
						// The map screen receives the plate number and this record's start and end
						// times under these extra keys.
						intent.putExtra("start_time",
								statusInfo.getmStartTime());
						intent.putExtra("end_time", statusInfo.getmEndTime());
						activity.startActivity(intent);
					}
				});
				holder.opt0Text.setText(R.string.transfactory_see_wheelpath);
				holder.opt0Image.setVisibility(View.VISIBLE);
				holder.opt0Text.setVisibility(View.VISIBLE);
			} else {

				holder.opt0Image.setVisibility(View.GONE);
				// Clearing the listener stops a recycled row from keeping a click action from an
				// earlier record.
				holder.opt0Image.setOnClickListener(null);
				holder.opt0Text.setVisibility(View.GONE);

			}
			holder.opt1Image.setVisibility(View.GONE);
			holder.opt1Text.setVisibility(View.GONE);
			break;
		// Type 2 can show both buttons: pictures when getmHasImage is true and video when
		// getmHasVideo is true. Each flag is checked on its own, and null counts as false.
		case 2:
			if (null != statusInfo.getmHasImage() && statusInfo.getmHasImage()) {
				holder.opt0Image.setImageResource(R.drawable.trackico_picico_on);
				holder.opt0Image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						openImages();
					}
				});
				holder.opt0Text.setText(R.string.transfactory_see_picture);
				holder.opt0Image.setVisibility(View.VISIBLE);
				holder.opt0Text.setVisibility(View.VISIBLE);
			} else {

				holder.opt0Image.setVisibility(View.GONE);
				holder.opt0Image.setOnClickListener(null);
				holder.opt0Text.setVisibility(View.GONE);

			}
			if (null != statusInfo.getmHasVideo() && statusInfo.getmHasVideo()) {
				holder.opt1Image.setImageResource(R.drawable.vido_dwico_on);
				holder.opt1Image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						openVideo();
					}
				});
				holder.opt1Text.setText(R.string.transfactory_see_video);
				holder.opt1Image.setVisibility(View.VISIBLE);
				holder.opt1Text.setVisibility(View.VISIBLE);
			} else {
				holder.opt1Image.setVisibility(View.GONE);
				holder.opt1Image.setOnClickListener(null);
				holder.opt1Text.setVisibility(View.GONE);
			}

			break;
		// Type 4 sets the evaluate icon, its text and an empty listener, then hides both buttons,
		// so nothing of it is visible.
		case 4:
			holder.opt0Image.setImageResource(R.drawable.track_pjico_on);
			holder.opt0Text.setText(R.string.transfactory_evaluate);
			holder.opt0Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			holder.opt0Image.setVisibility(View.GONE);
			holder.opt0Text.setVisibility(View.GONE);
			holder.opt1Image.setVisibility(View.GONE);
			holder.opt1Text.setVisibility(View.GONE);
			break;
		// Any other type value hides both buttons.
		default:
			holder.opt0Image.setVisibility(View.GONE);
			holder.opt0Text.setVisibility(View.GONE);
			holder.opt1Image.setVisibility(View.GONE);
			holder.opt1Text.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	private class FactoryProcessViewHolder {
		public ImageView imageNode = null;
		public TextView descView = null;
		public TextView nameView = null;
		public TextView phoneView = null;
		public CircleImageView iconView = null;
		public TextView dateView = null;
		public ImageView opt0Image = null;
		public ImageView opt1Image = null;
		public TextView opt0Text = null;
		public TextView opt1Text = null;
	}

	/**
	 * Posts {"Pid": pid} to the camera-info URL. parseData parses a TakeCarCameraInfo, sets the
	 * SDK access token from it and fetches the device by serial into deviceInfo; onSuccess casts
	 * its argument back to TakeCarCameraInfo.
	 */
	private void openVideo() {
		JSONObject data = new JSONObject();

		try {
			data.put("Pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.getCameraInfoUrl, data,
				new OkHttpRequester.ResultCallback() {
					@Override
					public Object parseData(Object object) {
						TakeCarCameraInfo videoInfo = JsonUtils
								.parseObject(TakeCarCameraInfo.class,
										((JSONObject) object));
						// An unparsable response clears deviceInfo, so a device from an earlier
						// tap cannot be reused.
						if (null == videoInfo) {
							deviceInfo = null;
							return videoInfo;
						}
						// The token from this response is set before getDeviceInfo is called, so
						// the lookup runs with it.
						Auto11ApplicationLike.getOpenSDK().setAccessToken(
								videoInfo.mAccessToken);
						try {
							deviceInfo = Auto11ApplicationLike.getOpenSDK()
									.getDeviceInfo(videoInfo.mDeviceSerial);
						} catch (BaseException e) {
							e.printStackTrace();
							deviceInfo = null;
						}
						return videoInfo;

					}

					@Override
					public void onSuccess(Object object) {
						TakeCarCameraInfo videoInfo = (TakeCarCameraInfo) object;
						// Shows an error toast when the lookup failed or reported no cameras.
						if (null == deviceInfo || deviceInfo.getCameraNum() <= 0
								|| deviceInfo.getCameraInfoList() == null
								|| deviceInfo.getCameraInfoList().size() <= 0) {
							Log.e(TAG,
									"cameralist is null or cameralist size is 0");
							Toast.makeText(activity,
									"获取视频设备信息失败，请重试", Toast.LENGTH_SHORT)

									.show();
						} else if (deviceInfo.getCameraNum() == 1
								&& deviceInfo.getCameraInfoList() != null
								&& deviceInfo.getCameraInfoList().size() == 1) {

							// Only a device whose camera count and camera list both equal one
							// opens the player. Camera, device and parsed info are passed under
							// these keys.
							Log.i(TAG, "cameralist have one camera");
							EZCameraInfo cameraInfo = CameraUtil.getCameraInfo(
									deviceInfo, 0);
							if (null == cameraInfo) {
								Toast.makeText(activity,
										"获取摄像头信息失败，请重试",
										Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intent = new Intent(activity,
									EZRealPlayActivity.class);
							intent.putExtra(
									"com.videogo.EXTRA_CAMERA_INFO",
									cameraInfo);
							intent.putExtra(
									"com.videogo.EXTRA_DEVICE_INFO",
									deviceInfo);
							intent.putExtra("extra_video_info", videoInfo);

							activity.startActivity(intent);
						}

					}

					@Override
					public void onFailure2(SAException exception) {
						// Server or network failures go to the activity's shared handleError.
						activity.handleError(exception);
					}

				});

	}

	/**
	 * Posts {"Pid": pid} to the flow-image URL. When the response's "Images" array is non-empty,
	 * it opens the image pager with the URLs as a String array; an empty array opens nothing.
	 */
	private void openImages() {
		JSONObject data = new JSONObject();

		try {
			data.put("Pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.getTakeCarFlowImageInfoUrl, data,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object object) {
						List<String> images = JsonUtils.parseList(String.class,
								"Images", object);
						if (images.size() != 0) {
							String[] imageArr = (String[]) images
									.toArray(new String[images.size()]);
							Intent intent = new Intent(activity,
									ImagePagerActivity.class);
							intent.putExtra("image_urls", imageArr);
							activity.startActivity(intent);
						}
					}

					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
					}

				});

	}

	/**
	 * Shows the description, turning the first digit run into a tappable "tel:" link when the
	 * digits split the text into one or two pieces.
	 */
	private void setDescription(String description, TextView text) {
		if (description == null || description.equals("")) {
			text.setText("");
		} else {
			// Example: "Tel 12345 ok" splits into ["Tel ", " ok"], and the matcher collects
			// ["12345"].
			Pattern regex = Pattern.compile("[0-9]+");
			String[] desc = null;
			desc = regex.split(description);
			Matcher m = regex.matcher(description);
			List<String> phones = new ArrayList<String>();
			while (m.find()) {
				phones.add(m.group());
			}
			// 判断进程描述中是否有特殊的数字
			if (phones.size() == 0) {

				// Text without any digit is shown as it is, with no link.
				text.setText(description);
				return;

			}
			// 文本被数字分成不超过两段时，把第一个数字设为可拨打的链接，否则显示原文
			if (2 == desc.length || 1 == desc.length) {

				// For "Tel 12345 ok", the view shows "Tel  ", then a link to tel:12345, then "
				// ok". "Call 12345" splits to ["Call "], because split drops trailing empty
				// strings, and gets no tail. An all-digit description splits to an empty array and
				// falls to the plain-text branch.
				SpannableString sp = new SpannableString(phones.get(0));
				sp.setSpan(new LinkUtil.MyURLSpan("tel:"
						+ phones.get(0), activity.getResources().getColor(
						R
						.color.trans_factory_curr_proc_phone_blue_color),
						false), 0,
						phones.get(0).length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setText(desc[0] + " ");
				text.append(sp);
				if (desc.length > 1)
					text.append(" " + desc[1]);

				// LinkMovementMethod lets the span receive taps.
				text.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				text.setText(description);
			}
		}

	}
}
