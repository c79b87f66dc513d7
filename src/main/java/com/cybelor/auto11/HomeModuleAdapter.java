/*
 * Supplies views for a list of HomeModulInfo_V2 entries, each view showing only the entry's image.
 * getView inflates the given layout only when no recycled view is passed, and keeps the ImageView
 * in a holder stored as a keyed tag. It then loads the entry's image URL and tags the view with
 * the entry so later handlers can read it back.
 */
package com.cybelor.auto11;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.utlis.UniversalImageLoader;

import java.util.List;

public class HomeModuleAdapter extends BaseAdapter {

	private final Context context;

	private LayoutInflater inflater;

	private int layoutId;

	private List<HomeModulInfo_V2> modules;

	static class ImageHolder {
		ImageView icon;
	}

	public HomeModuleAdapter(Context context, List<HomeModulInfo_V2> modules, int layoutId) {
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.context = context;
		this.modules = modules;
	}

	@Override
	public int getCount() {
		return modules.size();
	}

	@Override
	public Object getItem(int i) {
		return getModule(i);
	}

	public HomeModulInfo_V2 getModule(int i) {
		return modules.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are only stable while the list order is
		// unchanged.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View v = view;
		ImageHolder holder;
		if (v == null) {
			holder = new ImageHolder();
			v = inflater.inflate(layoutId, null);
			holder.icon = (ImageView) v.findViewById(R.id.textImg);
			// The layout id is the tag key here, and the same key reads the holder back on reuse.
			v.setTag(layoutId, holder);
		} else {
			holder = (ImageHolder) v.getTag(layoutId);
		}
		HomeModulInfo_V2 item = modules.get(i);
		UniversalImageLoader.displayImage(context, item.getmImgUrl(), holder.icon);
		// A second key keeps the entry from overwriting the holder tag; callers read it with
		// getTag(R.drawable.def).
		v.setTag(R.drawable.def, item);

		return v;
	}

}
