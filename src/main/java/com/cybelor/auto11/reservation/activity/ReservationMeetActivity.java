/*
 * Collects the remaining details of a reservation (contact name and phone, a store, pick-up or
 * in-store type, times, addresses, pay type and a coupon) into the ReservationInfo_V2 held by
 * BookingDataManager, then opens Reservation_V2ConfirmActiviy. onCreate clears earlier time,
 * address and store choices and starts a chain of requests: the pick-up area list, then the last
 * reservation to prefill name and phone, then a default store taken from the preset coupon or the
 * chosen city and store, and finally the coupon list for that store. The store, date and address
 * pickers report back through onStoreSelected, onSelected and onActivityResult, and each writes
 * its choice into the reservation; a new store also clears both times and reloads coupons. The
 * save button checks the fields required for the chosen type before starting the confirm screen,
 * and when that screen returns OK this one also finishes with OK.
 */
package com.cybelor.auto11.reservation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.AddressInfo;
import com.cybelor.auto11.base.entity.AvailableDateInfo;
import com.cybelor.auto11.base.entity.AvailableServiceInfo_V2;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.entity.ReservationInfo_V3;
import com.cybelor.auto11.base.entity.ServiceCityInfo;
import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.mutilmedia.MultimediaManager;
import com.cybelor.auto11.base.mutilmedia.MutilmediaInputView;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog;
import com.cybelor.auto11.base.wheeltime.WheelTimeDialog;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.coupon.activity.CouponSelectActivity;
import com.cybelor.auto11.profile.activity.AddressActivity;
import com.cybelor.auto11.utlis.JsonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交预约 activity.
 */
