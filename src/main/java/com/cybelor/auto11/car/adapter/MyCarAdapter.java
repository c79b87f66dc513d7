/*
 * Lists the user's cars using two row layouts. A car that has a license image and status 0 or 2
 * gets the license layout; every other car gets the car layout. getView picks the type, inflates
 * or reuses the matching holder, and then resets every visibility and listener for the row's
 * status. Delete buttons call deleteCar, which asks for confirmation, sends the request through
 * CarInfoApi, and then removes the car with the same pid from the shared list and refreshes. The
 * context is cast to BaseActivity for the dialog and the request.
 */
package com.cybelor.auto11.car.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.CarInfoApi;
import com.cybelor.auto11.base.entity.CarInfoV2;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.profile.activity.MaintenanceHistoryActivity;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.viewimage.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCarAdapter extends BaseAdapter {

    /**
     * Points at this adapter so the anonymous listeners and handlers can reach its context and
     * call notifyDataSetChanged.
     */
    private MyCarAdapter        selfAdapter;

    private Context             context;

    /**
     * Both type values must stay within 0 to getViewTypeCount() - 1, as ListView requires for
     * recycling.
     */
    private final int           TYPE_CAR          = 0;

    private final int           TYPE_LICENSE      = 1;

    /**
     * The constructor replaces this empty list with the caller's list, so removals in deleteCar
     * also change the caller's list.
     */
    private List<CarInfoV2>     cars              = new ArrayList<CarInfoV2>();

    /**
     * 车辆条目
     */
    class CarItemHolder {

        /**
         * 车牌
         */

        public TextView  plateNumberText;

        /**
         * 状态
         */

        public TextView  statusText;

        /**
         * 图标
         */
        public ImageView icon;

        /**
         * 品牌
         */
        public TextView  brandText;

        /**
         * 底盘号
         */
        public TextView  vinText;

        /**
         * 保养记录区域
         */
        public View      historyView;

        /**
         * 保养记录按钮
         */
        public Button    historyButton;

        /**
         * 删除
         */
        public Button    deleteButton;

        /**
         * 验证失败图标
         */
        public ImageView failedImage;

    }

    /**
     * 行驶证信息
     */
    class LicenseHolder {
        public TextView  tipsText;

        public Button    deleteButton;

        public ImageView registrationImage;

        public ImageView checkImage;

        /**
         * Holds the rejection reason; it is reset to GONE on each bind and shown only for status
         * 2.
         */
        public View      failedLayout;

        public TextView  failedReason;
    }

    public MyCarAdapter(Context context, List<CarInfoV2> list) {
        selfAdapter = this;
        this.context = context;
        cars = list;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make ListView recycle a view only for rows of the same type, which keeps the
        // holder casts in the reuse branch valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CarInfoV2 carInfoV2 = cars.get(position);
        // The license layout needs both a non-empty image URL and status 0 or 2. Example: a URL
        // with status 2 gives TYPE_LICENSE; the same car with status 1 gives TYPE_CAR; an empty
        // URL with status 0 gives TYPE_CAR.
        if (!TextUtils.isEmpty(carInfoV2.getmVehicleLicensImgeUrl())
                && (carInfoV2.getmStatus() == 0 || carInfoV2.getmStatus() == 2)) {
            return TYPE_LICENSE;
        } else {
            return TYPE_CAR;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarItemHolder itemHolder = null;
        LicenseHolder licenseHolder = null;
        final CarInfoV2 car = cars.get(position);
        int type = getItemViewType(position);
        // 如果Convertview 是空的,就要新建一个.不是空就复用
        if (null == convertView) {
            switch (type) {
                case TYPE_CAR:
                    itemHolder = new CarItemHolder();
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.profile_my_car_item, parent, false);
                    itemHolder.plateNumberText = (TextView) convertView
                            .findViewById(R.id.profile_my_car_plate_number);
                    itemHolder.statusText = (TextView) convertView
                            .findViewById(R.id.profile_my_car_adjust);
                    itemHolder.icon = (ImageView) convertView.findViewById(R.id.profile_my_car_icon);
                    itemHolder.brandText = (TextView) convertView
                            .findViewById(R.id.profile_my_car_brand);
                    itemHolder.vinText = (TextView) convertView.findViewById(R.id.profile_my_car_vin);
                    itemHolder.historyView = convertView
                            .findViewById(R.id.profile_my_car_history_view);
                    itemHolder.historyButton = (Button) convertView
                            .findViewById(R.id.profile_my_car_history_btn);
                    itemHolder.deleteButton = (Button) convertView
                            .findViewById(R.id.profile_my_car_delete);
                    itemHolder.failedImage = (ImageView) convertView.findViewById(R.id.check_failed_image);
                    convertView.setTag(itemHolder);
                    break;
                case TYPE_LICENSE:
                    licenseHolder = new LicenseHolder();
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.profile_my_car_item_v2, parent, false);
                    licenseHolder.tipsText = (TextView) convertView
                            .findViewById(R.id.profile_my_car_tips);
                    licenseHolder.deleteButton = (Button) convertView.findViewById(R.id.profile_my_car_delete);
                    licenseHolder.registrationImage = (ImageView) convertView.findViewById(R.id.profile_car_registration_image);
                    licenseHolder.checkImage = (ImageView) convertView.findViewById(R.id.profile_car_check_image);
                    licenseHolder.failedLayout = convertView.findViewById(R.id.failed_layout);
                    licenseHolder.failedReason = (TextView) convertView.findViewById(R.id.failed_reason);
                    convertView.setTag(licenseHolder);
                    break;
            }
        } else {
            // The tag always holds the holder type that matches this row's type, because views are
            // only recycled within the same type.
            switch (type) {
                case TYPE_CAR:
                    itemHolder = (CarItemHolder) convertView.getTag();
                    break;
                case TYPE_LICENSE:
                    licenseHolder = (LicenseHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            // The masked plate is shown, and the status text is read from array_car_status using
            // the status as an index, so every status must be a valid index into that array.
            case TYPE_CAR:
                // 车牌
                itemHolder.plateNumberText
                        .setText(CommonUtility.maskPlate(car.getmPlateNumber()));
                // 车牌状态
                itemHolder.statusText.setText(context.getResources().getStringArray(
                        R.array.array_car_status)[car.getmStatus()]);

                // An empty brand or VIN shows the none_str text instead of a blank.
                if (!TextUtils.isEmpty(car.getmBrandType())) {
                    itemHolder.brandText.setText(car.getmBrandType());
                } else {
                    itemHolder.brandText.setText(R.string.none_str);
                }
                if (!TextUtils.isEmpty(car.getmSkeletonNumber())) {
                    itemHolder.vinText.setText(car.getmSkeletonNumber());
                } else {
                    itemHolder.vinText.setText(R.string.none_str);
                }
                // Each status branch sets every visibility and listener, because a reused holder
                // would otherwise keep the previous row's delete or history handler.
                if (1 == car.getmStatus()) {
                    // 隐藏 删除 失败图标
                    itemHolder.statusText.setVisibility(View.VISIBLE);
                    itemHolder.failedImage.setVisibility(View.GONE);
                    itemHolder.deleteButton.setVisibility(View.GONE);
                    itemHolder.deleteButton.setOnClickListener(null);
                    // 状态文字颜色
                    ColorStateList stateListGreen = context.getResources().getColorStateList(
                            R.color.reservation_text);
                    itemHolder.statusText.setTextColor(stateListGreen);
                    itemHolder.historyView.setVisibility(View.VISIBLE);
                    // Opens the maintenance history for this car, passing its pid, plate,
                    // suggested date and suggested mileage as extras.
                    itemHolder.historyButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // 保养历史
                            Intent app = new Intent(selfAdapter.context.getApplicationContext(),
                                    MaintenanceHistoryActivity.class);
                            app.putExtra("car-archive-pid", car.getmPid());
                            app.putExtra("car-archive-plate-number", car.getmPlateNumber());
                            app.putExtra("car-archive-suggest-date", car.getmSuggestDate());
                            app.putExtra("car-archive-suggest-mileage", car.getmSuggestMileage());
                            selfAdapter.context.startActivity(app);
                        }
                    });

                } else if (2 == car.getmStatus()) {
                    // Status 2 swaps the status text for the failure icon, offers deletion and
                    // hides the history area; the status text colour is left as it was.
                    itemHolder.statusText.setVisibility(View.GONE);
                    itemHolder.failedImage.setVisibility(View.VISIBLE);
                    // 显示 删除 隐藏 保养记录
                    itemHolder.deleteButton.setVisibility(View.VISIBLE);
                    itemHolder.historyView.setVisibility(View.GONE);
                    itemHolder.historyButton.setOnClickListener(null);
                    itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The position captured when the row was bound is passed on, and
                            // deleteCar removes the car with this pid once the server confirms.
                            deleteCar(car.getmPid(), position);
                        }
                    });
                } else {
                    // 隐藏 删除 失败图标
                    itemHolder.statusText.setVisibility(View.VISIBLE);
                    // Any other status shows the status text in red, with no deletion and no
                    // history.
                    itemHolder.failedImage.setVisibility(View.GONE);
                    itemHolder.deleteButton.setVisibility(View.GONE);
                    itemHolder.deleteButton.setOnClickListener(null);
                    // 显示提示红色
                    ColorStateList stateListRed = context.getResources().getColorStateList(
                            R.color.common_red);
                    itemHolder.statusText.setTextColor(stateListRed);
                    itemHolder.historyView.setVisibility(View.GONE);
                    itemHolder.historyButton.setOnClickListener(null);
                }
                break;
            case TYPE_LICENSE:
                // 设置显示头部文案
                String tips = context.getString(R.string.you_at) + " " + car.getmCreateDate() + " "
                        + context.getString(R.string.profile_add_car_info);
                // The header reads the "you at" text, then the creation date, then the added-car
                // text, separated by spaces.
                licenseHolder.tipsText.setText(tips);
                // Reset first so that only the status 2 branch below shows the rejection reason.
                licenseHolder.failedLayout.setVisibility(View.GONE);
                // 加载行驶本图片
                GlideImageLoader.loadImageWithPlaceholder(context, car.getmVehicleLicensImgeUrl(),
                        R.drawable.common_default_img, licenseHolder.registrationImage,
                        Priority.NORMAL);
                // Only statuses 0 and 2 reach this layout, so these two branches cover every
                // license row: 0 hides delete, 2 shows the reason and delete.
                if (car.getmStatus() == 0) {
                    // 待审核
                    licenseHolder.checkImage.setImageResource(R.drawable.registration_examine);

                    // 隐藏删除按钮
                    licenseHolder.deleteButton.setVisibility(View.GONE);
                } else if (car.getmStatus() == 2) {
                    // 审核未通过
                    licenseHolder.failedLayout.setVisibility(View.VISIBLE);
                    licenseHolder.failedReason.setText(car.getmDesc());

                    // 审核失败图标
                    licenseHolder.checkImage.setImageResource(R.drawable.registration_nopass);
                    // 显示删除按钮
                    licenseHolder.deleteButton.setVisibility(View.VISIBLE);
                    // 设置监听
                    licenseHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            deleteCar(car.getmPid(), position);
                        }
                    });
                }
                // Tapping the license image opens the image pager with a one-element URL array
                // starting at index 0.
                licenseHolder.registrationImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String[] urls = {car.getmVehicleLicensImgeUrl()};
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", 0);
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * 删除车辆
     */
    private void deleteCar(final String carPid, final int position) {
        // The context must be a BaseActivity, because it is cast here for the dialog and again for
        // the request.
        DialogHelper.showCustomDialog((BaseActivity) context,
                2, "",
                context.getString(R.string.profile_tips_delete_car),
                new DialogHelper.SelectCallback() {

                    @Override
                    public void onResult(int code) {
                        // Any code other than the positive button leaves the list untouched.
                        if (DialogInterface.BUTTON_POSITIVE == code) {
                            DataProcessHandler<Void, Void, Void> processHandler = new DataProcessHandler<Void, Void, Void>(
                                    (BaseActivity) context) {

                                @Override
                                public void onResult(Void result) {
                                    // The car is found by pid instead of the bound position, so
                                    // the right car is removed even if rows have shifted; if no
                                    // pid matches, nothing is removed but the list still
                                    // refreshes.
                                    for (int i = 0; i < cars.size(); i++) {
                                        if (TextUtils.equals(cars.get(i).getmPid(), carPid)) {
                                            cars.remove(i);
                                            break;
                                        }
                                    }
                                    selfAdapter.notifyDataSetChanged();
                                }
                            };

                            // The list only changes in processHandler.onResult, not when the
                            // request is sent.
                            CarInfoApi.getInstance().deleteCar(
                                    ((BaseActivity) context).getUserManager(), carPid,
                                    processHandler);
                        }
                    }
                });
    }
}
