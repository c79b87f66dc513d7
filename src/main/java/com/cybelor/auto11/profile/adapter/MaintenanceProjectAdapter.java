/*
 * Lists maintenance projects, each row showing a project name above its detail lines of type, name
 * and count with unit. The detail lines are not a nested adapter: getView inflates one child view
 * per detail into the row's LinearLayout on every bind, so a row's cost grows with its number of
 * details.
 */
package com.cybelor.auto11.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.MaintenanceProjectDetailInfo;
import com.cybelor.auto11.base.entity.MaintenanceProjectInfo;

import java.util.List;

public class MaintenanceProjectAdapter extends BaseAdapter {

	private List<MaintenanceProjectInfo> projects;

	private LayoutInflater inflater;

	private Context context;

	public MaintenanceProjectAdapter(Context context,
			List<MaintenanceProjectInfo> projects) {
		this.context = context;
		this.projects = projects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids stay stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectViewHolder holder = null;

		if (null == convertView) {
			holder = new ProjectViewHolder();
			convertView = inflater.inflate(
					R.layout.profile_maintenance_history_detail_project, parent,
					false);
			holder.projectNameText = (TextView) convertView
					.findViewById(R.id.maintenance_history_project_detatil_leble);
			holder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.maintenance_history_project_item_linear);
			convertView.setTag(holder);
		} else {
			holder = (ProjectViewHolder) convertView.getTag();
		}

		MaintenanceProjectInfo info = projects.get(position);

		holder.projectNameText.setText(info.getmProjectName());
		// Clears the lines added for the row's previous project; without this a recycled row would
		// keep the old detail lines above the new ones.
		holder.detailLayout.removeAllViews();

		// A null or empty detail list leaves the row showing its name only.
		if (info.getmProjectDetail() != null
				&& info.getmProjectDetail().size() > 0) {
			for (MaintenanceProjectDetailInfo detail : info.getmProjectDetail()) {
				View view = inflater
						.inflate(
								R.layout.profile_maintenance_history_detail_project_item,
								holder.detailLayout, false);
				((TextView) view
						.findViewById(R.id.maintenance_history_project_item_type))
						.setText(detail.getmType());
				((TextView) view
						.findViewById(R.id.maintenance_history_project_item_name))
						.setText(detail.getmName());
				TextView countText = (TextView) view
						.findViewById(R.id.maintenance_history_project_item_count);
				// Man-hour lines, found by comparing the type with the localized string resource,
				// show the count cut to a whole number, so a count of 1.5 with unit u shows as
				// "1u"; every other type shows the count as given.
				if (detail.getmType().equals(
						context.getString(R.string.profile_maintenance_detail_man_hour))) {
					countText
							.setText(Float.valueOf(detail.getmCount())
									.intValue() + detail.getmUnit());
				} else {
					countText.setText(detail.getmCount() + detail.getmUnit());
				}
				holder.detailLayout.addView(view);
			}
		}

		return convertView;
	}

	class ProjectViewHolder {
		public TextView projectNameText;
		public LinearLayout detailLayout;
	}
}
