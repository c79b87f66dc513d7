/*
 * Binds a list of coupon activity records to list rows and turns taps in those rows into actions.
 * getView picks one of two layouts per row from the record's got flag: a claim view with a
 * progress bar and claim button, or a claimed view with a buy or used button. The adapter itself
 * is the click listener for every row's tappable views, and onClick finds the record or position
 * through the tag that getView sets on each bind. Claiming posts to the server, marks the record
 * as got and redraws the list, then offers a share dialog. That dialog can fetch share data, check
 * storage permission and open the share sheet.
 */
package com.cybelor.auto11.coupon.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.ReservationCarArchivePrefs;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.CouponActivityInfo;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.entity.ShareInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.boutique.activity.BoutiqueHomeActivity;
import com.cybelor.auto11.coupon.activity.CouponReceiveActivity;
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

public class CouponAdapter2 extends BaseAdapter implements View.OnClickListener {

    /**
     * Host screen used for inflating, resources and starting screens; the error callbacks cast it
     * to BaseActivity or CouponReceiveActivity, so the host must be of those types for failures to
     * be handled.
     */
    private Activity activity;

    /**
     * Held by reference, not copied; rows read it by position and takeCoupon changes entries in
     * place, so the caller's list and the rows shown stay the same objects.
     */
    private List<CouponActivityInfo> coupons;

    /**
     * Set by share to the description of the most recent share before the share helper is built.
     */
    private String shareDesc;

    public CouponAdapter2(Activity context, List<CouponActivityInfo> coupons) {
        this.activity = context;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // An empty list gives no rows; a null list passed to the constructor makes this throw.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        // Only a newly inflated row looks up its child views and registers this adapter as their
        // click listener; recycled rows reuse the holder from their tag, so listeners are attached
        // once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.coupon_receive_item, parent, false);

            holder.title = (TextView) view.findViewById(R.id.coupon_name);
            holder.storeDesc = (TextView) view.findViewById(R.id.coupon_decs);
            holder.storeDesc.setOnClickListener(this);
            holder.location = (TextView) view.findViewById(R.id.coupon_location);
            holder.location.setOnClickListener(this);
            holder.money = (TextView) view.findViewById(R.id.coupon_money);
            holder.moneyCondition = (TextView) view.findViewById(R.id.coupon_money_condition);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.coupon_receive_progressbar);
            holder.receivePercent = (TextView) view.findViewById(R.id.coupon_receive_persent);
            holder.receiveButton = (TextView) view.findViewById(R.id.coupon_receive_btn);
            holder.receiveButton.setOnClickListener(this);
            holder.receiveState = (TextView) view.findViewById(R.id.coupon_receive_state);
            holder.toStore = (ImageView) view.findViewById(R.id.coupon_receive_to_store);
            holder.toBuy = (TextView) view.findViewById(R.id.coupon_receive_to_buy);
            holder.toBuy.setOnClickListener(this);

            holder.noReceiveLayout = (LinearLayout) view.findViewById(R.id.coupon_no_receive_layout);
            holder.receivedLayout = (LinearLayout) view.findViewById(R.id.coupon_received_layout);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Every branch below sets visibility, text, enabled state and tags explicitly, because a
        // recycled row still carries whatever the previous record left on it.
        CouponActivityInfo info = coupons.get(position);

        holder.title.setText(info.getmTitle());
        holder.storeDesc.setText(info.getmStoreDesc());
        holder.money.setText(info.getmMoneyDesc());
        holder.moneyCondition.setText(info.getmDesc());
        // The position tag lets onClick find this record and lets takeCoupon update the same entry
        // after the server replies.
        holder.receiveButton.setTag(position);

        // Product type 2 hides the location line; any other type shows it.
        if (info.getmProductType() == 2) {
            holder.location.setVisibility(View.GONE);
        } else {
            holder.location.setVisibility(View.VISIBLE);
        }

        // Falls back to the browse-stores text with a null tag when the record's type is 0, the
        // user location is unknown, or any of the four coordinates is zero; the null tag makes
        // onClick open navigation without a store pid.
        LatLng myLatlng = Auto11ApplicationLike.getmLatLng();
        if (info.getmType() == 0 || myLatlng == null || 0 == myLatlng.latitude || 0 == myLatlng.longitude
                || 0 == info.getmLatitude() || 0 == info.getmLongitude()) {
            holder.location.setText(activity.getResources().getString(R.string.coupon_browse_store_text));
            holder.location.setTag(null);
        } else {
            LatLng storeLatlng = new LatLng(info.getmLatitude(), info.getmLongitude());

            // The kilometre distance is concatenated as a raw double between the label and unit
            // strings, so it appears in Java's default double formatting.
            double length = NearestStoreFinder.distanceKm(myLatlng, storeLatlng);
            // Tagging the record lets onClick pass this store's pid to the navigation screen.
            holder.location.setTag(info);
            holder.location.setText(activity.getResources().getString(R.string.coupon_distance_text) + length
                    + activity.getResources().getString(R.string.coupon_distance_unit_text));
        }

