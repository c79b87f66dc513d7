/*
 * Binds a list of TakeCarFlowInfo records to rows showing a masked plate, reservation time and
 * number, and a status text and colour. Tapping a row opens FactoryProcessDetailActivity for that
 * record's Pid. When editable, each row shows a delete icon. Confirming its dialog posts the Pid
 * to the delete endpoint, and on success the record is removed from the list and from
 * TransFactoryCache before the rows are redrawn. The list is stored by reference, so removals also
 * change the caller's list.
 */
package com.cybelor.auto11.transfactory.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.TransFactoryCache;
import com.cybelor.auto11.base.entity.TakeCarFlowInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.transfactory.activity.FactoryProcessDetailActivity;
import com.cybelor.auto11.utlis.CommonUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交车流程列表数据绑定
 *
 */
public class FactoryProcessAdapter extends BaseAdapter {

    private BaseActivity activity = null;
    private List<TakeCarFlowInfo> processList = null;
    /**
     * Read during each getView, so a change applies to rows bound after it.
     */
    private boolean editable;


    public FactoryProcessAdapter(BaseActivity activity, List<TakeCarFlowInfo> processList,
            boolean editable) {
        this.activity = activity;
        this.processList = processList;
        this.editable = editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getCount() {
        return processList.size();
    }

    @Override
    public Object getItem(int position) {
        return processList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views looked up only when no recycled view is given.
        // Otherwise the ViewHolder stored in the view's tag is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.trans_factory_process_item,
                    parent, false);
            holder.plateNumber = (TextView) convertView
                    .findViewById(R.id.factory_process_platenumber);
            holder.status = (TextView) convertView.findViewById(R.id.factory_process_status);
            holder.resvTime = (TextView) convertView.findViewById(R.id.factory_process_resv_time);
            holder.resvNo = (TextView) convertView.findViewById(R.id.factory_process_resv_no);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.factory_process_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The plate passes through CommonUtility.maskPlate before display.
        holder.plateNumber.setText(CommonUtility.maskPlate(processList.get(position).getmPlateNumber()));
        holder.resvTime.setText(processList.get(position).getmResvTime());
        holder.resvNo.setText(processList.get(position).getmResvNo());

        String[] statuses = activity.getResources().getStringArray(
                R.array.transfactory_process_state);
        int status = processList.get(position).getmStatus();
        // The status is an index into transfactory_process_state. For an out-of-range value
        // the text is cleared.
        if (status < statuses.length && status >= 0) {
            holder.status.setText(statuses[status]);
        } else {
            holder.status.setText("");
        }

        // 状态为4或5时使用完成颜色，否则使用未完成颜色
        if (4 == processList.get(position).getmStatus()
                || 5 == processList.get(position)
                        .getmStatus()) {
            holder.status.setTextColor(activity.getResources().getColor(
                    R.color.trans_factory_process_state_finish_color));
        } else {
            holder.status.setTextColor(activity.getResources().getColor(
                    R.color.trans_factory_process_state_unfinish_color));
        }

        if (editable) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Each bind tags the button with the current record's Pid, so a recycled view deletes
            // the record it now shows rather than an earlier one.
            holder.deleteButton.setTag(processList.get(position).getmPid());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String pid = (String) v.getTag();
                    DialogHelper.showCustomDialog(activity, 2, activity
                            .getResources().getString(R.string.tip), activity.getResources()
                            .getString(R.string.transfactory_confirm_delete),
                            new DialogHelper.SelectCallback() {

                                @Override
                                public void onResult(int result) {
                                    // Only the positive button deletes; any other dialog result
                                    // leaves the row as it is.
                                    if (DialogInterface.BUTTON_POSITIVE == result) {
                                        deleteProcess(pid);
                                    }
                                }
                            });
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind, so a recycled row always carries its current
        // position.
        convertView.setOnClickListener(new ItemClickListener(position));

        return convertView;
    }

    /**
     * Sends {"Pid": pid}. A JSONException is only printed, and the request is still posted.
     */
    private void deleteProcess(final String pid) {
        JSONObject param = new JSONObject();
        try {
            param.put("Pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.deleteTakeCarFlowUrl, param,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // Only the first record with a matching Pid is removed. Breaking right
                        // after the removal ends the for-each, which would otherwise throw
                        // ConcurrentModificationException on its next step.
                        for (TakeCarFlowInfo process : processList) {
                            if (TextUtils.equals(pid, process.getmPid())) {
                                processList.remove(process);
                                // The cache is initialised with the activity before removeFactory
                                // is called on it.
                                TransFactoryCache.init(activity);
                                TransFactoryCache.removeFactory(pid);
                                break;
                            }
                        }
                        // The redraw runs even when no record matched the Pid.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        // On failure the list is left unchanged, and the error goes to the
                        // activity's handleError.
                        activity.handleError(e);
                    }
                });
    }

    /**
     * Caches a row's child views so findViewById runs only once, when the row is inflated.
     */
    private class ViewHolder {
        public TextView plateNumber = null;
        public TextView status = null;
        public TextView resvTime = null;
        public TextView resvNo = null;
        public ImageView deleteButton = null;
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, FactoryProcessDetailActivity.class);

            // The record is looked up by position at click time, so it is whatever now sits at
            // that index in processList.
            intent.putExtra("processPid", processList.get(position).getmPid());

            activity.startActivity(intent);
        }

    }
}
