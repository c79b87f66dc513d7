/*
 * Fills a list with parking records that are uploaded, approved or rejected, using the same row
 * layout as the all-records list. getView branches on the record's status. Statuses 1 and 2 set a
 * fixed label and make the button fetch the violation image. Status 4 replaces the label with
 * rejection text, shows a remark icon that opens a dialog, and makes the button open the upload
 * screen. The row image opens a map screen with the record's coordinates. Listeners store a row
 * position and read the list again on click, and the image fetch requires the context to be a
 * BaseFragmentActivity.
 */
package com.cybelor.auto11.easyparking.park.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.HorzScrollWithImageActivity;
import com.cybelor.auto11.easyparking.activity.ImagePagerActivity;
import com.cybelor.auto11.easyparking.base.api.TrafficViolationService;
import com.cybelor.auto11.easyparking.bean.ParkingInfo;
import com.cybelor.auto11.easyparking.bean.TrafficViolationInfo;
import com.cybelor.auto11.easyparking.upload.activity.UploadedActivity;

import java.util.ArrayList;

/** 停车记录：已上传，审核通过，审核未通过 */
public class ParkRecordStatusAdapter extends BaseAdapter {
    /** Context */
    private Context context;
    /** 数据源 */
    private ArrayList<ParkingInfo> parkingInfos;
    private Intent lastIntent;

