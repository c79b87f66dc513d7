/*
 * Fills a list with parking records that have been paid out, using its own row layout, which
 * includes an amount field. Each bind shows the date, the address and a fixed status text. When
 * the amount is positive, it also shows the amount with a plus sign. The button fetches the
 * record's violation image through TrafficViolationService and opens an image pager, and the row
 * image opens a map screen. Coordinates are copied into locals for each row, so each map listener
 * keeps its own record's values.
 */
package com.cybelor.auto11.easyparking.park.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

/** 停车记录：已到账 */
public class ParkToAccountAdapter extends BaseAdapter {
    /** Context */
    private Context context;
    /** 数据源 */
    private List<ParkingInfo> parkingInfos;
    /**
     * These fields are overwritten on every getView call, so they hold the coordinates of the most
     * recently bound row, not those of any particular row.
     */
    private double latitude;
    private double longitude;

    /**
     * Accepts any List and keeps it by reference.
     */
    public ParkToAccountAdapter(Context context, List<ParkingInfo> parkingInfos) {
        this.context = context;
        this.parkingInfos = parkingInfos;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and view lookups happen only when no view is recycled; the amount starts
        // invisible until a bind decides otherwise.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.park_record_toaccount__view, null);
            viewHolder.dateTime = (TextView) convertView
                    .findViewById(R.id.date_time);
            viewHolder.uploadButton = (Button) convertView
                    .findViewById(R.id.park_record_uploaded_btn);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.address);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.all_record_img);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(viewHolder);
            viewHolder.money.setVisibility(View.INVISIBLE);
        }
        viewHolder = (ViewHolder) convertView.getTag();

        // Drops the last three characters of the date, e.g. a 19-character value shows its first
        // 16; a date shorter than three characters makes substring throw.
        viewHolder.dateTime.setText(parkingInfos.get(position).getDate()
                .substring(0, parkingInfos.get(position).getDate().length() - 3));
        viewHolder.address.setText(parkingInfos.get(position).getAddressStr());
        // Only an amount above zero is shown, e.g. a positive amount appears as "+" followed by
        // the amount and 元. The else branch hides the field again, because a recycled row may
        // still show an earlier record's amount.
        if (0 < parkingInfos.get(position).getmMoney()) {
            viewHolder.money.setVisibility(View.VISIBLE);
            viewHolder.money.setText("+"
                    + parkingInfos.get(position).getmMoney() + "元");
        } else {
            viewHolder.money.setVisibility(View.INVISIBLE);
        }
        viewHolder.status.setText("已到账");
        viewHolder.uploadButton.setText(R.string.park_record_all_examine_btn);
        latitude = parkingInfos.get(position).getLatitude();
        longitude = parkingInfos.get(position).getLontitude();
        // 每一行保存自己的坐标
        final double itemLatitude = latitude;
        final double itemLongitude = longitude;
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, HorzScrollWithImageActivity.class);
                intent.putExtra("Latitude", itemLatitude);
                intent.putExtra("Lontitude", itemLongitude);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        // Every row's button fetches the violation image, since all records in this list share one
        // status.
        viewHolder.uploadButton
                .setOnClickListener(new ViolationImageListener(position));

        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter and just caches the row's child
     * views.
     */
    static class ViewHolder {
        /** 停车时间 */
        TextView dateTime;
        /** 未上传、已上传、审核通过、审核不通过 */
        Button uploadButton;
        /** 停车位置信息 */
        TextView address;
        /** 未上传、已上传、审核通过、审核不通过 */
        TextView status;
        /** 地图 */
        ImageView imageView;
        /** 加元 */
        TextView money;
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
            // The pid is read from the list at click time, using the position captured at bind
            // time.
            loadViolationImage(parkingInfos.get(position).getPid());
        }
    }

    /**
     * 加载违章图片
     */
    private void loadViolationImage(String pid) {
        // The context is cast to BaseFragmentActivity both here and for the user manager, so any
        // other context type throws ClassCastException.
        DataProcessHandler<Void, Void, TrafficViolationInfo> handler = new DataProcessHandler<Void, Void, TrafficViolationInfo>(
                (BaseFragmentActivity) context) {

            @Override
            public void onResult(TrafficViolationInfo result) {
                // The single URL goes into a one-element array, and index 0 opens the pager on it
                // once the service calls onResult.
                String[] imageUrls = { result.getImgUrl() };
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", 0);
                context.startActivity(intent);
            }

        };
        TrafficViolationService.getInstance().getTrafficViolationInfo(
                ((BaseFragmentActivity) context).getUserManager(), pid, handler);
    }
}
