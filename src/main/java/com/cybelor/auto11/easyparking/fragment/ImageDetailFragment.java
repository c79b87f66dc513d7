/*
 * Shows one image from a URL in a zoomable view and finishes the host activity when the picture is
 * tapped. newInstance stores the URL in the arguments and onCreate reads it back. onCreateView
 * builds the view, a PhotoViewAttacher and a progress dialog from the host BaseFragmentActivity,
 * and onActivityCreated starts the load through Universal Image Loader. The loading callbacks show
 * the dialog on start and hide it on completion, failure or cancel; a failure also raises a short
 * toast naming its kind.
 */
package com.cybelor.auto11.easyparking.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.ProgressDialog2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends BaseFragment {
	private String imageUrl;
	private ImageView imageView;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private Activity activity;
	private ProgressDialog2 progressDialog;
	private PhotoViewAttacher photoViewAttacher;

	/**
	 * 静态构造方法
	 * 
	 * @param url
	 * @return fragment
	 */
	public static ImageDetailFragment newInstance(String url) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when no arguments were set, as when the fragment is built directly instead of
		// through newInstance.
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_image_detail,
				container, false);
		imageView = (ImageView) v.findViewById(R.id.image);
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				activity.finish();
			}
		});
		// The cast needs the host activity to be a BaseFragmentActivity; this one dialog is shared
		// by all the loading callbacks below.
		progressDialog = ((BaseFragmentActivity) activity)
				.createProgressDialog();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity == null) {
			return;
		}
		// Initialises the loader singleton with default settings only while this fragment holds no
		// reference to it; the reference is then kept.
		if (imageLoader == null) {
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		imageLoader.displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressDialog.show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Maps the loader's failure type to the user-facing text shown in the toast below.
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "下载错误";
					break;
				case DECODING_ERROR:
					message = "图片无法显示";
					break;
				case NETWORK_DENIED:
					message = "网络有问题，无法下载";
					break;
				case OUT_OF_MEMORY:
					message = "图片太大无法显示";
					break;
				case UNKNOWN:
					message = "未知的错误";
					break;
				}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				progressDialog.hide();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressDialog.hide();
				// Tells the attacher the drawable has changed, so its zoom and scale fit the newly
				// loaded bitmap.
				photoViewAttacher.update();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressDialog.hide();
			}
		});
	}
}
