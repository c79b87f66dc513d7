/*
 * Fills a list with parking records of any status, binding each record's date, address, status
 * label and action button from the caller's list. getView picks the button's click listener from
 * the record's integer status. Statuses 0 and 4 open the upload screen with the record's pid, and
 * statuses 1 to 3 fetch the violation image through TrafficViolationService and open an image
 * pager. Status 4 also shows an icon that opens a dialog with the rejection remark, and each row's
 * image opens a map screen with that record's coordinates. Listeners keep only a row position and
 * read the list again when clicked, so the list must still hold that position at click time.
 */
package com.cybelor.auto11.easyparking.park.adapter;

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

/** 停车记录：全部 */
public class ParkRecordAllAdapter extends BaseAdapter {
    /** 未上传、已上传、审核通过，已到账，审核未通过、 */
    private String[] statusLabels = { "未上传", "已上传", "审核通过", "已到账", "审核未通过" };
    /** Context */
    private Context context;
    /** 数据源 */
    private ArrayList<ParkingInfo> parkingInfos;

    /**
     * The list is stored by reference, so changes the caller makes to it appear after the adapter
     * is told the data changed.
     */
    public ParkRecordAllAdapter(Context context,
            ArrayList<ParkingInfo> parkingInfos) {
        this.context = context;
        this.parkingInfos = parkingInfos;
    }

