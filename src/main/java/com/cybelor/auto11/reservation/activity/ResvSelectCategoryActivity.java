/*
 * Shows a reservation's service categories, lets the user tick sub-category items or choose paid
 * services in a sliding panel, and then opens the car selection screen with the choice written
 * into the shared booking object. onCreate resets BookingDataManager and then sends three separate
 * requests. One fills a description text, one builds the category tree as nested LinearLayouts,
 * and one fills the available-service list and expands the panel after a short delay. Item taps
 * keep selectedSubCategories, each item's check flag and the save button's count in step. While
 * the panel is open it blocks scrolling and the rating button, and the back key, the title back
 * action and finishWithResult collapse it before leaving.
 */
package com.cybelor.auto11.reservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.net.OkHttpRequester.ResultCallback;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.cache.ReservationCarArchivePrefs;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.entity.AvailableServiceInfo_V2;
import com.cybelor.auto11.base.entity.CategoryResvType2Info;
import com.cybelor.auto11.base.entity.CategoryResvTypeInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.entity.SubCategoryInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.CommonTitle.OnTitleClickListener;
import com.cybelor.auto11.base.widget.SlidingUpPanelLayout;
import com.cybelor.auto11.base.widget.SlidingUpPanelLayout.PanelSlideListener;
import com.cybelor.auto11.base.widget.SlidingUpPanelLayout.PanelState;
import com.cybelor.auto11.boutique.adapter.OnGridItemClickListener;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.reservation.adapter.AvailableServiceAdapter;
import com.cybelor.auto11.reservation.adapter.SubCategoryAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps for the save, rating, other-service and paid-service buttons, and for the title
 * bar's two actions.
 */
