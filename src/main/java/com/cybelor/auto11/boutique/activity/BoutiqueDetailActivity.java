/*
 * Shows one product's detail page: onCreate reads the product code and reservation extras, binds
 * views, then posts the code to the detail API and fills the page from the parsed
 * ProductDetailInfo. productDetail stays null until that request succeeds, so the share,
 * evaluation, attention and lower-tab handlers check it first. Buy-now and add-to-cart both open
 * the spec dialog after setting purchaseAction, and onConfirm uses that value to choose between
 * order confirmation (or reservation) and the cart. The cart badge comes from the server when the
 * user is logged in and from ShoppingCartCache otherwise, and after an add it is refreshed from
 * cartCount when the cart animation ends. Lower tabs load one of four product URLs into a WebView,
 * and sharing first downloads an image to a temp file and then opens the share dialog.
 */
package com.cybelor.auto11.boutique.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Priority;
import com.mato.sdk.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.cybelor.auto11.CartActivity;
import com.cybelor.auto11.LoginActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.AttrSelectDialog;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.FileDownloadTask;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.ShoppingCartCache;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.CacheProductInfo;
import com.cybelor.auto11.base.entity.ImageInfo;
import com.cybelor.auto11.base.entity.ProductDetailInfo;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.entity.Tag;
import com.cybelor.auto11.base.imgscroll.MyImgScroll;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.ScrollViewContainer;
import com.cybelor.auto11.base.widget.TagCloudLinkView;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.reservation.activity.ReservationMeetActivity;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页.
 */
@Instrumented
public class BoutiqueDetailActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AttrSelectDialog.OnConfirmListener, CommonTitle.OnTitleClickListener {

    /**
     * These are the values of purchaseAction, which decides what onConfirm does.
     */
    public final int BUY_NOW_TYPE = 0;
    /**
     * Compared with purchaseAction in onConfirm; onClick stores one of these two values just
     * before it opens the spec dialog.
     */
    public final int ADD_CART_TYPE = 1;

    /**
     * Reused for logged-in adds and cleared each time, so every upload carries only the one
     * product just confirmed.
     */
    private List<CacheProductInfo> cachedProducts;

    private CommonTitle titleBar;
    private TextView buyNowButton;
    private TextView addCartButton;
    private View verticalDivider;
    private ScrollViewContainer scrollContainer;

    private ImageView cartAnimIcon;
    private Animation cartAnimation;
    private TextView imageIndicator;

    private TextView nameText;
    private TextView priceText;
    private TextView inStockText;
    private TextView evaluationCountText;
    private TextView serviceCountText;
    private TextView servicedCountText;
    private TextView consultText;
    private CheckBox attentionCheck;
    private TextView shareText;
    private LinearLayout allEvaluationLayout;
    private TagCloudLinkView tagCloud;

    private MyImgScroll imageScroll;
    private ProgressBar webProgressBar;
    private Context context;
    private List<View> scrollImageViews;//存放来自网络地址的轮播图
    private int currentImageIndex = 0;//当前轮播图片的索引
    private ProductDetailInfo productDetail;
    /**
     * initViews replaces this with the intent's productCode extra, which is null when that extra
     * is missing, so this default lasts only until onCreate runs.
     */
    private String productCode = "10000095";//商品id值
    private AttrSelectDialog specDialog;

    //购物车
    private int cartCount, purchaseAction;

    /**
     * 是否从预约流程进入.
     */
    private boolean reservation = false;
    /**
     * Parsed from the resv_product_list extra, and left null if parsing throws. In the reservation
     * buy path it is emptied and refilled with the single chosen product before being handed to
     * BookingDataManager.
     */
    private List<ProductInfo> reservationProducts;

    /**
     * Created lazily in showProductMedia only when the product has a video URL; the null checks in
     * onPause and onDestroy depend on that.
     */
    private JZVideoPlayerStandard videoPlayer;