    @Override
    public int getCount() {
        // The row count follows the list size, so an empty list shows no rows.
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
        // The layout is inflated and its child views looked up only when no view is recycled; a
        // recycled view brings its ViewHolder back through the tag, so no lookups happen while
        // scrolling.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.park_record_all__view, null);
            viewHolder.dateTime = (TextView) convertView
                    .findViewById(R.id.date_time);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.all_record_img);
            viewHolder.uploadButton = (Button) convertView
                    .findViewById(R.id.park_record_uploaded_btn);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.address);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            viewHolder.unapproveStatus = (TextView) convertView
                    .findViewById(R.id.unapprove_status);
            viewHolder.unapproveParticulars = (ImageView) convertView
                    .findViewById(R.id.unapprove_particulars);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        // Drops the last three characters of the date string, e.g. a 19-character value shows its
        // first 16; a date shorter than three characters makes substring throw.
        viewHolder.dateTime.setText(parkingInfos.get(position).getDate()
                .substring(0, parkingInfos.get(position).getDate().length() - 3));
        viewHolder.address.setText(parkingInfos.get(position).getAddressStr());
        // The status is used directly as an array index, so it must lie between 0 and 4; the five
        // labels line up with the cases of the switch below.
        viewHolder.status.setText(statusLabels[parkingInfos.get(position)
                .getStatus()]);
        // These three views are reset on every bind because a recycled row may still show the
        // rejection views or the amount set for an earlier record.
        viewHolder.unapproveStatus.setVisibility(View.GONE);
        viewHolder.unapproveParticulars.setVisibility(View.GONE);
        viewHolder.money.setVisibility(View.INVISIBLE);

        switch (parkingInfos.get(position).getStatus()) {
            case 0:
                // 未上传
                viewHolder.uploadButton.setText(R.string.park_record_all_uploaded_btn);
                viewHolder.uploadButton.setOnClickListener(new UploadedListener(
                        position));
                break;
            case 1:
                // 已上传
                viewHolder.uploadButton.setText(R.string.park_record_all_view_btn);
                viewHolder.uploadButton
                        .setOnClickListener(new ViolationImageListener(
                                position));
                break;
            case 2:
                // 审核通过
                viewHolder.uploadButton.setText(R.string.park_record_all_examine_btn);
                viewHolder.uploadButton
                        .setOnClickListener(new ViolationImageListener(
                                position));
                break;
            case 3:
                // 已到账
                viewHolder.uploadButton.setText(R.string.park_record_all_examine_btn);
                // The amount appears only for status 3 and only when it is above zero; it is shown
                // with a leading "+" and a trailing 元, and otherwise stays invisible from the
                // reset above.
                if (parkingInfos.get(position).getmMoney() > 0) {
                    viewHolder.money.setVisibility(View.VISIBLE);
                    viewHolder.money.setText("+"
                            + parkingInfos.get(position).getmMoney() + "元");
                }
                viewHolder.uploadButton
                        .setOnClickListener(new ViolationImageListener(
                                position));
                break;
            case 4:
                // 审核未通过
                viewHolder.uploadButton.setText(R.string.park_record_all_uploaded_btn1);
                viewHolder.unapproveStatus.setVisibility(View.VISIBLE);
                viewHolder.unapproveParticulars.setVisibility(View.VISIBLE);
                viewHolder.unapproveStatus.setText(R.string.park_record_all_unapprove_btn);
                // The status label is cleared because the rejection text and icon take its place
                // for this status.
                viewHolder.status.setText("");
                // Only status 4 gives the remark icon a listener; for other statuses the icon is
                // hidden, so a listener left over from an earlier record cannot be clicked.
                viewHolder.unapproveParticulars
                        .setOnClickListener(new RemarkDialogListener(position));
                viewHolder.uploadButton.setOnClickListener(new UploadedListener(
                        position));
                break;
            default:
                break;
        }

        // 点击跳转到地图
        viewHolder.imageView.setOnClickListener(new MapLocationListener(
                parkingInfos.get(position).getLontitude(), parkingInfos.get(
                        position).getLatitude()));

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
            // The dialog is shown before its window content is replaced, and the child views are
            // then looked up on the window, because they exist only after park_dialog is set as
            // its content.
            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
                    context).create();
            dialog.show();
            Window windowManager = dialog.getWindow();
            windowManager.setContentView(R.layout.park_dialog);
            ImageView cancelImg = (ImageView) windowManager
                    .findViewById(R.id.cancel_img);
            TextView cause = (TextView) windowManager.findViewById(R.id.cause);
            cause.setText(parkingInfos.get(position).getRemark());
            // Lets a long remark scroll inside the TextView instead of being cut off.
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
            // The upload screen receives the record's pid under the extra key "PPID".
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
            // The pid is read at click time, using the position captured when the row was bound.
            loadViolationImage(parkingInfos.get(position).getPid());
        }
    }

    /**
     * 加载违章图片
     */
    private void loadViolationImage(String pid) {
        // The context must be a BaseFragmentActivity, because both the handler and the user
        // manager lookup cast it; any other context type throws ClassCastException here.
        DataProcessHandler<Void, Void, TrafficViolationInfo> handler = new DataProcessHandler<Void, Void, TrafficViolationInfo>(
                (BaseFragmentActivity) context) {

            @Override
            public void onResult(TrafficViolationInfo result) {
                // The single image URL is wrapped in a one-element array, and index 0 is passed so
                // the pager opens on that image.
                String[] imageUrls = { result.getImgUrl() };
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", 0);
                context.startActivity(intent);
            }

        };
        // The service delivers its result to onResult, and the image screen opens only when that
        // callback runs.
        TrafficViolationService.getInstance().getTrafficViolationInfo(
                ((BaseFragmentActivity) context).getUserManager(), pid, handler);
    }

    /**
     * 跳转到地图
     * 
     */
    class MapLocationListener implements View.OnClickListener {
        private double longitude;
        private double latitude;

        public MapLocationListener(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, HorzScrollWithImageActivity.class);
            // The extra keys are "Latitude" and "Lontitude", with the spelling used here.
            intent.putExtra("Latitude", latitude);
            intent.putExtra("Lontitude", longitude);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the map activity is already in the task, the
            // activities above it are finished rather than a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Holds the row's child views so that a recycled row can be rebound without calling
     * findViewById again.
     */
    class ViewHolder {
        /** 停车时间 */
        TextView dateTime;
        /** 地图 */
        ImageView imageView;
        /** 未上传、已上传、审核通过、审核不通过 */
        Button uploadButton;
        /** 停车位置信息 */
        TextView address;
        /** 未上传、已上传、审核通过、审核不通过 */
        TextView status;
        /**
         * Shows the not-approved text for status 4 and is hidden for every other status.
         */
        TextView unapproveStatus;
        /** 不通过的备注信息 */
        ImageView unapproveParticulars;
        /** 加元 */
        TextView money;
    }
}