        if (info.ismIsGot()) {
            holder.noReceiveLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
            // The buy button carries the record so onClick can read its product and use types.
            holder.toBuy.setTag(info);

            // 是否被使用
            if (TextUtils.isEmpty(info.getmOrderCodeBind())) {
                // Unused coupon: product types 0 and 2 get an enabled orange buy button, while any
                // other type hides it and shows the store icon instead.
                if (info.getmProductType() == 0 || 2 == info.getmProductType()) {
                    holder.toStore.setVisibility(View.GONE);
                    holder.toBuy.setText(R.string.coupon_to_buy_btn_text);
                    holder.toBuy.setTextColor(activity.getResources().getColor(R.color.coupon_orange_color));
                    holder.toBuy.setEnabled(true);
                    holder.toBuy.setVisibility(View.VISIBLE);
                } else {
                    holder.toBuy.setVisibility(View.GONE);
                    holder.toStore.setVisibility(View.VISIBLE);
                }

            } else {
                // A bound order code means the coupon was used, so the button turns gray, shows
                // the used text and is disabled.
                holder.toStore.setVisibility(View.GONE);
                holder.toBuy.setText(R.string.coupon_to_buy_btn_uesd_text);
                holder.toBuy.setTextColor(activity.getResources().getColor(R.color.coupon_gray_color));
                holder.toBuy.setEnabled(false);
                holder.toBuy.setVisibility(View.VISIBLE);
            }
        } else {
            holder.noReceiveLayout.setVisibility(View.VISIBLE);
            holder.receivedLayout.setVisibility(View.GONE);
            // Unclaimed row: the bar shows the got percent; at 100 or above the bar and claim
            // button are disabled and the percent turns gray, e.g. 100 shows the empty text, 40
            // keeps an enabled claim button.
            holder.progressBar.setProgress(info.getmGotPercent());
            if (info.getmGotPercent() >= 100) {
                holder.progressBar.setEnabled(false);
                holder.receiveButton.setText(R.string.coupon_receive_btn_empty_text);
                holder.receiveButton.setEnabled(false);
                holder.receivePercent
                        .setTextColor(activity.getResources().getColor(R.color.coupon_gray_color));

            } else {
                holder.progressBar.setEnabled(true);
                holder.receiveButton.setText(R.string.coupon_receive_btn_text);
                holder.receiveButton.setEnabled(true);
                holder.receivePercent.setTextColor(activity.getResources().getColor(R.color.coupon_orange_color));
            }
            // The percent resource is used as a format pattern with the got percent as its single
            // argument.
            holder.receivePercent.setText(String.format(activity.getResources()
                    .getString(R.string.coupon_received_persent_text), info.getmGotPercent()));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.coupon_receive_btn:
            // The tag is the position set in getView; it is unboxed to an int and passed on so the
            // reply updates the same entry.
            int index = (Integer) v.getTag();
            takeCoupon(coupons.get(index).getmPid(), index);
            break;
        case R.id.coupon_location:
        case R.id.coupon_decs:
            // The location view is tagged with the record only when a distance was shown, and the
            // description view gets no tag in getView; a null tag opens the navigation screen
            // without a store pid.
            CouponActivityInfo couponInfo = (CouponActivityInfo) v.getTag();
            Intent storeIntent = new Intent(activity, WashCarNavigationActivity.class);
            if (couponInfo != null) {
                storeIntent.putExtra("store_pid", couponInfo.getmStorePid());
            }
            activity.startActivity(storeIntent);
            break;
        case R.id.coupon_receive_to_buy:
            CouponActivityInfo info = (CouponActivityInfo) v.getTag();
            // Product type 0 starts a booking or opens the shop depending on use type, type 2 asks
            // for a use page, and any other type does nothing.
            switch (info.getmProductType()) {
            case 0:
                if (info.getmUseType() == 0) {
                    // Clears the shared booking state before fetching it, so the reservation and
                    // coupon filled in below start fresh instead of carrying values from an
                    // earlier booking.
                    BookingDataManager.clearInstance();
                    BookingDataManager bdm = BookingDataManager.getInstance();
                    ReservationInfo_V2 reservation = bdm.getReservation();
                    // The reservation starts with no service products and content type 2.
                    reservation.setmServiceProductInfos(null);
                    reservation.setmReservationContentType(2);

                    // The prefs are initialised with the activity before the coupon's sub-category
                    // pid is saved as the selected category.
                    ReservationCarArchivePrefs.init(activity);
                    ReservationCarArchivePrefs.saveSelectedCategoryPid(info.getmSubCatPid());

                    // Copies the coupon's pid, pick-up flag, store and service area onto the
                    // booking coupon before the car selection screen is started.
                    CouponInfo ci = BookingDataManager.getInstance().getCoupon();
                    ci.setmPid(info.getmCouponPid());
                    ci.setmCanPickCar(info.ismCanPickCar());
                    ci.setmStorePid(info.getmStorePid());
                    ci.setmStoreName(info.getmStoreName());
                    ci.setmServiceAreaPid(info.getmServiceAreaPid());

                    Intent sintent = new Intent(activity, ResvSelectCarActivity.class);
                    sintent.putExtra("reservation_type", 0);
                    activity.startActivity(sintent);
                }else if (info.getmUseType() == 1) {
                    // Use type 1 opens the shop filtered by the coupon's sub-category; use types
                    // other than 0 and 1 do nothing.
                    Intent shopIntent = new Intent(activity, BoutiqueHomeActivity.class);
                    shopIntent.putExtra("CategoryId", info.getmSubCatPid());
                    activity.startActivity(shopIntent);
                }
                break;
            case 2:
                openCouponPage(info.getmCouponPid());
                break;
            default:
                break;
            }
            break;
        }
    }

    /**
     * Posts the coupon pid to the claim endpoint, and the callback runs later, so position must
     * still point at the same entry when the reply arrives. On success it shows a dialog whose
     * confirm text is set to share, stores the returned pid on the entry, marks it got and calls
     * notifyDataSetChanged so the row redraws in the claimed layout.
     */
    private void takeCoupon(final String couponPid, final int position) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("CouponPid", couponPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.takeCouponUrl, jobj, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object info) {
                JSONObject obj = (JSONObject) info;
                // A reply without CouponPid stores an empty string on the entry.
                String CouponPid = JsonHelper.optString(obj, "CouponPid", "");
                DialogHelper.showCustomDialog(activity, 2, "领取成功", "好东西要分享给朋友哦",
                        new DialogHelper.SelectCallback() {

                            @Override
                            public void onResult(int result) {
                                // Only result -1 requests share data; any other dialog result just
                                // closes. The share uses the pid that was sent, not the one
                                // returned.
                                if (result == -1) {
                                    requestShare(couponPid);
                                }
                            }
                        });
                DialogHelper.setConfirmText("分享");
                // 更新领取状态
                coupons.get(position).setmCouponPid(CouponPid);
                coupons.get(position).setmIsGot(true);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure2(SAException e) {
                ((BaseActivity) activity).handleError(e);
            }
        });
    }

    /**
     * Asks the server for the coupon's use page and routes to it; the route string comes from the
     * JsonStr field of the reply.
     */
    private void openCouponPage(String couponId) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("CouponPid", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getCouponUsePageUrl, jobj, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                JSONObject obj = (JSONObject) response;
                String url = JsonHelper.optString(obj, "JsonStr", "");
                // An empty route string, a null route or a route without an intent ends here
                // without opening anything.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                CommonUtility.PageRoute pageRoute = CommonUtility.buildPageIntent(activity, url);
                if (pageRoute == null || pageRoute.intent == null) {
                    return;
                }

                activity.startActivity(pageRoute.intent);

                // When the route asks for it, the host screen is finished after the new screen is
                // started.
                if (pageRoute.finishWebActivity) {
                    activity.finish();
                }
            }

            @Override
            public void onFailure2(SAException e) {
                ((BaseActivity) activity).handleError(e);
            }
        });
    }

    /**
     * Fetches share data with Type 1 for the coupon; a reply that parses to null does nothing.
     */
    private void requestShare(String couponId) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Type", 1);
            jobj.put("CouponPid", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getShareInfoUrl, jobj, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                JSONObject obj = (JSONObject) response;
                final ShareInfo info = JsonUtils.parseObject(ShareInfo.class, obj);
                if (info != null) {
                    // Storage permission is checked before sharing: if it is already held the
                    // share sheet opens at once, otherwise the share runs only after the user
                    // grants it.
                    if (PermissionHelper.getInstance(activity).hasPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        share(info.mTitle, info.mDesc, info.mLink, info.mIconUrl);
                    } else {
                        PermissionHelper.getInstance(activity).requestPermissionWithRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, "分享信息，i车i生活需要申请您的存储权限。",
                                new PermissionHelper.GrantedCallback() {
                                    @Override
                                    public void onGranted() {
                                        share(info.mTitle, info.mDesc, info.mLink, info.mIconUrl);
                                    }
                                });

                    }
                }
            }

            @Override
            public void onFailure2(SAException e) {
                ((CouponReceiveActivity) activity).handleError(e);
            }
        });
    }

    /**
     * Saves the launcher icon as a PNG in the images directory on every call, but uses that file
     * only when the server sent no icon URL.
     */
    private void share(String title, String desc, String url, String iconUrl) {
        shareDesc = desc;
        String localPath = CommonUtility.saveDrawableAsPng(activity, "ic_launcher", AppStorage.IMAGES_DIR);
        String picUrl = TextUtils.isEmpty(iconUrl) ? localPath : iconUrl;
        ShareHelper shareHelper = new ShareHelper(url, title, shareDesc, picUrl, null);
        shareHelper.showShareDialog(activity);
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView title;
        TextView storeDesc;
        TextView location;
        TextView money;
        TextView moneyCondition;
        ProgressBar progressBar;
        TextView receivePercent;
        TextView receiveButton;
        TextView receiveState;

        ImageView toStore;
        TextView toBuy;

        LinearLayout noReceiveLayout;
        LinearLayout receivedLayout;
    }
}