public class ReservationMeetActivity extends BaseActivity implements
        View.OnClickListener, WheelTimeDialog.SingleSelectListener, StorePickerDialog.OnStoreSelectedListener, CommonTitle.OnTitleClickListener {
    /**
     * Bundle key under which onSaveInstanceState stores the reservation and onCreate reads it
     * back.
     */
    private static final String ARG_RESERVATION_INFO = "reservation_info";
    /**
     * Request code for AddressActivity; onActivityResult matches on it to apply the picked address
     * as both pick-up and return address.
     */
    public final int addressRequestCode = 77;
    /**
     * Areas that allow pick-up, loaded by loadAddressList; while it is null,
     * isAddressInServiceArea accepts any address.
     */
    private ArrayList<AddressInfo> addressList;
    /**
     * Last accepted pick-up address; a pick-up time can only be requested once this is set,
     * because the date request is built from it.
     */
    private AddressInfo selectedAddress;
    private RadioButton takecarRadio, gostoreRadio;
    private RadioButton payOnlineRadio, payAfterRadio;
    /**
     * The reservation shared through BookingDataManager; every picker and check in this screen
     * reads or writes it.
     */
    private ReservationInfo_V2 reservationInfo;
    private View resvLayout, takecarLayout, storeLayout;
    private TextView takecarTimeView, takecarAddressView, storeDateView;
    private EditText nameEdit, phoneEdit;
    private TextView storeNameView;
    private Button saveButton;
    private RadioGroup resvTypeGroup;
    private RadioGroup payTypeGroup;
    private List<AvailableDateInfo> availableDates;
    private WheelTimeDialog datePicker;
    private List<StoreProvinceInfo> storeProvinces;
    private StorePickerDialog storePicker;
    /**
     * Last reservation from the server, used only to prefill name and phone.
     */
    private ReservationInfo_V3 serverReservationInfo;
    private CommonTitle commonTitle;

    private MutilmediaInputView mutilmediaView;
    /**
     * Coupon preset in BookingDataManager; a non-empty pid makes applyDefaultStore take the store
     * from it and makes updateCouponView preselect it.
     */
    private CouponInfo presetInfo;
    private ServiceCityInfo serviceCityInfo;
    private StoreInfo storeInfo;
    // 标志是否打开过地址选择界面
    private boolean addressPickerOpen = false;
    // 默认服务区域信息
    private String serviceAreaPid;
    // 默认服务区域是否支持上门接车
    private boolean canPickCar = false;
    /**
     * Assigned only in updateCouponView, and only when the coupon list is non-empty.
     */
    private TextView couponStatusView;
    // 选择的优惠券索引
    private int selectedCouponIndex = -1;
    // 选择的优惠券pid
    private String selectedCouponPid = "";
    /**
     * Replaced on every loadCoupons success and refilled from the coupon selection result; it
     * stays null until the first load.
     */
    private List<CouponInfo> couponList;

    /**
     * Restores or reads the shared booking data, resets the per-visit choices, wires the views,
     * and starts the chain of network loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_meet);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        // A saved reservation is put back into BookingDataManager first, so the reads below pick
        // it up after a recreation.
        if (savedInstanceState != null) {
            Log.d("ReservationMeetActivity", "obtain ReservationInfo from saved state");
            BookingDataManager importantDataManager = BookingDataManager.getInstance();
            importantDataManager.setReservation((ReservationInfo_V2) savedInstanceState.getSerializable(ARG_RESERVATION_INFO));
        }

        BookingDataManager importantDataManager = BookingDataManager.getInstance();
        reservationInfo = importantDataManager.getReservation();
        presetInfo = importantDataManager.getCoupon();
        serviceCityInfo = importantDataManager.getServiceCity();
        storeInfo = importantDataManager.getStore();

        // Every visit starts with no dates, no pick-up address and no reservation type (-1, which
        // save rejects), with pay type 1, the offline choice.
        reservationInfo.setmDtdDate("");
        reservationInfo.setmMeetDate("");
        reservationInfo.setmSendDate("");
        reservationInfo.setmDtdAddress(null);
        reservationInfo.setmDate("");
        reservationInfo.setmReservationType(-1);//未选预约方式
        reservationInfo.setmPayType(1);//设置默认支付方式为线下支付

        resvLayout = findViewById(R.id.resv_layout);
        takecarLayout = findViewById(R.id.takecar_view_layout);
        storeLayout = findViewById(R.id.reservation_store_view_Layout);

        nameEdit = (EditText) findViewById(R.id.reservation_person_edit);
        phoneEdit = (EditText) findViewById(R.id.reservation_person_phone_edit);

        // store
        storeNameView = (TextView) findViewById(R.id.store_name_edit_text_view);
        storeNameView.setOnClickListener(this);
        // type
        resvTypeGroup = (RadioGroup) findViewById(R.id.radio_group_resv);
        takecarRadio = (RadioButton) findViewById(R.id.radio_resv_takecar);
        gostoreRadio = (RadioButton) findViewById(R.id.radio_resv_gostore);
        // meet
        takecarTimeView = (TextView) findViewById(R.id.takecar_time);
        takecarAddressView = (TextView) findViewById(R.id.takecar_address);
        takecarTimeView.setOnClickListener(this);
        takecarAddressView.setOnClickListener(this);
        // date
        storeDateView = (TextView) findViewById(R.id.store_date_edit_text_view);
        storeDateView.setOnClickListener(this);
        payOnlineRadio = (RadioButton) findViewById(R.id.pay_type_online_view);
        payAfterRadio = (RadioButton) findViewById(R.id.pay_type_after_view);
        // The pay-type listener keeps mPayType in step with the checked pay radio.
        payTypeGroup = (RadioGroup) findViewById(R.id.pay_type_edit_text_linear_view);
        // Id to code mapping: pay-after is 1 and online is 0. setChecked calls below and in
        // loadCoupons also fire this listener.
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.pay_type_after_view:
                        reservationInfo.setmPayType(1);
                        break;
                    case R.id.pay_type_online_view:
                        reservationInfo.setmPayType(0);
                        break;
                }
            }
        });

        // Type 0 is pick-up and 1 is in-store; the save checks switch on these values. When
        // canPickCar is false, picking in-store hides the pick-up radio altogether.
        resvTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_resv_takecar:
                        reservationInfo.setmReservationType(0);//上门取车预约
                        takecarRadio.setVisibility(android.view.View.VISIBLE);
                        takecarLayout.setVisibility(View.VISIBLE);
                        if (canPickCar) {
                            gostoreRadio.setVisibility(android.view.View.VISIBLE);
                            storeLayout.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.radio_resv_gostore:
                        reservationInfo.setmReservationType(1);//到店预约
                        gostoreRadio.setVisibility(android.view.View.VISIBLE);
                        storeLayout.setVisibility(View.VISIBLE);
                        if (canPickCar) {
                            takecarRadio.setVisibility(android.view.View.VISIBLE);
                            takecarLayout.setVisibility(View.GONE);
                        } else {
                            takecarRadio.setVisibility(android.view.View.GONE);
                            takecarLayout.setVisibility(View.GONE);
                        }
                        break;
                }

            }
        });

        mutilmediaView = (MutilmediaInputView) findViewById(R.id.reservation_meet_mutilmediaView);
        // Content type 2 allows only online payment, so pay-after is hidden and online is checked
        // (mPayType becomes 0); every other type allows only pay-after.
        if (2 == reservationInfo.getmReservationContentType()) {
            mutilmediaView.setmHintText(getString(R.string.input_keybord_def_server_text_hint));
            payAfterRadio.setVisibility(View.GONE);
            payOnlineRadio.setChecked(true);
        } else {
            mutilmediaView.setmHintText(getString(R.string.input_keybord_def_text_hint));
            payOnlineRadio.setVisibility(View.GONE);
            payAfterRadio.setChecked(true);
        }

        saveButton = (Button) findViewById(R.id.reservation_save);
        saveButton.setOnClickListener(this);

        // reset store info.
        reservationInfo.setmStorePid(null);
        // The store is cleared after the views are wired, so that applyDefaultStore can fill it
        // later; loadAddressList starts the load chain.
        reservationInfo.setmStoreName(null);
        loadAddressList();
    }

    /**
     * Stops any media that is playing so that it does not keep going after the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        MultimediaManager.getInstance().stopPlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Click id 0 is treated like back: the screen closes with RESULT_CANCELED.
     */
    @Override
    public void onTitleClick(int clickId) {
        if (clickId == 0) {
            finishWithResult(RESULT_CANCELED);
        }
    }

    /**
     * Handles three request codes: 77 for the address picker, 7 for the confirm screen and 56665
     * for coupon selection. Results other than OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same address goes to applyMeetAddress and then to applySendAddress; each repeats the
        // area checks and silently ignores an address that fails them.
        if (requestCode == addressRequestCode && resultCode == RESULT_OK) {
            AddressInfo selectedAddress = (AddressInfo) data.getSerializableExtra("select-addr");
            applyMeetAddress(selectedAddress, true);
            applySendAddress(selectedAddress, true);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            // Request 7 is the confirm screen started by save. Its OK result also closes this
            // screen with OK.
            finishWithResult(RESULT_OK);
        } else if (requestCode == 56665 && resultCode == RESULT_OK) {
            // 获取优惠券选择界面返回的优惠券
            couponList.clear();
            // The returned list replaces the contents of couponList, and the first item flagged
            // isChecked becomes the selection. With none flagged, the pid is cleared and the
            // status shows the unused text.
            List<CouponInfo> infos = (ArrayList<CouponInfo>) data.getSerializableExtra("available_coupon_data");
            couponList.addAll(infos);
            selectedCouponIndex = -1;
            for (int i = 0; i < couponList.size(); i++) {
                if (couponList.get(i).isChecked) {
                    selectedCouponIndex = i;
                    break;
                }
            }

            if (-1 == selectedCouponIndex) {
                selectedCouponPid = "";
                couponStatusView.setText(R.string.shoppingcart_coupon_unused_text);
            } else {
                selectCoupon(selectedCouponIndex);
            }
        }
    }

    /**
     * Dispatches taps on the store, pick-up time, pick-up address, store date and save views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.store_name_edit_text_view:
                // The store list is fetched only until one non-empty load succeeds; after that the
                // same picker is shown again.
                if (this.storeProvinces == null) {
                    loadStoreList();
                } else {
                    storePicker.show();
                }
                break;
            case R.id.takecar_time:
                // Pick-up dates depend on the address, so without one only a toast is shown.
                if (null == selectedAddress) {
                    Toast.makeText(this, R.string.reservation_select_meet_address,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                loadAvailableDates(selectedAddress);
                break;
            case R.id.takecar_address:
                // Setting this flag keeps the reservation out of the saved state while
                // AddressActivity is in front. The allowed area list is passed along in the
                // bundle.
                addressPickerOpen = true;
                Intent intent = new Intent(ReservationMeetActivity.this,
                        AddressActivity.class);
                intent.putExtra("addr-select-mode", true);
                intent.putExtra("addr-type", 1);//上门接车
                Bundle bundle = new Bundle();
                bundle.putSerializable("AvailableReservationArea",
                        this.addressList);
                intent.putExtras(bundle);
                startActivityForResult(intent, this.addressRequestCode);
                break;
            case R.id.store_date_edit_text_view:
                // In-store dates are fetched again on every tap for the current store pid. The
                // dialog is not kept, and an empty result shows nothing.
                JSONObject params = new JSONObject();
                try {
                    params.put("StorePid", reservationInfo.getmStorePid());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                final OkHttpRequester http = new OkHttpRequester();
                http.postJson(ApiUrls.getAvailableReservationDateAltUrl, params, new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        // A selection returns through onSelected with the store date view id,
                        // which stores it in mDate.
                        List<AvailableDateInfo> infos = JsonUtils
                                .parseList(AvailableDateInfo.class, "Date", obj);
                        if (infos != null && infos.size() > 0) {
                            WheelTimeDialog dateDialog = new WheelTimeDialog(ReservationMeetActivity.this).setupSingleResult(
                                    infos, R.id.store_date_edit_text_view);
                            dateDialog.setCancelable(false);
                            dateDialog.setCanceledOnTouchOutside(true);
                            dateDialog.setSingleSelectListener(ReservationMeetActivity.this);
                            dateDialog.show();
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        handleError(e);
                    }
                });
                break;
            case R.id.reservation_save:
                // Checks run in order: name, phone, then the fields for the chosen type. The first
                // failure shows a dialog and returns, so the confirm screen is not opened. Only an
                // empty string fails; spaces pass.
                reservationInfo.setmName(nameEdit.getText().toString());
                if (reservationInfo.getmName() == null
                        || "".equals(reservationInfo.getmName())) {
                    DialogHelper.showCustomDialog(this,
                            1, getString(R.string.tip), getString(R.string.reservation_input_name), null);
                    return;
                }
                reservationInfo.setmPhone(phoneEdit.getText().toString());
                if (reservationInfo.getmPhone() == null
                        || "".equals(reservationInfo.getmPhone())) {
                    DialogHelper.showCustomDialog(this,
                            1, getString(R.string.tip), getString(R.string.reservation_input_phone), null);
                    return;
                }
                // Type -1, set in onCreate and kept until a radio is checked, falls to default and
                // asks for a type.
                switch (reservationInfo.getmReservationType()) {
                    // Pick-up needs a store, a pick-up address and a pick-up time. For content
                    // type 1 it also needs at least one multimedia item. The return date is not
                    // checked.
                    case 0:
                        if (reservationInfo.getmStorePid() == null
                                || "".equals(reservationInfo.getmStorePid())) {
                            DialogHelper.showCustomDialog(this,
                                    1, getString(R.string.tip), getString(R.string.reservation_select_store), null);
                            return;
                        }
                        if (reservationInfo.getmMeetAddress() == null) {
                            DialogHelper.showCustomDialog(this,
                                    1, getString(R.string.tip), getString(R.string.reservation_select_meet_address), null);
                            return;
                        }
                        if (reservationInfo.getmMeetDate() == null
                                || "".equals(reservationInfo.getmMeetDate())) {
                            DialogHelper.showCustomDialog(this,
                                    1, getString(R.string.tip), getString(R.string.reservation_select_meet_time), null);
                            return;
                        }

                        if (1 == reservationInfo.getmReservationContentType()
                                && mutilmediaView.getmData().size() == 0) {
                            DialogHelper.showCustomDialog(this,
                                    1, getString(R.string.tip), getString(R.string.reservation_content_text_err), null);
                            return;
                        }


                        break;
                    // In-store needs a store and a visit date, plus a multimedia item for content
                    // type 1.
                    case 1:
                        if (reservationInfo.getmStorePid() == null
                                || "".equals(reservationInfo.getmStorePid())) {
                            DialogHelper.showCustomDialog(this,
                                    1, getString(R.string.tip), getString(R.string.reservation_select_store), null);
                            return;
                        }
                        if (reservationInfo.getmDate() == null
                                || "".equals(reservationInfo.getmDate())) {
                            DialogHelper.showCustomDialog(this,
                                    1, getString(R.string.tip), getString(R.string.reservation_select_time), null);
                            return;
                        }
                        if (1 == reservationInfo.getmReservationContentType()
                                && mutilmediaView.getmData().size() == 0) {
                            DialogHelper.showCustomDialog(this,
                                    1, getString(R.string.tip), getString(R.string.reservation_content_text_err), null);
                            return;
                        }

                        break;
                    default:
                        DialogHelper.showCustomDialog(this,
                                1, getString(R.string.tip), getString(R.string.reservation_select_type), null);
                        return;
                }
                // Media content is copied into the reservation only after all checks have passed.
                // The coupon list and the selected index go to the confirm screen as extras.
                reservationInfo.setmMutilmediaContent(mutilmediaView.getmData());
                Intent data = new Intent(ReservationMeetActivity.this,
                        Reservation_V2ConfirmActiviy.class);
                data.putExtra("key_enable_coupon_list", (Serializable)couponList);
                data.putExtra("check_index", selectedCouponIndex);
                this.startActivityForResult(data, 7);
                break;
        }
    }


    /**
     * Posts the pick-up address as JSON and, when the reply has a non-empty Date list, keeps it
     * and shows a single-choice picker tagged with the pick-up time view id. An empty reply does
     * nothing, and a failure goes to handleError.
     */
    private void loadAvailableDates(AddressInfo address) {
        JSONObject addrJson = JsonUtils.toJsonObject(address);
        final OkHttpRequester http = new OkHttpRequester();
        http.postJson(ApiUrls.getAvailableMeetDateV2Url, addrJson, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                List<AvailableDateInfo> infos = JsonUtils
                        .parseList(AvailableDateInfo.class, "Date", obj);
                if (infos != null && infos.size() > 0) {
                    availableDates = infos;
                    if (!isFinishing()) {
                        // The picker is built from each newly loaded non-empty date list. isFinishing
                        // keeps it from showing on a closing activity.
                        datePicker = new WheelTimeDialog(ReservationMeetActivity.this).setupSingleResult(availableDates, R.id.takecar_time);
                        datePicker.setCancelable(false);
                        datePicker.setCanceledOnTouchOutside(true);
                        datePicker.setSingleSelectListener(ReservationMeetActivity.this);
                        datePicker.show();
                    }
                }
            }

            @Override
            public void onFailure2(SAException e) {
                handleError(e);
            }
        });
    }

    /**
     * Receives a picker choice. The view id tells a pick-up time (which also sets a return time
     * one day later) from an in-store date.
     */
    @Override
    public void onSelected(String selected, int viewId) {
        switch (viewId) {
            case R.id.takecar_time:
                takecarTimeView.setText(selected);
                reservationInfo.setmMeetDate(selected);
                // Stays null when the selected text does not parse, and that null is stored as the
                // return date.
                String sendDate = null;
                // Example: a pick-up at 09:30 gives a return at 09:30 on the next day. Because
                // Calendar is lenient by default, adding one to the last day of a month rolls into
                // the next month.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("zh", "CN"));
                try {
                    Date date = sdf.parse(selected);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    sendDate = sdf.format(calendar.getTime());
                } catch (ParseException e) {
                    // 解析异常！
                    e.printStackTrace();
                }

                reservationInfo.setmSendDate(sendDate);
                break;
            case R.id.store_date_edit_text_view:
                storeDateView.setText(selected);
                reservationInfo.setmDate(selected);
                break;
        }
    }

    /**
     * First step of the chain: loads the areas open to pick-up (ResvType 0) and only on success
     * goes on to loadReservation. A failure stops the chain, so no prefill, default store or
     * coupons follow.
     */
    private void loadAddressList() {
        JSONObject params = new JSONObject();
        try {
            params.put("ResvType", 0);//上门取车预约
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final OkHttpRequester http = new OkHttpRequester();
        http.postJson(ApiUrls.getAvailableReservationAreaUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The parsed list, possibly empty, becomes the allowed area list used by
                // isAddressInServiceArea.
                List<AddressInfo> list = JsonUtils.parseList(AddressInfo.class, "Address", obj);
                addressList = (ArrayList<AddressInfo>) list;
                loadReservation();
            }

            @Override
            public void onFailure2(SAException e) {
                handleError(e);
            }
        });
    }

    /**
     * Fetches the last reservation with no request body and prefills name and phone from it,
     * falling back to the user profile for each empty field. Both this success path and
     * showErrorToast continue to applyDefaultStore.
     */
    private void loadReservation() {
        OkHttpRequester http = new OkHttpRequester();
        JSONObject jsonObj = null;
        http.postJson(ApiUrls.getLastReservationInfoV3Url, jsonObj, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                ReservationInfo_V3 info = JsonUtils.parseObject(ReservationInfo_V3.class, (JSONObject) obj);
                serverReservationInfo = info;
                // Each field falls back on its own, so a saved name with an empty phone still
                // takes the phone from the profile.
                if (!TextUtils.isEmpty(serverReservationInfo.getmName())) {
                    nameEdit.setText(serverReservationInfo.getmName());
                } else {
                    nameEdit.setText(getUserManager().getUserInfo().getmUserName());
                }
                if (!TextUtils.isEmpty(serverReservationInfo.getmPhone())) {
                    phoneEdit.setText(serverReservationInfo.getmPhone());
                } else {
                    phoneEdit.setText(getUserManager().getUserInfo().getmPhone());
                }
                applyDefaultStore();
            }

            @Override
            public void onFailure2(SAException e) {
                handleError(e);
            }

            // On an error message from the server, the profile values are used for both fields and
            // the chain still goes on to the default store.
            @Override
            public void showErrorToast(String message) {
                super.showErrorToast(message);
                nameEdit.setText(getUserManager().getUserInfo().getmUserName());
                phoneEdit.setText(getUserManager().getUserInfo().getmPhone());
                applyDefaultStore();
            }
        });
    }

    /**
     * Picks the starting store in priority order: a preset coupon with a pid, then a chosen city,
     * otherwise nothing. It always ends by asking for coupons, which loadCoupons skips when no
     * store pid is set.
     */
    private void applyDefaultStore() {
        if (!TextUtils.isEmpty(presetInfo.getmPid())) {
            // 优惠券
            if (!TextUtils.isEmpty(presetInfo.getmStorePid())) {
                // The coupon names a store: the store and area are set and the type radios
                // updated, but the store view stays enabled so another store can still be picked.
                reservationInfo.setmStorePid(presetInfo.getmStorePid());
                reservationInfo.setmStoreName(presetInfo.getmStoreName());
                reservationInfo.setmServiceAreaPid(presetInfo.getmServiceAreaPid());
                storeNameView.setText(presetInfo.getmStoreName());
                serviceAreaPid = presetInfo.getmServiceAreaPid();
                canPickCar = presetInfo.ismCanPickCar();
                updateResvTypeViews(canPickCar);
            } else {
                //固定区域、门店可以手动选择
                serviceAreaPid = presetInfo.getmServiceAreaPid();
            }
        } else if (!TextUtils.isEmpty(serviceCityInfo.getmCityPid())) {
            // 店铺
            if (!TextUtils.isEmpty(storeInfo.getmStorePid())) {
                //固定门店、区域不可修改
                reservationInfo.setmStorePid(storeInfo.getmStorePid());
                // A store chosen earlier is fixed: its name is shown, the city pid becomes the
                // service area, and the store view is disabled with its arrow hidden.
                reservationInfo.setmStoreName(storeInfo.getmStoreName());
                reservationInfo.setmServiceAreaPid(serviceCityInfo.getmCityPid());
                storeNameView.setText(storeInfo.getmStoreName());
                canPickCar = storeInfo.getmCanPickCar();
                updateResvTypeViews(canPickCar);
                storeNameView.setEnabled(false);
                findViewById(R.id.select_store_more_icon).setVisibility(View.INVISIBLE);
            } else {
                //固定区域、门店可以手动选择
                serviceAreaPid = serviceCityInfo.getmCityPid();
            }
        }
        // Runs after every branch, so coupons load whenever a store was set above.
        loadCoupons();
    }

    /**
     * Applies an address as the pick-up point only if it matches an allowed district and city and
     * its city is served by a product; otherwise nothing changes. When notify is true, a failed
     * product check shows a dialog.
     */
    private void applyMeetAddress(AddressInfo addressInfo, boolean notify) {

        if (null != addressInfo && isAddressInServiceArea(addressInfo)) {
            if (!checkServiceArea(addressInfo.getmCityPid(), notify, R.string.dlg_area_reminder_addr_content)) {
                return;
            }

            // Joins country, province, city, district, area and detail into one string; an area
            // that is null or the text "null" is left out. For a default address, the default
            // label and the same address text are appended after it.
            takecarAddressView.setText(addressInfo.getmCountryName() + addressInfo.getmProvinceName()
                    + addressInfo.getmCityName() + addressInfo.getmDistName()
                    + ((addressInfo.getmAreaName() == null || "null".equals(addressInfo.getmAreaName())) ? "" : addressInfo.getmAreaName())
                    + addressInfo.getmDetailAddress()
                    + ((addressInfo.getmIsDefaultAddress())
                    ? (getString(R.string.reservation_address_def) + addressInfo.getmCountryName() + addressInfo.getmProvinceName() + addressInfo.getmCityName() + addressInfo.getmDistName()
                    + ((addressInfo.getmAreaName() == null || "null".equals(addressInfo.getmAreaName())) ? "" : addressInfo.getmAreaName())
                    + addressInfo.getmDetailAddress())
                    : ""));
            // The address city becomes the service area, and the address also becomes the return
            // address, so that onActivityResult's following applySendAddress call compares against
            // this city.
            reservationInfo.setmMeetAddress(addressInfo);
            reservationInfo.setmServiceAreaPid(addressInfo.getmCityPid());
            selectedAddress = addressInfo;
            // 选择上门地址后自动设置还车地址
            reservationInfo.setmSendAddress(addressInfo);
        }
    }

    private void applySendAddress(AddressInfo addressInfo, boolean notify) {
        // Runs the same two area checks as applyMeetAddress, then requires a set service area
        // equal to the address city. After applyMeetAddress has accepted the same address, these
        // checks pass.
        if (null != addressInfo && isAddressInServiceArea(addressInfo)) {
            if (!checkServiceArea(addressInfo.getmCityPid(), notify, R.string.dlg_area_reminder_addr_content)) {
                return;
            }

            // An empty service area means no pick-up address or store has set one yet.
            if (null == reservationInfo.getmServiceAreaPid() || "".equals(reservationInfo.getmServiceAreaPid())) {
                DialogHelper.showCustomDialog(this,
                        3,
                        getResources().getString(R.string.tip),
                        getResources().getString(R.string.meet_address_err), null);
                return;
            }

            // The return address must be in the same city as the service area; a different city
            // shows a dialog and is rejected.
            if (!reservationInfo.getmServiceAreaPid().equals(addressInfo.getmCityPid())) {
                DialogHelper.showCustomDialog(this,
                        3,
                        getResources().getString(R.string.tip),
                        getResources().getString(R.string.send_address_err), null);
                return;
            }

            String sendAddressText = addressInfo.getmCountryName() + addressInfo.getmProvinceName()
                    + addressInfo.getmCityName() + addressInfo.getmDistName()
                    + ((addressInfo.getmAreaName() == null || "null".equals(addressInfo.getmAreaName())) ? "" : addressInfo.getmAreaName())
                    + addressInfo.getmDetailAddress();
            if (addressInfo.getmIsDefaultAddress()) {
                sendAddressText = sendAddressText + getString(R.string.reservation_address_def) + sendAddressText;
            }
            reservationInfo.setmSendAddress(addressInfo);
        }
    }

    /**
     * Tells whether any service product of the reservation is offered in the given area. When
     * notify is true, a failure shows a dialog naming the first product's area.
     */
    private boolean checkServiceArea(String serviceArea, boolean notify, int resId) {
        boolean checkSuccess = true;
        // A null area always fails, while a null product list lets any non-null area pass.
        if (null != serviceArea) {
            List<AvailableServiceInfo_V2> serviceInfos = reservationInfo.getmServiceProductInfos();
            if (null != serviceInfos) {
                boolean enableProd = false;
                for (AvailableServiceInfo_V2 info : serviceInfos) {
                    if (serviceArea.equals(info.getmServiceAreaPid())) {
                        enableProd = true;
                        break;
                    }
                }

                // Example: with products in areas A and B, area B passes and area C fails.
                checkSuccess = enableProd;
                if (!checkSuccess && notify) {
                    DialogHelper.showCustomDialog(this,
                            1,
                            getResources().getString(R.string.tip),
                            String.format(getResources().getString(resId), serviceInfos.get(0).getmServiceArea()), null);
                }
            }
        } else {
            checkSuccess = false;
        }

        return checkSuccess;
    }

    /**
     * An address is allowed when some entry in addressList has both the same district pid and the
     * same city pid. A null address or a list that is not loaded yet counts as allowed.
     */
    private boolean isAddressInServiceArea(AddressInfo address) {
        boolean result = true;
        if (null != address && addressList != null) {
            boolean enableAddress = false;
            for (int i = 0; i < addressList.size(); i++) {
                // Both pids must match, so the same district pid under another city is rejected.
                if (address.getmDistPid().equals(addressList.get(i).getmDistPid())
                        && address.getmCityPid().equals(addressList.get(i).getmCityPid())) {
                    enableAddress = true;
                    break;
                }
            }
            result = enableAddress;
        }

        return result;
    }

    /**
     * Loads stores for the default service area, or for the home area from HomeInfoPrefs when none
     * is set. A non-empty reply builds and shows the picker and keeps it for later taps. An empty
     * reply shows a toast and leaves storeProvinces null, so the next tap loads again.
     */
    private void loadStoreList() {
        String cityPid = TextUtils.isEmpty(serviceAreaPid) ? HomeInfoPrefs.getAreaPid() : serviceAreaPid;
        JSONObject reqJson = new JSONObject();
        try {
            // Type 2 is sent with the city pid as the store list query.
            reqJson.put("Type", 2);
            reqJson.put("CityPid", cityPid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        final OkHttpRequester http = new OkHttpRequester();
        http.postJson(ApiUrls.getStoreListUrl, reqJson, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                List<StoreProvinceInfo> storeList = JsonUtils
                        .parseList(StoreProvinceInfo.class, "Stores", obj);
                if (storeList != null && storeList.size() > 0) {
                    storeProvinces = storeList;
                    storePicker = new StorePickerDialog(ReservationMeetActivity.this)
                            .buildWithTips(storeProvinces, R.id.store_name_edit_text_view);
                    storePicker.setCancelable(false);
                    storePicker.setCancelOnOutsideTouch(true);
                    storePicker.setOnStoreSelectedListener(ReservationMeetActivity.this);
                    storePicker.show();
                } else {
                    Toast.makeText(ReservationMeetActivity.this,
                            R.string.reservation_select_store_null,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure2(SAException e) {
                handleError(e);
            }
        });
    }

    /**
     * Accepts a picked store only if its area is served by one of the reservation's products;
     * otherwise a dialog explains why and nothing changes.
     */
    @Override
    public void onStoreSelected(String storeName, String pid, String areaPid,
                                int viewId, Boolean canPickCar) {
        if (viewId == R.id.store_name_edit_text_view) {
            if (!checkServiceArea(areaPid, true, R.string.dlg_area_reminder_store_content)) {
                return;
            }

            reservationInfo.setmStorePid(pid);
            reservationInfo.setmStoreName(storeName);
            storeNameView.setText(storeName);

            // Times chosen for the old store no longer apply, so both labels go back to the prompt
            // and both dates are cleared.
            takecarTimeView.setText(R.string.reservation_pls_select);
            storeDateView.setText(R.string.reservation_pls_select);
            //去店时间、上门时间清空
            reservationInfo.setmDate(null);
            reservationInfo.setmMeetDate(null);
            // The store area replaces the service area, the type radios follow the store's pick-up
            // support, and coupons are reloaded for the new store.
            reservationInfo.setmServiceAreaPid(areaPid);
            this.canPickCar = canPickCar;
            updateResvTypeViews(canPickCar);

            loadCoupons();
        }
    }

    /**
     * The first press of back closes the screen with RESULT_CANCELED; repeats from holding the key
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult(RESULT_CANCELED);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shared by the title, the back key and the confirm result, so the caller always gets a result
     * code.
     */
    public void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // While the flag is set, the reservation is left out of the saved state, so a recreation
        // in that time does not restore it. The flag is set when the address picker opens, and
        // cleared in onResume.
        if (!addressPickerOpen) {
            Log.d("ReservationMeetActivity", "onSaveInstanceState -- save reservation info");
            outState.putSerializable(ARG_RESERVATION_INFO, reservationInfo);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Clears the flag set when the address picker opened, so saves made after returning
        // include the reservation again.
        addressPickerOpen = false;
        super.onResume();
    }

    /**
     * Shows the reservation type choices a store allows. With pick-up support, both radios show
     * and the detail area of an unchecked choice is hidden. Without it, only in-store shows and
     * gets checked, which fires the type listener and sets type 1 unless it was already checked.
     */
    private void updateResvTypeViews(Boolean canPickCar) {
        if (canPickCar) {
            resvLayout.setVisibility(View.VISIBLE);

            takecarRadio.setVisibility(View.VISIBLE);
            gostoreRadio.setVisibility(View.VISIBLE);
            if (!takecarRadio.isChecked()) {
                takecarLayout.setVisibility(View.GONE);
            }

            if (!gostoreRadio.isChecked()) {
                storeLayout.setVisibility(View.GONE);
            }

        } else {
            resvLayout.setVisibility(View.VISIBLE);
            gostoreRadio.setVisibility(View.VISIBLE);
            storeLayout.setVisibility(View.VISIBLE);

            takecarRadio.setVisibility(View.GONE);
            takecarLayout.setVisibility(View.GONE);

            // Checking in-store here is what selects the only available type for stores without
            // pick-up.
            gostoreRadio.setChecked(true);
        }
    }

    /**
     * Asks for coupons matching the store, service area and products. The request is skipped while
     * either the store pid or the product list is missing.
     */
    private void loadCoupons() {
        if (TextUtils.isEmpty(reservationInfo.getmStorePid())
                || null == reservationInfo.getmProducts()) {
            return;
        }

        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("StorePid", reservationInfo.getmStorePid());
            reqJson.put("ServiceAreaPid", reservationInfo.getmServiceAreaPid());
            reqJson.put("Products", JsonUtils.toJsonArray(reservationInfo.getmProducts()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        final OkHttpRequester http = new OkHttpRequester();
        http.postJson(ApiUrls.getCouponListByResvInfoUrl, reqJson, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                List<CouponInfo> infos = JsonUtils.parseList(CouponInfo.class, "Coupons", obj);

                // The reply always replaces the list; a null parse result hides the coupon row in
                // updateCouponView.
                couponList = infos;

                // With offline payment (1) and at least one coupon, a dialog shows the coupon
                // count. Its negative button checks online pay, which the pay listener turns into
                // type 0.
                if (reservationInfo.getmPayType() == 1) {
                    //线下支付且有可用优惠券的情况给出提示弹窗
                    if(infos != null && infos.size() != 0){
                        String message = String.format(getString(R.string.dlg_offline_pay_coupon_reminder), infos.size());
                        DialogHelper.showConfirmDialog(ReservationMeetActivity.this, message,
                                getString(R.string.dlg_go_online_pay), getString(R.string.dlg_confirm), new DialogHelper.SelectCallback() {
                                    @Override
                                    public void onResult(int clickType) {
                                        if (clickType == DialogInterface.BUTTON_NEGATIVE) {
                                            payOnlineRadio.setChecked(true);
                                        }
                                    }
                                });
                    }
                }

                updateCouponView();
            }

            @Override
            public void onFailure2(SAException e) {
                handleError(e);
            }
        });
    }

    /**
     * Shows the coupon row with a count and a preselected coupon, or hides it and clears the
     * selection when no coupons are loaded. A tap opens CouponSelectActivity with request code
     * 56665, handled in onActivityResult.
     */
    private void updateCouponView() {
        final RelativeLayout couponView = (RelativeLayout) findViewById(R.id.order_confirm_coupon_item);
        if (null == couponList || 0 == couponList.size()) {
            selectedCouponIndex = -1;
            selectedCouponPid = "";
            couponView.setVisibility(View.GONE);
            return;
        }


        couponStatusView = (TextView) couponView.findViewById(R.id.coupon_status);

        // Preselects the preset coupon if it is in the list; otherwise findCouponIndex returns the
        // largest coupon.
        final int selectIndex = findCouponIndex(presetInfo.getmPid());
        selectCoupon(selectIndex);


        // 设有可用优惠券
        ((TextView) couponView.findViewById(R.id.order_confirm_coupon_usable_count))
                .setText(String.format(getResources().
                        getString(R.string.shoppingcart_coupon_count_text), couponList.size()));

        // The click handler reads couponList when tapped, so it sends whatever list is loaded at
        // that time.
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReservationMeetActivity.this, CouponSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("available_coupon_data", (Serializable) couponList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 56665);
            }
        });

        couponView.setVisibility(View.VISIBLE);
    }


    /**
     * 选择优惠券并更新ui
     *
     * @param selectIndex
     */
    private void selectCoupon(int selectIndex) {
        // The index is recorded even when it is negative; only a valid index changes the list and
        // the status text.
        selectedCouponIndex = selectIndex;
        if (selectIndex < 0) {
            return;
        }
        // Marks the item checked so that the selection screen and onActivityResult can find it
        // again.
        couponList.get(selectIndex).isChecked = true;
        selectedCouponPid = couponList.get(selectIndex)
                .getmPid();
        // The amount is shown with two decimals after the currency sign, for example 12.5 shows as
        // "- ¥ 12.50" when the rmb string is ¥.
        final float amount = couponList.get(selectIndex).getmMoney().floatValue();
        couponStatusView.setText("- " + getResources().getString(R.string.rmb)
                + " " + String.format("%.2f", amount));
    }

    /**
     * 查找优惠券索引,优惠券pid对应的优惠券或金额最多的优惠券
     *
     * @param couponPid 优惠券Pid
     * @return 对应优惠券索引，无则为0，列表为空则为-1
     */
    private int findCouponIndex(String couponPid) {
        // Starts at 0 for a non-empty list. A pid that is not found keeps 0, the first coupon,
        // rather than looking for the largest.
        int selectIndex = (0 != couponList.size()) ? 0 : -1;
        if (!TextUtils.isEmpty(couponPid)) {

            for (int i = 0; i < couponList.size(); i++) {
                final CouponInfo info = couponList.get(i);
                if (info.getmPid().equals(couponPid)) {
                    selectIndex = i;
                    break;
                }
            }
        } else {
            // Only a strictly larger amount moves the index. Example: amounts 5, 10, 10 give index
            // 1, because the later equal amount does not replace it.
            for (int i = 0; i < couponList.size(); i++) {
                final CouponInfo info = couponList.get(i);
                if (info.getmMoney().floatValue() > couponList.get(selectIndex).getmMoney().floatValue()) {
                    selectIndex = i;
                }
            }
        }

        return selectIndex;
    }
}