    public ParkRecordStatusAdapter(Context context,
            ArrayList<ParkingInfo> parkingInfos) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes appear once the adapter is
        // told the data changed.
        this.parkingInfos = parkingInfos;
    }

    @Override
    public int getCount() {
        // An empty list yields no rows.
        return parkingInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The layout is inflated and the views looked up only for a fresh row; a recycled row
        // returns its ViewHolder through the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.park_record_all__view, null);
            viewHolder.dateTime = (TextView) convertView
                    .findViewById(R.id.date_time);
            viewHolder.uploadButton = (Button) convertView
                    .findViewById(R.id.park_record_uploaded_btn);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.address);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.all_record_img);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.unapproveStatus = (TextView) convertView
                    .findViewById(R.id.unapprove_status);
            viewHolder.unapproveParticulars = (ImageView) convertView
                    .findViewById(R.id.unapprove_particulars);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        // Trims the last three characters of the date, e.g. a 19-character value shows its first
        // 16; a date shorter than three characters makes substring throw.
        viewHolder.dateTime.setText(parkingInfos.get(position).getDate()
                .substring(0, parkingInfos.get(position).getDate().length() - 3));
        viewHolder.address.setText(parkingInfos.get(position).getAddressStr());
        // These visibilities are reset on every bind because a recycled row may carry status 4's
        // layout from an earlier record. unapproveStatus is made INVISIBLE rather than GONE, so it
        // still keeps its space.
        viewHolder.unapproveParticulars.setVisibility(View.GONE);
        viewHolder.status.setVisibility(View.VISIBLE);
        viewHolder.unapproveStatus.setVisibility(View.INVISIBLE);
        // Only statuses 2, 4 and 1 have a branch; each compares a single value, so at most one
        // branch runs.
        if (parkingInfos.get(position).getStatus() == 2) {
            // 审核通过
            lastIntent = new Intent();
            viewHolder.status.setText("审核通过");
            viewHolder.uploadButton.setText(R.string.park_record_all_examine_btn);
            viewHolder.uploadButton
                    .setOnClickListener(new ViolationImageListener(position));
        } else if (parkingInfos.get(position).getStatus() == 4) {
            // 审核未通过
            viewHolder.uploadButton.setText(R.string.park_record_all_uploaded_btn1);
            viewHolder.unapproveStatus.setVisibility(View.VISIBLE);
            viewHolder.unapproveParticulars.setVisibility(View.VISIBLE);
            viewHolder.unapproveStatus.setText(R.string.park_record_all_unapprove_btn);
            // For status 4 the label is removed from the layout while the rejection text shows;
            // the reset above makes it visible again when the row is rebound for another status.
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.unapproveParticulars
                    .setOnClickListener(new RemarkDialogListener(position));
            viewHolder.uploadButton.setOnClickListener(new UploadedListener(
                    position));
        } else if (parkingInfos.get(position).getStatus() == 1) {
            // 已上传
            lastIntent = new Intent();
            viewHolder.status.setText("已上传");
            viewHolder.uploadButton.setText(R.string.park_record_all_examine_btn);
            viewHolder.uploadButton
                    .setOnClickListener(new ViolationImageListener(position));
        }

        // 点击显示地图
        viewHolder.imageView.setOnClickListener(new MapLocationListener(
                parkingInfos.get(position).getLatitude(), parkingInfos.get(
                        position).getLontitude()));

        return convertView;
    }

    /**
     * 备注说明dialog
     * 
     */
    class RemarkDialogListener implements View.OnClickListener {
        private int position;

        public RemarkDialogListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The dialog is shown before its window content is set, and the cancel icon and cause
            // text are found on the window after park_dialog replaces its content.
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            Window windowManager = dialog.getWindow();
            windowManager.setContentView(R.layout.park_dialog);
            ImageView cancelImg = (ImageView) windowManager
                    .findViewById(R.id.cancel_img);
            TextView cause = (TextView) windowManager.findViewById(R.id.cause);
            cause.setText(parkingInfos.get(position).getRemark());
            // Lets a long remark scroll inside the TextView.
            cause.setMovementMethod(ScrollingMovementMethod.getInstance());
            cancelImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 跳转到地图
     * 
     */
    class MapLocationListener implements View.OnClickListener {
        private double longitude;
        private double latitude;

        /**
         * Parameters come in the order latitude, longitude and are stored into fields of the
         * matching names.
         */
        public MapLocationListener(double latitude, double longitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, HorzScrollWithImageActivity.class);
            intent.putExtra("Latitude", latitude);
            intent.putExtra("Lontitude", longitude);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing map activity in the task has the
            // activities above it finished instead of getting another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 上传
     * 
     */
    class UploadedListener implements View.OnClickListener {
        /** 当前位置 */
        private int position;

        public UploadedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, UploadedActivity.class);
            // The upload screen receives the record's pid under "PPID".
            intent.putExtra("PPID", parkingInfos.get(position).getPid());
            context.startActivity(intent);
        }
    }

    /**
     * 违章图片
     * 
     */
    class ViolationImageListener implements View.OnClickListener {
        private int position;

        public ViolationImageListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The pid is read at click time from the position captured when the row was bound.
            loadViolationImage(parkingInfos.get(position).getPid());
        }
    }

    /**
     * 加载违章图片
     */
    private void loadViolationImage(String pid) {
        // Both the handler and the user manager lookup cast the context, so it must be a
        // BaseFragmentActivity or a ClassCastException follows.
        DataProcessHandler<Void, Void, TrafficViolationInfo> handler = new DataProcessHandler<Void, Void, TrafficViolationInfo>(
                (BaseFragmentActivity) context) {

            @Override
            public void onResult(TrafficViolationInfo result) {
                // The one URL is wrapped in a single-element array, and index 0 opens the pager on
                // it.
                String[] imageUrls = { result.getImgUrl() };
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", 0);
                context.startActivity(intent);
            }

        };
        // The image screen opens only when the service calls onResult with the fetched info.
        TrafficViolationService.getInstance().getTrafficViolationInfo(
                ((BaseFragmentActivity) context).getUserManager(), pid, handler);
    }

    /**
     * Unlike the all-records holder, this holder has no money field, because this list shows no
     * amount.
     */
    class ViewHolder {
        /** 停车时间 */
        TextView dateTime;
        /** 未上传、已上传、审核通过、审核不通过 */
        Button uploadButton;
        /** 停车位置信息 */
        TextView address;
        /** 未上传、已上传、审核通过、审核不通过 */
        TextView status;
        /**
         * Shows the not-approved text for status 4; for other statuses it is invisible but still
         * keeps its space.
         */
        TextView unapproveStatus;
        /** 不通过的备注信息 */
        ImageView unapproveParticulars;
        /** 地图 */
        ImageView imageView;
    }
}