public class ResvSelectCategoryActivity extends BaseActivity implements
        OnClickListener, OnTitleClickListener {
    /** 有偿服务标记 */
    public static int PAID_SERVICE_TYPE = 1;
    /** 其他服务标记 */
    public static int OTHER_SERVICE_TYPE = 2;

    public static int NO_SERVICE_TYPE = 0;

    /**
     * Public, static and mutable, starting at NO_SERVICE_TYPE; this class never writes it.
     */
    public static int TAG_SELECT_TYPE = NO_SERVICE_TYPE;
    /** 预约界面标题栏 */
    private CommonTitle titleBar = null;

    /**
     * Set only by the panel's expanded and collapsed callbacks. While it is true, the scroll view
     * swallows touches and a category tap only collapses the panel instead of toggling the item.
     */
    private boolean panelExpanded = false;
    /**
     * 预约信息
     */
    private ReservationInfo_V2 reservationInfo;

    /** 父级布局载体 */
    private LinearLayout categoryLayout;

    /** 布局填充器 */
    private LayoutInflater inflater;

    /** 服务分类列表 */
    private List<CategoryResvTypeInfo> categories;

    /** 子分类列表 */
    private List<SubCategoryInfo> subCategories;

    /** 选中的保养项目 */
    private List<SubCategoryInfo> selectedSubCategories;

    /** 可预约的服务 */
    private ArrayList<AvailableServiceInfo_V2> availableServices;

    /** 保存按钮 */
    private Button saveButton;

    /** 查看评论 */
    private Button ratingButton;

    /** 可预约服务选择 */
    private Button paidServiceButton;

    /** 下拉按钮 */
    private Button dragButton;

    private SlidingUpPanelLayout slidingPanel;

    /**
     * Reassigned for every second-level group, so after loading it refers to the last group's
     * adapter.
     */
    private SubCategoryAdapter subCategoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resv_select_category);
        titleBar = (CommonTitle) findViewById(R.id.resv_select_category_title);
        titleBar.setOnTitleClickListener(this);

        ratingButton = (Button) findViewById(R.id.resv_serviced_see_rating_btn);
        ratingButton.setOnClickListener(this);

        ((Button) findViewById(R.id.service_category_other_btn))
                .setOnClickListener(this);

        // Runs before getInstance so that reservationInfo is taken from the manager after its
        // reset.
        BookingDataManager.clearInstance();
        reservationInfo = BookingDataManager.getInstance()
                .getReservation();

        // Needs reservationInfo, because the request body carries its reservation type.
        loadServiceDesc();

        // Assigned before loadCategories fires, because that request's success callback inflates
        // the category rows with it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        saveButton = (Button) findViewById(R.id.service_item_save);
        saveButton.setOnClickListener(this);
        // The label starts at a count of zero; refreshSaveButton rewrites it on every toggle.
        saveButton.setText(getString(R.string.next) + "(0)");
        categoryLayout = (LinearLayout) findViewById(R.id.service_category_linearlayout_view);

        // Both lists must exist before loadCategories, since its callback refills subCategories
        // and item taps add to selectedSubCategories.
        subCategories = new ArrayList<SubCategoryInfo>();
        selectedSubCategories = new ArrayList<SubCategoryInfo>();
        loadCategories();
        loadAvailableServices();

        paidServiceButton = (Button) findViewById(R.id.resv_paid_service_btn);
        paidServiceButton.setOnClickListener(this);
        dragButton = (Button) findViewById(R.id.drag_btn);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Only the view with this id acts as the handle for dragging the panel.
        slidingPanel.setDragView(R.id.name);

        // The expanded and collapsed callbacks keep panelExpanded, the arrow image on the drag
        // button and the rating button's clickability in step; the other callbacks only log.
        slidingPanel.setPanelSlideListener(new PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("ResvSelectCatActivity", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelExpanded(View panel) {
                Log.i("ResvSelectCatActivity", "onPanelExpanded");
                panelExpanded = true;
                dragButton.setBackgroundResource(R.drawable.downbtn);
                // The rating button sits under the open panel, so it stops taking clicks until the
                // panel collapses.
                findViewById(R.id.resv_serviced_see_rating_btn).setClickable(false);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                Log.i("ResvSelectCatActivity", "onPanelCollapsed");
                panelExpanded = false;
                dragButton.setBackgroundResource(R.drawable.upwardbtn);
                findViewById(R.id.resv_serviced_see_rating_btn).setClickable(true);
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.i("ResvSelectCatActivity", "onPanelAnchored");
            }

            @Override
            public void onPanelHidden(View panel) {
                Log.i("ResvSelectCatActivity", "onPanelHidden");
            }
        });

        // Touching the main content while the panel view is visible collapses the panel. Returning
        // false lets the touch carry on to its normal handlers.
        findViewById(R.id.main_content).setOnTouchListener(
                new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (findViewById(R.id.dragView).getVisibility() == View.VISIBLE) {
                            slidingPanel.setPanelState(PanelState.COLLAPSED);
                        }
                        return false;
                    }
                });

        // Does the same for the category list, so a touch there also closes a visible panel
        // without eating the touch.
        categoryLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (findViewById(R.id.dragView).getVisibility() == View.VISIBLE) {
                    slidingPanel.setPanelState(PanelState.COLLAPSED);
                }
                return false;
            }
        });

        ((ScrollView) findViewById(R.id.service_reservation_scrollview))
                .setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the event, so the scroll view under the panel
                        // cannot scroll while the panel is expanded.
                        if (panelExpanded) {
                            return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 with RESULT_OK ends this screen with RESULT_OK as well. Request code
        // 11001 reloads the description text, and reloads the service list only if none was loaded
        // before.
        if (requestCode == 7
                && resultCode == RESULT_OK) {
            // If the panel is expanded or anchored, this only collapses it and sets no result.
            finishWithResult(RESULT_OK);
        } else if (requestCode == 11001) {
            loadServiceDesc();
            if (availableServices == null) {
                loadAvailableServices();
            }
        }
    }

    @Override
    public String getPageName() {
        // The page name is whatever text the title bar shows.
        return titleBar.getTitleText();
    }

    @Override
    public void onTitleClick(int view) {
        // Title action 0 acts as back, first closing an expanded or anchored panel and finishing
        // only when the panel is already closed. Action 1 opens OnlineCustomerActivity.
        if (0 == view) {
            if (null != slidingPanel
                    && (slidingPanel.getPanelState() == PanelState.EXPANDED || slidingPanel
                    .getPanelState() == PanelState.ANCHORED)) {
                slidingPanel.setPanelState(PanelState.COLLAPSED);
            } else {
                finish();
            }
        } else if (1 == view) {
            Intent it = new Intent(getApplicationContext(), OnlineCustomerActivity.class);
            startActivity(it);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_item_save:
                // The content type is set to 2 before the check, so it is written even when
                // nothing is ticked and only the dialog shows.
                reservationInfo.setmReservationContentType(2);
                if (selectedSubCategories.size() == 0) {
                    DialogHelper.showCustomDialog(this,
                            1, null,
                            getString(R.string.service_matching_select_tags),
                            null);
                } else {
                    // Drops any paid services chosen earlier, so the reservation carries only the
                    // ticked categories on this path.
                    reservationInfo.setmServiceProductInfos(null);
                    // Builds a bar-separated list of pids. For example, pids a and b give "a|b|",
                    // and the substring below removes the trailing bar to give "a|b". The list is
                    // not empty in this branch, so the string is never empty either.
                    StringBuffer sb = new StringBuffer("");
                    for (SubCategoryInfo info : selectedSubCategories) {
                        sb.append(info.getmPid() + "|");
                    }
                    // The prefs helper is given this context right before the save.
                    ReservationCarArchivePrefs.init(this);
                    ReservationCarArchivePrefs.saveSelectedCategoryPid(sb
                            .substring(0, sb.length() - 1));
                    Intent intent = new Intent(this, ResvSelectCarActivity.class);
                    // The extra tells ResvSelectCarActivity which path started it: 0 for
                    // categories, 1 for paid services and 2 for other services.
                    intent.putExtra("reservation_type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.resv_serviced_see_rating_btn:

                startActivity(new Intent(this, UserEvaluateActivity.class));

                break;
            case R.id.service_category_other_btn:
                // Other-service path: content type 1, with both the paid services and the products
                // cleared so nothing from other paths is carried over.
                reservationInfo.setmReservationContentType(1);
                reservationInfo.setmServiceProductInfos(null);
                reservationInfo.setmProducts(null);
                Intent i = new Intent(this, ResvSelectCarActivity.class);
                i.putExtra("reservation_type", 2);
                startActivity(i);
                break;
            case R.id.resv_paid_service_btn:
                // Gathers the entries whose check flag is set and skips null entries; the flags
                // are set through the list's adapter.
                List<AvailableServiceInfo_V2> selectedItem = new ArrayList<AvailableServiceInfo_V2>();
                for (AvailableServiceInfo_V2 availableServiceInfo : availableServices) {
                    if (null != availableServiceInfo && availableServiceInfo.ismIsCheck()) {
                        selectedItem.add(availableServiceInfo);
                    }
                }
                if (selectedItem.size() == 0) {
                    DialogHelper.showCustomDialog(this,
                            1, null,
                            getString(R.string.dtd_resv_remind_check_text),
                            null);
                } else {
                    // Clears the city and store first, so a choice from an earlier pass is not
                    // kept when this selection has no store, or when the checks below return
                    // early.
                    BookingDataManager.getInstance().getServiceCity().setmCityName(null);
                    BookingDataManager.getInstance().getServiceCity().setmCityPid(null);
                    BookingDataManager.getInstance().setStore(new StoreInfo());
                    // With several services, all must share one service area pid, and every
                    // non-empty store pid must match. For example, areas A and A with stores S and
                    // none give one city and one store, S. Areas A and B show a toast and stop.
                    if (selectedItem.size() > 1) {
                        Set<String> cities = new HashSet<String>();
                        Set<String> stores = new HashSet<String>();
                        StoreInfo selectedStoreInfo = null;
                        for (int j = 0; j < selectedItem.size(); j++) {
                            cities.add(selectedItem.get(j).getmServiceAreaPid());
                            if (null != selectedItem.get(j).getmStore()
                                    && !TextUtils.isEmpty(selectedItem.get(j).getmStore().getmStorePid())) {

                                // Keeps the last item that has a store pid; when the set ends with
                                // one entry, all these items share that pid.
                                selectedStoreInfo = selectedItem.get(j).getmStore();
                                stores.add(selectedItem.get(j).getmStore()
                                        .getmStorePid());

                            }
                        }

                        // Returning here leaves the city and store cleared and the reservation's
                        // services unchanged.
                        if (cities.size() > 1) {
                            Toast.makeText(this, R.string.service_area_different,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (stores.size() > 1) {
                            Toast.makeText(this,
                                    R.string.service_store_different, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The set holds at least one entry at this point, and a null area pid
                        // counts as one. The city is therefore copied from the first item, whose
                        // pid matches all the others.
                        if (cities.size() == 1) {
                            BookingDataManager.getInstance().getServiceCity().setmCityName(
                                    selectedItem.get(0).getmServiceArea());
                            BookingDataManager.getInstance().getServiceCity().setmCityPid(
                                    selectedItem.get(0).getmServiceAreaPid());
                        }

                        // With no store pid among the items, the empty StoreInfo set above stays
                        // in place.
                        if (stores.size() == 1) {
                            BookingDataManager.getInstance().setStore(selectedStoreInfo);
                        }
                    } else {
                        // With a single service, its area and store are copied as they are, with
                        // no check on the store or its pid.
                        BookingDataManager.getInstance().getServiceCity().setmCityName(
                                selectedItem.get(0).getmServiceArea());
                        BookingDataManager.getInstance().getServiceCity().setmCityPid(
                                selectedItem.get(0).getmServiceAreaPid());
                        BookingDataManager.getInstance().setStore(selectedItem.get(0).getmStore());
                    }

                    // The paid path also uses content type 2, but it clears products and stores
                    // the checked services instead of saving category pids.
                    reservationInfo
                            .setmReservationContentType(2);
                    reservationInfo.setmProducts(null);
                    reservationInfo.setmServiceProductInfos(selectedItem);
                    Intent intent = new Intent(this, ResvSelectCarActivity.class);
                    intent.putExtra("reservation_type", 1);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新选中数量
     */
    private void updateSelectionCount() {
        String.format(
                getString(R.string.service_matching_selected_tags),
                selectedSubCategories.size());
        // Updates the button label and enabled state to match the new selection size.
        refreshSaveButton();
    }

    /**
     * 加载服务分类
     */
    private void loadCategories() {
        // Sends the reservation type as ResvType. If put throws, the error is only printed and the
        // request still goes out.
        JSONObject param = new JSONObject();
        try {
            param.put("ResvType", reservationInfo.getmReservationType());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // parseData reads the list under the "Category" key, and onSuccess treats its argument as
        // that parsed list of categories.
        new OkHttpRequester().postJson(ApiUrls.getCategoryWithResvTypeUrl, param,
                new ResultCallback() {

                    @Override
                    public Object parseData(Object response) {
                        return JsonUtils.parseList(
                                CategoryResvTypeInfo.class, "Category", (JSONObject) response);
                    }

                    @SuppressWarnings({
                            "unchecked", "unused"
                    })
                    @Override
                    public void onSuccess(Object response) {
                        List<CategoryResvTypeInfo> temp = (List<CategoryResvTypeInfo>) response;

                        categories = temp;
                        // Builds one row per category, one block per second-level group inside it
                        // and one cell per leaf item, all added in the order the server returned
                        // them.
                        for (final CategoryResvTypeInfo info : categories) {
                            LinearLayout llItem = (LinearLayout) inflater.inflate(
                                    R.layout.resv_select_category_item, categoryLayout,
                                    false);
                            TextView ctx = (TextView) llItem.findViewById(R.id.service_maintain_title_text);
                            ctx.setText(info.getmName());
                            for (final CategoryResvType2Info subCategoryGroup : info.getmSubCategory()) {
                                View subView = inflater.inflate(R.layout.market_category_view, llItem, false);
                                ((TextView) subView.findViewById(R.id.maintain_item_textView)).setText(subCategoryGroup.getmName());

                                // The shared list is refilled with this group's items and given to
                                // a new adapter. The cells are created in the loop below while the
                                // list still holds these items.
                                subCategories.clear();
                                subCategories.addAll(subCategoryGroup.getmSubCategory());

                                subCategoryAdapter = new SubCategoryAdapter(ResvSelectCategoryActivity.this, subCategories);
                                // Lays the items out three to a row.
                                subCategoryAdapter.setColumnCount(3);

                                subCategoryAdapter
                                        .setOnItemClickListener(new OnGridItemClickListener() {

                                            @Override
                                            public void onItemClick(
                                                    View view,
                                                    int position,
                                                    long currentFocusId) {
                                                // A tap while the panel is expanded only collapses
                                                // it and leaves the item's state alone.
                                                if (panelExpanded) {
                                                    slidingPanel.setPanelState(PanelState.COLLAPSED);
                                                } else {
                                                    // Looks the item up in the group's own list rather
                                                    // than in subCategories, which holds the last
                                                    // group's items once loading ends.
                                                    SubCategoryInfo item = subCategoryGroup
                                                            .getmSubCategory()
                                                            .get(position);

                                                    // 切换选中状态并同步选中列表
                                                    if (!item.ismIsCheck()) {
                                                        // The check flag guards against double entries: an
                                                        // item is added only when unticked and removed only
                                                        // when ticked, and ArrayList.remove drops the first
                                                        // equal entry.
                                                        view.findViewById(
                                                                R.id.service_item_check_image)
                                                                .setVisibility(
                                                                        View.VISIBLE);
                                                        item.setmIsCheck(true);
                                                        selectedSubCategories
                                                                .add(item);
                                                    } else {
                                                        view.findViewById(
                                                                R.id.service_item_check_image)
                                                                .setVisibility(
                                                                        View.GONE);
                                                        item.setmIsCheck(false);
                                                        selectedSubCategories
                                                                .remove(item);
                                                    }

                                                    updateSelectionCount();
                                                }
                                            }
                                        });
                                LinearLayout llHolding = (LinearLayout) subView.findViewById(R.id.maintain_item_linearlayout_view);
                                // Every cell is made fresh, with no recycled view, and added
                                // straight into the holder layout, so the group is not a scrolling
                                // list.
                                for (int i = 0; i < subCategoryAdapter.getCount(); ++i) {
                                    llHolding.addView(subCategoryAdapter.getView(
                                            i, null,
                                            categoryLayout));
                                }
                                llItem.addView(subView);
                            }
                            categoryLayout.addView(llItem);
                        }

                        // The other-service section is made visible only for reservation types 0
                        // and 1; for any other type it keeps its visibility from the layout.
                        int type = reservationInfo.getmReservationType();
                        if (type == 0
                                || type == 1) {
                            findViewById(R.id.service_category_other_layout).setVisibility(
                                    View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        // Request errors are passed to handleError from BaseActivity.
                        handleError(e);
                    }
                });
    }

    private void loadAvailableServices() {

        // Sends the request with no JSON body.
        new OkHttpRequester().postJson(ApiUrls.getAvailableServiceListV2Url,
                (JSONObject) null, new ResultCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object response) {
                        List<AvailableServiceInfo_V2> temp = (List<AvailableServiceInfo_V2>) JsonUtils
                                .parseList(AvailableServiceInfo_V2.class,
                                        "AvailableServices", response);
                        // On a null or empty list the method returns early: availableServices
                        // stays null and the panel is never shown, which leaves a later
                        // onActivityResult free to try again.
                        if (temp == null || temp.size() == 0) {
                            return;
                        }
                        availableServices = new ArrayList<AvailableServiceInfo_V2>();
                        availableServices.addAll(temp);
                        AvailableServiceAdapter adapter = new AvailableServiceAdapter(
                                ResvSelectCategoryActivity.this,
                                paidServiceButton, availableServices);
                        ListView canResvListView = (ListView) findViewById(R.id.can_resv_listview);
                        canResvListView.setAdapter(adapter);
                        // Changes the height on the view's existing params object; the new height
                        // applies at the next layout pass, which the handler below triggers by
                        // showing the view. A single service uses the smaller height dimension.
                        ViewGroup.LayoutParams params = ((LinearLayout) findViewById(R.id.dragView)).getLayoutParams();
                        if (1 == availableServices.size()) {
                            params.height = (int) getResources().getDimension(R.dimen.resv_one_available_service_height);
                        } else {
                            params.height = (int) getResources().getDimension(R.dimen.resv_available_service_height);
                        }
                        // After 300 ms the handler shows the panel and expands it.
                        dragViewHandler.sendEmptyMessageDelayed(0, 300);
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        handleError(e);
                    }
                });
    }

    /** 显示并展开可预约服务面板 */
    Handler dragViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the drag view, adds 8 pixels of bottom padding to the category layout, then
            // expands the panel; the expanded callback then sets panelExpanded and disables the
            // rating button.
            findViewById(R.id.dragView).setVisibility(View.VISIBLE);
            findViewById(R.id.service_reservation_category_layout).setPadding(0, 0, 0, 8);
            slidingPanel.setPanelState(PanelState.EXPANDED);
        }
    };

    /**
     * 加载保养评星
     */
    private void loadServiceDesc() {
        // Sends the reservation type under ServiceType.
        JSONObject param = new JSONObject();
        try {
            param.put("ServiceType", reservationInfo.getmReservationType());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getReservationStatisticsInfoUrl, param,
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        try {
                            // Parses the response text again and shows its "Desc" value. If that
                            // key is missing, the JSONException is printed and the text stays as
                            // it was.
                            JSONObject obj = new JSONObject(response.toString());
                            String desc = obj.getString("Desc");

                            TextView descText = (TextView) findViewById(R.id.resv_serviced_amount_textview);
                            descText.setText(desc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        handleError(e);
                    }
                });
    }

    /**
     * The label is the "next" string plus the count in brackets, so two ticked items give next(2).
     * The button is disabled at zero and enabled otherwise.
     */
    private void refreshSaveButton() {
        saveButton.setText(getString(R.string.next) + "("
                + selectedSubCategories.size() + ")");
        if (selectedSubCategories.size() == 0) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    /**
     * Leaving takes two calls when the panel is expanded or anchored: the first only collapses it,
     * and only a call made while it is closed sets the result and finishes.
     */
    public void finishWithResult(int resultCode) {
        if (null != slidingPanel
                && (slidingPanel.getPanelState() == PanelState.EXPANDED || slidingPanel
                .getPanelState() == PanelState.ANCHORED)) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else {
            setResult(resultCode);
            finish();
        }
    }
    
    /**
     * The back key follows the same rule: it first closes an open or anchored panel, and only then
     * runs the default back action.
     */
    @Override
    public void onBackPressed() {
        if (null != slidingPanel
                && (slidingPanel.getPanelState() == PanelState.EXPANDED || slidingPanel
                .getPanelState() == PanelState.ANCHORED)) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
