/*
 * Binds a list of coupons to list rows and turns taps on a row's buttons into actions. getView
 * reuses rows through a holder and fills in the texts. It picks which of the use, activate and
 * store controls show from the coupon's status, product type, activation flag and bound order
 * code. Each clickable view is tagged with its coupon so onClick can read it back. onClick starts
 * a reservation, opens a boutique topic or store navigation, or sends a redeem or activation
 * request whose reply leads to a share dialog or another screen.
 */
package com.cybelor.auto11.coupon.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.ReservationCarArchivePrefs;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.entity.ShareInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.boutique.activity.BoutiqueHomeActivity;
import com.cybelor.auto11.navigation.activity.NearestStoreFinder;
import com.cybelor.auto11.reservation.activity.ResvSelectCarActivity;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.washcar.activity.WashCarNavigationActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表界面适配器
 */
public class CouponAdapter extends BaseAdapter implements View.OnClickListener {
    //界面上下文
    private Activity activity;
    //优惠券列表
    private List<CouponInfo> coupons;
    //列表类型
    private int listType;
    //分享描述
    private String shareDesc;

    /**
     * constructor
     * 
     * @param activity 界面上下文
     * @param coupons 待显示数据
     * @param listType 类型
     */
    public CouponAdapter(Activity activity,
        List<CouponInfo> coupons, int listType) {
        // The caller's list is kept by reference, so changes the caller makes to it show once the
        // list is notified.
        this.coupons = coupons;
        this.listType = listType;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count follows the list directly; a null list passed to the constructor would throw
        // here.
        return coupons.size();
    }

