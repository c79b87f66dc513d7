/*
 * Runs the order-confirm screen. onCreate wires the views and reads either a JSON product array or
 * an order code from the intent. It then loads the order through loadCheckOrder or
 * loadOrderByCode, or sends the user to login first and resumes in onActivityResult. Each server
 * reply replaces allProducts and redraws the views through refreshProductViews, showProductList
 * and applyCoupon. The submit button checks product statuses, lets validateOrder copy the form
 * into the shared submitInfo, and posts it through submitOrder, which opens payment or the order
 * list. submitInfo gathers the service area, coupon, money, delivery mode and contact fields
 * across all these steps.
 */
package com.cybelor.auto11.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.ActivityOrderList;
import com.cybelor.auto11.LoginActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.AddressInfo;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.CacheProductInfo;
import com.cybelor.auto11.base.entity.CheckOrderProductInfo;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.entity.ServiceCityInfo;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.entity.SubmitOrderInfoV2;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog;
import com.cybelor.auto11.base.wheeltime.WheelTimeDialog;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.coupon.activity.CouponSelectActivity;
import com.cybelor.auto11.order.adapter.OrderConfirmAdapter;
import com.cybelor.auto11.profile.activity.AddressActivity;
import com.cybelor.auto11.region.activity.SelectCityActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单页面
 */
