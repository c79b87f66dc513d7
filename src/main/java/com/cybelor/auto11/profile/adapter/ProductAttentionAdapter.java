/*
 * Lists products the user follows, each row with image, name, optional red wallet return, price
 * and follower count, and acts as the click listener for both the row and its share area, which
 * keep the product code in their tags. Sharing checks storage permission, fetches the product
 * detail, downloads its image to a fixed temp file, and opens the share dialog once the download
 * reports back through a Handler. The context must be a MyAttentionActivity, since loading and
 * sharing cast it to one for the request, the progress dialog and the user manager.
 */
package com.cybelor.auto11.profile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.FileDownloadTask;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.api.ProductApi;
import com.cybelor.auto11.base.entity.ImageInfo;
import com.cybelor.auto11.base.entity.ProductDetailInfo;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.profile.activity.MyAttentionActivity;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.io.File;
import java.util.List;

public class ProductAttentionAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<ProductInfo> products;

	private LayoutInflater inflater;

	private Context context;
	/**
	 * Set in the detail callback before the download starts and read back in the download handler;
	 * it holds the image URL of the most recent share request.
	 */
	private String shareImageUrl = null;

	public ProductAttentionAdapter(Context context, List<ProductInfo> products) {
		this.products = products;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view holder here, so the views are looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.profile_my_attention_item,
					parent, false);
		}

		ProductInfo info = products.get(position);

		ImageView image = (ImageView) convertView
				.findViewById(R.id.attention_image_view);
		GlideImageLoader.loadImageWithPlaceholder(context,
				info.getmImageSmall(), R.drawable.common_default_img, image,
				Priority.NORMAL);

		TextView nameText = (TextView) convertView
				.findViewById(R.id.attention_name_view);
		nameText.setText(info.getmName());

		TextView redWalletText = (TextView) convertView
				.findViewById(R.id.attention_redWallet_view);
		redWalletText.setText(info.getmReturnRedWallet());
		redWalletText.setVisibility(info.ismIsReturnRedWallet() ? View.VISIBLE
				: View.GONE);

		TextView priceText = (TextView) convertView
				.findViewById(R.id.attention_price_view);
		// The price gets two decimals after the currency symbol resource, so 12.5 shows as the
		// symbol followed by 12.50.
		priceText.setText(context.getResources().getString(R.string.rmb)
				+ String.format("%.2f", info.getmPrice()));

		TextView praiseText = (TextView) convertView
				.findViewById(R.id.attention_praise_view);
		praiseText.setText(info.getmAttentionCount() + "");

		View shareLayout = (View) convertView
				.findViewById(R.id.attention_share_linearLayout);
		// The share area and the row both keep the product code in their tags because onClick
		// reads it from whichever view was tapped.
		shareLayout.setTag(info.getmProductCode());

		convertView.setTag(info.getmProductCode());
		shareLayout.setOnClickListener(this);
		convertView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		final String productCode = (String) v.getTag();
		// Dispatch goes by the tapped view's id: a row opens details only when its root view has
		// the attention_relativeLayout id, and any other id does nothing.
		switch (v.getId()) {
		case R.id.attention_relativeLayout:
			Intent intent = new Intent(context.getApplicationContext(),
					BoutiqueDetailActivity.class);
			intent.putExtra("productCode", productCode);
			context.startActivity(intent);
			break;
		case R.id.attention_share_linearLayout:
			PermissionHelper.getInstance((Activity) context);
			// If storage permission is already granted, sharing starts at once; otherwise
			// permission is requested with a rationale and sharing starts from the granted
			// callback.
			if (PermissionHelper
					.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				loadAndShare(productCode);
			} else {
				PermissionHelper.getInstance((Activity) context);
				PermissionHelper.requestPermissionWithRationale(
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
						"分享信息，畅行助手需要申请您的存储权限。",
						new PermissionHelper.GrantedCallback() {
							@Override
							public void onGranted() {
								loadAndShare(productCode);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	private void loadAndShare(final String productCode) {
		DataProcessHandler<Void, Void, ProductDetailInfo> handler = new DataProcessHandler<Void, Void, ProductDetailInfo>(
				(MyAttentionActivity) context) {

			@SuppressLint("NewApi")
			@Override
			public void onResult(final ProductDetailInfo detail) {
				final ProgressDialog2 dialog = ((MyAttentionActivity) context)
						.createProgressDialog();
				dialog.show();
				// Deleting any earlier temp image first means the existence check in the handler
				// passes only if this download wrote the file.
				File file_pic = new File(AppStorage.TEMP_DIR, "/temp_pic.jpg");

				if (file_pic.exists()) {
					file_pic.delete();
				}

				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						dialog.cancel();
						super.handleMessage(msg);
						// 7 is the code given to FileDownloadTask below. The dialog is cancelled
						// for every message, but sharing or the failure toast happens only for
						// this one.
						if (msg.what == 7) {
							File file_pic = new File(AppStorage.TEMP_DIR
									+ "/temp_pic.jpg");
							if (file_pic.exists()) {
								shareProduct(detail, shareImageUrl,
										AppStorage.TEMP_DIR + "/temp_pic.jpg");

							} else {
								Toast.makeText(
										context,
										context.getString(R.string.share_to_image_dewnload),
										Toast.LENGTH_SHORT).show();

							}

						}

					}

				};

				// Uses the original size of the first detail image and falls back to the small
				// image when the detail has none.
				if (detail.getmImageURLs() != null
						&& detail.getmImageURLs().size() > 0) {
					shareImageUrl = ((ImageInfo) detail.getmImageURLs().get(0))
							.getmImageOriginal();
				} else {
					shareImageUrl = detail.getmImageSmall();
				}

				FileDownloadTask download = new FileDownloadTask(handler,
						shareImageUrl, 7);
				// executeOnExecutor exists only from API 11, so older devices call execute; the
				// serial executor runs the downloads one at a time.
				if (Build.VERSION.SDK_INT < 11) {
					download.execute("/temp_pic.jpg");
				} else {
					download.executeOnExecutor(
							AsyncTask.SERIAL_EXECUTOR,
							"/temp_pic.jpg");

				}

			}
		};

		// The detail request starts here; everything in the callback above runs only when its
		// result arrives.
		ProductApi.getInstance().getProductDetail(
				((MyAttentionActivity) context).getUserManager(), productCode,
				handler);

	}

	private void shareProduct(ProductDetailInfo item, String shareUrl,
			String localPicUrl) {

		// The description falls back to the product name when it is null or empty, and the share
		// points at the downloaded local image file.
		ShareHelper shareHelper = new ShareHelper(item.getmIntroduceURL(),
				item.getmName(),
				(item.getmDesc() == null || "".equals(item.getmDesc())) ? item
						.getmName() : item.getmDesc(), localPicUrl, null);
		shareHelper.showShareDialog(context);
	}

}
