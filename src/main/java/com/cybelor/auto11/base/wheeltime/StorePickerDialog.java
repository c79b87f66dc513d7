/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and store, filled
 * from a nested list of StoreProvinceInfo, and reports the chosen store when the confirm text is
 * tapped. A build method inflates the layout, fills the wheels from the first province, its first
 * city and that city's stores, and wires change listeners that cascade: a province change refills
 * the city and store wheels, and a city change refills the store wheel. Wheel tags carry the
 * indexes the downstream listeners need, and the listeners write shared selection fields that the
 * confirm handler reads. Call build or buildWithTips before any setter or show, because those
 * methods create the dialog and views.
 */
package com.cybelor.auto11.base.wheeltime;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.wheel.OnWheelChangedListener;
import com.cybelor.auto11.base.wheel.WheelView;
import com.cybelor.auto11.reservation.adapter.CityAdapter;
import com.cybelor.auto11.reservation.adapter.ProvinceAdapter;
import com.cybelor.auto11.reservation.adapter.StoreAdapter;

import java.util.List;

/**
 * 底部弹出选择门店列表
 */
public class StorePickerDialog {

    /**
     * Created only by build or buildWithTips; setCancelable, setCancelOnOutsideTouch and show
     * dereference it, so they must come after one of those calls.
     */
    private Dialog dialog;
    /**
     * Holds the service labels and is assigned only by buildWithTips, so setTipLayoutVisible needs
     * that method to have run first.
     */
    private LinearLayout tipLayout;
    /**
     * Identifiers of the current selection: seeded by the build methods, overwritten by the wheel
     * listeners and read by the confirm handler.
     */
    private String storePid;
    private String provincePid;
    private String cityPid;
    private Context context;
    /**
     * Filled in the constructor and used to give the inflated sheet a minimum width equal to the
     * screen width in pixels.
     */
    private DisplayMetrics displayMetrics;
    private WheelView storeWheel;
    private WheelView cityWheel;
    private WheelView provinceWheel;
    private TextView confirmButton;
    private TextView titleView;
    private TextView addressView;
    private OnStoreSelectedListener storeListener;
    private OnAddressSelectedListener addressListener;
    /**
     * Set only by buildWithTips and handed back unchanged to OnStoreSelectedListener; after build
     * alone it stays 0.
     */
    private int position;
    /**
     * Pick-up flag of the selected store, passed to the store listener and used by buildWithTips
     * to decide whether the take-car label is added.
     */
    private Boolean canPickCar = false;

    /**
     * Receives the displayed store name, the store and city identifiers, the caller's position and
     * the pick-up flag.
     */
    public interface OnStoreSelectedListener {
        void onStoreSelected(String storeName, String storePid, String cityPid,
                int position, Boolean canPickCar);
    }

