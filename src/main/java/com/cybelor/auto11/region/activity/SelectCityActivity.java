/*
 * Shows a city picker. It fetches the service city list, gives each city a pinyin string and a
 * one-letter sort key, sorts by that key, and shows the result in a list with a letter side bar
 * and an optional header of hot cities plus the current location. allCities is the list shared
 * with SortCityAdapter; sourceCities keeps copies taken after loading, and the search box rebuilds
 * allCities from it on each edit. Picking a city posts it to the server. On success, the name and
 * area pid are saved and the activity finishes with result code 120. Location comes from a Baidu
 * LocationClient that is started in onStart and stopped in onStop or on a fix.
 */
package com.cybelor.auto11.region.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.CityInfoMulti;
import com.cybelor.auto11.base.entity.ServiceCityInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.sortlistview.SideBar;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.region.adapter.HotCityAdapter;
import com.cybelor.auto11.region.adapter.SortCityAdapter;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private EditText searchEdit;
    private ListView cityListView;
    private List<ServiceCityInfo> allCities;
    private GridView hotCityGrid;
    private View hotCityHeader;
    /**
     * Set once the hot-city header is added to the list. From then on, list position p shows
     * allCities index p - 1, and the scroll, side-bar and click handlers all apply that shift.
     */
    private boolean hasHotCities = false;
    private List<ServiceCityInfo> hotCities;
    private HotCityAdapter hotCityAdapter;
    private SortCityAdapter sortCityAdapter;
    private SideBar sideBar;
    private TextView dialogText;
    private LinearLayout titleLayout;
    private TextView catalogText;
    private PinyinComparator pinyinComparator;
    private LocationClient locationClient;
    private BDLocation location;
    private TextView locCityText;
    /**
     * First visible position from the previous onScroll call, so the floating title's text and
     * margin are reset only when the top row changes.
     */
    private int lastFirstVisible = -1;
    private List<ServiceCityInfo> sourceCities; // 第一次查询时的列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_info_sort);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        PermissionHelper.getInstance(this);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        initSearch();
        initListView();
        initSideBar();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. showCityInfo adds it to the list wrapped in a LinearLayout,
        // and only when hot cities exist.
        hotCityHeader = inflater.inflate(R.layout.grid_hotcity_view, null);
        hotCityGrid = (MyGridView) hotCityHeader.findViewById(R.id.grid_hotcity);
        locCityText = (TextView) hotCityHeader.findViewById(R.id.loc_city_text);
        View locView = hotCityHeader.findViewById(R.id.location_view);
        locView.setOnClickListener(this);

        loadCities();
        initLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PermissionHelper.getInstance(this);
        // locationClient is never null here, because initLocation runs in onCreate, which always
        // precedes onStart.
        if (PermissionHelper.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            locationClient.start();
        }
    }

    @Override
    protected void onStop() {
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onStop();
    }

    private void initLocation() {
        // The guard means repeated calls reuse one client and register the listener only once.
        if (locationClient == null) {
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(new CityLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setAddrType("all");
            option.setCoorType("bd09ll");
            // A 4000 ms scan span asks for repeated fixes, but CityLocationListener stops the
            // client after the first non-null one.
            option.setScanSpan(4000);
            locationClient.setLocOption(option);
        }
    }

    private void initSearch() {
        sourceCities = new ArrayList<>();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty query restores the full sorted list from copies in sourceCities and
                // shows the header again.
                if (TextUtils.isEmpty(charSequence)) {
                    allCities.clear();
                    for (int j = 0; j < sourceCities.size(); j++) {
                        ServiceCityInfo tempCity = new ServiceCityInfo(sourceCities.get(j).getmCityPid(), sourceCities.get(j).getmCityName(), sourceCities.get(j).getmSortLetter(), sourceCities.get(j).getmPinyin());
                        allCities.add(tempCity);
                    }
                    hotCityHeader.setVisibility(View.VISIBLE);
                } else {
                    // Keeps cities whose name or pinyin contains the typed text; String.contains
                    // is case-sensitive.
                    allCities.clear();
                    for (int j = 0; j < sourceCities.size(); j++) {
                        //根据编辑框中的内容来更改EdittextListView的内容
                        if (sourceCities.get(j).getmCityName().contains(charSequence) || sourceCities.get(j).getmPinyin().contains(charSequence)) {
                            ServiceCityInfo tempCity = new ServiceCityInfo(sourceCities.get(j).getmCityPid(), sourceCities.get(j).getmCityName(), sourceCities.get(j).getmSortLetter(), sourceCities.get(j).getmPinyin());
                            allCities.add(tempCity);
                        }
                    }
                    // Only the inner view is hidden, so the wrapping header row still sits at list
                    // position 0 and the one-row offset stays valid while filtering.
                    hotCityHeader.setVisibility(View.GONE);
                }
                // sortCityAdapter is created in initListView after this listener is added. The
                // listener only fires on user input after onCreate, so the adapter exists by then.
                sortCityAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void initListView() {
        allCities = new ArrayList<>();
        cityListView = (ListView) findViewById(R.id.auto_city_listView);
        // The adapter keeps this same list object, so allCities must be cleared and refilled,
        // never reassigned, for notifyDataSetChanged to show the change.
        sortCityAdapter = new SortCityAdapter(this, allCities);
        cityListView.setOnItemClickListener(this);
        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int totalItemCount) {
                // With fewer than two rows there is no following row to compare against.
                if (totalItemCount < 2) {
                    return;
                }
                if (hasHotCities) {
                    // the hot-city header is at the top, so no floating letter title
                    if (firstVisibleItem == 0) {
                        titleLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Past the header row the pinned title is shown again.
                    titleLayout.setVisibility(View.VISIBLE);
                }

                // Letters are char codes, and getLetterForPosition gives 0 past the end.
                // nextSecPosition is where the next row's letter first appears; when that equals
                // firstVisibleItem + 1, the top row is the last of its group.
                int section = getLetterForPosition(firstVisibleItem);
                int nextSection = getLetterForPosition(firstVisibleItem + 1);
                int nextSecPosition = getPositionForLetter(nextSection);
                if (hasHotCities) {
                    // With the header, reads shift back one index and the found index shifts
                    // forward one. Example: firstVisibleItem 5 reads allCities[4] and [5]; if
                    // [5]'s letter first appears at index 5, nextSecPosition is 6, marking row 5
                    // as the group's last.
                    section = getLetterForPosition(firstVisibleItem - 1);
                    nextSection = getLetterForPosition(firstVisibleItem);
                    nextSecPosition = getPositionForLetter(nextSection) + 1;
                }

                // When a new row reaches the top, the title's margin is reset and it shows that
                // row's letter.
                if (firstVisibleItem != lastFirstVisible) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    if (hasHotCities) {
                        catalogText.setText(allCities.get(firstVisibleItem - 1).getmSortLetter());
                    } else {
                        catalogText.setText(allCities.get(firstVisibleItem).getmSortLetter());
                    }

                }
                // The pinned title slides up with the last row of a group. Example: title height
                // 40 and child bottom 25 give topMargin -15, so the title moves up as the next
                // group arrives.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = absListView.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            mLayoutParams.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(mLayoutParams);
                        } else {
                            // The layout params are set only when the margin actually changes,
                            // avoiding a relayout on each scroll event.
                            if (mLayoutParams.topMargin != 0) {
                                mLayoutParams.topMargin = 0;
                                titleLayout.setLayoutParams(mLayoutParams);
                            }
                        }
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
    }

    private void initSideBar() {
        pinyinComparator = new PinyinComparator();
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        catalogText = (TextView) findViewById(R.id.title_layout_catalog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        // The side bar shows the touched letter in dialogText.
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Gets the first index whose sort letter starts with the touched character, or -1
                // if none does.
                int position = sortCityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    if (hasHotCities) {
                        // The extra one skips the header row.
                        cityListView.setSelection(position + 1);
                    } else {
                        cityListView.setSelection(position);
                    }
                } else {
                    // "#" with no matching city jumps to the top of the list.
                    if (s.equals("#")) {
                        cityListView.setSelection(0);
                    }
                }
            }
        });
    }

    private void showCityInfo(CityInfoMulti cityInfoMulti) {
        // Runs once the city list loads; the server's cities replace any current content of
        // allCities.
        allCities.clear();
        allCities.addAll(cityInfoMulti.mAllCity);
        hotCities = cityInfoMulti.mHotCity;
        if (hotCities != null && hotCities.size() > 0) {
            hotCityAdapter = new HotCityAdapter(this, hotCities);
            hotCityGrid.setAdapter(hotCityAdapter);
            hotCityGrid.setOnItemClickListener(this);

            LinearLayout header = new LinearLayout(this);
            header.addView(hotCityHeader);
            // The header is added before setAdapter below; older ListView versions accept header
            // views only before an adapter is set.
            cityListView.addHeaderView(header);
            hasHotCities = true;
        }
        cityListView.setAdapter(sortCityAdapter);
        // Sort letters must be assigned before sorting, because the comparator reads only them.
        assignPinyinAndLetters(allCities);
        Collections.sort(allCities, pinyinComparator);
        // sourceCities gets new objects, so later clearing and refilling of allCities does not
        // touch it.
        for (int i = 0; i < allCities.size(); i++) {
            ServiceCityInfo tempCity = new ServiceCityInfo(allCities.get(i).getmCityPid(), allCities.get(i).getmCityName(), allCities.get(i).getmSortLetter(), allCities.get(i).getmPinyin());
            sourceCities.add(tempCity);
        }
        sortCityAdapter.notifyDataSetChanged();
    }

    /**
     * Sets each city's pinyin from its name and picks a sort letter. Names starting with 长 or 重
     * get "C", with "zhang"/"zhong" in the pinyin replaced by "chang"/"chong". Names containing 都
     * take the first pinyin letter and have "dou" replaced by "du". All other names take the first
     * pinyin letter, upper-cased. Names and their pinyin must be non-empty, since substring(0, 1)
     * is taken of them.
     */
    private void assignPinyinAndLetters(List<ServiceCityInfo> src) {
        for (int i = 0; i < src.size(); i++) {
            String pinyin = PinyinUtils.toPinyin(src.get(i).getmCityName());
            src.get(i).setmPinyin(pinyin);
            String letter = "#";
            if (src.get(i).getmCityName().substring(0, 1).equals("长")) {
                letter = "C";
                if (pinyin.contains("zhang")) {
                    pinyin = pinyin.replace("zhang", "chang");
                    src.get(i).setmPinyin(pinyin);
                }
            } else if (src.get(i).getmCityName().substring(0, 1).equals("重")) {
                letter = "C";
                if (pinyin.contains("zhong")) {
                    pinyin = pinyin.replace("zhong", "chong");
                    src.get(i).setmPinyin(pinyin);
                }
            } else if (src.get(i).getmCityName().contains("都")) {
                letter = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                if (pinyin.contains("dou")) {
                    pinyin = pinyin.replace("dou", "du");
                    src.get(i).setmPinyin(pinyin);
                }
            } else {
                letter = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
            }

            // Anything outside A–Z becomes "#". Example: a pinyin string starting with "1" gives
            // "1", which fails the match, so the city is sorted under "#".
            if (letter.matches("[A-Z]")) {
                src.get(i).setmSortLetter(letter.toUpperCase(Locale.ENGLISH));
            } else {
                src.get(i).setmSortLetter("#");
            }
        }
    }

    @Override
    public void onTitleClick(int index) {
        // Index 0 closes the picker; other indices are ignored.
        switch (index) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceCityInfo city = null;
        // The list and the hot-city grid share this listener and are told apart by the parent's
        // id.
        if (parent.getId() == R.id.auto_city_listView) {
            if (hasHotCities) {
                // Position 0 is the header row holding the grid, not a city.
                if (position == 0) {
                    return;
                }
                city = allCities.get(position - 1);
            } else {
                city = allCities.get(position);
            }
        } else {
            // Grid positions index hotCities directly; there is no offset there.
            city = hotCities.get(position);
        }
        // A picked city is sent by pid and trimmed name, with no province or address.
        submitCity(city.getmCityPid(), null, CommonUtility.trimCitySuffix(city.getmCityName()), null);
    }

    /**
     * Returns the char code of the sort letter at an allCities index, or 0 when the index is past
     * the end.
     */
    public int getLetterForPosition(int position) {
        if (allCities.size() > position) {
            return allCities.get(position).getmSortLetter().charAt(0);
        } else {
            return 0;
        }
    }

    /**
     * A linear scan returns the first allCities index whose sort letter starts with the given char
     * code, or -1.
     */
    public int getPositionForLetter(int section) {
        for (int i = 0; i < allCities.size(); i++) {
            String sortStr = allCities.get(i).getmSortLetter().toUpperCase();
            if (sortStr.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Orders cities by sort letter alone: equal letters give 0, "@" goes before and "#" after all
     * others, and the rest use String.compareTo. Collections.sort is stable, so cities with the
     * same letter keep the server's order.
     */
    class PinyinComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareSortLetter((ServiceCityInfo) arg0, (ServiceCityInfo) arg1);
        }

        public int compareSortLetter(ServiceCityInfo brand1, ServiceCityInfo brand2) {
            if (brand1.getmSortLetter().equals(brand2.getmSortLetter())) {
                return 0;
            } else if (brand1.getmSortLetter().equals("@")
                    || brand2.getmSortLetter().equals("#")) {
                return -1;
            } else if (brand1.getmSortLetter().equals("#")
                    || brand2.getmSortLetter().equals("@")) {
                return 1;
            } else {
                return brand1.getmSortLetter().compareTo(
                        brand2.getmSortLetter());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.location_view) {
            // With a located city, that city is submitted with province and address and no pid.
            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                submitCity(null, location.getProvince(), CommonUtility.trimCitySuffix(location.getCity()), location.getAddrStr());
            } else if (PermissionHelper.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                locationClient.start();
            } else {
                // Without permission, it asks with a rationale and starts the client once the
                // permission is granted.
                PermissionHelper.requestPermissionWithRationale("android.permission.ACCESS_COARSE_LOCATION",
                        getString(R.string.need_location_permission_selecity), new PermissionHelper.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                locationClient.start();
                            }
                        });
            }
        }
    }

    public class CityLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation locationInfo) {
            // A null result is ignored and the client keeps running.
            if (locationInfo == null)
                return;
            // The client stops after the first fix; onStart starts it again on the next visit.
            locationClient.stop();
            location = locationInfo;
            // An empty city still gets stored, so a tap on the location view goes to the retry
            // branches rather than submitting.
            if (TextUtils.isEmpty(location.getCity())) {
                locCityText.setText(R.string.location_failed_select);
                locCityText.setTextColor(getResources().getColor(R.color.common_red));
            } else {
                locCityText.setText(CommonUtility.trimCitySuffix(location.getCity()));
            }
        }
    }

    private void loadCities() {
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getCityListUrl, null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The response object is parsed into the all-city and hot-city lists used by
                // showCityInfo.
                CityInfoMulti city = JsonUtils.parseObject(CityInfoMulti.class, (JSONObject) o);
                showCityInfo(city);
            }

            @Override
            public void onFailure2(SAException ex) {
                handleError(ex);
            }
        });
    }

    private void submitCity(String cityId, String province, final String cityName, String address) {
        // org.json drops keys whose value is null, so unset fields are left out of the request.
        JSONObject params = new JSONObject();
        try {
            params.put("Pid", cityId);
            params.put("ProvinceName", province);
            params.put("CityName", cityName);
            params.put("DetailsAdrr", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.uploadLocationCityUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The server's "LocationCity" supplies the pid, which is how a location-based
                // pick, sent without one, still gets an area pid.
                ServiceCityInfo cityInfo = JsonUtils.parseObject(ServiceCityInfo.class, JsonHelper.optJsonObject((JSONObject) o, "LocationCity"));
                HomeInfoPrefs.saveCity(CommonUtility.trimCitySuffix(cityName));
                HomeInfoPrefs.saveAreaPid(cityInfo.getmCityPid());
                Intent data = new Intent();
                data.putExtra("city", cityName);
                // Returns code 120 with the trimmed city name under the "city" extra.
                setResult(120, data);
                finish();
            }

            @Override
            public void onFailure2(SAException ex) {
                handleError(ex);
            }
        });
    }
}
