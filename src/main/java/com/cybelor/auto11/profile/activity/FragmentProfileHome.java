/*
 * Drives the personal-center screen. It inflates one cached layout, sends every entry to a single
 * click handler, and on each resume fills the header, asset figures, order badges, unread-message
 * badge and entry descriptions from several asynchronous POST requests. Two flags decide whether
 * user and wallet data are fetched again or drawn from cached copies; onActivityCreated and
 * broadcasts raise them, and successful loads clear them. The avatar flow runs a picker result, a
 * storage permission check if needed, the system crop and a base64 upload, then reloads the user
 * info.
 */
package com.cybelor.auto11.profile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Priority;
import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BadgeView;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.DialogHelper.SelectCallback;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.PermissionHelper.GrantedCallback;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.OrderStatusCount;
import com.cybelor.auto11.base.entity.ProfileItemDesc;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.entity.WalletInfoV2;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.net.OkHttpRequester.ResultCallback;
import com.cybelor.auto11.base.widget.CircleImageView;
import com.cybelor.auto11.base.widget.ProfileEntryItem;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.car.activity.MyCarsActivity;
import com.cybelor.auto11.coupon.activity.MyCouponActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureListActivity;
import com.cybelor.auto11.instalment.activity.InstalmentActivity;
import com.cybelor.auto11.insurance.activity.MyInsuranceActivity;
import com.cybelor.auto11.message.activity.MessageCategoryActivity;
import com.cybelor.auto11.order.activity.MyOrderActivity;
import com.cybelor.auto11.reservation.activity.MyReservationActivity;
import com.cybelor.auto11.transfactory.activity.TransFactoryActivity;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.PhotoPicker;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心fragment功能处理
 */
public class FragmentProfileHome extends BaseFragment implements View.OnClickListener {

  /**
   * 昵称TextView
   */
  private TextView nicknameView;

  /**
   * 等级TextView
   */
  private TextView levelView;

  /**
   * 未登录view
   */
  private View loginTipsView;

  /**
   * 个人信息view
   */
  private View userInfoView;

  /**
   * 消息
   */
  private ImageView messageView;

  /**
   * 头像
   */
  private CircleImageView photoView;

  /**
   * 救援电话
   */
  private ImageView attentionView;

  /**
   * 分期描述
   */
  private TextView instalmentDescView;

  /**
   * Fragment根View
   */
  private View rootView;

  /**
   * 未支付
   */
  private ProfileEntryItem noPayItem;

  /**
   * 未收货
   */
  private ProfileEntryItem noReceiveItem;

  /**
   * 未预约
   */
  private ProfileEntryItem noReservationItem;

  /**
   * 处理中
   */
  private ProfileEntryItem processingItem;

  /**
   * 已反厂
   */
  private ProfileEntryItem returnItem;

  /**
   * 优惠券
   */
  private ProfileEntryItem couponItem;

  /**
   * 钱包余额
   */
  private ProfileEntryItem walletItem;

  /**
   * 停车补贴
   */
  private ProfileEntryItem parkingSubsidyItem;

  /**
   * 红色钱包
   */
  private ProfileEntryItem redWalletItem;

  /**
   * Anchor view for the unread-message badge, which showUnreadBadge attaches lazily.
   */
  private RelativeLayout unreadMessageLayout;

  /**
   * Created on the first unread-count reply and then reused, so its styling runs once per
   * fragment.
   */
  private BadgeView unreadBadge;

  private ProfileEntryItem illegalQueryItem;

  private ProfileEntryItem userCodeItem;

  private ProfileEntryItem carItem;

  /**
   * 个人资产数据对象
   */
  private WalletInfoV2 walletInfo = null;

  /**
   * True when the next logged-in resume must fetch user info. onActivityCreated and broadcast code
   * 4 set it; any successful user-info reply clears it.
   */
  private boolean needsUserRefresh = true;

  /**
   * True when the next logged-in resume must fetch wallet data instead of redrawing walletInfo. It
   * is set by onActivityCreated, by a logged-out resume and by broadcast codes 2 and 3, and
   * cleared only when a wallet reply parses.
   */
  private boolean needsWalletRefresh = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The inflated view is kept for the life of the fragment object, so returning to this screen
    // reuses its state. A View may have only one parent, so it is first removed from its old
    // container; adding a view that still has a parent throws IllegalStateException.
    if (rootView != null) {
      ViewGroup p = (ViewGroup) rootView.getParent();
      if (p != null) {
        p.removeView(rootView);
      }
      return rootView;
    }

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(R.layout.fragment_profile_home, container,
        false);

