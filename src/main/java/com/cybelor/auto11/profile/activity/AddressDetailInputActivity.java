/*
 * Lets the user type a street address and pick one of the place suggestions returned by the Baidu
 * map suggestion search, limited to the city passed in the "city_string" extra. Each text change
 * sends a request from the TextWatcher, and results arrive asynchronously in
 * onGetSuggestionResult, which refills the list shared with the adapter. Tapping a row returns its
 * key and coordinates to the caller with RESULT_OK and closes the screen. The search object is
 * created in onCreate and released in onDestroy.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.profile.adapter.AddressSuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressDetailInputActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, OnGetSuggestionResultListener, CommonTitle.OnTitleClickListener {
    /**
     * 编辑框
     */
    private AutoCompleteTextView detailAddressInput;
    /**
     * 自定义标题栏
     */
    private CommonTitle title;

    /**
     * Created in onCreate and destroyed in onDestroy; requests can only be sent between those two
     * calls.
     */
    private SuggestionSearch suggestionSearch = null;
    private AddressSuggestionAdapter adapter;
    private ListView searchList;
    /**
     * City name from the launching intent; every suggestion request is restricted to it, and a
     * null value is passed through as is.
     */
    private String city;
    /**
     * The adapter holds this same list, so results are applied by clearing and refilling it in
     * place rather than replacing it.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();

    /*
     * 活动创建
     *
     * @param savedInstanceState 保存实例
     * (non-Javadoc)
     * @see
     * com.cybelor.auto11.base.BaseActivity#onCreate(android.os.Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_address_detail_input_activity);

        city = getIntent().getStringExtra("city_string");
        title = (CommonTitle) findViewById(R.id.profile_address_edit_title);
        title.setOnTitleClickListener(this);

        detailAddressInput = (AutoCompleteTextView) findViewById(R.id.profile_address_edit_detail_addr);
        suggestionSearch = SuggestionSearch.newInstance();
        /**
         * 监听下拉选项事件
         */
        suggestionSearch.setOnGetSuggestionResultListener(this);
        searchList = (ListView)findViewById(R.id.search_list);
        adapter = new AddressSuggestionAdapter(this, suggestions);
        searchList.setOnItemClickListener(this);
        searchList.setAdapter(adapter);

        detailAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(final CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // An emptied field sends no request, so the suggestions from the last non-empty
                // text stay on screen.
                if (cs.length() <= 0) {
                    return;
                }

                /**
                 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                 */
                suggestionSearch
                        .requestSuggestion((new SuggestionSearchOption())
                                .keyword(cs.toString()).city(city));
            }
        });

    }

    @Override
    public void onTitleClick(int nId) {
        switch (nId) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The search is destroyed before the base class tears down, so no later results reach this
     * activity.
     */
    protected void onDestroy() {
        suggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        Intent intent = new Intent();
        // The adapter only holds entries that passed the key and point filter in
        // onGetSuggestionResult, so info.key and info.pt are set here.
        SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) adapter.getItem(arg2);
        intent.putExtra("city_detail", info.key);
        intent.putExtra("longitude", info.pt.longitude);
        intent.putExtra("latitude", info.pt.latitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A missing result or a missing suggestion list leaves the current list as it is instead
        // of clearing it.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        suggestions.clear();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // Entries without a key or a point are dropped because onItemClick reads both to build
            // its result.
            if (info.key != null && info.pt != null) {
                suggestions.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
