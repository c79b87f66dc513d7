/*
 * Shows the user's orders as list rows and runs the actions each row offers. getView fills a row
 * from an OrderListInfo, picks which action buttons are visible from the order's status code, its
 * type and its can-buy and can-comment flags, and shows either a single-product or a multi-product
 * summary. Every clickable view in a row shares one OrderItemClickListener that remembers the row
 * position and branches on the view id. Some actions open another screen; others post the order
 * code to a server endpoint and, on success, change or remove the order in orderList and call
 * notifyDataSetChanged so the rows are drawn again. The context must be a MyOrderActivity, because
 * the code casts it to that type to record the order code before navigating, to report failed
 * requests and to show dialogs.
 */
package com.cybelor.auto11.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.AvailableServiceInfo_V2;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.OrderInfo;
import com.cybelor.auto11.base.entity.OrderListInfo;
import com.cybelor.auto11.base.entity.OrderListProductInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.boutique.activity.AddCommentActivity;
import com.cybelor.auto11.order.activity.MyOrderActivity;
import com.cybelor.auto11.order.activity.MyOrderDetailActivity;
import com.cybelor.auto11.order.activity.MyOrderTrackingActivity;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.reservation.activity.ReservationPaidServiceActivity;
import com.cybelor.auto11.reservation.activity.ResvSelectCarActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {
    private List<OrderListInfo> orderList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both format strings are read once in the constructor; getView fills each with a single
     * product count.
     */
    private String singleProductCountFormat;
    private String multiProductCountFormat;

    /**
     * Loading the format strings here keeps getView from fetching resources for every row.
     */
    public OrderListAdapter(Context context, List<OrderListInfo> list) {
        this.orderList = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.singleProductCountFormat = context.getResources().getString(R.string.order_single_prod_count);
        this.multiProductCountFormat = context.getResources().getString(R.string.order_muitl_prod_count);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it does not follow an order when the list shrinks after a
        // delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up all child views only when no recycled row is offered; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_my_order_item, parent, false);
            holder = new ViewHolder();
            holder.orderNumberText = (TextView) convertView.findViewById(R.id.my_order_number_text);
            holder.payMoneyText = (TextView) convertView.findViewById(R.id.my_order_pay_money_text);
            holder.statusText = (TextView) convertView.findViewById(R.id.order_status_text);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_order_btn);
            holder.trackingButton = (TextView) convertView.findViewById(R.id.my_order_tracking_button);
            holder.buyAgainButton = (TextView) convertView.findViewById(R.id.my_order_buy_again_button);
            holder.payButton = (TextView) convertView.findViewById(R.id.my_order_pay_button);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.my_order_cancel_button);
            holder.commentButton = (TextView) convertView.findViewById(R.id.my_order_comment_button);
            holder.confirmButton = (TextView) convertView.findViewById(R.id.my_order_confirm_button);
            holder.reservationButton = (TextView) convertView.findViewById(R.id.my_order_reservation_button);
            holder.expireCountText = (TextView) convertView.findViewById(R.id.my_order_expire_count);
            holder.singleProductRegion = convertView.findViewById(R.id.my_order_single_prod_region);
            holder.singleProductIcon = (ImageView) convertView.findViewById(R.id.my_order_single_icon);
            holder.singleProductName = (TextView) convertView.findViewById(R.id.my_order_single_prod_name);
            holder.singleProductCount = (TextView) convertView.findViewById(R.id.my_order_single_prod_count);
            holder.moreIcon = (TextView) convertView.findViewById(R.id.my_order_more_icon);
            holder.multiProductRegion = convertView.findViewById(R.id.my_order_muitl_prod_region);
            holder.multiIconRegion = (LinearLayout) convertView.findViewById(R.id.my_order_muitl_icon_region);
            // The three icon slots fill the fixed-size array the holder creates, so getView can
            // loop over them by index.
            holder.multiIcons[0] = (ImageView) convertView.findViewById(R.id.my_order_muitl_icon_one);
            holder.multiIcons[1] = (ImageView) convertView.findViewById(R.id.my_order_muitl_icon_two);
            holder.multiIcons[2] = (ImageView) convertView.findViewById(R.id.my_order_muitl_icon_three);
            holder.multiDescText = (TextView) convertView.findViewById(R.id.my_order_muitl_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderListInfo info = orderList.get(position);
        // A fresh listener is made on each bind so it carries this row's current position, even
        // when the row view was recycled from another position; all buttons on the row share it.
        OrderItemClickListener listener = new OrderItemClickListener(position);

        holder.orderNumberText.setText(info.getmOrderCode());
        // The amount is formatted to two decimals with the default locale; for example 12.5
        // becomes the rmb prefix followed by "12.50".
        holder.payMoneyText.setText(context.getString(R.string.rmb) + String.format("%.2f", info.getmOrderMoney()));
        int status = info.getmStatus();
        holder.statusText.setText(OrderInfo.getStatusName(context, status));
        // Each button's visibility is worked out again on every bind because a recycled row may
        // have shown an order in another state; delete appears only for status 7.
        holder.deleteButton.setVisibility(status == 7 ? View.VISIBLE : View.GONE);
        // Tracking appears for status 2, 4 or 8, except when the order's type is 1.
        holder.trackingButton.setVisibility((1 != info.getmType() && (status == 2 || status == 8 || status == 4))
                ? View.VISIBLE
                : View.GONE);
        // Buy again needs both the can-buy flag and status 6 or 7.
        holder.buyAgainButton.setVisibility((info.ismIsCanBuy() && (status == 7 || status == 6)) ? View.VISIBLE
                : View.GONE);
        // Pay is offered only while the order is at status 0.
        holder.payButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        holder.cancelButton.setVisibility((status == 0 || status == 0) ? View.VISIBLE : View.GONE);
        holder.commentButton.setVisibility((info.ismIsCanComment()) ? View.VISIBLE : View.GONE);
        // Confirm receipt appears for status 2 or 8, two of the three states that also show
        // tracking.
        holder.confirmButton.setVisibility((status == 8 || status == 2) ? View.VISIBLE : View.GONE);
        //预约过期显示逻辑
        if ((info.getmExpireProductCount() > 0) && (status == 3) && (info.getmOrderListProduct() != null)) {
            // A single-kind order puts the expiry message into moreIcon and hides the count; a
            // multi-kind order clears moreIcon and shows the expired count through the format
            // string.
            if (info.getmOrderListProduct().ismIsSingleKind()) {
                holder.moreIcon.setText(R.string.order_reservation_expire);
                holder.expireCountText.setVisibility(View.INVISIBLE);
            } else {
                holder.moreIcon.setText("");
                holder.expireCountText.setVisibility(View.VISIBLE);
                holder.expireCountText.setText(String.format(context.getString(R.string.order_reservation_expire_product),
                        info.getmExpireProductCount()));
            }
        } else {
            // Both views are reset here so a recycled row does not keep expiry text from another
            // order.
            holder.expireCountText.setVisibility(View.INVISIBLE);
            holder.moreIcon.setText("");
        }

        // countDifference is true when every product has expired, comparing the expire count with
        // mCount for a single kind and with mCounts for several kinds; it is false when there is
        // no product info. Example: single kind, mCount 3, expire count 1 gives false, so a status
        // 3 order shows the reservation button; an expire count of 3 gives true and hides it.
        boolean countDifference = info.getmOrderListProduct() != null && (info.getmOrderListProduct().ismIsSingleKind()
                ? info.getmExpireProductCount() == info.getmOrderListProduct().getmCount() // 单品
                : info.getmExpireProductCount() == info.getmOrderListProduct().getmCounts()); // 多品
        // Reservation shows only at status 3 while at least one product can still be booked.
        holder.reservationButton
                .setVisibility((status == 3 && !countDifference) ? View.VISIBLE // 有可预约数量
                        : View.GONE);
        OrderListProductInfo product = info.getmOrderListProduct();
        if (product != null) {
            // Exactly one of the two regions is visible; INVISIBLE rather than GONE keeps the
            // hidden region's space in the layout.
            holder.singleProductRegion.setVisibility(product.ismIsSingleKind() ? View.VISIBLE : View.INVISIBLE);
            holder.multiProductRegion.setVisibility(product.ismIsSingleKind() ? View.INVISIBLE : View.VISIBLE);

            if (product.ismIsSingleKind()) {
                // Loads the small product image at normal priority, with the default image as
                // placeholder.
                GlideImageLoader.loadImageWithPlaceholder(context, product.getmImageSmall(), R.drawable.common_default_img,
                        holder.singleProductIcon, Priority.NORMAL);
                holder.singleProductName.setText(product.getmName());
                holder.singleProductCount.setText(String.format(singleProductCountFormat, product.getmCount()));
                // Only the visible region gets the listener; clicking it opens the order detail
                // screen.
                holder.singleProductRegion.setOnClickListener(listener);
            } else {
                List<String> imageList = product.getmImages();
                // A null image list is treated as empty, so every slot is hidden.
                int imageCount = imageList == null ? 0 : imageList.size();
                // Slot i shows image i if there is one and is hidden otherwise; for example 1
                // image shows slot 0 and hides slots 1 and 2, while 5 images fill all three and
                // the last two are not shown.
                for (int i = 0; i < holder.multiIcons.length; i++) {
                    if (i < imageCount) {
                        holder.multiIcons[i].setVisibility(View.VISIBLE);
                        GlideImageLoader.loadImageWithPlaceholder(context, imageList.get(i), R.drawable.common_default_img, holder.multiIcons[i],
                                Priority.NORMAL);
                    } else {
                        holder.multiIcons[i].setVisibility(View.INVISIBLE);
                    }
                }
                // The multi-product text uses the total count mCounts, not mCount.
                holder.multiDescText.setText(String.format(multiProductCountFormat, product.getmCounts()));
                holder.multiProductRegion.setOnClickListener(listener);
            }
        }
        // 删除
        holder.deleteButton.setOnClickListener(listener);
        // 查看物流
        holder.trackingButton.setOnClickListener(listener);
        // 再次购买
        holder.buyAgainButton.setOnClickListener(listener);
        // 去支付
        holder.payButton.setOnClickListener(listener);
        // 取消
        holder.cancelButton.setOnClickListener(listener);
        // 评价
        holder.commentButton.setOnClickListener(listener);
        // 确认收货
        holder.confirmButton.setOnClickListener(listener);
        // 预约
        holder.reservationButton.setOnClickListener(listener);
        // Listeners are attached on every bind, even for hidden buttons, so a button made visible
        // on a later bind already responds.
        return convertView;
    }

    class ViewHolder {
        // 订单号
        public TextView orderNumberText;
        // 支付金额
        public TextView payMoneyText;
        // 状态
        public TextView statusText;
        // 删除按钮
        public ImageView deleteButton;
        // 物流信息
        public TextView trackingButton;
        // 再买一次
        public TextView buyAgainButton;
        // 去支付
        public TextView payButton;
        // 取消
        public TextView cancelButton;
        // 评价
        public TextView commentButton;
        // 确认收货
        public TextView confirmButton;
        // 预约
        public TextView reservationButton;
        // 预约过期数
        public TextView expireCountText;
        public View singleProductRegion;
        public ImageView singleProductIcon;
        public TextView singleProductName;
        public TextView singleProductCount;
        public TextView moreIcon;
        public View multiProductRegion;
        public LinearLayout multiIconRegion;
        /**
         * Fixed at three slots; getView never shows more than three product images.
         */
        public ImageView[] multiIcons = new ImageView[3];
        public TextView multiDescText;
    }

    /**
     * One instance serves every clickable view of a row; the position it holds is used both to
     * read the order and to tell the activity which order code is being acted on.
     */
    public class OrderItemClickListener implements View.OnClickListener {
        private int position;

        public OrderItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The ids here match the views looked up in getView; a click on any other view does
            // nothing.
            switch (v.getId()) {
                case R.id.delete_order_btn:
                    // Deletion goes through a confirmation sheet before any request is sent.
                    showDeleteDialog(position);
                    break;
                case R.id.my_order_tracking_button:
                    {
                        // The tracking screen gets the order code under "order-number", and the
                        // activity records the same code before the screen starts.
                        Intent it = new Intent(context.getApplicationContext(), MyOrderTrackingActivity.class);
                        it.putExtra("order-number", orderList.get(position).getmOrderCode());
                        ((MyOrderActivity) context).setOrderCode(orderList.get(position).getmOrderCode());
                        context.startActivity(it);
                        break;
                    }
                case R.id.my_order_buy_again_button:
                    {
                        // Opens the order confirmation screen with the buy-again flag set and the
                        // old order's code.
                        Intent it = new Intent(context.getApplicationContext(), OrderConfirmActivity.class);
                        it.putExtra("OrderConfirmBuyAgain", true);
                        it.putExtra("OrderConfirmOrderCode", orderList.get(position).getmOrderCode());
                        ((MyOrderActivity) context).setOrderCode(orderList.get(position).getmOrderCode());
                        context.startActivity(it);
                        break;
                    }
                case R.id.my_order_pay_button:
                    {
                        // 获取账单信息
                        JSONObject params = new JSONObject();
                        try {
                            params.put("OrderCode", orderList.get(position).getmOrderCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Fetches the bill for this order; on success the response is parsed into
                        // a BillInfo and passed on to WXPayEntryActivity.
                        new OkHttpRequester().postJson(ApiUrls.getBillInfoByOrderCodeUrl, params,
                                new OkHttpRequester.ResultCallback() {

                                    @Override
                                    public void onSuccess(Object obj) {
                                        JSONObject json = (JSONObject) obj;
                                        BillInfo info = JsonUtils.parseObject(BillInfo.class, json);
                                        Intent it = new Intent(context.getApplicationContext(), WXPayEntryActivity.class);
                                        // The pay type is sent as 1000 and the bill travels as a
                                        // Serializable in a bundle under "pay-bill-info".
                                        it.putExtra("pay-type", 1000);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("pay-bill-info", info);
                                        it.putExtras(bundle);
                                        ((MyOrderActivity) context).setOrderCode(orderList.get(position).getmOrderCode());
                                        context.startActivity(it);
                                    }

                                    // A failed bill request is handed to the activity's
                                    // handleError and no screen opens.
                                    @Override
                                    public void onFailure2(SAException ex) {
                                        ((MyOrderActivity) context).handleError(ex);
                                    }
                                });
                        break;
                    }
                case R.id.my_order_cancel_button:
                    {
                        // The two arrays run in parallel: one holds the reason labels shown, the
                        // other the ids sent to the server, in the same order.
                        final String[] array = context.getResources().getStringArray(R.array.order_cancel_reason_array);
                        final String[] idArray = context.getResources().getStringArray(R.array.order_cancel_reason_array_pid);
                        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                                .setTitle(context.getResources().getString(R.string.order_cancel_reason))
                                .setCancelable(false).setCanceledOnTouchOutside(true);
                        // One sheet item is added per reason label; every item shares the handler
                        // below, which tells the reasons apart only through which.
                        for (String title : array) {
                            dialog.addSheetItem(title, ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {
                                    // The order object is taken before the request so the success
                                    // handler updates that object.
                                    final OrderListInfo order = orderList.get(position);
                                    JSONObject params = new JSONObject();
                                    try {
                                        params.put("OrderCode", order.getmOrderCode());
                                        // The id sent is idArray[which - 1]; for example which 1
                                        // sends idArray[0], so the id array must list its ids in
                                        // the same order as the labels.
                                        params.put("Reason", idArray[which - 1]);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    new OkHttpRequester().postJson(ApiUrls.cancelOrderUrl, params,
                                            new OkHttpRequester.ResultCallback() {

                                        @Override
                                        public void onSuccess(Object obj) {
                                            // Setting status 7 locally and redrawing hides pay and
                                            // cancel and shows delete, plus buy again when the
                                            // order can be bought.
                                            order.setmStatus(7);
                                            notifyDataSetChanged();
                                            // A tip dialog of type 1 reports success with no
                                            // callback.
                                            DialogHelper.showCustomDialog((MyOrderActivity) context, 1,
                                                    context.getString(R.string.tip),
                                                    context.getString(R.string.order_cancel_success), null);
                                        }

                                        @Override
                                        public void onFailure2(SAException ex) {
                                            ((MyOrderActivity) context).handleError(ex);
                                        }
                                    });
                                }
                            });
                        }
                        dialog.show();
                        break;
                    }
                case R.id.my_order_comment_button:
                    {
                        // The comment screen reads the code under "orderNumber", a different key
                        // from the one the tracking and detail screens use.
                        Intent it = new Intent(context.getApplicationContext(), AddCommentActivity.class);
                        it.putExtra("orderNumber", orderList.get(position).getmOrderCode());
                        ((MyOrderActivity) context).setOrderCode(orderList.get(position).getmOrderCode());
                        context.startActivity(it);
                        break;
                    }
                case R.id.my_order_confirm_button:
                    {
                        // A type 2 dialog asks the user to confirm receipt; the request is sent
                        // only from the confirm branch of its callback.
                        DialogHelper.showCustomDialog((MyOrderActivity) context, 2, "",
                                context.getString(R.string.order_comfirm_tips), new DialogHelper.SelectCallback() {
                                    @Override
                                    public void onResult(int index) {
                                        // -1 表示确认按钮
                                        if (-1 == index) {
                                            // The order is captured before the request so the
                                            // success handler changes that same object.
                                            final OrderListInfo order = orderList.get(position);
                                            JSONObject params = new JSONObject();
                                            try {
                                                params.put("OrderCode", order.getmOrderCode());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            new OkHttpRequester().postJson(ApiUrls.confirmReceiptUrl, params,
                                                    new OkHttpRequester.ResultCallback() {

                                                @Override
                                                public void onSuccess(Object obj) {
                                                    // Status 6 and the comment flag take effect on
                                                    // redraw: confirm and tracking hide, comment shows,
                                                    // and buy again appears when the order can be
                                                    // bought.
                                                    order.setmStatus(6);
                                                    order.setmIsCanComment(true);
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFailure2(SAException ex) {
                                                    ((MyOrderActivity) context).handleError(ex);
                                                }
                                            });
                                        }
                                    }
                                });
                        break;
                    }
                case R.id.my_order_reservation_button:
                    // Asks the server which services can be reserved for this order before
                    // choosing the next screen.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("OrderCode", orderList.get(position).getmOrderCode());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new OkHttpRequester().postJson(ApiUrls.getAvailableServiceListByOrderUrl, params,
                            new OkHttpRequester.ResultCallback() {

                                @Override
                                public void onSuccess(Object obj) {
                                    // The service list is read from the "AvailableServices" field
                                    // of the response.
                                    List<AvailableServiceInfo_V2> services = JsonUtils.parseList(AvailableServiceInfo_V2.class,
                                            "AvailableServices", obj);
                                    // A null or empty list only shows a toast and opens no screen.
                                    if (services == null || services.size() == 0) {
                                        Toast.makeText(context, R.string.order_reservation_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent it = null;
                                        // The booking manager is reset before any branch fills it;
                                        // the several-services branch leaves it as reset.
                                        BookingDataManager.clearInstance();
                                        // With one service the booking is filled from it (service
                                        // list, city name and pid, store) and the user goes
                                        // straight to car selection with reservation_type 1.
                                        if (1 == services.size()) { // 只有一个选项
                                            BookingDataManager.getInstance().getReservation().setmServiceProductInfos(services);
                                            it = new Intent(context.getApplicationContext(), ResvSelectCarActivity.class);
                                            it.putExtra("reservation_type", 1);
                                            BookingDataManager.getInstance().getServiceCity().setmCityName(services.get(0).getmServiceArea());
                                            BookingDataManager.getInstance().getServiceCity().setmCityPid(services.get(0).getmServiceAreaPid());
                                            BookingDataManager.getInstance().setStore(services.get(0).getmStore());
                                        } else {
                                            // With several services the list is serialized to a
                                            // JSON string under "serviceinfo" for the selection
                                            // screen.
                                            it = new Intent(context.getApplicationContext(),
                                                    ReservationPaidServiceActivity.class);
                                            it.putExtra("serviceinfo", JsonUtils.toJson(services).toString());
                                        }
                                        ((MyOrderActivity) context).setOrderCode(orderList.get(position).getmOrderCode());
                                        context.startActivity(it);
                                    }
                                }

                                @Override
                                public void onFailure2(SAException ex) {
                                    ((MyOrderActivity) context).handleError(ex);
                                }
                            });
                    break;
                // Both summary regions open the same detail screen, keyed by the order code under
                // "order-number".
                case R.id.my_order_single_prod_region:
                case R.id.my_order_muitl_prod_region:
                    {
                        Intent it = new Intent(context.getApplicationContext(), MyOrderDetailActivity.class);
                        it.putExtra("order-number", orderList.get(position).getmOrderCode());
                        ((MyOrderActivity) context).setOrderCode(orderList.get(position).getmOrderCode());
                        context.startActivity(it);
                        break;
                    }
            }
        }

    }

    /**
     * 显示删除提示框。
     * 
     * @param position
     *            listView的位置。
     */
    private void showDeleteDialog(final int position) {
        // The sheet holds a gray tip item whose click does nothing and a red delete item that
        // calls deleteOrder for this position.
        new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addTipItem(context.getString(R.string.order_delete_tips), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    }
                }).addSheetItem(context.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 删除订单
                        deleteOrder(position);
                    }
                }).show();
    }

    /**
     * 删除订单。
     * 
     * @param position
     *            ListView位置。
     */
    private void deleteOrder(final int position) {
        // The order object is captured first so the success handler removes that object rather
        // than whatever sits at the position when the response arrives.
        final OrderListInfo order = orderList.get(position);
        JSONObject params = new JSONObject();
        try {
            params.put("OrderCode", orderList.get(position).getmOrderCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures go to the activity's handleError and leave the list unchanged.
        new OkHttpRequester().postJson(ApiUrls.deleteOrderUrl, params, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                // Removal is by object; when the list becomes empty the activity updates its empty
                // view before the list is redrawn.
                orderList.remove(order);
                if (orderList.size() == 0) {
                    ((MyOrderActivity) context).updateEmptyView();
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure2(SAException ex) {
                ((MyOrderActivity) context).handleError(ex);
            }
        });
    }

}