    /**
     * The store identifier is passed second, between the province and city identifiers.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(String provincePid, String storePid,
                String cityPid);
    }

    public StorePickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // getMetrics fills the object in place; only widthPixels is read later, by both build
        // methods.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }


    /**
     * Shared by both build methods. It cancels the dialog first, then notifies the store listener
     * and then the address listener, each only if set, so both can receive the same selection. The
     * store name is taken from the title view's current text, not looked up in the data list.
     */
    private android.view.View.OnClickListener confirmListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            dialog.cancel();
            if (storeListener != null) {
                storeListener.onStoreSelected(titleView.getText().toString(),
                        storePid, cityPid, position, canPickCar);
            }
            if (addressListener != null) {
                addressListener.onAddressSelected(provincePid, storePid,
                        cityPid);
            }

        }
    };

    /**
     * 创建不带提示文字的门店选择窗
     */
    public StorePickerDialog build(final List<StoreProvinceInfo> provinces) {
        // Requires a non-empty provinces list whose first province has a first city with at least
        // one store, because the seeding below reads index 0 at each of those levels.
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_3wheel_view_actionsheet, null, false);
        view.setMinimumWidth(displayMetrics.widthPixels);
        // 这个是标题
        titleView = (TextView) view.findViewById(R.id.txt_title);
        addressView = (TextView) view.findViewById(R.id.txt_title_address);

        confirmButton = (TextView) view
                .findViewById(R.id.bottom_2wheel_dalog_ok);
        confirmButton.setOnClickListener(confirmListener);
        provinceWheel = (WheelView) view
                .findViewById(R.id.reservation_province);
        provinceWheel.setVisibleItems(5);
        cityWheel = (WheelView) view.findViewById(R.id.reservation_city);
        cityWheel.setVisibleItems(5);
        storeWheel = (WheelView) view.findViewById(R.id.reservation_store);
        storeWheel.setVisibleItems(5);
        storeWheel.setBigSpace(true);
        provinceWheel.setAdapter(new ProvinceAdapter(provinces));
        // On a province change, rebuild the city wheel from that province and the store wheel from
        // its first city. The city wheel's tag stores the province index as an Integer and the
        // store wheel's tag stores "province|city" as a String; for newValue 2 the tags become 2
        // and "2|0", which the city and store listeners parse to find their lists.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityWheel.setAdapter(new CityAdapter(provinces.get(newValue)
                        .getmCities()));
                cityWheel.setTag(newValue);
                cityWheel.setCurrentItem(0);
                // A province with no cities leaves the store wheel, its tag and the selection
                // fields as they were; a first city with no stores empties the store wheel but
                // leaves the fields unchanged.
                if (provinces.get(newValue).getmCities().size() > 0) {
                storeWheel.setAdapter(new StoreAdapter(provinces.get(newValue)
                        .getmCities().get(0).getmStores()));
                storeWheel.setTag(newValue + "|" + 0);
                storeWheel.setCurrentItem(0);
                    // Select the first store of the first city, matching the store wheel reset to
                    // item 0 above.
                    if (provinces.get(newValue).getmCities().get(0)
                            .getmStores().size() > 0) {
                        storePid = provinces.get(newValue).getmCities().get(0)
                                .getmStores().get(0).getmStorePid();
                        canPickCar = provinces.get(newValue).getmCities()
                                .get(0).getmStores().get(0).getmCanPickCar();
                        cityPid = provinces.get(newValue).getmCities().get(0)
                                .getmCityPid();
                        provincePid = provinces.get(newValue).getmProvincePid();
                        titleView.setText(provinces.get(newValue).getmCities()
                                .get(0).getmStores().get(0).getmStoreName());
                        addressView.setText(provinces.get(newValue)
                                .getmCities().get(0).getmStores().get(0)
                                .getmAddress());

                    }
                }
            }
        });
        // The initial city wheel shows the first province's cities, and tag 0 names that province
        // so the city listener works before any province change.
        cityWheel.setAdapter(new CityAdapter(provinces.get(0).getmCities()));
        cityWheel.setTag(0);
        cityWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The province index comes from this wheel's tag, set by the province listener or
                // the initial setup, not from provinceWheel itself; with tag 3 and newValue 1 the
                // store wheel's tag becomes "3|1".
                Integer tag = (Integer) wheel.getTag();
                storeWheel.setAdapter(new StoreAdapter(provinces.get(tag)
                        .getmCities().get(newValue).getmStores()));
                storeWheel.setTag(tag + "|" + newValue);
                storeWheel.setCurrentItem(0);
                // If the chosen city has no stores, the store wheel is emptied and the selection
                // fields keep their previous values.
                if (provinces.get(tag).getmCities().get(newValue).getmStores()
                        .size() > 0) {
                    storePid = provinces.get(tag).getmCities().get(newValue)
                            .getmStores().get(0).getmStorePid();
                    canPickCar = provinces.get(tag).getmCities().get(newValue)
                            .getmStores().get(0).getmCanPickCar();
                    cityPid = provinces.get(tag).getmCities().get(newValue)
                            .getmCityPid();
                    provincePid = provinces.get(tag).getmProvincePid();
                    titleView.setText(provinces.get(tag).getmCities()
                            .get(newValue).getmStores().get(0).getmStoreName());
                    addressView.setText(provinces.get(tag).getmCities()
                            .get(newValue).getmStores().get(0).getmAddress());
                }
            }
        });
        storeWheel.setAdapter(new StoreAdapter(provinces.get(0).getmCities()
                .get(0).getmStores()));
        // Initial tag "0|0" pairs with the first province and first city loaded above.
        storeWheel.setTag("0|0");
        storeWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // split takes a regex, so the bar is escaped; "3|1" yields ["3","1"] and the store
                // is read from provinces.get(3).getmCities().get(1).getmStores().get(newValue).
                String[] strings = ((String) wheel.getTag()).split("\\|");
                if (provinces.get(Integer.parseInt(strings[0])).getmCities()
                        .get(Integer.parseInt(strings[1])).getmStores().size() > 0) {
                    storePid = provinces.get(Integer.parseInt(strings[0]))
                            .getmCities().get(Integer.parseInt(strings[1]))
                            .getmStores().get(newValue).getmStorePid();
                    canPickCar = provinces.get(Integer.parseInt(strings[0]))
                            .getmCities().get(Integer.parseInt(strings[1]))
                            .getmStores().get(newValue).getmCanPickCar();
                    cityPid = provinces.get(Integer.parseInt(strings[0]))
                            .getmCities().get(Integer.parseInt(strings[1]))
                            .getmCityPid();
                    provincePid = provinces.get(Integer.parseInt(strings[0]))
                            .getmProvincePid();
                    titleView.setText(provinces.get(Integer
                            .parseInt(strings[0])).getmCities()
                            .get(Integer.parseInt(strings[1])).getmStores()
                            .get(newValue).getmStoreName());
                    addressView.setText(provinces.get(Integer
                            .parseInt(strings[0])).getmCities()
                            .get(Integer.parseInt(strings[1])).getmStores()
                            .get(newValue).getmAddress());
                }
            }
        });
        // Seed the selection with the first store so confirming without moving any wheel reports
        // it.
        storePid = provinces.get(0).getmCities().get(0).getmStores().get(0)
                .getmStorePid();
        canPickCar = provinces.get(0).getmCities().get(0).getmStores().get(0)
                .getmCanPickCar();
        cityPid = provinces.get(0).getmCities().get(0).getmCityPid();
        provincePid = provinces.get(0).getmProvincePid();
        titleView.setText(provinces.get(0).getmCities().get(0).getmStores()
                .get(0).getmStoreName());
        addressView.setText(provinces.get(0).getmCities().get(0).getmStores()
                .get(0).getmAddress());
        // Gravity bottom-left with zero x and y offsets places the full-width sheet against the
        // bottom edge of the screen.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        // Returns this so the setters and show can be chained after building.
        return this;
    }

    /**
     * 创建一个带提示文字的门店选择窗
     */
    public StorePickerDialog buildWithTips(final List<StoreProvinceInfo> provinces, int position) {
        // Same wiring as build, plus the tip label row: each selection change clears tipLayout,
        // adds the take-car label when canPickCar is true and then always adds the store label, so
        // the row ends with the store label. position is kept for the store listener. The same
        // precondition on provinces applies as in build.
        this.position = position;
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_3wheel_view_actionsheet, null, false);
        view.setMinimumWidth(displayMetrics.widthPixels);
        tipLayout = (LinearLayout) view.findViewById(R.id.tip_show_view);
        // 这个是标题
        titleView = (TextView) view.findViewById(R.id.txt_title);
        addressView = (TextView) view.findViewById(R.id.txt_title_address);
        confirmButton = (TextView) view
                .findViewById(R.id.bottom_2wheel_dalog_ok);
        confirmButton.setOnClickListener(confirmListener);
        provinceWheel = (WheelView) view
                .findViewById(R.id.reservation_province);
        provinceWheel.setVisibleItems(5);
        cityWheel = (WheelView) view.findViewById(R.id.reservation_city);
        cityWheel.setVisibleItems(5);
        storeWheel = (WheelView) view.findViewById(R.id.reservation_store);
        storeWheel.setVisibleItems(5);
        storeWheel.setBigSpace(true);
        provinceWheel.setAdapter(new ProvinceAdapter(provinces));
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityWheel.setAdapter(new CityAdapter(provinces.get(newValue)
                        .getmCities()));
                cityWheel.setTag(newValue);
                cityWheel.setCurrentItem(0);
                if (provinces.get(newValue).getmCities().size() > 0) {
                storeWheel.setAdapter(new StoreAdapter(provinces.get(newValue)
                        .getmCities().get(0).getmStores()));
                storeWheel.setTag(newValue + "|" + 0);
                storeWheel.setCurrentItem(0);
                    if (provinces.get(newValue).getmCities().get(0)
                            .getmStores().size() > 0) {
                        cityPid = provinces.get(newValue).getmCities().get(0)
                                .getmCityPid();
                        provincePid = provinces.get(newValue).getmProvincePid();
                        storePid = provinces.get(newValue).getmCities().get(0)
                                .getmStores().get(0).getmStorePid();
                        canPickCar = provinces.get(newValue).getmCities()
                                .get(0).getmStores().get(0).getmCanPickCar();
                        titleView.setText(provinces.get(newValue).getmCities()
                                .get(0).getmStores().get(0).getmStoreName());
                        addressView.setText(provinces.get(newValue)
                                .getmCities().get(0).getmStores().get(0)
                                .getmAddress());
                        // Clear first so labels of the previously selected store are not kept
                        // beside the new ones.
                        tipLayout.removeAllViews();
                        if (canPickCar) {
                            addLabel(tipLayout,R.string.service_takecar);
                        }
                        addLabel(tipLayout,R.string.service_store);
                    }
                }
            }
        });
        cityWheel.setAdapter(new CityAdapter(provinces.get(0).getmCities()));
        cityWheel.setTag(0);
        cityWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Integer tag = (Integer) wheel.getTag();
                storeWheel.setAdapter(new StoreAdapter(provinces.get(tag)
                        .getmCities().get(newValue).getmStores()));
                storeWheel.setTag(tag + "|" + newValue);
                storeWheel.setCurrentItem(0);
                // If the chosen city has no stores, the store wheel is emptied and the fields and
                // labels keep their previous values.
                if (provinces.get(tag).getmCities().get(newValue).getmStores()
                        .size() > 0) {
                    storePid = provinces.get(tag).getmCities().get(newValue)
                            .getmStores().get(0).getmStorePid();
                    canPickCar = provinces.get(tag).getmCities().get(newValue)
                            .getmStores().get(0).getmCanPickCar();
                    cityPid = provinces.get(tag).getmCities().get(newValue)
                            .getmCityPid();
                    titleView.setText(provinces.get(tag).getmCities()
                            .get(newValue).getmStores().get(0).getmStoreName());
                    addressView.setText(provinces.get(tag).getmCities()
                            .get(newValue).getmStores().get(0).getmAddress());
                    tipLayout.removeAllViews();
                    if (canPickCar) {
                        addLabel(tipLayout,R.string.service_takecar);
                    }
                    addLabel(tipLayout,R.string.service_store);
                }
            }
        });
        storeWheel.setAdapter(new StoreAdapter(provinces.get(0).getmCities()
                .get(0).getmStores()));
        storeWheel.setTag("0|0");
        storeWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String[] strings = ((String) wheel.getTag()).split("\\|");
               // A store that is null, or whose name is null or empty, makes the confirm text
               // non-clickable and returns before any field, title or label changes; the previous
               // selection stays displayed but cannot be confirmed until a store with a name is
               // chosen.
               if(provinces.get(Integer.parseInt(strings[0])).getmCities()
                       .get(Integer.parseInt(strings[1])).getmStores()
                       .get(newValue)==null||
                       ((provinces.get(Integer.parseInt(strings[0])).getmCities()
                       .get(Integer.parseInt(strings[1])).getmStores()
                       .get(newValue)).getmStoreName() == null||"".equals(provinces.get(Integer.parseInt(strings[0])).getmCities()
                                   .get(Integer.parseInt(strings[1])).getmStores()
                                   .get(newValue).getmStoreName())) ){
                   confirmButton.setClickable(false);
                   return;
               }
               // Restore clickability, since an earlier nameless store may have disabled it.
               confirmButton.setClickable(true);
                storePid = provinces.get(Integer.parseInt(strings[0]))
                        .getmCities().get(Integer.parseInt(strings[1]))
                        .getmStores().get(newValue).getmStorePid();
                canPickCar = provinces.get(Integer.parseInt(strings[0]))
                        .getmCities().get(Integer.parseInt(strings[1]))
                        .getmStores().get(newValue).getmCanPickCar();
                cityPid = provinces.get(Integer.parseInt(strings[0]))
                        .getmCities().get(Integer.parseInt(strings[1]))
                        .getmCityPid();
                titleView.setText(provinces.get(Integer.parseInt(strings[0]))
                        .getmCities().get(Integer.parseInt(strings[1]))
                        .getmStores().get(newValue).getmStoreName());
                addressView.setText(provinces.get(Integer.parseInt(strings[0]))
                        .getmCities().get(Integer.parseInt(strings[1]))
                        .getmStores().get(newValue).getmAddress());
                     // Labels follow the canPickCar value just read for this store.
                     tipLayout.removeAllViews();
                    if (canPickCar) {
                        addLabel(tipLayout,R.string.service_takecar);
                    }
                    addLabel(tipLayout,R.string.service_store);
            }
        });
        storePid = provinces.get(0).getmCities().get(0).getmStores().get(0)
                .getmStorePid();
        canPickCar = provinces.get(0).getmCities().get(0).getmStores().get(0)
                .getmCanPickCar();
        cityPid = provinces.get(0).getmCities().get(0).getmCityPid();
        provincePid = provinces.get(0).getmProvincePid();
        titleView.setText(provinces.get(0).getmCities().get(0).getmStores()
                .get(0).getmStoreName());
        addressView.setText(provinces.get(0).getmCities().get(0).getmStores()
                .get(0).getmAddress());
        // Initial labels match the seeded first store.
        tipLayout.removeAllViews();
        if (canPickCar) {
            addLabel(tipLayout,R.string.service_takecar);
        }
        addLabel(tipLayout,R.string.service_store);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    /**
     * Like the other dialog setters, this dereferences dialog and so must follow build or
     * buildWithTips.
     */
    public StorePickerDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public StorePickerDialog setCancelOnOutsideTouch(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row gives up its space in the layout.
     */
    public StorePickerDialog setTipLayoutVisible(boolean isVisible) {
        tipLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Replaces any earlier listener, keeping only one. It is read at confirm time, so it may also
     * be set after show.
     */
    public void setOnAddressSelectedListener(OnAddressSelectedListener l) {
        this.addressListener = l;
    }

    public void setOnStoreSelectedListener(OnStoreSelectedListener l) {
        this.storeListener = l;
    }
    /**
     * 通过 LinearLayout 容器
     * 添加服务类型到标签
     */
    private void addLabel(final LinearLayout container, int resource){
        // Builds one label and appends it at the end of container, so the order of calls decides
        // the order of labels.
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTextColor(context.getResources().getColor(R.color.available_service_label_text_color));
        // The float overload is in scaled pixels, so 12 follows the user's font size setting.
        label.setTextSize(12f);
        label.setTextColor(context.getResources().getColor(R.color.available_service_label_text_color));
        // setBackground exists from API 16 (JELLY_BEAN); older devices use setBackgroundDrawable
        // with the same drawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            label.setBackground(context.getResources().getDrawable(R.drawable.labelbg));
        }else{
            label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.labelbg));
        }
        label.setText(context.getResources().getString(resource));
        LinearLayout.LayoutParams paramLinear = new LinearLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        // Margins are raw pixels: 5 on the left and 5 on the right, so neighbouring labels sit 10
        // pixels apart.
        paramLinear.setMargins(5, 0, 5, 0);
        label.setLayoutParams(paramLinear);
        container.addView(label);
    }
}