    // 如果有视频界面需加以下方法
    @Override
    public void onBackPressed() {
        // A true result means the video player took the back press (for example to leave its own
        // mode), so the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    // 如果有视频界面需加以下方法
    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player the library tracks, so a video does not keep playing while the page
        // is hidden.
        if (videoPlayer != null) {
            JZVideoPlayerStandard.releaseAllVideos();
        }
    }

    // 如果有视频界面需加以下方法
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.boutique_detail_activity);

        initViews();

        // Runs after initViews because the request body uses the productCode read from the intent
        // there.
        loadProductDetail();//加载商品信息
    }

    @Override
    public String getPageName() {
        // The analytics page name is whatever the title bar currently shows.
        return titleBar.getTitleText();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the page, e.g. back from the cart, so the badge follows changes
        // made elsewhere.
        if (isLogined()) {
            loadCartCount();//获取购物车中商品数量
        } else {//用户未登录
            // The cache is initialised with the context set in initViews, which onCreate runs
            // before onResume. Summing item counts gives the badge, e.g. cached counts 2 and 3
            // show 5; an empty cache shows 0.
            ShoppingCartCache.init(context);
            List<CacheProductInfo> items = ShoppingCartCache.getItems();
            cartCount = 0;
            for (CacheProductInfo item : items) {
                cartCount += item.getmCount();
            }
            titleBar.setRightBtnCount(String.valueOf(cartCount));
        }
    }

    private void initViews() {
        this.context = this;

        // Defaults to false, which sends buy-now straight to order confirmation.
        this.reservation = getIntent().getBooleanExtra("reservation", false);
        //获取传递过来的商品编号
        productCode = getIntent().getStringExtra("productCode");
        try {
            // A missing extra or text that is not a JSON array ends in one of the catches below
            // and leaves reservationProducts null.
            reservationProducts = (ArrayList<ProductInfo>) JsonUtils.parseList(ProductInfo.class, new JSONArray(getIntent().getStringExtra("resv_product_list")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        this.titleBar = (CommonTitle) findViewById(R.id.boutique_title);
        cartAnimIcon = (ImageView) findViewById(R.id.cart_anim_icon);

        consultText = (TextView) findViewById(R.id.boutique_detail_consult);

        attentionCheck = (CheckBox) findViewById(R.id.boutique_dtl_check_attention);
        buyNowButton = (TextView) findViewById(R.id.boutique_detail_buy_now);
        addCartButton = (TextView) findViewById(R.id.boutique_detail_add_cart);
        verticalDivider = findViewById(R.id.vertical_division_line);

        this.scrollContainer = (ScrollViewContainer) findViewById(R.id.boutique_detail_scroll_container);
        this.imageScroll = (MyImgScroll) findViewById(R.id.boutique_detail_imagescroll);

        this.imageIndicator = (TextView) findViewById(R.id.boutique_detail_image_indicator);
        this.nameText = (TextView) findViewById(R.id.boutique_detail_text_name);
        this.shareText = (TextView) findViewById(R.id.boutique_dtl_check_share);
        this.priceText = (TextView) findViewById(R.id.boutique_dtl_txt_price);
        this.tagCloud = (TagCloudLinkView) findViewById(R.id.test);
        this.inStockText = (TextView) findViewById(R.id.boutique_dtl_check_instock);

        this.allEvaluationLayout = (LinearLayout) findViewById(R.id.boutique_dtl_all_evaluation_linear);//全部评价

        this.evaluationCountText = (TextView) findViewById(R.id.boutique_all_evaluation);//评价数

        this.serviceCountText = (TextView) findViewById(R.id.boutique_dtl_check_service_count);
        this.servicedCountText = (TextView) findViewById(R.id.boutique_serviced_count);

        // Both add-to-cart paths set cartCount and then start this animation, so the badge only
        // shows the new total once it ends.
        cartAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        cartAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Copies the field set by uploadCartProducts or addToCart into the badge, then
                // hides the flying icon and reports success.
                titleBar.setRightBtnCount(String.valueOf(cartCount));
                //动画结束后执行 效果：加入购物车成功!
                cartAnimIcon.setVisibility(View.INVISIBLE);
                Toast.makeText(BoutiqueDetailActivity.this, R.string.boutique_add_car_success, Toast.LENGTH_SHORT).show();
            }
        });
        // Listeners are attached only after every view above has been found.
        setListeners();
    }

    /**
     * 展示商品详情信息.
     */
    private void showProductDetail(ProductDetailInfo productDetail) {
        // 展示图片
        showProductMedia(productDetail);

        //商品是否有货
        if (productDetail.getmStatus() == 0) {
            // Status 0 means out of stock: a coloured span is appended after the name, colouring
            // characters 0 to 5 of the out-of-stock text.
            SpannableString span = new SpannableString(getString(R.string.boutique_out_stock));
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.profile_entry_item_below_text_color)), 0, 5,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            this.nameText.setText(productDetail.getmName());
            this.nameText.append(span);
        } else {
            this.nameText.setText(productDetail.getmName());
        }
        //商品价格
        this.priceText.setText(String.format("%.2f", productDetail.getmPrice()));
        //活动标签
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int high = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the price's natural text width before layout; the
        // tag cloud uses it to know how much of the row the price takes.
        priceText.measure(width, high);
        List<String> actives = productDetail.getmActives();
        // Each active label becomes one Tag whose id is its index in the list.
        for (int i = 0; i < actives.size(); i++) {
            tagCloud.addTag(new Tag(i, actives.get(i)));
        }
        tagCloud.setOtherWidth(priceText.getMeasuredWidth());
        tagCloud.refresh();
        tagCloud.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {

            @Override
            public void onTagSelect(Tag tag, int position) {
            }
        });

        // Any stock above zero shows the in-stock text; zero or less shows the empty text.
        this.inStockText.setText((productDetail.getmStock() > 0 ? R.string.boutique_instock_full
                : R.string.boutique_instock_empty));
        this.evaluationCountText.setText("" + productDetail.getmRatingCount());//评价

        // Type 1 shows how many times the service was performed and type 0 the units sold; any
        // other type leaves both views unchanged.
        if (productDetail.getmType() == 1) {
            this.serviceCountText.setText("" + productDetail.getmServiceCount());//已服务次数
            this.servicedCountText.setText(R.string.boutique_service_count);
        } else if (productDetail.getmType() == 0) {
            this.serviceCountText.setText("" + productDetail.getmSaleCount());//已销售数量
            this.servicedCountText.setText(R.string.boutique_sale_count);
        }
        //是否已收藏

        this.attentionCheck.setChecked(productDetail.ismIsAttention());
        this.attentionCheck.setText(productDetail.ismIsAttention() ? R.string.boutique_attention
                : R.string.boutique_not_attention);
        // The listener is attached after setChecked so that restoring the saved attention state
        // does not fire an add or remove request.
        this.attentionCheck.setOnCheckedChangeListener(this);

        if (100 == productDetail.getmStatus()) {
            // Buy-now is enabled only for status 100.
            this.buyNowButton.setEnabled(true);
        } else {
            this.buyNowButton.setEnabled(false);
        }

        //是否可以加入购物车
        if (productDetail.getmStatus() != 0 && 1 != this.productDetail.getmStatus()) {
            // Add-to-cart is enabled for any status except 0 and 1, e.g. status 100 enables both
            // buttons and status 1 disables both.
            this.addCartButton.setEnabled(true);
        } else {
            this.addCartButton.setEnabled(false);
        }

        // The divider is shown only when both buttons are disabled.
        if (!this.addCartButton.isEnabled() && !this.buyNowButton.isEnabled()) {
            this.verticalDivider.setVisibility(View.VISIBLE);
        } else {
            this.verticalDivider.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        this.titleBar.setOnTitleClickListener(this);
        this.shareText.setOnClickListener(this);//分享商品
        this.allEvaluationLayout.setOnClickListener(this);
        this.consultText.setOnClickListener(this);
        this.buyNowButton.setOnClickListener(this);
        this.addCartButton.setOnClickListener(this);

        this.scrollContainer.setOnAutoScrollComplateListener(new ScrollViewContainer.OnAutoScrollListener() {

            @Override
            public void onAutoScrollComplete(int status) {
                // Status 0 from the scroll container loads the lower content for the currently
                // selected tab.
                if (status == 0) {
                    showMoreContent();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 is the one used when starting ReservationMeetActivity in buyNow; a
        // successful result closes this page and passes RESULT_OK on to the caller.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 标题点击操作事件.
     */
    @Override
    public void onTitleClick(int position) {
        // Position 0 closes the page as cancelled and position 1 opens the cart.
        if (position == 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (position == 1) {
            startActivity(new Intent(this.context, CartActivity.class));
        }
    }

    /**
     * 获取商品图片以及视频、轮播图.
     */
    private void showProductMedia(ProductDetailInfo productDetail) {
        // A new list is built on each call. The video, when present, goes first, so the indicator
        // counts it as item 1.
        scrollImageViews = new ArrayList<>();
        if (!TextUtils.isEmpty(productDetail.getmVideoUrl())) {
            if (videoPlayer == null) {
                videoPlayer = new JZVideoPlayerStandard(this);
            }
            // The library keeps playback progress per URL; clearing it below makes the video start
            // from the beginning each time the page is shown.
            videoPlayer.setUp(productDetail.getmVideoUrl(), 0, "");
            GlideImageLoader.loadImageWithPlaceholder(getApplicationContext(),
                    productDetail.getmVideoPic(), R.drawable.common_default_img, videoPlayer.thumbImageView, Priority.HIGH);
            // The large start button is hidden, leaving the thumbnail as the first carousel page.
            videoPlayer.startButton.setVisibility(View.INVISIBLE);//不显示开始大按钮
            JZVideoPlayer.clearSavedProgress(this, productDetail.getmVideoUrl());
            scrollImageViews.add(videoPlayer);
        }
        for (ImageInfo image : productDetail.getmImageURLs()) {
            ImageView imageView = new ImageView(context);
            GlideImageLoader.loadImageWithPlaceholder(getApplicationContext(),
                    image.getmImageOriginal(), R.drawable.common_default_img, imageView, Priority.NORMAL);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            scrollImageViews.add(imageView);
        }
        // With neither video nor images the carousel and indicator are not set up at all.
        if (scrollImageViews.size() <= 0) {
            Log.e("BoutiqueDetailActivity", "mScrollImageViews.size() <= 0");
            return;
        }
        imageScroll.setUp(this, scrollImageViews, 0, false, null, 0, 0, 0, 0);
        // The indicator starts at " 1/N " with spaces around it, matching the format used when
        // pages change.
        imageIndicator.setText(" " + 1 + "/" + scrollImageViews.size() + " ");
        imageScroll.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index inside the list and the pre-increment makes it
                // 1-based, e.g. 3 views and position 4 give 4 % 3 = 1, shown as " 2/3 ".
                currentImageIndex = position % scrollImageViews.size();
                imageIndicator.setText(" " + (++currentImageIndex) + "/"
                        + scrollImageViews.size() + " ");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.boutique_detail_consult://客服请求类以及在线客服
                startActivity(new Intent(this.context, OnlineCustomerActivity.class));
                break;
            case R.id.boutique_detail_buy_now://立即购买商品
                // The value is read in onConfirm once the user confirms a spec in the dialog.
                purchaseAction = BUY_NOW_TYPE;
                showSpecDialog();
                break;
            case R.id.boutique_detail_add_cart://加入购物车
                purchaseAction = ADD_CART_TYPE;
                showSpecDialog();
                break;
            case R.id.boutique_dtl_check_share://分享
                PermissionHelper.getInstance(BoutiqueDetailActivity.this);
                // The image is first saved under AppStorage.TEMP_DIR, so sharing needs storage
                // permission; if it is missing, shareProductImage runs from the granted callback
                // instead.
                if (PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareProductImage();
                } else {
                    PermissionHelper.getInstance(BoutiqueDetailActivity.this);
                    PermissionHelper.requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, "分享商品，示例应用需要申请您的存储权限。", new PermissionHelper.GrantedCallback() {
                        @Override
                        public void onGranted() {
                            shareProductImage();
                        }
                    });
                }
                break;
            case R.id.boutique_dtl_all_evaluation_linear://全部评价
                // Until the detail request succeeds there is no pid or code to pass on.
                if (this.productDetail == null) {
                    return;
                }
                Intent intent = new Intent(this.context, BoutiqueCommentActivity.class);
                // Pid and product code are sent as one string joined by "|".
                intent.putExtra("ProductPidCode", productDetail.getmPid() + "|" + productDetail.getmProductCode());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void shareProductImage() {
        if (productDetail == null) {
            return;
        }
        final ProgressDialog2 progressDialog = createProgressDialog();
        progressDialog.show();
        // Any earlier download is removed, so the existence check in the handler only sees a file
        // written by this download.
        File file = new File(AppStorage.TEMP_DIR, "/temp_pic.jpg");
        if (file.exists()) {
            file.delete();
        }
        // The handler is created on the UI thread, so the dialog and toast below run there. Any
        // message cancels the progress dialog, but only what == 7, the id given to
        // FileDownloadTask, goes on to share.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                progressDialog.cancel();
                super.handleMessage(message);
                if (message.what == 7) {
                    File imagePic = new File(AppStorage.TEMP_DIR + "/temp_pic.jpg");
                    if (imagePic.exists()) {
                        shareProduct(shareImageUrl, AppStorage.TEMP_DIR + "/temp_pic.jpg");
                    } else {
                        Toast.makeText(BoutiqueDetailActivity.this, getString(R.string.share_to_image_dewnload), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // The first large image is preferred and the small image is used only when the image list
        // is null or empty. The field is set here, before the download starts, and read back by
        // the handler.
        if (productDetail != null && productDetail.getmImageURLs() != null && productDetail.getmImageURLs().size() > 0) {
            shareImageUrl = productDetail.getmImageURLs().get(0).getmImageOriginal();
        } else {
            shareImageUrl = productDetail.getmImageSmall();
        }
        FileDownloadTask fileDownloadTask = new FileDownloadTask(handler, shareImageUrl, 7);
        // Below API 11 plain execute is used; from API 11 the serial executor is named explicitly.
        // The file name passed matches the one the handler checks.
        if (Build.VERSION.SDK_INT < 11) {
            fileDownloadTask.execute("/temp_pic.jpg");
        } else {
            fileDownloadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "/temp_pic.jpg");
        }

    }

    /**
     * Holds the image URL between shareProductImage and the handler callback that shares it.
     */
    private String shareImageUrl;

    private void showSpecDialog() {
        // The dialog is built once and reused; each click hands it the current productDetail,
        // which is still null if the detail request has not returned.
        if (this.specDialog == null) {
            this.specDialog = new AttrSelectDialog(context).build()
                    .setOnConfirmListener(this)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }
        this.specDialog.setProductDetail(this.productDetail);
    }

    /**
     * 通用上传购物车产品方法.
     */
    public void uploadCartProducts(List<CacheProductInfo> products) {
        JSONObject params = new JSONObject();
        try {
            // The request carries Type 1 and the products as a JSON array; a JSONException is only
            // printed, and the post goes ahead with whatever was added.
            params.put("Type", 1);
            params.put("Products", JsonUtils.toJsonArray(products));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester(false).postJson(ApiUrls.addToCartV2Url, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;

                int cartCount = 0;
                try {
                    // If Count is missing or not an int, a toast shows the parse error and 0 is
                    // stored, so the badge shows 0 when the animation ends.
                    cartCount = response.getInt("Count");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BoutiqueDetailActivity.this, "解析返回数据失败:" + e.toString(), Toast.LENGTH_SHORT).show();
                }
                // Written to the field rather than the badge; the animation's end listener moves
                // it to the title bar.
                BoutiqueDetailActivity.this.cartCount = cartCount;
                cartAnimIcon.setVisibility(View.VISIBLE);
                cartAnimIcon.startAnimation(cartAnimation);
            }

            @Override
            public void onFailure2(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * 加载商品详情.
     */
    private void loadProductDetail() {
        JSONObject requestParams = new JSONObject();
        try {
            // The code comes from the intent; the page fills in only when the server answers
            // successfully.
            requestParams.put("ProductCode", productCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getProductDetailUrl, requestParams, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ProductDetailInfo productDetail = JsonUtils.parseObject(ProductDetailInfo.class, (JSONObject) result);
                // Stored before showProductDetail runs, so the handlers that check for null start
                // working from this point.
                BoutiqueDetailActivity.this.productDetail = productDetail;
                showProductDetail(productDetail);
            }

            @Override
            public void onFailure2(SAException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * The introduction tab starts selected; moreButtonIds lists the four tab buttons restyled on
     * every tab change.
     */
    private int selectedMoreId = R.id.boutique_dtl_more_introduction, moreButtonIds[] = {R.id.boutique_dtl_more_introduction,
            R.id.boutique_dtl_more_specific,
            R.id.boutique_dtl_more_cartype,
            R.id.boutique_dtl_more_service}

            ;

    /**
     * 底部切换加载.
     */
    public void onMoreActionClick(View view) {
        // Clicking the tab that is already selected skips the restyling but still reloads its
        // content below.
        if (selectedMoreId != view.getId()) {
            selectedMoreId = view.getId();
            ColorStateList textColor1 = getResources().getColorStateList(
                    R.color.reservation_text);
            ColorStateList textColor2 = getResources().getColorStateList(
                    R.color.common_red);
            // All four buttons are reset to the off background and colour, then only the clicked
            // one gets the on background and red text.
            for (int i : moreButtonIds) {
                Button button = (Button) findViewById(i);
                button.setBackgroundResource(R.drawable.gc_tmgc_bg);
                button.setTextColor(textColor1);
            }
            Button button = (Button) view;
            button.setBackgroundResource(R.drawable.gc_tmgc_bg_on);
            button.setTextColor(textColor2);
        }
        showMoreContent();
    }

    /**
     * 底部信息显示.
     */
    private void showMoreContent() {
        // url stays null when the detail has not loaded or the id matches no tab, and then the
        // WebView is left as it is.
        String url = null;
        if (productDetail != null) {
            switch (selectedMoreId) {
                case R.id.boutique_dtl_more_introduction:
                    url = productDetail.getmIntroduceURL();
                    break;
                case R.id.boutique_dtl_more_specific:
                    url = productDetail.getmParameterURL();
                    break;
                case R.id.boutique_dtl_more_cartype:
                    url = productDetail.getmSuitCarTypeURL();
                    break;
                case R.id.boutique_dtl_more_service:
                    url = productDetail.getmServicePointURL();
                    break;
                default:
                    break;
            }
        }
        if (url != null) {
            WebView webview = (WebView) findViewById(R.id.boutique_dtl_more_webview);
            //设置webview属性。
            WebSettings settings = webview.getSettings();
            // JavaScript, single-column layout, overview mode and wide viewport let the product
            // pages fit the screen; zoom works by gesture with no zoom buttons.
            settings.setJavaScriptEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应屏幕大小
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);//支持缩放
            settings.setBuiltInZoomControls(false);//不出现放大缩小控件
            webProgressBar = (ProgressBar) findViewById(R.id.webview_progressbar);

            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {

                    // At 100 the bar is hidden; below that only its progress value is updated.
                    if (progress >= 100) {
                        webProgressBar.setVisibility(View.GONE);
                    } else {
                        webProgressBar.setProgress(progress);
                    }

                }
            });
            // webview is declared as WebView, so for a non-null view the check is true and loading
            // goes through WebviewInstrumentation.loadUrl.
            if (!(webview instanceof WebView)) {
                webview.loadUrl(url);
            } else {
                WebviewInstrumentation.loadUrl((WebView) webview, url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on its first press. The video player handles it first, and
        // otherwise it closes the page with RESULT_CANCELED. Repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (JZVideoPlayer.backPress()) {
                return true;
            }
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        // Other keys, and repeated back events, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void shareProduct(String imageUrl, String imagePicF) {
        if (this.productDetail == null) {
            return;
        }
        // The share links to the introduction URL with the product name as title; the description
        // is used when non-empty, otherwise the name again, and the downloaded file path is the
        // image.
        ShareHelper shareHelper = new ShareHelper(this.productDetail.getmIntroduceURL(), this.productDetail.getmName(),
                this.productDetail.getmDesc() != null && !"".equals(this.productDetail.getmDesc()) ? this.productDetail.getmDesc() : this.productDetail.getmName(),
                imagePicF, null);
        shareHelper.showShareDialog(this.context);
    }

    /**
     * 刷新购物车数量显示.
     */
    private void loadCartCount() {
        // The body is null. The server's Count goes straight to the badge as a string and does not
        // change the cartCount field.
        new OkHttpRequester(false).postJson(ApiUrls.checkUserCartCountV2Url, (JSONObject) null, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String cartCount = json.getString("Count");
                    titleBar.setRightBtnCount(cartCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure2(SAException exception) {
                handleError(exception);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton check, boolean isChecked) {
        if (isLogined()) {
            if (productDetail == null) {
                return;
            }
            // Checking adds the product to the attention list with a single ProductCode;
            // unchecking removes it through ProductCodes.
            if (isChecked) {
                JSONObject requestParams = new JSONObject();
                try {
                    requestParams.put("ProductCode", productDetail.getmProductCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new OkHttpRequester().postJson(ApiUrls.addAttentionUrl, requestParams, new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The label changes only after the server confirms; on failure handleError
                        // runs and the text is left as it was.
                        attentionCheck.setText(R.string.boutique_attention);
                        DialogHelper.showCustomDialog(BoutiqueDetailActivity.this, 1, "",
                                getString(R.string.boutique_attention_success), null);
                    }

                    @Override
                    public void onFailure2(SAException exception) {
                        handleError(exception);
                    }
                });
            } else {
                // The remove endpoint takes an array of codes, so the one code is wrapped in a
                // list and then a JSONArray.
                List<String> productCodes = new ArrayList<>();
                productCodes.add(productDetail.getmProductCode());
                JSONObject requestParams = new JSONObject();
                try {
                    JSONArray codeArray = new JSONArray();
                    for (String productCode : productCodes) {
                        codeArray.put(productCode);
                    }
                    requestParams.put("ProductCodes", codeArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new OkHttpRequester().postJson(ApiUrls.delAttentionUrl, requestParams, new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        attentionCheck.setText(R.string.boutique_not_attention);
                        DialogHelper.showCustomDialog(BoutiqueDetailActivity.this, 1, "",
                                getString(R.string.boutique_del_attention_success), null);
                    }

                    @Override
                    public void onFailure2(SAException exception) {
                        handleError(exception);
                    }
                });
            }
        } else {
            // When logged out, checking shows a login prompt and undoes the check.
            // setChecked(false) calls this listener again with isChecked false, which does nothing
            // in this branch.
            if (isChecked) {//收藏
                DialogHelper.showCustomDialog(this, 2, "", getString(R.string.boutique_attention_tip), new DialogHelper.SelectCallback() {//登录

                    @Override
                    public void onResult(int resultCode) {
                        // Only the positive button opens the login page; any other result just
                        // closes the prompt.
                        if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }
                    }
                });
                check.setChecked(false);
            }
        }
    }

    /**
     * 选择规格后，加入购物车/或者直接购买（预约时，则为预约并购买）.
     */

    @Override
    public void onConfirm(ProductInfo buyingProduct) {
        // Any value other than BUY_NOW_TYPE, including the ADD_CART_TYPE set by the cart button,
        // adds to the cart.
        if (purchaseAction == BUY_NOW_TYPE) {
            buyNow(buyingProduct);
        } else {
            addToCart(buyingProduct);
        }
    }

    /**
     * 新增加入购物车方法.
     */
    private void addToCart(ProductInfo buyingProduct) {
        // When logged in, the product goes to the server as a one-item list and the returned count
        // updates the badge.
        if (isLogined()) {
            if (cachedProducts == null) {
                cachedProducts = new ArrayList<>();
            } else {
                cachedProducts.clear();
            }
            cachedProducts.add(new CacheProductInfo(buyingProduct.getmProductCode(), buyingProduct.getmCount()));
            uploadCartProducts(cachedProducts);
        } else {//缓存购物车
            // The badge goes up by the item count here. onResume later recomputes the total from the cache.
            this.cartCount += buyingProduct.getmCount();
            // The cache is initialised before the add, as in onResume.
            ShoppingCartCache.init(context);
            ShoppingCartCache.addItem(new CacheProductInfo(buyingProduct.getmProductCode(), buyingProduct.getmCount()));
            // 播放加入购物车动画
            cartAnimIcon.setVisibility(View.VISIBLE);
            cartAnimIcon.startAnimation(cartAnimation);
        }
    }

    /**
     * 直接购买/预约并购买.
     */
    private void buyNow(final ProductInfo buyingProduct) {
        // Order confirmation gets the flag plus a JSON array string holding just this product.
        if (!reservation) {//直接购买，不需要生成预约
            Intent intent = new Intent(context, OrderConfirmActivity.class);
            intent.putExtra("OrderConfirmBuyUnresv", true);
            ArrayList list = new ArrayList<>();
            list.add(buyingProduct);
            intent.putExtra("OrderConfirmProductInfo", JsonUtils.toJsonArray(list).toString());
            startActivity(intent);
        } else {
            // In the reservation flow the user chooses between reserving and buying or only
            // buying; results other than 1 and 2 do nothing.
            DialogHelper.showSelectDialog(this, "",
                    getString(R.string.service_matching_dlg_reservation_and_buy),
                    getString(R.string.service_matching_dlg_buy),
                    new DialogHelper.SelectCallback() {

                        @Override
                        public void onResult(int resultCode) {
                            if (resultCode == 1) {
                                // The reservation product list is replaced with this one product
                                // before it is stored in the shared booking data that
                                // ReservationMeetActivity reads.
                                reservationProducts.clear();
                                reservationProducts.add(buyingProduct);
                                BookingDataManager.getInstance().getReservation().setmProducts(reservationProducts);
                                Intent intent = new Intent(context, ReservationMeetActivity.class);
                                // Code 7 brings the result back to onActivityResult, which closes
                                // this page with RESULT_OK.
                                startActivityForResult(intent, 7);
                            } else if (resultCode == 2) {
                                // Choosing to only buy follows the same path as buying outside a
                                // reservation.
                                Intent intent = new Intent(context, OrderConfirmActivity.class);
                                intent.putExtra("OrderConfirmBuyUnresv", true);
                                ArrayList list = new ArrayList<>();
                                list.add(buyingProduct);
                                intent.putExtra("OrderConfirmProductInfo", JsonUtils.toJsonArray(list).toString());
                                startActivity(intent);
                            }
                        }
                    });
        }

    }
}
