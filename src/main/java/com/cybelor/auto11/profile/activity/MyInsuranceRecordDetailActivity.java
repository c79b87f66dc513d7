/*
 * Loads one insurance record and shows its images in a vertical container. The lookup key comes
 * from the "plate_number" and "phone" extras, which the record list screen puts into the intent.
 * The callback inflates one ImageView per image URL, and Glide fills each one.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.InsuranceRequest;
import com.cybelor.auto11.base.entity.MyInsuranceImagesData;
import com.cybelor.auto11.base.entity.MyInsuranceRecordData;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.GlideImageLoader;

public class MyInsuranceRecordDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener
{
	private CommonTitle title;
	private LinearLayout imageContainer;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_my_insurance_record_detail);
		initViews();
	}

	private void initViews()
	{
		title = (CommonTitle) findViewById(R.id.common_title);
		title.setOnTitleClickListener(this);
		imageContainer = (LinearLayout) findViewById(R.id.my_insurance_detail_image_linear);
		// Kept as a field because the network callback needs it later to inflate the image views.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadImages();
	}

	private void loadImages()
	{
		DataProcessHandler<Void, Void, MyInsuranceRecordData> handler = new DataProcessHandler<Void, Void, MyInsuranceRecordData>(this)
		{
			@Override
			public void onResult(MyInsuranceRecordData result)
			{
				// Emptying the container first means a second result replaces the images instead
				// of adding to them.
				imageContainer.removeAllViews();
				int i = 0;
				// The break below runs after the view at index 3 has been added, so only indices 0
				// to 3 appear; with six URLs, four views are added.
				for (i = 0; i < result.getmImageUrlList().size(); i++)
				{
					// The view is inflated with attachToRoot false so the container's layout
					// params apply, and addView then attaches it.
					ImageView view = (ImageView) inflater.inflate(R.layout.profile_my_insurance_record_item_image, imageContainer, false);
					GlideImageLoader.loadImageWithPlaceholder(MyInsuranceRecordDetailActivity.this, ((MyInsuranceImagesData) result.getmImageUrlList().get(i)).getmImageUrl(), R.drawable.common_default_img, view,Priority.NORMAL);
					imageContainer.addView(view);
					if (i == 3)
					{// 最多显示四张图片
						break;
					}
				}
			}
		};
		// These extra keys must match the ones the list screen's onItemClick puts into the intent.
		InsuranceRequest.getInstance().loadInsuranceRecord(getIntent().getStringExtra("plate_number"), getIntent().getStringExtra("phone"), handler);
	}

	@Override
	public void onTitleClick(int type)
	{
		if (type == 0)
		{
			finish();
		}
	}

}
