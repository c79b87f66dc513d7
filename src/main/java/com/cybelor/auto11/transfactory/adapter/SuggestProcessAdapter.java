/*
 * Binds suggestion records to ListView rows that show the first picture, a numbered title, the
 * picture count and an optional description. The adapter itself is the click listener for every
 * row's picture. getView stores that record's image URL list as a tag on the picture view, and
 * onClick reads the tag back to open the image pager with all URLs.
 */
package com.cybelor.auto11.transfactory.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.entity.TakeCarSuggestProInfo;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.viewimage.ImagePagerActivity;

import java.util.List;

/**
 * 建议进程详情界面ListView适配器
 */
public class SuggestProcessAdapter extends BaseAdapter implements
		View.OnClickListener {

	private BaseActivity activity = null;// activity对象
	private List<TakeCarSuggestProInfo> suggestList = null;// 建议进程信息集合

	/**
	 * 传入两个参数集合。
	 * 
	 * @param activity
	 *            每个view都需要的，用来作为传参和inflate布局文件。
	 * @param suggestlist
	 *            建议进程信息集合
	 */
	public SuggestProcessAdapter(BaseActivity activity,
			List<TakeCarSuggestProInfo> suggestlist) {
		this.activity = activity;
		this.suggestList = suggestlist;
	}

	@Override
	public int getCount() {
		return suggestList.size();
	}

	@Override
	public Object getItem(int i) {
		return this.getSuggestInfo(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * 返回传入的索引值position对应的建议进程信息
	 * 
	 * @param position
	 *            每个index的值
	 * @return 对应的建议进程信息
	 */
	public TakeCarSuggestProInfo getSuggestInfo(int position) {

		// Position maps directly to list index; get throws for an index out of range.
		return suggestList.get(position);

	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// 设置ViewHolder显示图片和数据
		SuggestProcessViewHolder holder;
		View convertView = view;
		if (null == convertView) {
			holder = new SuggestProcessViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.trans_factory_suggest_process_item, viewGroup,
					false);
			holder.pictureView = (ImageView) convertView
					.findViewById(R.id.factory_suggest_picture);
			holder.pictureTextView = (TextView) convertView
					.findViewById(R.id.factory_suggest_picture_textview);
			holder.pictureNumView = (TextView) convertView
					.findViewById(R.id.factory_suggest_picture_num);
			holder.textLayout = (LinearLayout) convertView
					.findViewById(R.id.factory_suggest_text_layout);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.factory_suggest_suggest_content);
			convertView.setTag(holder);
		} else {

			holder = (SuggestProcessViewHolder) convertView.getTag();

		}
		// 取出每条建议进程信息
		TakeCarSuggestProInfo suggestInfo = suggestList.get(position);
		// 把第一张图片加载到pictureView
		GlideImageLoader.loadImage(activity.getApplicationContext(),
				(String) suggestInfo.getmProImages().get(0), holder.pictureView,
				Priority.NORMAL);
		// 设置标题和图片数量
		holder.pictureTextView.setText(activity.getResources().getString(
				R.string.transfactory_suggest_process)
				+ CommonUtility.toChineseNumeral(position + 1));
		// The image load above and this count both read getmProImages, so each record needs a
		// non-null list with at least one URL. The title appends position + 1, so the first row
		// gets numeral one. Three URLs fill the count placeholder with 3.
		holder.pictureNumView.setText(String.format(activity.getResources()
				.getString(R.string.transfactory_suggest_picture_num_text),
				suggestInfo.getmProImages().size()));
		// 将照片url集合存入holder的图片视图
		holder.pictureView
				.setTag(R.id.factory_suggest_picture, suggestInfo.getmProImages());
		// One listener instance serves all rows; the tag set above tells onClick which record's
		// images to open and is overwritten whenever the row is rebound.
		holder.pictureView.setOnClickListener(this);
		// 描述不为null且不为空时显示，否则隐藏
		if (suggestInfo.getmDesc() == null || suggestInfo.getmDesc().equals("")) {
			// A null or empty description hides the whole text layout, not only the content view.
			holder.textLayout.setVisibility(View.GONE);

		} else {

			holder.contentView.setText(suggestInfo.getmDesc());
			holder.textLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View view) {
		// 只响应照片视图的点击
		if (view.getId() == R.id.factory_suggest_picture) {
			// The cast is unchecked; it holds because getView only stores the image list under
			// this key.
			List<String> photoList = (List<String>) view
					.getTag(R.id.factory_suggest_picture);
			// 如果传来的值不为空，存入intent
			if (null != photoList && photoList.size() > 0) {
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				intent.putExtra("image_urls",
						(String[]) photoList.toArray(new String[photoList
								.size()]));
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Holds a row's child views so lookups run only once per inflated row.
	 */
	private class SuggestProcessViewHolder {

		public ImageView pictureView;
		public TextView pictureTextView;
		public TextView pictureNumView;
		public TextView contentView;
		public LinearLayout textLayout;

	}
}
