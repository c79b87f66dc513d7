/*
 * Backs a list of warranty orders whose rows change labels, amounts, date fields and action
 * buttons according to each order's mStatus (0, 1, 2, 4 or 5). getView fills a recycled row
 * through an OrderViewHolder and gives it one OrderClickListener, which sends each tap to a screen
 * launch, a phone call, or one of the network helpers loadCancelReasons, openWxPay and
 * deleteOrder. Those helpers build DataProcessHandler callbacks on the list activity. On success
 * they remove the order from the shared orders list, update the activity's empty view and call
 * notifyDataSetChanged. The constructor stores the caller's list reference, so the adapter and its
 * caller see the same list.
 */
package com.cybelor.auto11.extendedwarranty.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.api.BillApi;
import com.cybelor.auto11.base.api.InsuranceRequest;
import com.cybelor.auto11.base.api.InsurerRequest;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.InsurerItem;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.extendedwarranty.activity.ExwarrFillInfoActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureApplyRepairActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureDetailActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureListActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for warranty orders. Each row's text, dates and buttons depend on order.mStatus.
 * The activity must be an InsureListActivity, because cancel, pay and delete cast it to that type
 * to reach getUserManager() and to build their DataProcessHandler instances.
 */
public class InsureOrderAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy. Cancel and delete callbacks remove from it, and every
     * stored position indexes into it.
     */
    private List<InsurerOrder> orders;
    private LayoutInflater inflater;
    /**
     * Used for resources, for starting screens and, through a cast, for the user manager and the
     * network callbacks.
     */
    private Activity activity;

    /**
     * 构造函数
     */
    public InsureOrderAdapter(Activity activity, List<InsurerOrder> orders) {
        this.orders = orders;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        // The returned instance is not kept. This call runs before any row's phone button can
        // reach the static PermissionHelper methods.
        PermissionHelper.getInstance(this.activity);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an order's id shifts when an earlier order is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        OrderViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            row = inflater.inflate(R.layout.insurelist_item, parent, false);
            holder = new OrderViewHolder();
            holder.carInfoView = (RelativeLayout) row.findViewById(R.id.car_info_view);
            holder.statusDesc = (TextView) row.findViewById(R.id.status_desc);
            holder.plateNum = (TextView) row.findViewById(R.id.platenum);

            holder.titleDesc = (TextView) row.findViewById(R.id.title_desc);
            holder.insureItem = (TextView) row.findViewById(R.id.insure_item);
            holder.insureMoney = (TextView) row.findViewById(R.id.insure_money);
            holder.ensureMoneyTip = (TextView) row.findViewById(R.id.ensure_money_tip);

            holder.firstDateTitle = (TextView) row.findViewById(R.id.first_date_title);
            holder.firstDateText = (TextView) row.findViewById(R.id.first_date_text);
            holder.secondDateTitle = (TextView) row.findViewById(R.id.second_date_title);
            holder.secondDateText = (TextView) row.findViewById(R.id.second_date_text);
            holder.evalDateTitle = (TextView) row.findViewById(R.id.eval_date_title);
            holder.evalDateText = (TextView) row.findViewById(R.id.eval_date_text);

            holder.cancelOrderBtn = (TextView) row.findViewById(R.id.cancel_order_btn);
            holder.payOrderBtn = (TextView) row.findViewById(R.id.pay_order_btn);
            holder.telOrderBtn = (TextView) row.findViewById(R.id.tel_order_btn);
            holder.applyOrderBtn = (TextView) row.findViewById(R.id.apply_order_btn);
            holder.extendInsureBtn = (TextView) row.findViewById(R.id.extend_insure_btn);
            holder.delInsureBtn = (TextView) row.findViewById(R.id.del_insure_btn);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (OrderViewHolder) row.getTag();
        }
        // The switch picks labels and visible controls per status. Case 5 comes before case 4, but
        // with no fall-through the order of the cases does not matter.
        InsurerOrder order = orders.get(position);
        // 根据订单状态进行修改显示的信息
        switch (order.mStatus) {
            // 待勘查
            case 0:
                holder.statusDesc.setText(R.string.insure_status_tobe_eva);
                holder.titleDesc.setText(R.string.insure_cert_apply);
                // The item count is drawn in red. For mInsurerNum 3 the text is "申请项目3项":
                // indexOf("3") gives 4 and end gives 5, so only that digit is colored. The prefix
                // has no digits, so the first match is the count.
                String text1 = "申请项目" + order.mInsurerNum + "项";
                SpannableStringBuilder stylesBuilder1 = new SpannableStringBuilder(text1);
                int start1 = text1.indexOf(order.mInsurerNum + "");
                int end1 = start1 + (order.mInsurerNum + "").length();
                ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED);
                // The builder is not edited afterwards, so the flag only marks the range here.
                stylesBuilder1.setSpan(redSpan1, start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.insureItem.setText(stylesBuilder1);
                // The RMB symbol string is followed by the amount to two decimals. For example,
                // 1200.5 shows as 1200.50.
                holder.insureMoney.setText(activity.getResources().getString(R.string.rmb) + String.format("%.2f", order.mApplyMoney));
                // The guarantee tip is hidden for statuses 0, 1 and 5 and shown for 2 and 4.
                holder.ensureMoneyTip.setVisibility(View.GONE);
                holder.firstDateTitle.setText(R.string.insure_apply_date);
                holder.firstDateText.setText(order.mApplyDate);
                holder.evalDateTitle.setText(R.string.insure_eval_due_date);
                // Status 0 uses the third date row (the eval views) for mPayExpireDate and hides
                // the second row.
                holder.evalDateText.setText(order.mPayExpireDate);
                holder.evalDateTitle.setVisibility(View.VISIBLE);
                holder.evalDateText.setVisibility(View.VISIBLE);
                holder.secondDateTitle.setVisibility(View.GONE);
                holder.secondDateText.setVisibility(View.GONE);
                // Statuses 0 and 1 give this button different labels. Both taps go to
                // loadCancelReasons.
                holder.cancelOrderBtn.setText(R.string.insure_cancel_apply);
                holder.cancelOrderBtn.setVisibility(View.VISIBLE);
                holder.payOrderBtn.setVisibility(View.GONE);
                holder.telOrderBtn.setVisibility(View.GONE);
                holder.applyOrderBtn.setVisibility(View.GONE);
                holder.extendInsureBtn.setVisibility(View.GONE);
                holder.delInsureBtn.setVisibility(View.GONE);
                break;
            // 待支付
            case 1:
                holder.statusDesc.setText(R.string.insure_status_tobe_pay);
                holder.titleDesc.setText(R.string.insure_cert_pay_order);
                String text2 = "投保" + order.mInsurerNum + "项";
                SpannableStringBuilder stylesBuilder2 = new SpannableStringBuilder(text2);
                int start2 = text2.indexOf(order.mInsurerNum + "");
                int end2 = start2 + (order.mInsurerNum + "").length();
                ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
                stylesBuilder2.setSpan(redSpan2, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.insureItem.setText(stylesBuilder2);
                holder.insureMoney.setText(activity.getResources().getString(R.string.rmb) + String.format("%.2f", order.mApplyMoney));
                holder.ensureMoneyTip.setVisibility(View.GONE);
                holder.firstDateTitle.setText(R.string.insure_evaluate_date);
                // While awaiting payment, the first date row shows the evaluation date instead of
                // the apply date.
                holder.firstDateText.setText(order.mEvalutDate);
                // 待支付时日期显示交费的最终日期
                holder.secondDateTitle.setText(R.string.insure_pay_due_date);
                holder.secondDateText.setText(order.mPayExpireDate);
                holder.secondDateTitle.setVisibility(View.VISIBLE);
                holder.secondDateText.setVisibility(View.VISIBLE);
                holder.evalDateTitle.setVisibility(View.GONE);
                holder.evalDateText.setVisibility(View.GONE);
                holder.cancelOrderBtn.setText(R.string.insure_cancel_order);
                holder.cancelOrderBtn.setVisibility(View.VISIBLE);
                // The pay button is visible only in status 1. Its tap calls openWxPay with the
                // order's mBillCode.
                holder.payOrderBtn.setVisibility(View.VISIBLE);
                holder.telOrderBtn.setVisibility(View.GONE);
                holder.applyOrderBtn.setVisibility(View.GONE);
                holder.extendInsureBtn.setVisibility(View.GONE);
                holder.delInsureBtn.setVisibility(View.GONE);
                break;
            // 保障中
            case 2:
                holder.statusDesc.setText(R.string.insure_status_used);
                holder.titleDesc.setText(R.string.insure_cert);
                String text3 = "保障中" + order.mInsurerNum + "项";
                SpannableStringBuilder stylesBuilder3 = new SpannableStringBuilder(text3);
                int start3 = text3.indexOf(order.mInsurerNum + "");
                int end3 = start3 + (order.mInsurerNum + "").length();
                ForegroundColorSpan redSpan3 = new ForegroundColorSpan(Color.RED);
                stylesBuilder3.setSpan(redSpan3, start3, end3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.insureItem.setText(stylesBuilder3);
                // Orders under guarantee show the guaranteed amount mEnsureMoney instead of
                // mApplyMoney.
                holder.insureMoney.setText(activity.getResources().getString(R.string.rmb) + String.format("%.2f", order.mEnsureMoney));
                holder.ensureMoneyTip.setVisibility(View.VISIBLE);
                holder.firstDateTitle.setText(R.string.insure_valid_begin_date);
                // 保险起始时间
                holder.firstDateText.setText(order.mBeginDate);
                holder.secondDateTitle.setText(R.string.insure_valid_end_date);
                // 保险截至时间
                holder.secondDateText.setText(order.mEndDate);
                holder.secondDateTitle.setVisibility(View.VISIBLE);
                holder.secondDateText.setVisibility(View.VISIBLE);
                holder.evalDateTitle.setVisibility(View.GONE);
                holder.evalDateText.setVisibility(View.GONE);
                holder.cancelOrderBtn.setVisibility(View.GONE);
                holder.payOrderBtn.setVisibility(View.GONE);
                // The phone and repair buttons appear only in status 2.
                holder.telOrderBtn.setVisibility(View.VISIBLE);
                // 为申请修理按钮
                holder.applyOrderBtn.setVisibility(View.VISIBLE);
                holder.extendInsureBtn.setVisibility(View.GONE);
                holder.delInsureBtn.setVisibility(View.GONE);
                break;
            // 已驳回
            case 5:
                // A rejected order shows apply and evaluation dates. Its only button is delete.
                holder.statusDesc.setText(R.string.insure_status_reject);
                holder.titleDesc.setText(R.string.insure_cert_reject_apply);
                String text4 = "申请项目" + order.mInsurerNum + "项";
                SpannableStringBuilder stylesBuilder4 = new SpannableStringBuilder(text4);
                int start4 = text4.indexOf(order.mInsurerNum + "");
                int end4 = start4 + (order.mInsurerNum + "").length();
                ForegroundColorSpan redSpan4 = new ForegroundColorSpan(Color.RED);
                stylesBuilder4.setSpan(redSpan4, start4, end4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.insureItem.setText(stylesBuilder4);
                holder.insureMoney.setText(activity.getResources().getString(R.string.rmb) + String.format("%.2f", order.mApplyMoney));
                holder.ensureMoneyTip.setVisibility(View.GONE);
                holder.firstDateTitle.setText(R.string.insure_apply_date);
                holder.firstDateText.setText(order.mApplyDate);
                holder.evalDateTitle.setText(R.string.insure_evaluate_date);
                holder.evalDateText.setText(order.mEvalutDate);
                holder.evalDateTitle.setVisibility(View.VISIBLE);
                holder.evalDateText.setVisibility(View.VISIBLE);
                holder.secondDateTitle.setVisibility(View.GONE);
                holder.secondDateText.setVisibility(View.GONE);
                holder.cancelOrderBtn.setVisibility(View.GONE);
                holder.payOrderBtn.setVisibility(View.GONE);
                holder.telOrderBtn.setVisibility(View.GONE);
                holder.applyOrderBtn.setVisibility(View.GONE);
                holder.extendInsureBtn.setVisibility(View.GONE);
                // The delete button is visible only in status 5.
                holder.delInsureBtn.setVisibility(View.VISIBLE);
                break;
            // 已过期
            case 4:
                // An expired order shows its item count and the payment-expiry date under the
                // overdue label.
                holder.statusDesc.setText(R.string.insure_status_over_due);
                holder.titleDesc.setText(R.string.insure_cert);
                String text5 = "延宝项目" + order.mInsurerNum + "项";
                SpannableStringBuilder stylesBuilder5 = new SpannableStringBuilder(text5);
                int start5 = text5.indexOf(order.mInsurerNum + "");
                int end5 = start5 + (order.mInsurerNum + "").length();
                ForegroundColorSpan redSpan5 = new ForegroundColorSpan(Color.RED);
                stylesBuilder5.setSpan(redSpan5, start5, end5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.insureItem.setText(stylesBuilder5);
                // The amount is always a fixed 0, formatted as 0.00.
                holder.insureMoney.setText(activity.getResources().getString(R.string.rmb) + String.format("%.2f", 0f));
                holder.ensureMoneyTip.setVisibility(View.VISIBLE);
                holder.firstDateTitle.setText(R.string.insure_apply_date);
                holder.firstDateText.setText(order.mApplyDate);
                holder.evalDateTitle.setText(R.string.insure_over_due_date);
                holder.evalDateText.setText(order.mPayExpireDate);
                holder.evalDateTitle.setVisibility(View.VISIBLE);
                holder.evalDateText.setVisibility(View.VISIBLE);
                holder.secondDateTitle.setVisibility(View.GONE);
                holder.secondDateText.setVisibility(View.GONE);
                holder.cancelOrderBtn.setVisibility(View.GONE);
                holder.payOrderBtn.setVisibility(View.GONE);
                holder.telOrderBtn.setVisibility(View.GONE);
                holder.applyOrderBtn.setVisibility(View.GONE);
                holder.delInsureBtn.setVisibility(View.GONE);
                // The extend button is visible only in status 4. It reopens the fill-in screen
                // with this order's items.
                holder.extendInsureBtn.setVisibility(View.VISIBLE);
                break;
            // Any other status, such as 3, only hides the six buttons. Titles, texts, dates and
            // the tip keep the layout defaults on a new row, or the previous order's values on a
            // recycled one.
            default:
                holder.cancelOrderBtn.setVisibility(View.GONE);
                holder.payOrderBtn.setVisibility(View.GONE);
                holder.telOrderBtn.setVisibility(View.GONE);
                holder.applyOrderBtn.setVisibility(View.GONE);
                holder.extendInsureBtn.setVisibility(View.GONE);
                holder.delInsureBtn.setVisibility(View.GONE);
                break;
        }
        // The plate number is set for every status, including default.
        holder.plateNum.setText(order.mPlateNum);

        // A new listener is made on each bind with the current position. Setting it replaces the
        // listener left by the row's previous order. GONE buttons also receive it, but they cannot
        // be tapped.
        OrderClickListener clickListener = new OrderClickListener(position);
        holder.cancelOrderBtn.setOnClickListener(clickListener);
        holder.payOrderBtn.setOnClickListener(clickListener);
        holder.telOrderBtn.setOnClickListener(clickListener);
        holder.applyOrderBtn.setOnClickListener(clickListener);
        // The car info area is clickable in every status. It opens the order detail.
        holder.carInfoView.setOnClickListener(clickListener);
        holder.extendInsureBtn.setOnClickListener(clickListener);
        holder.delInsureBtn.setOnClickListener(clickListener);
        return row;
    }

    /**
     * 订单项点击事件响应监听器
     */
    public class OrderClickListener implements View.OnClickListener {
        /**
         * The position in orders at bind time. The order is looked up again when the click
         * happens.
         */
        private int position;

        public OrderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The order is read at click time, and a null entry ignores the tap.
            final InsurerOrder order = orders.get(position);
            if (order == null) {
                return;
            }
            switch (view.getId()) {
                // 继续投保
                case R.id.extend_insure_btn:
                    // One pid per insurer item, in list order. For example, two items give a
                    // two-element list, and an empty mInsurers sends an empty list.
                    ArrayList<String> pidList = new ArrayList<>();
                    for (InsurerItem insurerItem : order.mInsurers) {
                        pidList.add(insurerItem.getmPid());
                    }
                    Intent payIntent = new Intent(activity, ExwarrFillInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("insure_pid_list_key", pidList);
                    payIntent.putExtras(bundle);
                    activity.startActivity(payIntent);

                    break;
                // 取消申请（取消订单）
                case R.id.cancel_order_btn:
                    // Cancelling needs two network steps: fetch the reasons, then send the chosen
                    // one.
                    loadCancelReasons(position);
                    break;
                // 支付
                case R.id.pay_order_btn:
                    openWxPay(order.mBillCode);
                    break;
                // 联系电话
                case R.id.tel_order_btn:
                    // With the permission held, the call is placed at once. Otherwise the
                    // rationale request runs, and the same call is placed only in onGranted. A
                    // denial does nothing here.
                    if (PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.mPhone));
                        activity.startActivity(intent);
                    } else {
                        PermissionHelper.requestPermissionWithRationale(Manifest.permission.CALL_PHONE,
                                "拨打电话，示例应用需要申请您的电话权限。", new PermissionHelper.GrantedCallback() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.mPhone));
                                        activity.startActivity(intent);
                                    }
                                });
                    }

                    break;
                // 申请修理
                case R.id.apply_order_btn:
                    // A repair request opens only when the guaranteed amount is above zero.
                    // Otherwise a type 1 dialog shows the tip with no callback.
                    if (order.mEnsureMoney > 0.0f) {
                        Intent applyIntent = new Intent(activity, InsureApplyRepairActivity.class);
                        // The order is passed whole as an extra, which compiles only because
                        // InsurerOrder matches a putExtra overload (Serializable or Parcelable).
                        applyIntent.putExtra("insure_order", order);
                        activity.startActivity(applyIntent);
                    } else {
                        // 没有保额时给出提示
                        DialogHelper.showCustomDialog(activity, 1, activity.getString(R.string.tip),
                                activity.getString(R.string.insure_apply_no_ensure_money_tip), null);
                    }

                    break;
                // 显示该订单保单
                case R.id.car_info_view:
                    Intent intent = new Intent(activity, InsureDetailActivity.class);
                    intent.putExtra("insurer_order", order);
                    // Request code 1001 sends the detail screen's result back to the list
                    // activity's onActivityResult.
                    activity.startActivityForResult(intent, 1001);
                    break;
                // 删除订单
                case R.id.del_insure_btn:
                    // Deletion has no confirmation step. The request is sent at once.
                    deleteOrder(position);
                    break;
                default:
                    break;
            }


        }
    }

    /**
     * 加载取消订单的理由列表
     */
    private void loadCancelReasons(final int position) {
        // First step of cancelling: the reason list arrives in onResult and is passed with the
        // same position to showCancelReasons.
        DataProcessHandler<Void, Void, List<String>> o = new DataProcessHandler<Void, Void, List<String>>(
                (InsureListActivity) activity) {
            @Override
            public void onResult(List<String> result) {
                showCancelReasons(position, result);
            }
        };
        // Uses the user manager of the list activity and the handler built above.
        InsuranceRequest.getInstance().loadReasons(((InsureListActivity) activity).getUserManager(), o);
    }

    /**
     * 显示取消订单的理由列表
     */
    private void showCancelReasons(final int position, final List<String> reasons) {
        // Builds the action sheet, then adds one item per reason in list order. An empty list
        // shows only the title.
        ActionSheetDialog dialog = new ActionSheetDialog(activity)
                .builder()
                .setTitle(activity.getResources().getString(R.string.order_cancel_reason)).setCancelable(false).setCanceledOnTouchOutside(true);

        for (String reason : reasons) {
            dialog.addSheetItem(reason, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The order object is captured when the item is picked, so the success
                    // callback removes that exact object even if positions have shifted.
                    final InsurerOrder order = orders.get(position);
                    DataProcessHandler<Void, Void, Void> o = new DataProcessHandler<Void, Void, Void>(
                            (InsureListActivity) activity) {
                        @Override
                        public void onResult(Void result) {
                            // Removal is by object, not index. The empty view is then updated
                            // before the list redraws.
                            orders.remove(order);
                            ((InsureListActivity) activity).updateEmptyView();
                            notifyDataSetChanged();
                            Toast.makeText(activity, R.string.insure_cancel_success, Toast.LENGTH_SHORT).show();
                        }
                    };
                    // The reason sent is reasons.get(which - 1), so a which of 1 sends the first
                    // reason. The pid is read from orders at the same position again.
                    InsuranceRequest.getInstance().cancelOrder(((InsureListActivity) activity).getUserManager(),
                            orders.get(position).mPid, reasons.get(which - 1), o);
                }
            });
        }
        // Nothing is sent until the user picks an item.
        dialog.show();
    }

    /**
     * 调起微信支付
     *
     * @param billCode 订单内码
     */
    private void openWxPay(String billCode) {
        // Fetches the bill for billCode, then opens the WeChat pay entry screen with pay-type 1004
        // and the bill as a Serializable extra. A null bill does nothing.
        DataProcessHandler<Void, Void, BillInfo> o = new DataProcessHandler<Void, Void, BillInfo>(
                (InsureListActivity) activity) {
            @Override
            public void onResult(BillInfo bill) {
                if (bill != null) {
                    // The intent targets the application context, but it is started from the
                    // activity.
                    Intent intent = new Intent(activity.getApplicationContext(), WXPayEntryActivity.class);
                    intent.putExtra("pay-type", 1004);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pay-bill-info", bill);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        };
        // The result is delivered to the handler above, built on the list activity.
        BillApi.getInstance().getBill(((InsureListActivity) activity).getUserManager(), billCode, o);
    }

    /**
     * 删除订单
     */
    private void deleteOrder(final int position) {
        // The order object is captured before the request so that the success callback removes
        // that object.
        final InsurerOrder order = orders.get(position);
        DataProcessHandler<Void, Void, Void> o = new DataProcessHandler<Void, Void, Void>(
                (InsureListActivity) activity) {
            @Override
            public void onResult(Void result) {
                orders.remove(order);
                ((InsureListActivity) activity).updateEmptyView();
                notifyDataSetChanged();
                Toast.makeText(activity, R.string.insure_del_success, Toast.LENGTH_SHORT).show();
            }
        };
        // The delete request is sent with the order's mPid. Only on success is the row removed and
        // the success toast shown.
        InsurerRequest.getInstance().cancelInsurer(((InsureListActivity) activity).getUserManager(),
                orders.get(position).mPid, o);
    }

    /**
     * 视图持有器
     */
    class OrderViewHolder {
        // 车牌号
        public TextView plateNum;
        // 状态描述
        public TextView statusDesc;
        // 标题描述
        public TextView titleDesc;
        // 保险项目
        public TextView insureItem;
        // 保险金额
        public TextView insureMoney;
        // 保额提示
        public TextView ensureMoneyTip;
        // 第一个日期信息描述 申请/评估/起始 日期 等
        public TextView firstDateTitle;
        // 第一个日期信息
        public TextView firstDateText;
        // 第二个日期信息描述 支付截至/结束 日期 等
        public TextView secondDateTitle;
        // 第二个日期信息
        public TextView secondDateText;
        // 评估最终日期描述
        public TextView evalDateTitle;
        // 评估最终日期信息
        public TextView evalDateText;
        // 取消订单
        public TextView cancelOrderBtn;
        // 立即支付
        public TextView payOrderBtn;
        // 联系电话
        public TextView telOrderBtn;
        // 申请修理
        public TextView applyOrderBtn;
        // 延宝
        public TextView extendInsureBtn;
        // 删除失败订单
        public TextView delInsureBtn;
        // 车信息显示视图
        public RelativeLayout carInfoView;
    }
}
