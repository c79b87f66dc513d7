/*
 * Binds a list of ReservationInfo_V2 into rows showing code, time, plate number and status, plus
 * either multimedia content or a product summary. Status codes drive the layout: 7 shows a delete
 * button and a reject reason, 8 shows a cancel button, and 6 uses a different status colour.
 * Cancelling and deleting each confirm with a dialog, then call ReservationApi and update the
 * shared reservations list when the DataProcessHandler reports a result. The adapter casts its
 * context to MyReservationActivity for dialogs, handlers and the user manager, so it only works
 * inside that activity.
 */
package com.cybelor.auto11.reservation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.ReservationApi;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.mutilmedia.MutilmediaListView;
import com.cybelor.auto11.base.mutilmedia.MutilmediaMsgInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.reservation.activity.MyReservationActivity;
import com.cybelor.auto11.reservation.activity.MyReservationDetailActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ReservationAdapter extends BaseAdapter {

    private List<ReservationInfo_V2> reservations;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Keeps the caller's list by reference; the delete and cancel flows remove rows from it or
     * change their status in place.
     */
    public ReservationAdapter(Context context, List<ReservationInfo_V2> list) {

        reservations = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    @Override
    public int getCount() {

        // The list must be non-null, since size is called without a check.
        return reservations.size();
    }

    @Override
    public Object getItem(int position) {

        return reservations.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * All views are found once when the row is inflated and reused through the tag on later binds.
     */
    class ReservationViewHolder {

        private TextView numberText;

        private TextView timeText;

        private TextView plateText;

        private TextView statusText;

        private View deleteView;

        private TextView productCountText;

        private MutilmediaListView reasonList;

        private LinearLayout contentLayout;

        private LinearLayout cancelLayout;

        private LinearLayout actionLayout;

        private LinearLayout rejectReasonLine;

        private LinearLayout productLayout;

        private Button cancelButton;

        private TextView rejectReasonText;

        //区分单一商品与多个商品
        private RelativeLayout multiRegion;

        private RelativeLayout singleRegion;

        //多个商品的icon
        public ImageView[] multiIcons = new ImageView[3];

        public TextView descText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReservationViewHolder holder = null;

        if (convertView == null) {

            holder = new ReservationViewHolder();

            convertView = inflater.inflate(R.layout.profile_my_reservation_item, parent, false);

            holder.numberText = (TextView) convertView.findViewById(R.id.my_reservation_item_number_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.my_reservation_item_time_view);
            holder.plateText = (TextView) convertView.findViewById(R.id.my_reservation_item_plate_number);
            holder.statusText = (TextView) convertView.findViewById(R.id.my_reservation_item_status);
            holder.deleteView = convertView.findViewById(R.id.delete_reservation_view);
            holder.productCountText = (TextView) convertView.findViewById(R.id.my_reservation_product_count_text);
            holder.reasonList = (MutilmediaListView) convertView.findViewById(R.id.my_reservation_item_reason_text);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.my_reservation_item_content_linearlayout);
            holder.multiIcons[0] = (ImageView) convertView.findViewById(R.id.my_reservation_muitl_icon_one);
            holder.multiIcons[1] = (ImageView) convertView.findViewById(R.id.my_reservation_muitl_icon_two);
            holder.multiIcons[2] = (ImageView) convertView.findViewById(R.id.my_reservation_muitl_icon_three);
            holder.descText = (TextView) convertView.findViewById(R.id.my_reservation_muitl_desc);
            holder.rejectReasonText = (TextView) convertView.findViewById(R.id.my_reservation_reject_reason_text);
            holder.cancelLayout = (LinearLayout) convertView.findViewById(R.id.my_reservation_item_cancel_button_linearlayout);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.my_reservation_action_line);
            holder.rejectReasonLine = (LinearLayout) convertView.findViewById(R.id.my_reservation_reject_reason_line);
            holder.productLayout = (LinearLayout) convertView.findViewById(R.id.my_reservation_item_product_Layout);
            holder.cancelButton = (Button) convertView.findViewById(R.id.my_reservation_item_cancel_button);
            holder.multiRegion = (RelativeLayout) convertView.findViewById(R.id.my_reservation_muitl_prod_region);
            holder.singleRegion = (RelativeLayout) convertView.findViewById(R.id.my_reservation_single_prod_region);
            convertView.setTag(holder);
        } else {
            holder = (ReservationViewHolder) convertView.getTag();
        }

        final ReservationInfo_V2 reservation = reservations.get(position);

        holder.numberText.setText(reservation.getmReservationCode());
        holder.timeText.setText(reservation.getmCreateTime());
        holder.plateText.setText(reservation.getmPlateNumber());
        holder.statusText.setText(ReservationInfo_V2.getStatusName(context, reservation.getmStatus()));

        // Only status 7 rows show the delete control.
        holder.deleteView.setVisibility(7 == reservation.getmStatus()
                ? View.VISIBLE : View.GONE);
        // The row position is stored in the view's tag and read back on click, so one listener
        // shape works for any recycled row.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDeleteDialog((Integer) v.getTag());
            }

        });

        if (7 == reservation.getmStatus()) {
            // Uses the reservation's status remark when it is non-empty and falls back to a
            // default reason string otherwise.
            String repulseTips = context.getString(R.string.reservation_repulse_def_reason);
            if (!TextUtils.isEmpty(reservation.getmStatusRemark())) {
                repulseTips = reservation.getmStatusRemark();
            }
            String repulseString = context.getString(R.string.reservation_repulse);
            // Only the prefix from reservation_repulse, the range 0 to its length, is coloured
            // red; the reason text that follows keeps the default colour.
            SpannableStringBuilder ssb = new SpannableStringBuilder(repulseString + repulseTips);
            int len = repulseString.length();
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_red)), 0, len,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.rejectReasonText.setText(ssb);
            holder.rejectReasonText.setVisibility(View.VISIBLE);
            holder.rejectReasonLine.setVisibility(View.VISIBLE);

        } else {

            holder.rejectReasonText.setVisibility(View.GONE);
            holder.rejectReasonLine.setVisibility(View.GONE);

        }

        // The content area is shown only when multimedia content exists, though the product branch
        // below hides it again for non-text reservations.
        holder.contentLayout.setVisibility(reservation.getmMutilmediaContent() == null
                                           || reservation.getmMutilmediaContent().size() == 0 ? View.GONE
        : View.VISIBLE);

        // Only status 8 rows get the action line and cancel button; every other status hides both,
        // so recycled rows don't keep a stale button.
        if (8 == reservation.getmStatus()) {

            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.cancelButton.setTag(position);
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag when clicked, so it refers to the row
                    // shown at that time.
                    final int position = (Integer) v.getTag();
                    DialogHelper.showCustomDialog((MyReservationActivity) context, 2,
                            "", context.getString(R.string.reservation_cancel_tip), new DialogHelper.SelectCallback() {

                                @Override
                                public void onResult(int resultCode) {
                                    // Only the positive button goes on to the server call; any
                                    // other result closes the dialog without change.
                                    if (DialogInterface.BUTTON_POSITIVE == resultCode) {

                                        final ReservationInfo_V2 reservation = reservations.get(position);

                                        DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>((MyReservationActivity) context) {

                                            @Override
                                            public void onResult(Void result) {
                                                // The list is refreshed once the cancel request
                                                // returns, before the status is changed.
                                                notifyDataSetChanged();

                                                DialogHelper.showCustomDialog((MyReservationActivity) context,
                                                        3,
                                                        context.getResources().getString(R.string.tip), context
                                                        .getResources()
                                                        .getString(R.string.reservation_cancel_tips_sucess),
                                                        new DialogHelper.SelectCallback() {

                                                            @Override
                                                            public void onResult(int resultCode) {
                                                                // The status becomes 7 only after the success dialog
                                                                // reports any result, so the row then shows the
                                                                // delete control and the reject-reason line instead
                                                                // of the cancel button.
                                                                reservations.get(position).setmStatus(7);
                                                                notifyDataSetChanged();
                                                            }

                                                        });

                                            }

                                        };

                                        // The request is authenticated with the activity's user
                                        // manager, and the handler above runs when it completes.
                                        PackageHeadManager userId = ((MyReservationActivity) context).getUserManager();
                                        ReservationApi.getInstance().cancelReservation(userId,
                                                reservation.getmReservationCode(), handler);

                                    }

                                }

                            });

                }

            });

        } else {

            holder.actionLayout.setVisibility(View.GONE);
            holder.cancelLayout.setVisibility(View.GONE);

        }

        // Status 6 uses the reservation_person_text colour list; every other status shows in
        // common_red.
        if (6 == reservation.getmStatus()) {
            ColorStateList statusTextColor = context.getResources().getColorStateList(
                    R.color.reservation_person_text);
            holder.statusText.setTextColor(statusTextColor);
        } else {
            ColorStateList statusTextColor = context.getResources().getColorStateList(
                    R.color.common_red);
            holder.statusText.setTextColor(statusTextColor);
        }

        // 设置商品栏
        holder.productLayout.setClickable(true);
        holder.productLayout.setTag(position);
        holder.productLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context.getApplicationContext(),
                                MyReservationDetailActivity.class);

                intent.putExtra("reservation-info", JsonUtils.toJson(
                        (Object) reservations.get((Integer) v.getTag())).toString());

                context.startActivity(intent);
            }
        });

        // Content type 1 draws the multimedia message list and hides both product regions; any
        // other type hides the content area and draws a product summary instead.
        if (1 == reservation.getmReservationContentType()) {

            //绘制文字
            ArrayList<MutilmediaMsgInfo> msgList = (ArrayList<MutilmediaMsgInfo>) reservation.getmMutilmediaContent();

            if (msgList.size() > 0) {
                MutilmediaMsgInfo text = msgList.get(0);
                // When the first message has type 1 the background image is turned off; for any
                // other type it is shown.
                holder.reasonList.setShowBgImg(1 == text.getmType()
                        ? false : true);
            }
            holder.reasonList.setShowHeadImg(false);
            holder.reasonList.updateMsgList(msgList, false);
            holder.multiRegion.setVisibility(View.GONE);
            holder.singleRegion.setVisibility(View.GONE);
        } else {

            holder.contentLayout.setVisibility(View.GONE);

            List<ProductInfo> prodList = reservation.getmProducts();

            if (prodList != null) {

                // Zero products hide both regions, one product shows the single region, and two or
                // more show the multi region.
                if (prodList.size() == 0) {
                    holder.multiRegion.setVisibility(View.GONE);
                    holder.singleRegion.setVisibility(View.GONE);
                } else if (prodList.size() == 1) {
                    //绘制单一商品，显示商品名
                    holder.multiRegion.setVisibility(View.GONE);
                    holder.singleRegion.setVisibility(View.VISIBLE);

                    ProductInfo product = prodList.get(0);
                    // The single-product views are not in the holder, so they are looked up each
                    // time this branch runs.
                    ImageView productImg = (ImageView) convertView
                            .findViewById(R.id.my_reservation_product_radio_image);
                    GlideImageLoader.loadImageWithPlaceholder(context, product.getmImageSmall(),
                            R.drawable.common_default_img, productImg, Priority.NORMAL);

                    TextView nameText = (TextView) convertView.findViewById(R.id.my_reservation_product_text);
                    nameText.setText(product.getmName());

                    TextView priceText = (TextView) convertView.findViewById(R.id.my_reservation_product_price_text);
                    // The price is formatted to two decimals, e.g. 12.5 shows as 12.50 after the
                    // currency symbol.
                    priceText.setText(context.getResources().getString(R.string.rmb)
                                      + String.format("%.2f", product.getmPrice()));
                    // In this branch the list size is always 1, so the count reads x1.
                    holder.productCountText.setText("x" + prodList.size());

                } else {
                    //多个商品，显示最多3个图标，显示商品个数
                    holder.multiRegion.setVisibility(View.VISIBLE);
                    holder.singleRegion.setVisibility(View.GONE);
                    int size = prodList.size();
                    // With 2 products, icons 0 and 1 load images and icon 2 is INVISIBLE, so it
                    // keeps its space; with 5 products, all three icons load and the description
                    // reports 5.
                    for (int i = 0; i < holder.multiIcons.length; i++) {

                        if (i < size) {
                            holder.multiIcons[i].setVisibility(View.VISIBLE);
                            GlideImageLoader.loadImageWithPlaceholder(context, prodList.get(i)
                                    .getmImageSmall(), R.drawable.common_default_img, holder.multiIcons[i],
                                    Priority.NORMAL);
                        } else {
                            holder.multiIcons[i].setVisibility(View.INVISIBLE);
                        }
                    }

                    // The description gets the full product count, not the number of icons shown.
                    holder.descText.setText(String.format(context.getResources().getString(
                            R.string.order_muitl_prod_count), size));

                }

            } else {
                // A null product list hides both regions, the same as an empty one.
                holder.multiRegion.setVisibility(View.GONE);
                holder.singleRegion.setVisibility(View.GONE);
            }

        }

        return convertView;

    }

    /**
     * Builds an action sheet with a grey tip item that does nothing when tapped and a red delete
     * item that starts the deletion. Tapping outside the sheet cancels it.
     */
    private void showDeleteDialog(final int position) {

        new ActionSheetDialog(context)

                .builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addTipItem(context.getString(R.string.reservation_delete_tips),
                        ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) { }
                        }).addSheetItem(context.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {

                                // 删除预定信息
                                deleteReservation(position);
                            }

                        }).show();

    }

    /**
     * Sends the reservation code of the row at reservationPos to
     * ReservationApi.confirmReservation. When the handler reports a result, that row is removed
     * from the shared list.
     */
    private void deleteReservation(final int reservationPos) {

        DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(
                (MyReservationActivity) context) {

            @Override
            public void onResult(Void result) {

                // Removal uses the position captured when the dialog opened, so it assumes the
                // list has not changed order since then.
                reservations.remove(reservationPos);

                // When the last reservation is removed, the activity is told to show its empty
                // state before the list is refreshed.
                if (reservations.size() == 0) {

                    ((MyReservationActivity) context).refreshEmptyState();

                }

                notifyDataSetChanged();

            }

        };

        // The row is read when the request is sent, so the code comes from the same position that
        // onResult later removes.
        PackageHeadManager userCode = ((MyReservationActivity) context).getUserManager();
        ReservationApi.getInstance().confirmReservation(userCode,
                ((ReservationInfo_V2) reservations.get(reservationPos)).getmReservationCode(), handler);

    }

}
