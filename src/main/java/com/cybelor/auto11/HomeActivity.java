/*
 * Hosts the app's main screen, where a bottom radio group swaps four fragments in one container
 * and a badge over the cart tab shows the item count. On creation it asks for privacy consent if
 * none was given yet, checks the app version, and loads tab icons and a tab-bar background from a
 * server config cached in HomeInfoPrefs. If no config is cached, a connectivity receiver retries
 * the load once a network is connected. The static checkedRadioId records the tab being shown, and
 * the static pendingRadioId lets other code request a tab, which onResume then selects. Incoming
 * intents may open a URL page or the subsidy exchange screen.
 */
package com.cybelor.auto11;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cybelor.auto11.base.BadgeView;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.cache.PrivacyPrefs;
import com.cybelor.auto11.base.cache.ShoppingCartCache;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.CacheProductInfo;
import com.cybelor.auto11.base.entity.TabConfigInfo;
import com.cybelor.auto11.base.entity.VersionInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.privacy.PrivacyDialog;
import com.cybelor.auto11.profile.activity.FragmentProfileHome;
import com.cybelor.auto11.update.UpdateDialogHelper;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.washcar.activity.ExchangeSubsidyActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main page (主页)<br>
 * 底部导航条，选择各个主界面
 */
public class HomeActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * 四个底部按钮
     */
    private RadioGroup tabGroup = null;
    /**
     * Tab id that other code can ask this screen to show; onResume checks it, selects the tab and
     * resets it to -1, so -1 means no request is pending.
     */
    public static int pendingRadioId = -1;
    /**
     * 首页
     */
    private RadioButton homeRadio;
    /**
     * 商城
     */
    private RadioButton storeRadio;
    /**
     * 购物车
     */
    private RadioButton cartRadio;
    /**
     * 个人中心
     */
    private RadioButton profileRadio;

    /**
     * 首页
     */
    private Fragment homeFragment;
    /**
     * 导航
     */
    private Fragment navigationFragment;
    /**
     * 购物车
     */
    private Fragment shoppingCartFragment;
    /**
     * 我的界面
     */
    private Fragment profileFragment;

    /**
     * 底部配置未取得，网络恢复时需要重新取得
     */
    private boolean pendingConfigLoad = false;

    /**
     * 上次按返回键时间
     */
    private long lastBackPressTime = 0;

    /**
     * 当前选中的按钮
     */
    private static int checkedRadioId = -1;

    /**
     * Same object as this activity; it is kept so the anonymous listeners and dialogs can reach
     * it.
     */
    private Context context;

    /**
     * 购物车角标
     */
    private BadgeView cartBadge;

    /**
     * 角标的横向坐标
     */
    private static final float BADGE_X_MARGIN = 20.0f;

    /**
     * 角标的纵向坐标
     */
    private static final float BADGE_Y_MARGIN = 3.0f;

    /**
     * 角标跟随的控件
     */
    private View badgeAnchor;

    /**
     * 购物车商品数量
     */
    private int cartCount = 0;

    /**
     * 购物车当前商品列表
     */
    private List<CacheProductInfo> cartProducts;

    /**
     * Intro overlay state, used only by onClick, where each tap moves introIndex forward through
     * introImages.
     */
    private ImageView introImage;
    private RelativeLayout introLayout;
    private int introIndex = 0;
    private int[] introImages = new int[]{
            R.drawable.guide1
    };

    /**
     * The order matters: tab listener, buttons and fragments must exist before updateTabIcons and
     * selectTab touch them, checkedRadioId must be set before the icons are drawn, and the
     * receiver is registered before loadTabConfig so a failed load can still be retried.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        context = HomeActivity.this;

        // Both preference stores are initialised before any read; isPrivacyAgreed and the later
        // getTabConfigs calls depend on it.
        HomeInfoPrefs.init(context);
        // 未同意隐私协议时每次启动都弹出协议；同意后记住不再询问，不同意则退出
        PrivacyPrefs.init(context);
        if (!PrivacyPrefs.isPrivacyAgreed()) {
            // The dialog does not block the rest of onCreate, so the tabs, version check and
            // config load run while it is still open.
            new PrivacyDialog(context).build().setTitle("个人信息保护指引")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrivacyPrefs.setPrivacyAgreed(true);
                        }
                    }).setNegativeButton("不同意并退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }

        // 初始化界面底部选项卡
        tabGroup = (RadioGroup) findViewById(R.id.container_radiogroup);
        // 初始化点击底部按钮的监听事件
        bindTabListener();

        homeRadio = (RadioButton) findViewById(R.id.home_radio);
        storeRadio = (RadioButton) findViewById(R.id.store_radio);
        cartRadio = (RadioButton) findViewById(R.id.shopping_cart_radio);
        profileRadio = (RadioButton) findViewById(R.id.my_profile_radio);

        // Each onCreate makes new fragment instances, even when the fragment manager restores the
        // old ones into the container.
        homeFragment = new FragmentHome();
        navigationFragment = new FragmentNavigation();
        shoppingCartFragment = new FragmentShoppingCart();
        Bundle bundle = new Bundle();
        // The cart fragment gets "Visibility" set to false as an argument when it is hosted here.
        bundle.putBoolean("Visibility", false);
        shoppingCartFragment.setArguments(bundle);
        profileFragment = new FragmentProfileHome();

        // Only on a fresh start is the home fragment added and home marked as checked; after
        // recreation the static checkedRadioId keeps its earlier value.
        if (savedInstanceState == null) {
            // 进入页面默认显示首页
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, homeFragment).commit();
            checkedRadioId = R.id.home_radio;
        }

        // 角标 上面装填角标控件
        badgeAnchor = findViewById(R.id.home_button2);
        // The cart cache uses the application context, so it does not hold on to this activity.
        ShoppingCartCache.init(getApplicationContext());

        // 检查软件版本
        checkVersion();
        // 注册网络变化广播监听
        registerNetworkReceiver();
        // 更新底部图标
        updateTabIcons(checkedRadioId);
        // 从服务器取得图标及背景
        loadTabConfig();

        // 解析Intent内容
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 解析Intent内容
        handleIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 个人中心换头像时PhotoPicker由本界面选图(1001)或拍照(1002)，结果交给个人中心裁剪上传
        if (requestCode == 1001 || requestCode == 1002) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // 取消广播接收
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The badge count is rebuilt from zero on every resume; without the reset the local sum
        // would grow each time the screen comes back.
        cartCount = 0;

        // 选择页面
        if (-1 != pendingRadioId) {
            // selectTab goes through tabGroup.check, so the checked-change listener performs the
            // actual fragment swap.
            selectTab(pendingRadioId);
            pendingRadioId = -1;
        }
        // The local cart count is the sum of each cached product's count; for example, two entries
        // with counts 2 and 3 give 5.
        cartProducts = ShoppingCartCache.getItems();
        if (cartProducts.size() > 0) {
            for (int i = 0; i < cartProducts.size(); i++) {
                cartCount += cartProducts.get(i).getmCount();
            }
        }
        // A logged-in user gets the server count added to this local sum inside fetchCartCount;
        // otherwise the local sum is shown as it is.
        if (isLogined()) {
            fetchCartCount();
        } else {
            setBadgeText(cartCount + "");
        }

        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // The pop is only tried when more than 2 s have passed since the last recorded press, and
        // Math.abs also covers a clock set backwards. With a press at t=0 (lastBackPressTime is 0)
        // the toast is shown; a second press 1.5 s later reaches the else branch, broadcasts the
        // upload-event action and lets the default back handling run.
        if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 2000
                && !getSupportFragmentManager().popBackStackImmediate()) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次返回键退出 i车i生活", Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            Intent intent = new Intent();
            intent.setAction("com.cybelor.auto11.action.upload_event_info");
            this.sendBroadcast(intent);
            super.onBackPressed();
        }
    }

    /**
     * 解析Intent中的信息，根据不同内容处理跳转页面。
     *
     * @param intent 启动界面的Intent
     */
    private void handleIntent(Intent intent) {
        // A null intent, for example from onNewIntent, is ignored.
        if (null == intent) {
            // 空值检查
            return;
        }
        // 有链接时，跳转到链接界面
        final String url = intent.getStringExtra("openurl");
        // 有URL，跳转
        if (!TextUtils.isEmpty(url)) {
            // The URL is wrapped as an ActivityInfo of TYPE_OTHER so that the detail activity
            // opens it like any other activity entry.
            ActivityInfo activityInfo = new ActivityInfo();
            activityInfo.setmActivityURL(url);
            activityInfo.setmType(ActivityInfo.TYPE_OTHER);
            Intent openUrlIntent = new Intent(HomeActivity.this,
                    ActivityInfoDetailActivity.class);
            // 把活动信息传到详细页面
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_info", activityInfo);
            openUrlIntent.putExtras(bundle);
            startActivity(openUrlIntent);
        }

        // This check is separate from the URL check, so one intent carrying both extras starts
        // both screens; any non-empty value opens the subsidy screen, whatever its content.
        final String targetUrl = intent.getStringExtra("TargetActivity");
        // 有目标界面时，启动洗车补助界面
        if (!TextUtils.isEmpty(targetUrl)) {
            Intent exchangeIntent = new Intent(HomeActivity.this,
                    ExchangeSubsidyActivity.class);
            startActivity(exchangeIntent);
        }
    }

    /**
     * 初始化点击底部按钮的监听事件
     */
    private void bindTabListener() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 其他情况 购物车状态为取消状态
                if (R.id.shopping_cart_radio != checkedId) {
                    FragmentShoppingCart shoppingCart = (FragmentShoppingCart) shoppingCartFragment;
                    shoppingCart.setEditMode(false);
                }

                // 当前选中按钮变化时，切换到相应按钮页面
                if (checkedRadioId != checkedId) {
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();

                    switch (checkedId) {
                        // 切换到首页界面
                        case R.id.home_radio:
                            transaction.replace(R.id.container, homeFragment);
                            break;
                        // 切换到商城界面
                        case R.id.store_radio:
                            // Counts a statistics event with a label from string resources each
                            // time the store tab is chosen.
                            StatService.onEvent(HomeActivity.this, "HomeBtnPressed", getResources().getString(
                                    R.string.boutique_order_add_text_t), 1);
                            transaction.replace(R.id.container,
                                    navigationFragment);
                            break;
                        // 切换到购物车界面
                        case R.id.shopping_cart_radio:
                            transaction.replace(R.id.container,
                                    shoppingCartFragment);
                            break;
                        // 切换到个人中心界面
                        case R.id.my_profile_radio:
                            transaction.replace(R.id.container,
                                    profileFragment);
                            break;
                        default:
                            break;
                    }
                    if (transaction != null) {
                        // commitAllowingStateLoss lets a tab switch go through even after the
                        // activity state has been saved, at the cost of that change possibly not
                        // being restored.
                        transaction.commitAllowingStateLoss();
                    }
                    // 更新底部图标
                    updateTabIcons(checkedId);

                    // 记录状态
                    checkedRadioId = checkedId;
                }
            }
        });
    }

    /**
     * 取得最新购物车的角标数量
     */
    private void fetchCartCount() {
        // The request posts no body. Only onSuccess updates the badge, so after a failure the
        // badge keeps its previous value.
        OkHttpRequester requester = new OkHttpRequester(false);
        requester.postJson(ApiUrls.checkUserCartCountV2Url, null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    String payResult = json.getString("Count");

                    if (payResult != null) {
                        // The server count is added to the local cart sum from onResume; for
                        // example, a local 5 and "Count" of "4" make "9".
                        payResult = cartCount + Integer.parseInt(payResult) + "";
                        setBadgeText(payResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showErrorToast(String message) {

            }

            @Override
            public void onFailure2(SAException e) {

            }
        });
    }

    /**
     * 设置购物车角标数量
     *
     * @param cartCountString 购物车数量
     */
    public void setBadgeText(String cartCountString) {
        // 初始化
        if (cartBadge == null) {
            // The badge is created the first time this runs and is anchored to badgeAnchor; the
            // margins are converted from dp to pixels.
            cartBadge = new BadgeView(this, badgeAnchor);
            cartBadge.setBadgePosition(2);
            cartBadge.setTextColor(Color.WHITE);
            cartBadge.setBadgeBackgroundColor(Color.RED);
            cartBadge.setTextSize(12);
            cartBadge.setBadgeMargin(CommonUtility.dpToPx(this,
                    BADGE_X_MARGIN), CommonUtility.dpToPx(this,
                    BADGE_Y_MARGIN));
        }
        try {
            // A string that is not a number leaves the badge unchanged, apart from creating it on
            // the first call.
            int count = Integer.parseInt(cartCountString);
            // 购物车商品数量为0或以下时 不显示角标
            if (count < 1) {
                cartBadge.hide();
                // 其他情况 显示角标
            } else {
                // For example, "150" is shown as "99+", "0" or "-2" hide the badge, and "7" is
                // shown as "7".
                if (count > 99) {
                    cartCountString = "99+";
                }
                cartBadge.setText(cartCountString);
                cartBadge.show();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择底部按钮
     *
     * @param id 底部按钮R.id
     */
    public void selectTab(int id) {
        tabGroup.check(id);
    }

    /**
     * 检查系统版本
     */
    private void checkVersion() {
        // If putting the version code fails, an empty JSON object is still posted.
        JSONObject obj = new JSONObject();
        try {
            obj.put("VersionNumber",
                    UpdateDialogHelper.getVersionCode(HomeActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester(false);
        requester.postJson(ApiUrls.checkVersionUrl, obj, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The response is cast to JSONObject and parsed into VersionInfo; whether a dialog
                // actually appears is left to UpdateDialogHelper.
                VersionInfo versionInfo = JsonUtils.parseObject(
                        VersionInfo.class, (JSONObject) obj);
                UpdateDialogHelper.showUpdateDialog(HomeActivity.this, versionInfo);
            }

            @Override
            public void onFailure2(SAException e) {

            }

            @Override
            public void showErrorToast(String message) {

            }
        });
    }

    /**
     * 从服务器取得图标及背景
     */
    private void loadTabConfig() {
        OkHttpRequester requester = new OkHttpRequester(false);
        requester.postJson(ApiUrls.getTabMenuConfigInfoUrl, null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The "ConfigDatas" array is stored in preferences before updateTabIcons runs,
                // because updateTabIcons reads its data only from there.
                List<TabConfigInfo> infos = JsonUtils.parseObjectField(
                        TabConfigInfo.class, "ConfigDatas", obj);
                HomeInfoPrefs.saveTabConfigs(infos);
                updateTabIcons(checkedRadioId);
            }

            @Override
            public void onFailure2(SAException e) {

            }

            @Override
            public void showErrorToast(String message) {

            }
        });
    }

    /**
     * 更新底部图标
     *
     * @param checkedRadioId 当前选中的按钮
     */
    private void updateTabIcons(int checkedRadioId) {
        // The parameter hides the static field with the same name, so icons follow the id passed
        // in, and that can be the new tab before the field is updated.
        TabConfigInfo config;
        List<TabConfigInfo> infos = HomeInfoPrefs.getTabConfigs();
        // 配置为空，说明没有从服务器取到数据，用本地默认配置图标
        if (null == infos) {
            pendingConfigLoad = true;
            Log.e("HomeActivity", "getTabMenuConfigInfo is null");
            return;
        }

        // 图标都从服务器取得，这里不需要再加载了
        pendingConfigLoad = false;
        RadioButton targetButton = null;
        int placeholderId = 0;
        String urls = "";
        Iterator<TabConfigInfo> itr = infos.iterator();
        while (itr.hasNext()) {
            config = itr.next();

            // 设置图标
            switch (config.getmId()) {
                // Config id 1001 holds the tab-bar background image, loaded with its normal URL.
                case 1001:
                    // 背景
                    urls = config.getmImgNormalUrl();
                    GlideImageLoader.loadBitmap(this, urls, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            setBannerBackground(resource, glideAnimation);
                        }

                        public void setBannerBackground(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                            Drawable background = new BitmapDrawable(getResources(), bitmap);
                            // Bounds are set to the bitmap's own minimum size before the drawable
                            // becomes the radio group background.
                            background.setBounds(0, 0, background.getMinimumWidth(), background.getMinimumHeight());
                            tabGroup.setBackgroundDrawable(background);
                        }
                    }, Priority.IMMEDIATE);
                    break;
                // Ids 1002, 1004, 1006 and 1008 map to the home, cart, profile and store buttons;
                // the checked tab uses the focus URL and "_on" placeholder, and the others use the
                // normal ones.
                case 1002:
                    // 首页
                    targetButton = homeRadio;
                    // 选中状态图标
                    if (R.id.home_radio == checkedRadioId) {
                        urls = config.getmImgFocusUrl();
                        placeholderId = R.drawable.menu_home_on;
                        // 正常图标
                    } else {
                        urls = config.getmImgNormalUrl();
                        placeholderId = R.drawable.menu_home;
                    }
                    break;
                case 1004:
                    // 购物车
                    targetButton = cartRadio;
                    // 选中状态图标
                    if (R.id.shopping_cart_radio == checkedRadioId) {
                        urls = config.getmImgFocusUrl();
                        placeholderId = R.drawable.menu_buycar_on;
                        // 正常图标
                    } else {
                        urls = config.getmImgNormalUrl();
                        placeholderId = R.drawable.menu_buycar;
                    }
                    break;
                case 1006:
                    // 我的界面
                    targetButton = profileRadio;
                    // 选中状态图标
                    if (R.id.my_profile_radio == checkedRadioId) {
                        urls = config.getmImgFocusUrl();
                        placeholderId = R.drawable.menu_users_on;
                        // 正常图标
                    } else {
                        urls = config.getmImgNormalUrl();
                        placeholderId = R.drawable.menu_users;
                    }
                    break;
                case 1008:
                    // 商城
                    targetButton = storeRadio;
                    // 选中状态图标
                    if (R.id.store_radio == checkedRadioId) {
                        urls = config.getmImgFocusUrl();
                        placeholderId = R.drawable.menu_store_on;
                        // 正常图标
                    } else {
                        urls = config.getmImgNormalUrl();
                        placeholderId = R.drawable.menu_store;
                    }
                    break;
                default:
                    // Unknown ids clear the target, so no icon is loaded for them.
                    targetButton = null;
                    break;
            }

            if (targetButton != null) {
                // A final copy is needed because the anonymous target runs later, after the loop
                // has moved on.
                final RadioButton button = targetButton;
                GlideImageLoader.loadBitmapWithPlaceholder(this, urls, placeholderId, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setMenuIcon(resource, glideAnimation);
                    }

                    public void setMenuIcon(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                        // 设置按钮图标
                        final float textSize = 50f;
                        final int ratio = 80;
                        // The icon height is 80% of 50 dp in pixels; at 100 px for 50 dp that
                        // gives 80. The width keeps the aspect ratio through a whole-percent
                        // scale: a 120x60 bitmap gives 8000/60 = 133, then 120*133/100 = 159.
                        int height = (int) (CommonUtility.dpToPx(HomeActivity.this, textSize) * ratio * 0.01);
                        int width = (int) (bitmap
                                .getWidth() * (height * 100 / bitmap.getHeight())) / 100;
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                        drawable.setBounds(0, 0, width, height);
                        button.setCompoundDrawables(null, drawable, null, null);
                    }
                }, Priority.IMMEDIATE);
            }
        }
    }

    /**
     * Reacts to connectivity changes, but only reloads the tab config when the last updateTabIcons
     * found no cached data and a network is connected.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo NetworkInfo = conMan.getActiveNetworkInfo();
            if (NetworkInfo != null && NetworkInfo.isConnected()) {
                if (pendingConfigLoad) {
                    loadTabConfig();
                }
            }
        }
    };

    /**
     * 注册网络变化广播监听
     */
    private void registerNetworkReceiver() {
        // 监听网络变化，网络恢复时重新取得底部配置
        IntentFilter filter = new IntentFilter();
        // Registered in onCreate and removed in onDestroy, so the receiver is active for the
        // activity's whole lifetime.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Slides the view from its place to one full parent width to the left over 500 ms, speeding up
     * as it goes.
     */
    protected Animation createSlideOutAnimation() {
        // 向左移出屏幕的动画
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    @Override
    public void onClick(View v) {
        // Each tap shows the next intro image while introIndex is still inside introImages; past
        // the last one, the intro layout slides out and is hidden.
        if (v.getId() == R.id.home_introduction_image) {
            introIndex++;
            if (introIndex < introImages.length) {
                introImage.setImageResource(introImages[introIndex]);
            } else {
                introLayout.setAnimation(createSlideOutAnimation());
                introLayout.setVisibility(View.GONE);
            }
        }
    }
}