@SuppressLint("NewApi")
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener,
        StorePickerDialog.OnStoreSelectedListener, CommonTitle.OnTitleClickListener,
        WheelTimeDialog.OnSingleSelectListener, WheelTimeDialog.OnDateTimeSelectListener {

    /** 下单BaseAdapter */
    private OrderConfirmAdapter productAdapter;

    /** 自提时门店唯一标识 */
    private String storePid;

    /** 原厂商品image */
    private ImageView productImage;

    /** 全部商品list */
    private List<ProductInfo> allProducts;

    /** 门店列表 */
    private List<StoreProvinceInfo> storeList;

    /** 用户选中的type优品项list */
    private List<ProductInfo> boutiqueProducts;

    /** 用户选中的type原厂服务list， */
    private List<ProductInfo> boutiqueList;

    /** 下单共有属性类 */
    private SubmitOrderInfoV2 submitInfo;
    /** 是否上门 */
    private boolean isDispatch;

    /** 是否有原厂服务 下优品项 */
    private boolean hasProducts = false;

    /** 是否再次购买 */
    private boolean buyAgain = false;

    /** 是否无预约购买 */
    private boolean buyUnreserved = false;

    /** 是否选择了地址 */
    private boolean addressSelected = false;

    /** 地址唯一标示 */
    private String addressId;

    /** 选择门店 */
    private StorePickerDialog storePicker;

    /**
     * Thumbnail view ids for the type-0 product strip. refreshProductViews stops at index 2, so no
     * index past this array's three slots is read.
     */
    private int[] boutiqueImageIds1 = new int[] { R.id.boutique_img1,
            R.id.boutique_img2, R.id.boutique_img3 };
    /**
     * Thumbnail view ids for the type-1 product strip, used by showProductList when there is more
     * than one such product; capped at three the same way.
     */
    private int[] boutiqueImageIds2 = new int[] { R.id.boutique_img21,
            R.id.boutique_img22, R.id.boutique_img23 };

    /** 订单原厂服务数量 */
    private TextView boutiqueCountText;

    /** 自提按钮 */
    private Button selfPickButton;

    /** 上门按钮 */
    private Button dispatchButton;

    /**
     * Count label for the type-1 products, filled only when there are two or more of them and the
     * compact entry row is shown.
     */
    private TextView productCountText;

    /** 下单界面标题栏 */
    private CommonTitle titleBar;

    /** 自提门店名称 */
    private TextView storeNameText;


    /** 上门地址服务时间 */
    private TextView timeText;

    /** 自提地址选择布局 */
    private LinearLayout storeAddressLayout;

    /** 上门地址配送地址 */
    private TextView addressText;
    /** 服务区域城市 */
    private TextView areaCityText;


    /**
     * Container that receives adapter rows inline when exactly one type-1 product exists;
     * showProductList clears it before adding, so repeated loads do not stack rows.
     */
    private LinearLayout productListLayout;

    /** 商品布局 */
    private LinearLayout productView;

    /** 地址布局 */
    private LinearLayout addressLayout;

    /** 配送/上门取件物品列表 */
    private LinearLayout dispatchingLayout;

    /** 服务区域 */
    private RelativeLayout areaLayout;

    /** 优品项listProduct布局 */
    private RelativeLayout productListItem;

    /** 订单优品项list */
    private RelativeLayout boutiqueListLayout;

    /** 自提门店选择按钮 */
    private RelativeLayout storeItem;

    /** 地址选择按钮 */
    private RelativeLayout addressItemLayout;

    /** 下单实付款 优品项 */
    private TextView sumText;

    /** 订单备注 */
    private EditText remarkEdit;

    /** 上门姓名输入框 */
    private EditText pickNameEdit;

    /** 上门电话输入框 */
    private EditText pickPhoneEdit;

    /** 自提联系人姓名输入框 */
    private EditText pickNameEdit2;

    /** 自提联系人电话输入框 */
    private EditText contactPhoneEdit;

    /** 优惠券item布局 */
    private RelativeLayout couponItem;

    /** 优惠券总数 */
    private TextView couponCountText;

    /** 优惠券信息布局 */
    private RelativeLayout couponLayout;

    /** 优惠券状态 */
    private TextView couponStatusText;

    /** 优惠券面值 */
    private TextView couponAmountText;

    /** 已选择优惠券下标 */
    private int couponIndex;

    /** 提交订单按钮 */
    private Button submitButton;

    /** 商品数量 */
    private TextView orderProductCountText;

    /** 商品总额 */
    private TextView productPriceText;

    /** 会员优惠 */
    private TextView memberDiscountText;

    /** 配送费 */
    private TextView freightText;

    /** 优惠券列表 */
    private ArrayList<CouponInfo> coupons = new ArrayList<CouponInfo>();

    /** 已选优惠券 */
    private int selectedCouponPos = -1;

    /** 原价格 */
    private float totalMoney;
    /** 实际需要支付金额 */
    private float payMoney;

    /** 订单号 */
    private String orderCode;

    /**
     * Shows the clear icon beside the dispatch name field only while it holds text. The icon field
     * is assigned in onCreate before this watcher is attached, so the callback never reads it
     * unset. Programmatic setText calls, such as the prefill in refreshProductViews, also fire it.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (sequence.length() > 0) {
                pickNameClearImg.setVisibility(View.VISIBLE);
            } else {
                pickNameClearImg.setVisibility(View.INVISIBLE);
            }

        }

        // No-op; required by the TextWatcher interface.
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same show-or-hide rule for the dispatch phone field's clear icon; empty text leaves the icon
     * INVISIBLE, so it keeps its space in the layout.
     */
    TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (sequence.length() > 0) {
                numberClearImg.setVisibility(View.VISIBLE);
            } else {
                numberClearImg.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same show-or-hide rule for the self-pick contact name field's clear icon.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (sequence.length() > 0) {
                nameClearImg.setVisibility(View.VISIBLE);
            } else {
                nameClearImg.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same show-or-hide rule for the self-pick contact phone field's clear icon.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (sequence.length() > 0) {
                phoneClearImg.setVisibility(View.VISIBLE);
            } else {
                phoneClearImg.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /** 清空自提联系人姓名 */
    private ImageView nameClearImg;

    /** 清空自提联系人电话 */
    private ImageView phoneClearImg;

    /** 清空上门姓名 */
    private ImageView pickNameClearImg;

    /** 清空上门电话 */
    private ImageView numberClearImg;

    /*
     * (non-Javadoc)
     *
     * @see com.cybelor.auto11.base.BaseActivity#getPageName()
     */
    @SuppressLint("NewApi")
    @Override
    public String getPageName() {
        // Reads the title bar's current text, so it depends on onCreate having already assigned
        // titleBar.
        return titleBar.getTitleText();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_shoppingcart_order);

        // Title clicks come back through onTitleClick, where id 0 closes the screen.
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        dispatchingLayout = (LinearLayout) findViewById(R.id.dispatching_view);
        storeItem = (RelativeLayout) findViewById(R.id.arayacak_address_itme_3);
        storeItem.setOnClickListener(this);

        boutiqueCountText = (TextView) findViewById(R.id.boutique_count_text);
        dispatchButton = (Button) findViewById(R.id.dispatching_button);
        areaCityText =(TextView) findViewById(R.id.area_city);
        timeText = (TextView) findViewById(R.id.time_text);
        // Each clear icon is looked up before its edit text gets a watcher; onClick maps each icon
        // id to emptying its matching field.
        pickNameClearImg = (ImageView) findViewById(R.id.delete_img);
        pickNameClearImg.setOnClickListener(this);
        productCountText = (TextView) findViewById(R.id.product_count_text);
        storeNameText = (TextView) findViewById(R.id.stron_name);
        pickNameEdit = (EditText) findViewById(R.id.pickname);
        pickNameEdit.addTextChangedListener(searchWatcher);
        numberClearImg = (ImageView) findViewById(R.id.delete_img2);
        numberClearImg.setOnClickListener(this);
        nameClearImg = (ImageView) findViewById(R.id.delete_img3);
        nameClearImg.setOnClickListener(this);
        phoneClearImg = (ImageView) findViewById(R.id.delete_img4);
        phoneClearImg.setOnClickListener(this);
        pickPhoneEdit = (EditText) findViewById(R.id.number);
        pickPhoneEdit.addTextChangedListener(numberWatcher);
        productView = (LinearLayout) findViewById(R.id.product_view);
        pickNameEdit2 = (EditText) findViewById(R.id.name_pick);
        pickNameEdit2.addTextChangedListener(nameWatcher);
        contactPhoneEdit = (EditText) findViewById(R.id.pick_phone);
        contactPhoneEdit.addTextChangedListener(phoneWatcher);
        selfPickButton = (Button) findViewById(R.id.arayacak_button);
        addressText = (TextView) findViewById(R.id.address_text);
        productListItem = (RelativeLayout) findViewById(R.id.shoppingcart_order_product_list);
        productListItem.setOnClickListener(this);

        addressItemLayout = (RelativeLayout) findViewById(R.id.address_itme_4);
        areaLayout = (RelativeLayout) findViewById(R.id.area_view);
        areaLayout.setOnClickListener(this);

        addressItemLayout.setOnClickListener(this);
        dispatchButton.setOnClickListener(this);
        selfPickButton.setOnClickListener(this);

        boutiqueListLayout = (RelativeLayout) findViewById(R.id.shoppingcart_order_boutique_list);
        boutiqueListLayout.setOnClickListener(this);
        couponLayout = (RelativeLayout) findViewById(R.id.order_coupon_layout);
        couponAmountText = (TextView) findViewById(R.id.order_coupon_textview);

        // Both partition lists are created once here and only cleared and refilled later, so the
        // adapter and the Serializable casts in onClick always see ArrayList instances.
        boutiqueList = new ArrayList<ProductInfo>();
        boutiqueProducts = new ArrayList<ProductInfo>();
        // buyUnreserved only changes the pay-type sent to the payment screen; buyAgain also
        // switches the loader and how the product list starts.
        buyUnreserved = this.getIntent().getBooleanExtra("OrderConfirmBuyUnresv", false);
        buyAgain = this.getIntent().getBooleanExtra("OrderConfirmBuyAgain", false);

        productAdapter = new OrderConfirmAdapter(this, boutiqueProducts);

        storeAddressLayout = (LinearLayout) findViewById(R.id.arayacak_address);
        productListLayout = (LinearLayout) findViewById(R.id.product_list_linearlayout);

        productListLayout.setOnClickListener(this);
        // submitInfo starts with an empty product list that each loader clears and rebuilds from
        // allProducts before and after the server call.
        submitInfo = new SubmitOrderInfoV2();
        submitInfo.setmProducts(new ArrayList<CacheProductInfo>());
        sumText = (TextView) findViewById(R.id.order_confirm_sum_TextView);
        submitButton = (Button) findViewById(R.id.order_confirm_account_but);
        submitButton.setOnClickListener(this);
        addressLayout = (LinearLayout) findViewById(R.id.address);
        remarkEdit = (EditText) findViewById(R.id.order_remark_edittext);
        couponItem = (RelativeLayout) findViewById(R.id.order_confirm_coupon_item);
        couponItem.setOnClickListener(this);
        couponCountText = (TextView) findViewById(R.id.order_confirm_coupon_usable_count);
        // Coupon count shows zero until a server reply gives the real number.
        couponCountText.setText(String.format(getResources()
                .getString(R.string.shoppingcart_coupon_count_text), 0));
        couponStatusText = (TextView) findViewById(R.id.coupon_status);
        orderProductCountText = (TextView) findViewById(R.id.order_productcount_textView);
        productPriceText = (TextView) findViewById(R.id.order_product_price_textView);
        memberDiscountText = (TextView) findViewById(R.id.order_member_discount_textView);
        freightText = (TextView) findViewById(R.id.order_freight_textView);

        // Rebuy path: the product list starts empty and is filled from the server reply to
        // orderCode in loadOrderByCode.
        if (buyAgain) {
            orderCode = this.getIntent().getStringExtra("OrderConfirmOrderCode");
            allProducts = new ArrayList<ProductInfo>();
        } else {
            // Normal path: the intent extra is a JSON array of products; a JSONException is only
            // printed here.
            try {
                allProducts = JsonUtils.parseList(ProductInfo.class,
                        new JSONArray(this.getIntent().getStringExtra("OrderConfirmProductInfo")));
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        ScrollView scrollview = (ScrollView) this.findViewById(R.id.shopping_order_scrollview);

        // The service area is resolved before the login check, from the cached preference or else
        // the location request.
        initServiceArea();

        // Logged in: load straight away. Otherwise login opens with request code 77777;
        // onActivityResult runs the same loader on success and finishes the screen on any other
        // result.
        if (isLogined()) {
            if (buyAgain) {
                this.loadOrderByCode();
            } else {
                loadCheckOrder();
            }
        } else {

            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 77777);
        }
    }

    /** 更新优品/原厂商品项相关数据 */
    private void refreshProductViews() {
        // Both lists are cleared first so a second server reply replaces the partition instead of
        // appending to it.
        boutiqueList.clear();
        boutiqueProducts.clear();
        // Stays 0 (both modes offered) unless some type-0 product asks for mode 1 or 2.
        int disptType = 0;
        // Splits allProducts by type: 0 goes to boutiqueList, 1 goes to boutiqueProducts. Any
        // other type lands in neither but stays in allProducts, so it is still status-checked and
        // submitted.
        for (int i = 0; i < allProducts.size(); i++) {
            if (allProducts.get(i).getmType() == 0) {// 优品项商品
                boutiqueList.add(allProducts.get(i));
            }

            if (1 == allProducts.get(i).getmType()) {// 1 车品集市商品
                boutiqueProducts.add(allProducts.get(i));
            }
        }

        // hasProducts gates every check in validateOrder, so delivery fields are required only
        // when type-0 products exist.
        if (boutiqueList.size() > 0) {
            hasProducts = true;
            boutiqueCountText.setText(String.format(
                    getResources().getString(R.string.order_list_count), boutiqueList.size()));
            dispatchingLayout.setVisibility(View.VISIBLE);
            boutiqueListLayout.setVisibility(View.VISIBLE);
            // Loads up to three thumbnails; with five products only indexes 0, 1 and 2 are drawn
            // before the break.
            for (int i = 0; i < boutiqueList.size(); i++) {
                productImage = (ImageView) findViewById(boutiqueImageIds1[i]);
                GlideImageLoader.loadImageWithPlaceholder(this, boutiqueList.get(i).getmImageSmall(),
                        R.drawable.common_default_img, productImage, Priority.NORMAL);
                if (i == 2) {
                    break;
                }
            }
            // 根据是否上门设置按钮状态
            for (int j = 0; j < boutiqueList.size(); j++) {
                if (boutiqueList.get(j).getmDisptType() == 1
                        || boutiqueList.get(j).getmDisptType() == 2) {
                    disptType = boutiqueList.get(j).getmDisptType();
                    break;
                }
            }

            ColorStateList red = getResources().getColorStateList(R.color.button_red);
            // Mode 0 keeps both buttons with self-pick highlighted; 1 hides self-pick and forces
            // dispatch; 2 hides dispatch and forces self-pick. A hidden button cannot be clicked,
            // so the forced mode holds.
            if (disptType == 0) {
                selfPickButton.setBackgroundResource(R.drawable.choose_table_on);
                selfPickButton.setTextColor(red);

                isDispatch = false;

            } else if (disptType == 1) {
                selfPickButton.setVisibility(View.GONE);
                isDispatch = true;
                dispatchButton.setBackgroundResource(R.drawable.choose_table_on);
                dispatchButton.setTextColor(red);

            } else if (disptType == 2) {
                dispatchButton.setVisibility(View.GONE);
                selfPickButton.setBackgroundResource(R.drawable.choose_table_on);
                selfPickButton.setTextColor(red);
                isDispatch = false;
            }
            // Both contact forms are prefilled from the logged-in user's name and phone, which
            // also makes their clear icons appear.
            pickPhoneEdit.setText(getUserManager().getUserInfo().getmPhone());
            pickNameEdit.setText(getUserManager().getUserInfo().getmCustomerName());
            contactPhoneEdit.setText(getUserManager().getUserInfo().getmPhone());
            pickNameEdit2.setText(getUserManager().getUserInfo().getmCustomerName());
        } else {
            // No type-0 products: the delivery section and its list entry are hidden, and
            // isDispatch keeps its earlier value.
            dispatchingLayout.setVisibility(View.GONE);
            boutiqueListLayout.setVisibility(View.GONE);
        }
        // 更新收货地址/门店选择显示
        updateAddressVisibility();
    }

    /** 更新收货地址/门店选择显示 */
    private void updateAddressVisibility() {
        // The address form and the store form are mutually exclusive, following isDispatch.
        if (isDispatch) {
            addressLayout.setVisibility(View.VISIBLE);
            storeAddressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.GONE);
            storeAddressLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login result: RESULT_OK runs the same loader onCreate would have run; anything else
        // closes the screen. The return keeps the other request codes from being tested.
        if (requestCode == 77777) {
            if (resultCode == RESULT_OK) {
                if (buyAgain) {
                    this.loadOrderByCode();
                } else {
                    loadCheckOrder();
                }

            } else {
                finish();
            }
            return;
        }

        // Address picker result. The display text joins country, province, city and district with
        // no separators, adds the area only if it is non-empty, then the detail address. The
        // default-address label is prefixed when that flag is set.
        if (requestCode == 36665 && resultCode == RESULT_OK) {
            AddressInfo addrInfo = (AddressInfo) data
                    .getSerializableExtra("select-addr");

            String addressString = addrInfo.getmCountryName() + addrInfo.getmProvinceName()
                    + addrInfo.getmCityName() + addrInfo.getmDistName();

            if (!TextUtils.isEmpty(addrInfo.getmAreaName())) {
                addressString += addrInfo.getmAreaName();
            }

            addressString += addrInfo.getmDetailAddress();

            if (addrInfo.getmIsDefaultAddress()) {
                addressString=(getString(R.string.reservation_address_def)+addressString);
            }

            // Setting addressSelected and addressId is what lets dispatch orders pass
            // validateOrder. The consignee name and phone overwrite the prefilled user values.
            addressId = addrInfo.getmPid();
            addressSelected = true;
            addressText.setText(addressString);
            pickNameEdit.setText(addrInfo.getmConsigneeName());
            pickPhoneEdit.setText(addrInfo.getmPhone());
        }

        // The coupon picker returns the whole list with isChecked flags, and the first checked
        // entry wins. Flags [false, true, true] select index 1.
        if (requestCode == 56665 && resultCode == RESULT_OK) {
            coupons.clear();
            coupons.addAll((ArrayList<CouponInfo>) data
                    .getSerializableExtra("available_coupon_data"));
            selectedCouponPos = -1;// 初始化优惠券
            coupons.iterator();
            for (int i = 0; i < coupons.size(); i++) {
                if (coupons.get(i).isChecked) {
                    selectedCouponPos = i;
                    break;
                }
            }
            // Nothing checked: pay the full total, clear the coupon pid and hide the discount row.
            // The empty pid makes the submit step skip the coupon-type check.
            if (-1 == selectedCouponPos) {
                couponStatusText.setText(R.string.shoppingcart_coupon_unused_text);
                sumText.setText(String.format("%.2f", totalMoney));
                submitInfo.setmCouponPid("");
                submitInfo.setmRealMoney(totalMoney);
                couponLayout.setVisibility(View.GONE);
            } else {
                // A selection recomputes the payable amount from totalMoney, the pre-coupon total
                // the server returned.
                applyCoupon(selectedCouponPos);
            }
        }
    }

    /** 应用优惠券信息 */
    private void applyCoupon(final int couponIndex) {
        // A negative index returns before any state changes, so the previous amounts and coupon
        // pid stay in submitInfo.
        if (couponIndex < 0) {
            return;
        }

        // Marks the coupon so it arrives checked the next time the coupon list opens.
        coupons.get(couponIndex).isChecked = true;

        // Rounds the difference to two decimals. Total 58.8 minus coupon 20 gives about 38.8,
        // times 100 rounds to 3880, divided by 100 gives 38.8.
        payMoney = Math.round((totalMoney - coupons.get(couponIndex).getmMoney()) * 100) / 100f;

        // A coupon worth more than the total clamps payment to 0 and caps the shown discount at
        // the total. Total 15 with a 20 coupon shows a 15.00 discount and pays 0.00.
        if (payMoney < 0) {
            payMoney = 0;
            couponStatusText.setText("- " + getResources().getString(R.string.rmb) + " "
                    + String.format("%.2f", totalMoney));
            couponAmountText.setText(getResources().getString(R.string.rmb)
                    + String.format("%.2f", totalMoney));
        } else {
            couponStatusText.setText("- " + getResources().getString(R.string.rmb) + " "
                    + String.format("%.2f", coupons.get(couponIndex).getmMoney()));
            couponAmountText.setText(getResources().getString(R.string.rmb)
                    + String.format("%.2f", coupons.get(couponIndex).getmMoney()));
        }

        sumText.setText(String.format("%.2f", payMoney));

        couponLayout.setVisibility(View.VISIBLE);
        // The coupon pid goes into the request, and the index is kept so the submit step can read
        // this coupon's type and store name.
        submitInfo.setmCouponPid(coupons.get(couponIndex).getmPid());
        this.couponIndex = couponIndex;
        // 优惠后实际需要支付的金额
        submitInfo.setmRealMoney(payMoney);
    }

    /** 首次进入默认服务区域 */
    private void initServiceArea() {
        // The cached area pid and city name come from preferences; an empty pid triggers
        // locateCity, which fills the same fields asynchronously.
        String cityAvailable = HomeInfoPrefs.getAreaPid();
        String cityName = HomeInfoPrefs.getCity();
        if (!TextUtils.isEmpty(cityAvailable)) {
            areaCityText.setText(cityName);
            submitInfo.setmServiceAreaPid(cityAvailable);
        } else {
            locateCity();
        }
    }

    /**
     * Empty implementation of the single-select dialog callback.
     */
    @Override
    public void onSelected(String title, int type) {

    }

    @Override
    public void onTitleClick(int id) {
        // Only title id 0 is handled; it closes the screen without submitting.
        if (id == 0) {
            finish();
        }
    }

    /** 验证提交订单合法性 */
    private Boolean validateOrder() {
        // Without type-0 products, every check is skipped and true is returned, leaving the
        // distribution fields in submitInfo untouched.
        if (hasProducts) {
            // Type-1 products need a service area pid; only null is rejected here.
            if (boutiqueProducts.size() > 0 && submitInfo.getmServiceAreaPid() == null) {
                DialogHelper.showCustomDialog(this, 1, null,
                        getString(R.string.order_select_service_area_text), null);
                return false;
            }

            this.submitInfo.setmPickStorePid(null);
            if (this.submitInfo.getmPickStorePid() != null) {
                DialogHelper.showCustomDialog(this, 3,
                        getResources().getString(R.string.tip),
                        getResources().getString(R.string.order_select_service_area_text), null);
                return false;
            }

            // Dispatch sets mode 0 and requires, in this order, an address from the picker, a
            // non-empty name and a non-empty phone. The first missing one shows its dialog and
            // returns false.
            if (isDispatch) {
                submitInfo.setmDistributionMode(0);

                if (!addressSelected) {
                    DialogHelper.showCustomDialog(
                            this,
                            3,
                            getResources().getString(R.string.tip),
                            getResources()
                                    .getString(R.string.order_select_service_area_text1), null);
                    return false;
                } else {
                    submitInfo.setmDistributionAddress(addressId);
                }

                if (pickNameEdit.getText().toString().isEmpty()) {
                    DialogHelper.showCustomDialog(
                            this,
                            3,
                            getResources().getString(R.string.tip),
                            getResources().getString(R.string.order_select_service_area_text3),
                            null);
                    return false;
                }

                if (pickPhoneEdit.getText().toString().isEmpty()) {
                    DialogHelper.showCustomDialog(
                            this,
                            3,
                            getResources().getString(R.string.tip),
                            getResources().getString(R.string.order_select_service_area_text4),
                            null);
                    return false;

                }

                // Values are trimmed only when stored; the emptiness checks above use the raw
                // text.
                submitInfo.setmPickName(this.pickNameEdit.getText().toString().trim());
                submitInfo.setmPickPhone(this.pickPhoneEdit.getText().toString().trim());
            } else {
                // Self-pick sets mode 1 and requires a contact name, a contact phone and a store
                // pid from onStoreSelected, checked in that order.
                submitInfo.setmDistributionMode(1);

                if (pickNameEdit2.getText().toString().isEmpty()) {
                    DialogHelper.showCustomDialog(
                            this,
                            3,
                            getResources().getString(R.string.tip),
                            getResources().getString(R.string.order_select_service_area_text5),
                            null);
                    return false;
                }

                if (contactPhoneEdit.getText().toString().isEmpty()) {
                    DialogHelper.showCustomDialog(
                            this,
                            3,
                            getResources().getString(R.string.tip),
                            getResources().getString(R.string.order_select_service_area_text6),
                            null);
                    return false;
                }

                if (storePid == null) {
                    DialogHelper.showCustomDialog(
                            this,
                            3,
                            getResources().getString(R.string.tip),
                            getResources().getString(R.string.order_select_service_area_text7),
                            null);
                    return false;
                }

                // The store pid and the trimmed self-pick contact values go into submitInfo only
                // after all three checks pass.
                this.submitInfo.setmPickStorePid(this.storePid);
                this.submitInfo.setmPickName(this.pickNameEdit2.getText().toString().trim());
                this.submitInfo.setmPickPhone(this.contactPhoneEdit.getText().toString().trim());

            }

        }

        return true;
    }

    @Override
    public void onClick(View v) {

        // Both color lists are fetched on every click, though only the two mode buttons use them.
        ColorStateList red = getResources().getColorStateList(R.color.button_red);
        ColorStateList gray = getResources().getColorStateList(R.color.home_text_2);
        switch (v.getId()) {

            // Both list entries open the same list screen with the original JSON extra; they
            // differ only in which partition is passed as listobj.
            case R.id.shoppingcart_order_product_list:
                Intent intentBoutiqueList = new Intent(this, ActivityOrderList.class);
                intentBoutiqueList.putExtra("OrderConfirmProductInfo",
                        getIntent().getStringExtra("OrderConfirmProductInfo"));
                intentBoutiqueList.putExtra("listobj", (Serializable) boutiqueProducts);
                this.startActivity(intentBoutiqueList);
                break;

            case R.id.shoppingcart_order_boutique_list:
                Intent intentOrderConfirmList = new Intent(this, ActivityOrderList.class);
                intentOrderConfirmList.putExtra("OrderConfirmProductInfo",
                        getIntent().getStringExtra("OrderConfirmProductInfo"));
                intentOrderConfirmList.putExtra("listobj", (Serializable) boutiqueList);
                this.startActivity(intentOrderConfirmList);

                break;

            // A manual mode switch updates the highlight and the address/store visibility but
            // nothing in submitInfo; validateOrder writes the mode at submit time.
            case R.id.dispatching_button:
                isDispatch = true;
                dispatchButton.setBackgroundResource(R.drawable.choose_table_on);
                dispatchButton.setTextColor(red);
                selfPickButton.setBackgroundResource(R.drawable.choose_table);
                selfPickButton.setTextColor(gray);
                updateAddressVisibility();
                break;

            case R.id.arayacak_button:
                isDispatch = false;
                dispatchButton.setBackgroundResource(R.drawable.choose_table);
                dispatchButton.setTextColor(gray);
                selfPickButton.setBackgroundResource(R.drawable.choose_table_on);
                selfPickButton.setTextColor(red);
                updateAddressVisibility();
                break;

            case R.id.delete_img:
                pickNameEdit.setText("");
                break;

            case R.id.delete_img2:
                pickPhoneEdit.setText("");
                break;
            // Opens the address book in select mode with request code 36665, whose result fills
            // the address, name and phone.
            case R.id.address_itme_4:
                Intent intent = new Intent(this, AddressActivity.class);
                intent.putExtra("addr-select-mode", true);
                intent.putExtra("addr-type", 0);
                startActivityForResult(intent, 36665);
                break;

            case R.id.delete_img3:
                pickNameEdit2.setText("");
                break;

            case R.id.delete_img4:
                contactPhoneEdit.setText("");
                break;

            // Stores are fetched on first use and the picker is built in the reply. If that reply
            // is empty, storeList stays null and the next click fetches again.
            case R.id.arayacak_address_itme_3:
                if (storeList == null) {
                    loadStores();
                } else {
                    storePicker.show();
                }
                break;

            // Any product with status 0 to 3 blocks submission, and the loop stops at the first
            // one. Statuses [4, 2, 1] stop at index 1 with the inventory message; other status
            // values pass.
            case R.id.order_confirm_account_but:// 展示提交订单
                String toastString = "";
                boolean isSuccess = true;
                for (int i = 0; i < this.allProducts.size(); i++) {
                    if (allProducts.get(i).getmStatus() == 0) {
                        toastString = getResources().getString(
                                R.string.order_submit_product_under_carriage);
                        isSuccess = false;
                    } else if (allProducts.get(i).getmStatus() == 1) {
                        toastString = getResources()
                                .getString(R.string.order_submit_product_sold_out);
                        isSuccess = false;
                    } else if (allProducts.get(i).getmStatus() == 2) {
                        toastString = getResources().getString(
                                R.string.order_submit_product_inventory_store);
                        isSuccess = false;

                    } else if (allProducts.get(i).getmStatus() == 3) {
                        toastString = getResources()
                                .getString(R.string.order_submit_product_limited);
                        isSuccess = false;
                    }

                    if (!isSuccess) {
                        break;
                    }
                }
                if (!isSuccess) {
                    DialogHelper
                            .showCustomDialog(this, 3, getResources()
                                    .getString(R.string.tip), toastString, null);
                    return;

                }

                // The remark is copied before validation, so it is stored even if validation
                // fails.
                submitInfo.setmRemark(remarkEdit.getText().toString());
                if (validateOrder()) {
                    // Short-circuit order matters: couponIndex is read only when a coupon pid is
                    // set. A type-1 coupon needs the user to confirm (tag -1) before submitting.
                    if (!TextUtils.isEmpty(submitInfo.getmCouponPid())
                            && this.coupons.get(couponIndex).getmType() == 1) {
                        String storeName = "您使用了"
                                + coupons.get(couponIndex).getmStoreName() + "专用券，只能到该门店预约使用。";

                        DialogHelper.showCustomDialog(this, 2, "", storeName,
                                new DialogHelper.SelectCallback() {
                                    @Override
                                    public void onResult(int tag) {
                                        if (-1 == tag) {
                                            submitOrder();
                                        }
                                    }
                                });
                    } else {
                        submitOrder();
                    }
                }
                break;

            // Sends the current coupon list, including check flags, to the picker with request
            // code 56665.
            case R.id.order_confirm_coupon_item:// 跳转到优惠券界面
                Intent couponIntent = new Intent(this, CouponSelectActivity.class);
                Bundle couponBundle = new Bundle();
                couponBundle.putSerializable("available_coupon_data", coupons);
                couponIntent.putExtras(couponBundle);
                startActivityForResult(couponIntent, 56665);
                break;
            default:
                break;
        }
    }

    /** 网络请求 门店列表 */
    private void loadStores() {
        JSONObject jo = new JSONObject();
        try {
            // Requests the store list with Type 5.
            jo.put("Type", 5);
            jo.put("CityPid", null);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getStoreListUrl, jo,
                new OkHttpRequester.ResultCallback() {
                    public void onSuccess(Object result) {
                        // Reads the Stores field. Only a non-empty list is kept and turned into a
                        // picker, which opens at once.
                        List<StoreProvinceInfo> list = JsonUtils.parseListField(StoreProvinceInfo.class,
                                "Stores", result);
                        if (list != null && list.size() > 0) {
                            storeList = list;
                            // The target id given to the picker comes back in onStoreSelected,
                            // which accepts only this id.
                            storePicker = new StorePickerDialog(OrderConfirmActivity.this)
                                    .buildWithTips(storeList, R.id.store_name_edit_text_view)
                                    .setCancelable(false).setCancelOnOutsideTouch(true);
                            storePicker.setOnStoreSelectedListener(OrderConfirmActivity.this);
                            storePicker.show();
                        }
                    }

                    @Override
                    public void onFailure2(SAException reason) {
                        // Failures go to the shared handler; storeList stays null, so the next
                        // click retries.
                        handleError(reason);
                    }
                });

    }

    /** 网络请求 下单页展示商品 */
    private void loadCheckOrder() {
        // Rebuilds the request products from the current allProducts as code-and-count pairs and
        // sends them as Products.
        submitInfo.getmProducts().clear();
        for (int i = 0; i < allProducts.size(); i++) {
            submitInfo.getmProducts().add(
                    new CacheProductInfo(allProducts.get(i).getmProductCode(),
                            allProducts.get(i).getmCount()));
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("Products", JsonUtils.toJson(submitInfo.getmProducts()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.checkOrderProductUrl, jo,
                new OkHttpRequester.ResultCallback() {
                    public void onSuccess(Object result) {
                        // The server's product list replaces the local one before the views are
                        // redrawn, so the views and the partition lists follow the reply, not the
                        // intent.
                        CheckOrderProductInfo pInfo = JsonUtils.parseObject(CheckOrderProductInfo.class, (JSONObject) result);
                        allProducts.clear();
                        allProducts.addAll(pInfo.getmProducts());
                        refreshProductViews();
                        showProductList();

                        // The submit list is rebuilt from the reply as well, so later submission
                        // uses the server-confirmed counts.
                        submitInfo.getmProducts().clear();
                        for (int i = 0; i < allProducts.size(); i++) {
                            submitInfo.getmProducts().add(
                                    new CacheProductInfo(allProducts.get(i).getmProductCode(),
                                            allProducts.get(i).getmCount()));
                        }

                        // totalMoney is the server's payable amount before any coupon; applyCoupon
                        // and the coupon-result handler both subtract from it.
                        totalMoney = pInfo.getmRealMoney();
                        coupons.clear();// 优惠券
                        coupons.addAll(pInfo.getmCoupons());

                        // No coupons: hide the coupon row, pay the full total and send an empty
                        // coupon pid.
                        if (coupons == null || coupons.size() == 0) {
                            couponItem.setVisibility(View.GONE);
                            submitInfo.setmRealMoney(totalMoney);
                            submitInfo.setmCouponPid("");
                            sumText.setText(String.format("%.2f", totalMoney));
                        } else {
                            couponCountText.setText(String.format(
                                    getResources().getString(
                                            R.string.shoppingcart_coupon_count_text),
                                    pInfo.getmCoupons().size()));
                            couponItem.setVisibility(View.VISIBLE);
                            // Otherwise the server-provided index is applied as the default
                            // coupon.
                            applyCoupon(pInfo.getMaxCouponIndex());
                        }

                        // Summary rows show the server's product count, product money, member
                        // discount and freight with the currency prefix.
                        orderProductCountText.setText(pInfo.getmProductCount() + "");
                        productPriceText.setText(getString(R.string.rmb)
                                + String.format("%.2f", pInfo.getmProductMoney()));
                        memberDiscountText.setText(getString(R.string.rmb)
                                + String.format("%.2f", pInfo.getmMemberDiscount()));
                        freightText.setText(getString(R.string.rmb)
                                + String.format("%.2f", pInfo.getmFreight()));
                    }

                    @Override
                    public void onFailure2(SAException reason) {
                        handleError(reason);
                    }
                });
    }

    /** 网络请求 根据订单编码重新购买 */
    private void loadOrderByCode() {
        // Rebuy request: only the order code is sent; the server returns the same reply shape as
        // the check call.
        JSONObject jo = new JSONObject();
        try {
            jo.put("OrderCode", orderCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.buyAgainUrl, jo, new OkHttpRequester.ResultCallback() {
            public void onSuccess(Object result) {
                // Same replace-and-redraw sequence as loadCheckOrder.
                CheckOrderProductInfo pInfo = JsonUtils.parseObject(CheckOrderProductInfo.class, (JSONObject) result);
                allProducts.clear();
                allProducts.addAll(pInfo.getmProducts());
                refreshProductViews();
                showProductList();

                // The submit list is cleared and then refilled after the summary rows; the loop
                // bound equals allProducts.size(), since allProducts was just copied from the same
                // list.
                submitInfo.getmProducts().clear(); // 更新购买商品
                orderProductCountText.setText(pInfo.getmProductCount() + "");
                productPriceText.setText(getString(R.string.rmb)
                        + String.format("%.2f", pInfo.getmProductMoney()));
                memberDiscountText.setText(getString(R.string.rmb)
                        + String.format("%.2f", pInfo.getmMemberDiscount()));
                freightText.setText(getString(R.string.rmb)
                        + String.format("%.2f", pInfo.getmFreight()));
                for (int i = 0; i < pInfo.getmProducts().size(); i++) {
                    submitInfo.getmProducts().add(
                            new CacheProductInfo(allProducts.get(i).getmProductCode(), allProducts
                                    .get(i).getmCount()));
                }
                // Coupon handling mirrors loadCheckOrder, except the no-coupon sum here carries
                // the currency prefix and the coupon row is shown after applyCoupon.
                totalMoney = pInfo.getmRealMoney();
                // 优惠券
                coupons.clear();
                coupons.addAll(pInfo.getmCoupons());

                if (coupons == null || coupons.size() == 0) {
                    couponItem.setVisibility(View.GONE);
                    submitInfo.setmRealMoney(totalMoney);
                    submitInfo.setmCouponPid("");
                    sumText.setText(getString(R.string.rmb)
                            + String.format("%.2f", totalMoney));
                } else {
                    couponCountText.setText(String.format(
                            getResources().getString(R.string.shoppingcart_coupon_count_text),
                            pInfo.getmCoupons().size()));

                    applyCoupon(pInfo.getMaxCouponIndex());
                    couponItem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure2(SAException reason) {
                handleError(reason);
            }
        });
    }

    /** 控制优品项显示形式 */
    private void showProductList() {
        // Exactly one type-1 product: its adapter row is drawn inline and the compact entry row is
        // hidden.
        if (boutiqueProducts.size() == 1) {
            productListItem.setVisibility(View.GONE);
            productListLayout.setVisibility(View.VISIBLE);
            productAdapter.setItems(boutiqueProducts);
            productListLayout.removeAllViews();
            for (int i = 0; i < boutiqueProducts.size(); i++) {
                productListLayout.addView(productAdapter.getView(i, null, productListLayout));
            }
        } else {
            // Two or more: up to three thumbnails plus a count, with the inline container hidden.
            // None: the whole product block is hidden.
            if (boutiqueProducts.size() != 0) {
                for (int i = 0; i < boutiqueProducts.size(); i++) {
                    productImage = (ImageView) findViewById(boutiqueImageIds2[i]);
                    GlideImageLoader.loadImageWithPlaceholder(this, boutiqueProducts.get(i).getmImageSmall(),
                            R.drawable.common_default_img, productImage, Priority.NORMAL);
                    if (i == 2) {
                        break;
                    }
                }

                productCountText.setText(String.format(getResources().getString(
                        R.string.order_list_count), boutiqueProducts.size()));
                productListItem.setVisibility(View.VISIBLE);
                productListLayout.setVisibility(View.GONE);
            } else {
                productView.setVisibility(View.GONE);
            }
        }

    }

    /** 网络请求 提交订单 */
    private void submitOrder() {

        // The whole submitInfo built up by the loaders, applyCoupon and validateOrder is
        // serialized as the request body.
        JSONObject jo = JsonUtils.toJson(submitInfo);

        new OkHttpRequester().postJson(ApiUrls.submitOrderV2Url, jo,
                new OkHttpRequester.ResultCallback() {
                    public void onSuccess(Object result) {
                        // 获取到服务返回的支付信息
                        final BillInfo info = JsonUtils.parseObject(BillInfo.class, (JSONObject) result);
                        DialogHelper.showCustomDialog(OrderConfirmActivity.this, 3,
                                getResources().getString(R.string.tip),
                                getResources().getString(R.string.order_submit_success),
                                new DialogHelper.SelectCallback() {
                                    @Override
                                    public void onResult(int tag) {
                                        // Only the confirming tag -1 moves on; the screen finishes
                                        // after either destination starts.
                                        if (-1 == tag) {
                                            if (info == null) {
                                                OrderConfirmActivity.this.startActivity(new Intent(
                                                        OrderConfirmActivity.this,
                                                        MyOrderActivity.class));
                                            } else {
                                                Intent intPay = new Intent(OrderConfirmActivity.this,
                                                        WXPayEntryActivity.class);
                                                // Unreserved purchases and rebuys send pay-type
                                                // 1003; every other order sends 1000.
                                                if (buyUnreserved || buyAgain) {
                                                    intPay.putExtra("pay-type", 1003);
                                                } else {
                                                    intPay.putExtra("pay-type", 1000);
                                                }

                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("pay-bill-info", info);
                                                intPay.putExtras(bundle);
                                                startActivity(intPay);
                                            }
                                            finish();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFailure2(SAException reason) {
                        // Failures show their message with a fixed dialog title; the screen stays
                        // open for another try.
                        handleErrorWithMessage(reason, "温馨提示");
                    }

                });
    }

    /** 选择门店返回结果 */
    @Override
    public void onStoreSelected(String storeName, String storePid, String storeAddress,
                                int targetResId, Boolean hasUpgrade) {
        // Picks from other targets are ignored. The stored pid is what self-pick validation
        // requires.
        if (targetResId == R.id.store_name_edit_text_view) {
            this.storePid = storePid;
            storeNameText.setText(storeName);
        }
    }

    @Override
    public void onSelected(String value, String pid, int id) {
        // Only selections for the area city view change the service area; the pid goes straight
        // into submitInfo.
        if (R.id.area_city == id) {
            areaCityText.setText(value);
            submitInfo.setmServiceAreaPid(pid);
        }
    }

    private void locateCity() {
        // The location request has no body. It runs when no cached area pid exists, and its
        // callback writes the same fields as initServiceArea.
        new OkHttpRequester(false).postJson(ApiUrls.getLocationCityUrl, (JSONObject) null,
                new OkHttpRequester.ResultCallback() {
                    public void onSuccess(Object result) {
                        ServiceCityInfo city = JsonUtils.parseObject(ServiceCityInfo.class, JsonHelper.optJsonObject((JSONObject) result,
                                "LocationCity"));
                        // A located city is cached in preferences, so the next visit skips this
                        // request, and is applied to the label and submitInfo.
                        if (city != null && !TextUtils.isEmpty(city.getmCityPid())) {
                            // 记录城市信息
                            HomeInfoPrefs.saveCity(city.getmCityName());
                            HomeInfoPrefs.saveAreaPid(city.getmCityPid());
                            // 更新服务区域
                            areaCityText.setText(city.getmCityName());
                            submitInfo.setmServiceAreaPid(city.getmCityPid());
                        } else {
                            // 转跳切换城市界面
                            startActivity(new Intent(OrderConfirmActivity.this,
                                    SelectCityActivity.class));
                        }
                    }

                    @Override
                    public void onFailure2(SAException reason) {
                        // Errors still go through handleError, while the empty showErrorToast
                        // override below keeps its error toast from showing.
                        handleError(reason);
                    }

                    @Override
                    public void showErrorToast(String msg) {
                    }
                });
    }

}
