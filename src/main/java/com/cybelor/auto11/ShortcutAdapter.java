/*
 * Adapter for a RecyclerView of shortcut tiles built from HomeModulInfo_V2 entries. Each tile is a
 * quarter of the screen width after side margins. Each holder gets a BadgeView on its container.
 * Binding loads the entry's image through GlideImageLoader, tags the container with the entry and
 * sets the adapter as its click listener. A click reads the entry from the tag and hands it to
 * ModuleNavigator.navigate.
 */
package com.cybelor.auto11;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.base.BadgeView;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;

import java.util.List;

class ShortcutAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	/**
	 * Not static, so initBadge can use the enclosing adapter's activity field.
	 */
	public class ShortcutViewHolder extends RecyclerView.ViewHolder {

		private ImageView icon;
		private LinearLayout container;
		private Context context;
		private View rootView;
		private BadgeView badge;

		public ShortcutViewHolder(Context context, View itemView, int viewId, int containerId) {
			super(itemView);
			this.context = context;
			rootView = itemView;
			icon = (ImageView) rootView.findViewById(viewId);
			container = (LinearLayout) rootView.findViewById(containerId);
			initBadge();
		}

		public ImageView getIcon() {
			return icon;
		}

		public View getContainer() {
			return container;
		}

		public void initBadge() {
			// The null check builds the badge once per holder. BadgeView receives the holder's
			// context, while the size and colour use the adapter's activity.
			if (badge == null) {
				badge = new BadgeView(context, container);
				badge.setBadgePosition(2);
				badge.setHeight(CommonUtility.dpToPx(activity, 6.0F));
				badge.setWidth(CommonUtility.dpToPx(activity, 6.0F));
				badge.setPadding(0, 0, 0, 0);
				badge.setTextColor(Color.WHITE);
				badge.setGravity(Gravity.CENTER);
				badge.setBadgeBackgroundColor(activity.getResources().getColor(R.color.white));
				badge.setTextSize(12.0F);
			}
		}
	}

	private BaseFragmentActivity activity;
	private List<HomeModulInfo_V2> items;
	private boolean badgeVisible;

	public ShortcutAdapter(BaseFragmentActivity activity, List<HomeModulInfo_V2> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setBadgeVisible(int count) {
		// Any positive count sets the flag; zero or a negative count clears it.
		if (count > 0) {
			badgeVisible = true;
		} else {
			badgeVisible = false;
		}
	}

	public ShortcutViewHolder createShortcutHolder(ViewGroup parent, int viewType) {
		int layoutId = R.layout.listitem_smallshortcut;
		int iconId = R.id.sshortcut_view;
		int layoutRootId = R.id.sshortcut_layout;

		// Inflated without attaching, so the RecyclerView adds the view itself.
		View rootView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int paddingLeftRight = activity.getResources().getDimensionPixelSize(
				R.dimen.home_ss_recy_view_margin_left_right);
		// four items per screen width
		int gvwidth = (dm.widthPixels - paddingLeftRight * 2) / 4;
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(gvwidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(containerParams);
		// The holder gets the activity as its context, not the parent's.
		ShortcutViewHolder holder = new ShortcutViewHolder(activity, rootView, iconId, layoutRootId);
		return holder;
	}

	public void bindShortcutHolder(ShortcutViewHolder holder, int position) {
		// Positions past the list are left unbound, so a recycled view keeps its old content.
		if (position < items.size()) {
			HomeModulInfo_V2 entry = items.get(position);
			GlideImageLoader.loadImage(activity.getApplicationContext(), entry.getmImgUrl(), holder.getIcon(),
					Priority.NORMAL);
			// The entry travels on the container's tag for onClick to cast back, and one adapter
			// instance listens for every tile.
			holder.getContainer().setTag(entry);
			holder.getContainer().setOnClickListener(this);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createShortcutHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder recyclerview_viewholder, int i) {
		bindShortcutHolder((ShortcutAdapter.ShortcutViewHolder) recyclerview_viewholder, i);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onClick(View view) {
		// Only containers from bindShortcutHolder get this listener, and each has its entry tag
		// set first. The navigate result is ignored.
		HomeModulInfo_V2 entry = (HomeModulInfo_V2) view.getTag();

		ModuleNavigator.navigate(activity, entry);
	}

}