    // 事件注册
    rootView.findViewById(R.id.profile_home_my_order).setOnClickListener(this);
    // Entries kept in fields are the ones whose text or badges change later; the rest only need
    // the click listener.
    rootView.findViewById(R.id.profile_home_my_assets).setOnClickListener(this);
    noPayItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_order_no_pay_item);
    noPayItem.setOnClickListener(this);
    noReceiveItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_order_no_receive_item);
    noReceiveItem.setOnClickListener(this);
    noReservationItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_order_no_resv_item);
    noReservationItem.setOnClickListener(this);
    processingItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_order_process_item);
    processingItem.setOnClickListener(this);
    returnItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_order_return_item);
    returnItem.setOnClickListener(this);

    walletItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_asset_remaining_wallet_item);
    walletItem.setOnClickListener(this);
    redWalletItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_asset_remaining_red_wallet_item);
    redWalletItem.setOnClickListener(this);
    parkingSubsidyItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_asset_parking_subsity_item);
    parkingSubsidyItem.setOnClickListener(this);
    couponItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_asset_coupon_item);
    couponItem.setOnClickListener(this);

    rootView.findViewById(R.id.profile_my_appointment).setOnClickListener(this);
    rootView.findViewById(R.id.profile_my_bill).setOnClickListener(this);
    rootView.findViewById(R.id.profile_my_insurance).setOnClickListener(this);
    rootView.findViewById(R.id.profile_my_online_service).setOnClickListener(
        this);
    rootView.findViewById(R.id.profile_instalment).setOnClickListener(this);
    rootView.findViewById(R.id.profile_acyb).setOnClickListener(this);
    rootView.findViewById(R.id.profile_my_address).setOnClickListener(this);
    userCodeItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_my_user_code);
    userCodeItem.setOnClickListener(this);
    illegalQueryItem = (ProfileEntryItem) rootView
        .findViewById(R.id.profile_my_illegal_query);
    illegalQueryItem.setOnClickListener(this);
    carItem = (ProfileEntryItem) rootView.findViewById(R.id.profile_my_car);
    carItem.setOnClickListener(this);

    nicknameView = (TextView) rootView.findViewById(R.id.profile_home_text_name);
    nicknameView.setOnClickListener(this);
    levelView = (TextView) rootView
        .findViewById(R.id.profile_home_text_level);
    loginTipsView = rootView.findViewById(R.id.profile_home_login_tips);
    userInfoView = rootView.findViewById(R.id.profile_home_user_info);
    unreadMessageLayout = (RelativeLayout) rootView
        .findViewById(R.id.unread_message_layout);
    messageView = (ImageView) rootView.findViewById(R.id.profile_home_message);
    messageView.setOnClickListener(this);
    photoView = (CircleImageView) rootView
        .findViewById(R.id.profile_home_photo);
    photoView.setOnClickListener(this);
    attentionView = (ImageView) rootView
        .findViewById(R.id.profile_home_attention);
    attentionView.setOnClickListener(this);

    rootView.findViewById(R.id.profile_home_login_btn).setOnClickListener(this);
    rootView.findViewById(R.id.profile_home_setting_btn).setOnClickListener(
        this);

    // Shows text only; loadProfileItemDesc sets its content and colour, and a logged-out resume
    // clears it.
    instalmentDescView = (TextView) rootView.findViewById(R.id.instalment_desc_view);

    return rootView;
  }

  /**
   * Both flags are raised each time the host activity is created, so a recreated fragment always
   * fetches user and wallet data on its first resume.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // 设置需要刷新用户信息
    needsUserRefresh = true;
    // 设置需要刷新钱包
    needsWalletRefresh = true;
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onResume() {
    // Runs on every return to the screen, so login, logout and changes made in other screens
    // appear without a manual refresh.
    if (isLogined()) {
      loginTipsView.setVisibility(View.GONE);
      userInfoView.setVisibility(View.VISIBLE);

      // Draws the locally stored user info first so the header is filled at once, before any
      // network reply; loadUserInfo may overwrite it later.
      UserInfo userInfo = ((BaseFragmentActivity) getActivity()).getUserManager().getUserInfo();
      if (userInfo != null) {
        // A missing or empty avatar URL sets the default head drawable as the background instead
        // of loading an image through Glide.
        if (userInfo.getmAvatar() != null &&
            !userInfo.getmAvatar().equals("")) {
          GlideImageLoader.loadImageWithPlaceholder(attachedActivity,
                  userInfo.getmAvatar(), R.drawable.haead_ico, photoView, Priority.NORMAL);
        } else {
          photoView.setBackgroundResource(R.drawable.haead_ico);
        }

        // The literal text "null" is treated like an empty nickname, and the customer name is
        // shown instead.
        if (TextUtils.isEmpty(userInfo.getmNickName())||userInfo.getmNickName().equals("null")) {
          nicknameView.setText(userInfo.getmCustomerName());
        } else {
          nicknameView.setText(userInfo.getmNickName());
        }

        levelView.setText(buildLevelText(userInfo.getmRemark()));
      }

      if (needsUserRefresh) {
        loadUserInfo();
      }

      // Blanking the four values first keeps old figures from showing while loadWalletInfo is in
      // flight.
      if (needsWalletRefresh) {
        // 余额
        walletItem.setMiddleViewText("");
        redWalletItem.setMiddleViewText("");
        parkingSubsidyItem.setMiddleViewText("");
        couponItem.setMiddleViewText("");
        loadWalletInfo();
      } else if (walletInfo != null) {
        // Status 0 shows the inactive label for both balances instead of an amount; the parking
        // subsidy and coupon count are shown in either case.
        if (walletInfo.getmStatus() == 0) {
          walletItem.setMiddleViewText(R.string.profile_wallet_inactive);
          redWalletItem.setMiddleViewText(R.string.profile_wallet_inactive);
        } else {
          // Two decimals in the default locale, e.g. 12.5 becomes "12.50".
          walletItem.setMiddleViewText(String.format("%.2f", walletInfo.getmWalletMoney()));
          redWalletItem.setMiddleViewText(String.format("%.2f", walletInfo.getmRedWalletMoney()));
        }

        parkingSubsidyItem.setMiddleViewText(String.format("%.2f", walletInfo.getmParkingMoney()));

        couponItem.setMiddleViewText(walletInfo.getmCouponNum() + "");

      }


      // 加载未读数量
      loadUnreadCount();

      // No flag gates these loads or loadUnreadCount above, so all three run on every logged-in
      // resume.
      loadOrderStatus();

      loadProfileItemDesc();

    } else {
      loginTipsView.setVisibility(View.VISIBLE);
      userInfoView.setVisibility(View.GONE);

      // Dropping the cache and raising the flag makes the next login fetch wallet data rather than
      // show the previous account's figures.
      walletInfo = null;
      needsWalletRefresh = true;

      // 清空资产和订单状态
      walletItem.setMiddleViewText("0.00");
      redWalletItem.setMiddleViewText("0.00");
      parkingSubsidyItem.setMiddleViewText("0.00");
      couponItem.setMiddleViewText("0");
      noPayItem.setBadgeCount("0");
      noReceiveItem.setBadgeCount("0");
      noReservationItem.setBadgeCount("0");
      processingItem.setBadgeCount("0");
      returnItem.setBadgeCount("0");
      // Cleared while logged out; loadProfileItemDesc fills it again after the next login.
      instalmentDescView.setText("");
    }

    super.onResume();
  }

  @Override
  protected void onBroadcastReceived(int eventCode, Intent intent) {
    // Codes 2 and 3 only mark wallet data stale, and code 4 only user info. Nothing is fetched
    // here; the fetch happens on the next logged-in onResume. Other codes go straight to the
    // superclass.
    if (eventCode == 2
            || eventCode == 3) {
      needsWalletRefresh = true;
    } else if (eventCode == 4) {
      needsUserRefresh = true;
    }
    super.onBroadcastReceived(eventCode, intent);
  }

  /**
   * 加载用户信息
   */
  private void loadUserInfo() {

    // needsUserRefresh is cleared on any successful reply, even when parsing yields null or the
    // fragment is detached, so no new fetch happens until the flag is raised again. On failure the
    // flag stays set and the host activity's handleError reports the error.
    new OkHttpRequester(false).postJson(ApiUrls.getUserInfoUrl,
        (JSONObject) null, new ResultCallback() {

          @Override
          public void onSuccess(Object result) {
            UserInfo userInfo = JsonUtils.fromJson(UserInfo.class, (JSONObject) result);
            needsUserRefresh = false;
            // isAdded guards the view updates and the getActivity cast, since the reply can arrive
            // after the fragment has been detached.
            if (userInfo != null && isAdded()) {
              // 设置到本地
              ((BaseFragmentActivity) getActivity()).getUserManager().setUserInfo(userInfo);

              // Unlike onResume, the fallback here is the user name, not the customer name.
              if (!TextUtils.isEmpty(userInfo.getmNickName())&&!userInfo.getmNickName().equals("null")) {
                nicknameView.setText(userInfo.getmNickName());
              } else {
                nicknameView.setText(userInfo.getmUserName());
              }

              levelView.setText(
                  FragmentProfileHome.this.buildLevelText(userInfo.getmRemark()));

              if (userInfo.getmAvatar() != null &&
                  !userInfo.getmAvatar().equals("")) {
                GlideImageLoader.loadImageWithPlaceholder(attachedActivity,
                        userInfo.getmAvatar(), R.drawable.haead_ico, photoView, Priority.NORMAL);
              } else {
                photoView.setBackgroundResource(R.drawable.haead_ico);
              }
            }
          }

          @Override
          public void onFailure2(SAException error) {
            // The reply may arrive after detachment, when getActivity returns null; the error is
            // then dropped.
            if (getActivity() == null) {
              return;
            }
            ((BaseFragmentActivity) getActivity()).handleError(error);
          }
        });

  }

  /**
   * 加载个人资产信息
   */
  private void loadWalletInfo() {

    // Only a reply that parses to a WalletInfoV2 replaces the cache and clears the flag. A null
    // parse returns early and leaves needsWalletRefresh true, so the next resume tries again.
    new OkHttpRequester(false).postJson(ApiUrls.getWalletInfoV2Url,
        (JSONObject) null, new ResultCallback() {

          @Override
          public void onSuccess(Object result) {
            WalletInfoV2 walletInfoV2 = JsonUtils.fromJson(WalletInfoV2.class, (JSONObject) result);
            if (walletInfoV2 == null) {
              return;
            }
            walletInfo = walletInfoV2;

            needsWalletRefresh = false;

            // 余额
            if (walletInfo.getmStatus() == 0) {
              walletItem.setMiddleViewText(R.string.profile_wallet_inactive);
              redWalletItem.setMiddleViewText(R.string.profile_wallet_inactive);
            } else {
              walletItem.setMiddleViewText(String.format("%.2f", walletInfo.getmWalletMoney()));
              redWalletItem.setMiddleViewText(String.format("%.2f", walletInfo.getmRedWalletMoney()));
            }

            // 停车补贴
            parkingSubsidyItem.setMiddleViewText(String.format("%.2f", walletInfo.getmParkingMoney()));

            // 优惠券
            couponItem.setMiddleViewText(walletInfo.getmCouponNum() + "");

          }

          @Override
          public void onFailure2(SAException error) {
            // Uses attachedActivity from BaseFragment rather than getActivity; when it is null the
            // error is dropped.
            if (FragmentProfileHome.this.attachedActivity == null) {
              return;
            }
            ((BaseFragmentActivity) FragmentProfileHome.this.attachedActivity).handleError(error);
          }
        });

  }

  @Override
  public void onClick(View v) {
    // The outer switch handles entries that open without login: avatar, nickname, extended
    // warranty, instalment and online service. Every other id falls to default, which calls
    // checkLogin first and returns if it reports false.
    switch (v.getId()) {
      case R.id.profile_home_photo:
        // Starts the avatar flow; onActivityResult handles picker results under codes 1001 and
        // 1002 and the crop under 1003.
        PhotoPicker.showPickDialog(this);
        break;
      case R.id.profile_home_text_name:
        /* 跳转昵称修改界面 */
        startActivity(new Intent(getActivity().getApplicationContext(), ModifyNickName.class));
        break;
      case R.id.profile_acyb:
        // 延保
        startActivity(new Intent(getActivity().getApplicationContext(), InsureListActivity.class));
        break;
      case R.id.profile_instalment:
        // 分期
        StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_instalment), 1);
        startActivity(new Intent(attachedActivity.getApplicationContext(), InstalmentActivity.class));
        break;
      case R.id.profile_my_online_service:
        // 在线客服
        StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_online_service), 1);
        startActivity(new Intent(getActivity().getApplicationContext(), OnlineCustomerActivity.class));
        break;
      default:
        /* 检查登录 */
        if (!checkLogin()) {
          return;
        }
        // The same id is switched on again once login is confirmed; ids not listed reach the inner
        // default and do nothing.
        switch (v.getId()) {
          case R.id.profile_home_message:
            // 我的消息
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_my_message), 1);
            startActivity(new Intent(getActivity().getApplicationContext(), MessageCategoryActivity.class));
            break;
          case R.id.profile_home_setting_btn:
            // 设置
            startActivity(new Intent(getActivity().getApplicationContext(), SettingActivity.class));
            break;
          case R.id.profile_home_attention:
            // 救援电话
            DialogHelper.showCustomDialog(getActivity(),
                2, getActivity().getString(R.string.tip),
                getActivity().getString(R.string.auto11_ico_illegal_tel), new SelectCallback() {

                  @Override
                  public void onResult(int which) {
                    // Only a dialog result of -1 dials; any other result closes without action.
                    if (-1 == which) {
                      // 判断申请电话权限
                      if (PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.CALL_PHONE)) {
                        // ACTION_CALL places the call without a dialer confirmation, so CALL_PHONE
                        // must already be granted. Otherwise the permission is requested with a
                        // rationale, and the same intent starts from onGranted.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + "4000000000"));
                        getActivity().startActivity(intent);
                      } else {
                        PermissionHelper.getInstance(getActivity()).requestPermissionWithRationale(Manifest.permission.CALL_PHONE,
                                "拨打救援电话，i车i生活需要申请您的电话权限。",
                                new GrantedCallback() {

                                  @Override
                                  public void onGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:" + "4000000000"));
                                    getActivity().startActivity(intent);
                                  }
                                });
                      }
                    }
                  }
                });
            break;
          case R.id.profile_home_my_order:
            // 我的订单
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_my_order), 1);
            // Each order entry opens the same order list with a different order_status extra: 0
            // all orders, 1 unpaid, 2 not received, 3 not reserved, 4 returned.
            Intent orderIntent = new Intent(getActivity().getApplicationContext(), MyOrderActivity.class);
            orderIntent.putExtra("order_status", 0);
            startActivity(orderIntent);
            break;
          case R.id.profile_order_no_pay_item:
            // 订单-未支付
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_order_no_pay), 1);
            Intent noPayIntent = new Intent(getActivity().getApplicationContext(), MyOrderActivity.class);
            noPayIntent.putExtra("order_status", 1);
            startActivity(noPayIntent);
            break;
          case R.id.profile_order_no_receive_item:
            // 订单-未收货
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_order_no_receive), 1);
            Intent noReceiptIntent = new Intent(getActivity().getApplicationContext(), MyOrderActivity.class);
            noReceiptIntent.putExtra("order_status", 2);
            startActivity(noReceiptIntent);
            break;
          case R.id.profile_order_no_resv_item:
            // 订单-未预约
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_no_resv), 1);
            Intent noReservationIntent = new Intent(getActivity().getApplicationContext(), MyOrderActivity.class);
            noReservationIntent.putExtra("order_status", 3);
            startActivity(noReservationIntent);
            break;
          case R.id.profile_order_process_item:
            // 订单-透明工厂
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_transfactory), 1);
            // The processing entry does not open the order list; openTransFactory first asks the
            // server which screen to use.
            openTransFactory();
            break;
          case R.id.profile_order_return_item:
            // 订单-已反厂
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_order_return), 1);
            Intent returnIntent = new Intent(getActivity().getApplicationContext(), MyOrderActivity.class);
            returnIntent.putExtra("order_status", 4);
            startActivity(returnIntent);
            break;
          // All four asset ids share one destination and one analytics label.
          case R.id.profile_home_my_assets:
          case R.id.profile_asset_remaining_wallet_item:
          case R.id.profile_asset_remaining_red_wallet_item:
          case R.id.profile_asset_parking_subsity_item:
            // 我的资产
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_my_assets), 1);
            startActivity(new Intent(getActivity().getApplicationContext(), MyEWalletActivity.class));
            break;
          case R.id.profile_asset_coupon_item:
            // 我的卡券
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.profile_my_coupon), 1);
            startActivity(new Intent(getActivity().getApplicationContext(), MyCouponActivity.class));
            break;
          case R.id.profile_my_appointment:
            // 我的预约
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_my_appointment), 1);
            startActivity(new Intent(getActivity().getApplicationContext(), MyReservationActivity.class));
            break;
          case R.id.profile_my_user_code:
            //我的推荐码
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_my_user_code), 1);
            startActivity(new Intent(getActivity().getApplicationContext(), UserCodeActivity.class));
            break;
          // Logs no analytics event and opens an address fetched from the server.
          case R.id.profile_my_illegal_query:
            openIllegalQuery();
            break;
          case R.id.profile_my_car:
            // 我的车辆
            StatService.onEvent(getActivity(), "MineBtnPressed",
                getResources().getString(R.string.eventlabel_my_car),
                1);
            startActivity(new Intent(getActivity().getApplicationContext(), MyCarsActivity.class));
            break;
          case R.id.profile_my_bill:
            //我的账单
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_my_bill), 1);
            startActivity(new Intent(getActivity().getApplicationContext(), MyBillListActivity.class));
            break;
          case R.id.profile_my_insurance:
            //我的保险
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_my_insurance), 1);
            startActivity(new Intent(getActivity().getApplicationContext(), MyInsuranceActivity.class));
            break;
          case R.id.profile_my_address:
            // 我的地址
            StatService.onEvent(getActivity(), "MineBtnPressed", getResources().getString(R.string.eventlabel_my_address), 1);
            startActivity(new Intent(getActivity().getApplicationContext(), AddressActivity.class));
            break;
          default:
            break;
        }
        break;
    }
  }

  @SuppressLint("HandlerLeak")
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored for all three request codes.
    if (Activity.RESULT_OK != resultCode) {
      return;
    }
    // Code 1001 carries a content Uri in the result data. Cropping starts only once write storage
    // permission is held; otherwise the permission is requested and cropping resumes from
    // onGranted.
    if (requestCode == 1001) {
      if (data != null && data.getData() != null) {
        /* 判断拍摄图片权限 */
        if (PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          startCrop(data.getData());
        } else {
          PermissionHelper.getInstance(getActivity()).requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
              "裁剪头像图片，i车i生活需要申请您的存储权限。",
              new GrantedCallback() {

                @Override
                public void onGranted() {
                  startCrop(data.getData());
                }
              });

        }


      }
    } else if (requestCode == 1002) {

      /* 判断是否存储权限 */
      if (PermissionHelper.getInstance(getActivity()).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Code 1002 reads a photo from the fixed path PhotoPicker.imageDir; nothing happens if
        // that file does not exist.
        final File tempFile = new File(PhotoPicker.imageDir);
        if (tempFile != null && tempFile.exists()) {
          Uri uri;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(attachedActivity, attachedActivity.getPackageName() + ".fileprovider",
                    tempFile);
          } else {
            uri = Uri.fromFile(tempFile);
          }
          startCrop(uri);
        }
      } else {
        /* 申请存储权限 */
        PermissionHelper.getInstance(getActivity()).requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "裁剪头像图片，i车i生活需要申请您的存储权限。",
            new GrantedCallback() {

              @Override
              public void onGranted() {
                // Same steps as the granted branch above, run after the user allows storage
                // access.
                final File tempFile = new File(PhotoPicker.imageDir);
                if (tempFile != null && tempFile.exists()) {
                  Uri uri;
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(attachedActivity, attachedActivity.getPackageName() + ".fileprovider",
                            tempFile);
                  } else {
                    uri = Uri.fromFile(tempFile);
                  }
                  startCrop(uri);
                }
              }
            });
      }



    } else if (1003 == requestCode) {
      // Code 1003 is the crop started by startCrop; because return-data is set, the cropped Bitmap
      // arrives inline under the "data" extra.
      Bitmap bitmap = data.getParcelableExtra("data");
      uploadAvatar(bitmap);
    }
  }

  /**
   * Builds the system crop intent; the read-URI flag lets the crop activity open FileProvider
   * content Uris. A 1:1 aspect and a 150 by 150 output give a square avatar, and the result
   * returns to onActivityResult under code 1003.
   */
  public void startCrop(Uri uri) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 150);// outputX outputY 是裁剪图片宽高
    intent.putExtra("outputY", 150);
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);// 去黑边
    intent.putExtra("return-data", true);
    startActivityForResult(intent, 1003);
  }

  private void uploadAvatar(Bitmap bitmap) {

    // A null bitmap ends the upload with a failure toast, shown only while an activity is
    // attached.
    if (bitmap == null) {
      if (getActivity() != null) {
        Toast.makeText(getActivity(), R.string.profile_my_avatar_failed,
            Toast.LENGTH_SHORT).show();
      }
      return;
    }

    // 图片编码为字符串
    String data = CommonUtility.encodeToBase64(bitmap);

    // The request body is a single "Data" field holding the base64 text of the bitmap.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("Data", data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // On success the user info is reloaded, so the header picks up the new avatar address from the
    // server.
    new OkHttpRequester().postJson(ApiUrls.uploadAvatarUrl, jsonObject, new ResultCallback() {

      @Override
      public void onSuccess(Object result) {
        if (!isAdded()) {
          return;
        }
        loadUserInfo();
      }

      @Override
      public void onFailure2(SAException error) {
        if (getActivity() == null) {
          return;
        }
        ((BaseFragmentActivity) getActivity()).handleError(error);
      }
    });
  }

  /**
   * 加载用户资料描述
   */
  private void loadProfileItemDesc() {

    // Fills the descriptions under the invitation-code, car and instalment entries. Failures are
    // silent because onFailure2 and showErrorToast are overridden with empty bodies.
    new OkHttpRequester(false).postJson(ApiUrls.getProfileItemDescUrl,
        (JSONObject) null, new ResultCallback() {

          @Override
          public void onSuccess(Object result) {
            ProfileItemDesc desc = JsonUtils.fromJson(ProfileItemDesc.class, (JSONObject) result);

            if (desc == null) {
              return;
            }

            userCodeItem.setBelowViewText(desc.getmInvitationDesc());
            carItem.setBelowViewText(desc.getmMyCarDesc());

            // A colour is chosen only for non-empty text: red-toned when it contains 逾期 (overdue),
            // the normal text colour otherwise. For empty text the colour is left as it was, but
            // setText below still runs and clears the view.
            if (!TextUtils.isEmpty(desc.getmInstalmentDesc())) {

              if (desc.getmInstalmentDesc().contains("逾期")) {
                if(attachedActivity != null) {
                  instalmentDescView.setTextColor(attachedActivity.getResources()
                          .getColor(R.color.instalment_red2));
                }
              } else {
                if(attachedActivity != null) {
                  instalmentDescView.setTextColor(attachedActivity.getResources()
                          .getColor(R.color.reservation_person_text));
                }
              }
            }

            instalmentDescView.setText(desc.getmInstalmentDesc());
          }

          @Override
          public void onFailure2(SAException error) {

          }

          @Override
          public void showErrorToast(String errMsg) {

          }
        });

  }

  /**
   * Type 2 asks for the illegal-query page address. The reply's "Url" opens in
   * ActivityInfoDetailActivity as an ActivityInfo of TYPE_OTHER passed under the "activity_info"
   * key.
   */
  private void openIllegalQuery() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("Type", 2);// 违章查询
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new OkHttpRequester().postJson(ApiUrls.getWebUrlByTypeUrl, jsonObject, new ResultCallback() {

      @Override
      public void onSuccess(Object result) {
        try {
          JSONObject jsonObject = (JSONObject) result;
          // getString throws JSONException when "Url" is missing; the exception is only logged, so
          // nothing opens.
          String url = jsonObject.getString("Url");
          if (getActivity() == null) {
            return;
          }
          if (!TextUtils.isEmpty(url)) {
            ActivityInfo activityInfo = new ActivityInfo();
            activityInfo.setmActivityURL(url);
            activityInfo.setmType(ActivityInfo.TYPE_OTHER);
            // 跳转活动详情
            Intent intent = new Intent(attachedActivity,
                ActivityInfoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_info", activityInfo);
            intent.putExtras(bundle);
            startActivity(intent);
          } else {
            // An empty Url shows a toast instead of opening a page.
            Toast.makeText(attachedActivity, "获取订单地址为空", Toast.LENGTH_SHORT)
                .show();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure2(SAException error) {
        if (getActivity() == null) {
          return;
        }
        ((HomeActivity) getActivity()).handleError(error);
      }
    });
  }

  /**
   * 生成用户等级文字
   */
  private SpannableStringBuilder buildLevelText(String remark) {

    // A null or empty remark yields an empty builder, which clears the level text.
    if (remark == null || remark.equals("")) {
      return new SpannableStringBuilder("");
    }

    // Example: if the label is 3 characters and the remark 2, fullStr has 5; characters 0 to 3 are
    // white, and 3 to 5 get the level colour and italics. SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans
    // from spreading onto text inserted at their edges.
    String levelStr = getResources().getString(R.string.profile_level);
    String fullStr = levelStr + remark;

    SpannableStringBuilder levelBuilder = new SpannableStringBuilder(fullStr);
    levelBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, levelStr.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    levelBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.profile_level_text_color)),
        levelStr.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    levelBuilder.setSpan(new StyleSpan(Typeface.ITALIC), levelStr.length(),
        fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    return levelBuilder;
  }

  private void loadUnreadCount() {
    // Reads "Count" from the reply and passes it to showUnreadBadge. A missing or non-integer
    // Count throws JSONException, which is only logged, and request errors are silent.
    new OkHttpRequester(false).postJson(ApiUrls.getUnreadCountUrl, (JSONObject) null,
        new ResultCallback() {

          @Override
          public void onSuccess(Object result) {

            try {
              JSONObject json = (JSONObject) result;
              Integer count = json.getInt("Count");
              // Checked after parsing, so a detached fragment never touches its views or creates
              // the badge.
              if (!isAdded()) {
                return;
              }

              showUnreadBadge(count.toString());

            } catch (JSONException e) {
              e.printStackTrace();
            }

          }

          @Override
          public void onFailure2(SAException error) {

          }

          @Override
          public void showErrorToast(String errMsg) {

          }
        });
  }

  private void showUnreadBadge(String badgeStr) {

    // The badge is attached to unreadMessageLayout and styled once; the caller's isAdded check
    // means getActivity is non-null here.
    if (unreadBadge == null) {
      unreadBadge = new BadgeView(getActivity(), unreadMessageLayout);
      unreadBadge.setBadgePosition(2);
      unreadBadge.setHeight((int) getResources().getDimension(R.dimen.profile_order_badge_height_width));
      unreadBadge.setWidth((int) getResources().getDimension(R.dimen.profile_order_badge_height_width));
      unreadBadge.setBadgeMargin(0, 0);
      unreadBadge.setPadding(0, 0, 0, 0);
      unreadBadge.setTextColor(Color.RED);
      unreadBadge.setGravity(Gravity.CENTER);
      unreadBadge.setBackgroundResource(R.drawable.profile_order_badge_bg);
      unreadBadge.setTextSize(12f);
    }

    try {
      // Worked cases: "0" hides the badge, "7" shows 7, "150" is capped to "99". Non-numeric text
      // is logged and leaves the badge unchanged.
      int count = Integer.parseInt(badgeStr);
      if (count < 1) {
        unreadBadge.hide();
      } else {
        if (count > 99) {
          badgeStr = "99";
        }

        unreadBadge.setText(badgeStr);
        unreadBadge.show();
      }
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
    }

  }

  private void loadOrderStatus() {
    // Updates five order badges from one OrderStatusCount reply; the processing badge shows the
    // car-tracking count. Failures are silent.
    new OkHttpRequester(false).postJson(ApiUrls.getOrderStatusCountUrl,
        (JSONObject) null, new ResultCallback() {

          @Override
          public void onSuccess(Object result) {
            OrderStatusCount orderStatusCount = JsonUtils.fromJson(OrderStatusCount.class,
                (JSONObject) result);
            // A failed parse or a detached fragment leaves the badges with their previous counts.
            if (orderStatusCount == null || !isAdded()) {
              return;
            }
            // 显示未支付订单的数量
            noPayItem.setBadgeCount(String
                .valueOf(orderStatusCount.getmUnpaidBillCount()));
            // 显示未收货的数量
            noReceiveItem.setBadgeCount(String.valueOf(orderStatusCount
                .getmUnreceived()));
            // 显示未预约的数量
            noReservationItem.setBadgeCount(String.valueOf(orderStatusCount.getmWaitingReservCount()));
            // 显示车辆跟踪的数量
            processingItem.setBadgeCount(String.valueOf(orderStatusCount
                .getmCarTrackCount()));
            // 显示反厂订单的数量
            returnItem.setBadgeCount(String.valueOf(orderStatusCount
                .getmReturnCount()));
          }

          @Override
          public void onFailure2(SAException error) {

          }

          @Override
          public void showErrorToast(String errMsg) {

          }
        });
  }

  /**
   * 打开透明工厂，未启用时打开网页
   */
  private void openTransFactory() {
    // Asks the server whether the native screen is enabled. True opens TransFactoryActivity; false
    // opens WebViewActivity with a fixed page address and the processing title as extras. The
    // reply text is parsed into a new JSONObject, and a missing "Enable" key is only logged.
    new OkHttpRequester().postJson(ApiUrls.isEnableUrl, (JSONObject) null, new
            ResultCallback() {
              @Override
              public void onSuccess(Object result) {
                try {

                  JSONObject jsonObject = new JSONObject(result.toString());
                  Boolean isEnable = jsonObject.getBoolean("Enable");
                  // Checked before getResources and startActivity, both of which need an attached
                  // fragment.
                  if (!isAdded()) {
                    return;
                  }
                  Intent intent;
                  if (isEnable) {
                    intent = new Intent(attachedActivity,
                            TransFactoryActivity.class);
                  } else {
                    intent = new Intent(attachedActivity,
                            WebViewActivity.class);
                    intent.putExtra("web_url",
                            "http://app.example/web/TransparentFactory/"
                                    + "index.html");
                    intent.putExtra("web_title",
                            getResources().getString(
                                    R.string.profile_order_process));
                  }
                  startActivity(intent);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

              @Override
              public void onFailure2(SAException error) {
                if (getActivity() == null) {
                  return;
                }
                ((BaseFragmentActivity)
                        getActivity()).handleError(error);
              }
            });
  }
}