    public CouponInfo getCoupon(int index) {
        return coupons.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public Object getItem(int index) {
        return getCoupon(index);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        View view;

        // A null convertView means no row can be reused, so one is inflated and its children are
        // looked up once; the three click listeners are attached only here, since a recycled row
        // keeps them.
        if (null == convertView) {
            holder = new CouponViewHolder();
            LayoutInflater inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params but leaves attaching the row to the list.
            view = inflater.inflate(R.layout.coupon_list_item, parent, false);
            holder.layoutLeft = (LinearLayout)view.findViewById(R.id.coupon_left_layout);
            holder.numView = (TextView)view.findViewById(R.id.coupon_num);
            holder.reminderView = (TextView)view.findViewById(R.id.coupon_reminder);
            holder.nameView = (TextView)view.findViewById(R.id.coupon_name);
            holder.conditionView = (TextView)view.findViewById(R.id.coupon_condition);
            holder.idDateView = (TextView)view.findViewById(R.id.coupon_id_date);
            holder.useView = (TextView)view.findViewById(R.id.coupon_to_use);
            holder.useView.setOnClickListener(this);
            holder.activatedView = (TextView)view.findViewById(R.id.coupon_to_activated);
            holder.activatedView.setOnClickListener(this);
            holder.storeIcon = (ImageView)view.findViewById(R.id.coupon_to_store);
            holder.storeView = (TextView)view.findViewById(R.id.coupon_store);
            holder.locationView = (TextView)view.findViewById(R.id.coupon_location);
            holder.locationView.setOnClickListener(this);

            // The holder is kept in the row's plain tag so a recycled row skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CouponViewHolder)view.getTag();
        }

        // Everything below is set again on each bind, because a recycled row still shows the state
        // of the coupon it last held.
        CouponInfo coupon = coupons.get(index);

        holder.numView.setText(coupon.getmMoneyDesc());
        holder.nameView.setText(coupon.getmTitle());
        holder.conditionView.setText(coupon.getmDesc());
        // The serial number goes on the first line and the validity range on the second, as start
        // date, a dash, then expiry date.
        StringBuilder idData = new StringBuilder().append(coupon.getmSerialNum()).append("\n")
            .append(coupon.getmStartDate()).append("-")
            .append(coupon.getmExpiredDate());
        holder.idDateView.setText(idData.toString());
        holder.storeView.setText(coupon.getmStoreDesc());

        // Coupons of product type 2 have no location text at all.
        if (coupon.getmProductType() == 2) {
            holder.locationView.setVisibility(View.GONE);
        } else {
            holder.locationView.setVisibility(View.VISIBLE);
        }

        int colorId;
        String useText;
        int btnTextColor;
        Drawable locDra;
        // The current position comes from the application; a null position or a zero coordinate is
        // treated as unknown, and so is a zero store coordinate or a coupon type of 0.
        LatLng myPoint = Auto11ApplicationLike.getmLatLng();
        //有当前定位和门店坐标时显示距离
        if (coupon.getmType() != 0 && null != myPoint
            && 0d != myPoint.latitude && 0d != myPoint.longitude
            && 0d != coupon.getmLatitude() && 0d != coupon.getmLongitude()) {

            //计算距离
            LatLng couponPoint = new LatLng(coupon.getmLatitude(),
                coupon.getmLongitude());
            // Straight-line distance in kilometres from the user to the coupon's store.
            double distance = NearestStoreFinder.distanceKm(myPoint,
                couponPoint);

            // Tagging the location view with the coupon lets onClick pass its store pid; the else
            // branch clears the tag so a recycled row cannot open the previous coupon's store.
            holder.locationView.setTag(coupon);
            // useText is reused here as a scratch string, and the double is appended unformatted,
            // so a distance of 2.5 shows as the prefix text, then 2.5, then the unit text.
            useText = new StringBuilder(activity
                .getResources().getString(R.string.coupon_distance_text))
                .append(distance).append(activity.getResources().getString(
                    R.string.coupon_distance_unit_text)).toString();
            holder.locationView.setText(useText);
        } else {
            // With no distance the row offers to browse stores instead, and a tap opens navigation
            // without a store pid.
            holder.locationView.setTag(null);
            holder.locationView.setText(R.string.coupon_browse_store_text);
        }

        // Status 0 means usable; any other value draws the coupon as unavailable and hides every
        // action control.
        if (coupon.getmStatus() == 0) {
            //可用优惠券
            colorId = R.drawable.be_usable;

            // The expiry reminder is shown only for usable coupons; other statuses hide it.
            holder.reminderView.setVisibility(coupon
                .ismWillExpired() ? View.VISIBLE : View.GONE);

            //优惠券需要激活
            if (coupon.ismNeedActivated()) {
                // A coupon that still needs activating shows only the activate control, tagged
                // with the coupon for onClick.
                holder.activatedView.setVisibility(View.VISIBLE);
                holder.activatedView
                    .setTextColor(activity.getResources()
                    .getColor(R.color.coupon_orange_color));
                holder.activatedView.setTag(coupon);

                holder.useView.setVisibility(View.GONE);
                holder.storeIcon.setVisibility(View.GONE);
            } else {
                holder.activatedView.setVisibility(View.GONE);
                // Product types 0 and 2 get the use button, while type 1 shows the store icon
                // instead.
                if (coupon.getmProductType() == 0
                    || 2 == coupon.getmProductType()) {

                    // An empty bound order code keeps the button active; a non-empty one means the
                    // coupon is tied to an order, so the button turns gray and disabled with the
                    // used text.
                    if (TextUtils.isEmpty(coupon.getmOrderCodeBind())) {
                        useText = activity.getResources().getString(
                            R.string.coupon_touse_text);
                        btnTextColor = R.color.coupon_orange_color;
                        holder.useView.setEnabled(true);
                    } else {
                        useText = activity.getResources()
                            .getString(R.string.coupon_to_buy_btn_uesd_text);
                        btnTextColor = R.color.coupon_gray_color;
                        holder.useView.setEnabled(false);
                    }

                    holder.useView.setText(useText);
                    holder.useView.setTextColor(activity.getResources()
                        .getColor(btnTextColor));

                    // The tag is what onClick reads to know which coupon to act on.
                    holder.useView.setTag(coupon);

                    holder.storeIcon.setVisibility(View.GONE);
                    holder.useView.setVisibility(View.VISIBLE);
                } else if (1 == coupon.getmProductType()) {
                    holder.useView.setVisibility(View.GONE);
                    holder.storeIcon.setVisibility(View.VISIBLE);
                }
            }

            // Bounds must be set before setCompoundDrawables, which draws a drawable at its
            // bounds; here they are its minimum size.
            locDra = activity.getResources()
                .getDrawable(R.drawable.distance_01);
            locDra.setBounds(0, 0, locDra.getMinimumWidth(),
                locDra.getMinimumHeight());
            holder.locationView.setCompoundDrawables(locDra, null, null,
                null);
        } else {
            //不可用优惠券
            colorId = R.drawable.unavailable;

            holder.reminderView.setVisibility(View.GONE);

            holder.useView.setVisibility(View.GONE);
            holder.activatedView.setVisibility(View.GONE);
            holder.storeIcon.setVisibility(View.GONE);

            locDra = activity.getResources()
                .getDrawable(R.drawable.distance_02);
            locDra.setBounds(0, 0, locDra.getMinimumWidth(),
                locDra.getMinimumHeight());
            holder.locationView.setCompoundDrawables(locDra, null, null, null);
        }

        // setBackground exists from API 16 (Jelly Bean), so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.layoutLeft.setBackground(activity
                .getResources().getDrawable(colorId));
        } else {
            holder.layoutLeft
                .setBackgroundDrawable(activity.getResources().getDrawable(
                    colorId));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // All three clickable children share this listener, so the view id selects the action and
        // the view's tag supplies the coupon.
        int vId = v.getId();
        switch (vId) {
            case R.id.coupon_to_use:
                // getView sets this tag whenever it makes the use button visible.
                CouponInfo info = (CouponInfo)v.getTag();

                int productType = info.getmProductType();
                // Product type 0 leads to a reservation or a boutique topic by use type, type 2
                // asks the server for a redeem page, and any other type does nothing.
                switch (productType) {
                    case 0:
                        //使用类型（0：预约；1：精品专题）
                        if (info.getmUseType() == 0) {
                            {
                                //生成预约对象

                                BookingDataManager.clearInstance();
                                // Order matters: the booking manager is cleared first, then the
                                // reservation and coupon it returns are filled from this coupon.
                                ReservationInfo_V2 resvInfo = BookingDataManager.getInstance().getReservation();
                                //团购商品置空
                                resvInfo.setmServiceProductInfos(null);
                                resvInfo.setmReservationContentType(2);

                                //保存优惠券数据
                                ReservationCarArchivePrefs.init(activity);
                                ReservationCarArchivePrefs
                                    .saveSelectedCategoryPid(info
                                        .getmSubCatPid());
                                CouponInfo coupon = BookingDataManager
                                    .getInstance().getCoupon();

                                // Five fields are copied onto the manager's own coupon object,
                                // rather than handing over the list's item.
                                coupon.setmPid(info.getmPid());
                                coupon.setmCanPickCar(info.ismCanPickCar());
                                coupon.setmStorePid(info.getmStorePid());
                                coupon.setmStoreName(info.getmStoreName());
                                coupon.setmServiceAreaPid(info
                                    .getmServiceAreaPid());

                                Intent intent = new Intent(activity,
                                    ResvSelectCarActivity.class);
                                intent.putExtra("reservation_type", 0);
                                activity.startActivity(intent);
                            }
                        } else if (info.getmUseType() == 1) {
                            {
                                //精品汽车用品专题

                                Intent intent = new Intent(activity,
                                    BoutiqueHomeActivity.class);
                                // The boutique screen receives the coupon's subcategory pid under
                                // the key CategoryId.
                                intent.putExtra(
                                    "CategoryId",
                                    info.getmSubCatPid());
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    case 2:
                        // Redemption takes a server round trip, and the target screen opens from
                        // its reply.
                        redeemCoupon(info.getmPid());
                        break;
                }

                break;
            case R.id.coupon_location:
                //门店
                CouponInfo couponInfo = (CouponInfo)v.getTag();

                // A null tag, meaning no distance was known, still opens navigation, just without
                // the store_pid extra.
                Intent locStoreIntent = new Intent(activity,
                    WashCarNavigationActivity.class);
                if (null != couponInfo) {
                    locStoreIntent.putExtra("store_pid",
                        couponInfo.getmStorePid());
                }
                activity.startActivity(locStoreIntent);
                break;
            case R.id.coupon_to_activated:
                CouponInfo couponActivate = (CouponInfo)v.getTag();
                // The null check skips rows whose activate control was never tagged.
                if (null != couponActivate) {
                    activateCoupon(couponActivate.getmPid());
                }
                break;
            default:
                break;
        }
    }

    //激活优惠券
    private void activateCoupon(String couponPid) {
        // A JSONException from put is only printed, so the request is still sent with whatever
        // fields were added.
        JSONObject json = new JSONObject();

        try {
            json.put("Type", 0);
            json.put("CouponPid", couponPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester requester = new OkHttpRequester();
        // The reply is parsed as share info: with no route string the coupon is shared, otherwise
        // the route string opens a screen.
        requester.postJson(ApiUrls.getShareInfoUrl, json,
            new OkHttpRequester.ResultCallback() {

                // Errors go to the hosting activity, which must be a BaseFragmentActivity or this
                // cast throws.
                @Override
                public void onFailure2(SAException e) {
                    ((BaseFragmentActivity)activity).handleError(e);
                }

                @Override
                public void onSuccess(Object successObj) {
                    JSONObject json = (JSONObject)successObj;
                    // A null parse result ends the callback with nothing shown.
                    final ShareInfo info = JsonUtils.fromJson(ShareInfo.class, json);
                    if (null != info) {
                        //无跳转信息时分享
                        if (TextUtils.isEmpty(info.mJsonStr)) {
                            PermissionHelper.getInstance(activity);
                            //检测存储权限
                            String express = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            // Sharing needs write access to storage; if it is missing the user is
                            // asked with a rationale, and shareCoupon then runs only from
                            // onGranted.
                            if (PermissionHelper.hasPermission(express)) {
                                shareCoupon(info.mTitle, info.mDesc, info.mLink,
                                    info.mIconUrl);
                            } else {
                                PermissionHelper
                                    .getInstance(activity);
                                PermissionHelper
                                    .requestPermissionWithRationale(
                                        express,
                                        "\u5206\u4eab\u4fe1\u606f\uff0ci\u8f66i\u751f\u6d3b\u9700\u8981\u7533\u8bf7\u60a8\u7684\u5b58\u50a8\u6743\u9650\u3002",
                                        new PermissionHelper.GrantedCallback() {
                                            @Override
                                            public void onGranted() {
                                                shareCoupon(info.mTitle,
                                                    info.mDesc, info.mLink,
                                                    info.mIconUrl);
                                            }
                                        });
                            }
                        } else {//跳转到相应页面
                            // buildPageIntent turns the route string into an intent; a null route
                            // or intent opens nothing, and finishWebActivity also closes this
                            // activity after the new one starts.
                            CommonUtility.PageRoute route = CommonUtility.buildPageIntent((Context) activity, info.mJsonStr);
                            if (null != route && null != route.intent) {
                                activity.startActivity(route.intent);
                                if (route.finishWebActivity) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                }
            });
    }

    //优惠券分享
    private void shareCoupon(String title, String desc,
                             String link, String iconUrl) {
        //分享对象
        shareDesc = desc;

        // The launcher icon is saved as a PNG into the images directory on every share; its
        // returned string is used only when the server sent an empty icon URL. shareDesc keeps the
        // last shared description.
        String localImgUrl = CommonUtility.saveDrawableAsPng(activity,
            "ic_launcher", AppStorage.IMAGES_DIR);
        String useImageUrl = !TextUtils.isEmpty(iconUrl) ? iconUrl : localImgUrl;

        //构造分享界面
        ShareHelper helper = new ShareHelper(link,
            title, shareDesc, useImageUrl, null);
        helper.showShareDialog(activity);
    }

    //获取优惠券使用页面并跳转
    private void redeemCoupon(String couponId) {
        // Same request pattern as activation, but only CouponPid is sent.
        JSONObject json = new JSONObject();

        try {
            json.put("CouponPid", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getCouponUsePageUrl, json,
            new OkHttpRequester.ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    JSONObject obj = (JSONObject)response;

                    // A missing JsonStr reads as an empty string, and an empty one ends the
                    // callback without opening anything.
                    String jsonStr = JsonHelper.optString(obj, "JsonStr", "");
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }

                    CommonUtility.PageRoute route = CommonUtility.buildPageIntent((Context) activity, jsonStr);
                    if (route == null || route.intent == null) {
                        return;
                    }
                    // The new screen starts first, and only then may the route ask for this
                    // activity to finish.
                    activity.startActivity(route.intent);
                    if (route.finishWebActivity) {
                        activity.finish();
                    }
                }

                @Override
                public void onFailure2(SAException e) {
                    ((BaseFragmentActivity)activity).handleError(e);
                }
            });
    }

    /**
     * Holds one row's child views, found once at inflation and reused each time the row is
     * recycled.
     */
    private class CouponViewHolder {
        LinearLayout layoutLeft;
        TextView numView;
        TextView reminderView;
        TextView nameView;
        TextView conditionView;
        TextView idDateView;
        TextView useView;
        TextView activatedView;
        TextView locationView;
        ImageView storeIcon;
        TextView storeView;
    }
}
