/*
 * A screen that searches products by keyword and shows either saved history or paged results in
 * the same XListView. refreshHistory reloads history from SearchHistoryCache and binds the history
 * adapter with pull actions off. Submitting by button or keyboard saves the keyword and calls
 * loadProducts, which posts a paged JSON request and binds the result adapter. Pull-to-refresh and
 * load-more call loadProducts again and rely on the shared keyword and type fields.
 */
package com.cybelor.auto11;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.SearchHistoryCache;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.search.adapter.SearchHistoryAdapter;
import com.cybelor.auto11.search.adapter.SearchProductAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
		XListView.XListViewListener {

	private TextView backButton;
	private TextView searchButton;
	private EditText searchText;
	private TextView clearHistoryButton;
	private View historyTitle;
	private XListView listView;

	private List<String> historyList;
	private SearchHistoryAdapter historyAdapter;

	private SearchProductAdapter resultAdapter;
	private List<ProductInfo> productList;

	private View emptyTips;
	/**
	 * Sent as the request's Type field; it defaults to 2 when the intent has no extra, and 0 also
	 * changes the hint.
	 */
	private int type;

	/**
	 * Refresh and load-more reuse this, so it must be set before any loadProducts call.
	 */
	private String keyword;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_search);

		listView = (XListView) findViewById(R.id.search_history_listView);
		listView.setXListViewListener(this);

		emptyTips = findViewById(R.id.search_empty_tips);
		historyTitle = findViewById(R.id.search_history_textview);
		backButton = (TextView) findViewById(R.id.search_back_btn);
		backButton.setOnClickListener(this);
		searchButton = (TextView) findViewById(R.id.search_rightBtn);
		searchButton.setOnClickListener(this);
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.setOnClickListener(this);
		searchText.setOnEditorActionListener(this);

		// 获取搜索类型
		type = getIntent().getIntExtra("type", 2);
		if (type == 0) {
			searchText.setHint(getResources().getString(R.string.title_home_search_text1));
		}

		// Created once and later only cleared or appended to, never replaced.
		productList = new ArrayList<ProductInfo>();
		resultAdapter = new SearchProductAdapter(this, productList);

		SearchHistoryCache.init(this);
		historyList = SearchHistoryCache.getHistory();
		historyAdapter = new SearchHistoryAdapter(this, historyList, searchText);

		clearHistoryButton = (TextView) findViewById(R.id.search_history_clear_textview);
		clearHistoryButton.setOnClickListener(this);

		refreshHistory();
	}

	private void refreshHistory() {
		// The cache is released and initialised again before each read, rather than reused from
		// onCreate.
		SearchHistoryCache.release();
		SearchHistoryCache.init(this);
		historyList = SearchHistoryCache.getHistory();
		// History has no paging, so both pull actions stay off until a search succeeds.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		emptyTips.setVisibility(View.GONE);
		if (historyList.size() > 0) {
			historyTitle.setVisibility(View.VISIBLE);
			clearHistoryButton.setVisibility(View.VISIBLE);
		} else {
			historyTitle.setVisibility(View.GONE);
			clearHistoryButton.setVisibility(View.GONE);
		}
		listView.setVisibility(View.VISIBLE);
		historyAdapter = new SearchHistoryAdapter(this, historyList, searchText);
		listView.setAdapter(historyAdapter);
	}

	/**
	 * Searches a given keyword without adding it to history, always as a fresh first page with
	 * progress shown and the adapter rebound.
	 */
	public void search(String keyWord) {
		keyword = keyWord;
		loadProducts(0, true, true, true);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.search_back_btn:
			finish();
			break;
		// Tapping the field puts the list back into history view, replacing any results.
		case R.id.search_text:
			refreshHistory();
			break;
		case R.id.search_rightBtn:
			// Trimming turns an all-space entry into "", which is rejected below.
			keyword = searchText.getText().toString().trim();
			if (!"".equals(keyword)) {
				SearchHistoryCache.addHistory(keyword);
				loadProducts(0, true, true, true);
			} else {
				Toast.makeText(this, getString(R.string.search_emp_text), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.search_history_clear_textview: {
			DialogHelper.showCustomDialog(this, 2, "",
					getResources().getString(R.string.profile_tips_clean_history), new DialogHelper.SelectCallback() {

						@Override
						public void onResult(int result) {
							// Only a callback result of -1 clears history; any other result leaves
							// it as is.
							if (result == -1) {
								SearchHistoryCache.clear();
								refreshHistory();
							}
						}
					});

			break;
		}
		default:
			break;
		}
	}

	/**
	 * start is the offset of the first row, and the page size is fixed at 10. doClear drops the
	 * current rows before appending. bindAdp puts resultAdapter on the list, and showPg goes to
	 * OkHttpRequester.
	 */
	private void loadProducts(final int start, final boolean showPg, final boolean doClear, final boolean bindAdp) {
		JSONObject jParams = new JSONObject();
		try {
			jParams.put("Start", start);
			jParams.put("Length", 10);
			jParams.put("Type", type);
			jParams.put("Keywords", keyword);
		} catch (JSONException e) {
			// A failed put is only logged, and the request is still sent with the fields already
			// added.
			e.printStackTrace();
		}

		new OkHttpRequester(showPg).postJson(ApiUrls.searchProductUrl, jParams, new OkHttpRequester.ResultCallback() {

			@Override
			public void onSuccess(Object response) {
				List<ProductInfo> results = JsonUtils.parseList(ProductInfo.class, "Products", response);
				// Paging is enabled first and switched off below if this page came back short.
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				historyTitle.setVisibility(View.GONE);
				clearHistoryButton.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				if (doClear) {
					productList.clear();
				}
				// A short page marks the end: 7 results turn load-more off. Exactly 10 leave it
				// on; if nothing follows, the next load returns 0 rows and turns it off then.
				if(results.size()<10)
					listView.setPullLoadEnable(false);
				productList.addAll(results);
				if (productList.size() > 0) {
					emptyTips.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// Only first searches rebind; refresh and load-more keep the bound adapter and
					// just notify it.
					if (bindAdp) {
						listView.setAdapter(resultAdapter);
					}
					resultAdapter.notifyDataSetChanged();
				} else {
					// An empty combined list hides the list and shows the empty tip instead.
					emptyTips.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure2(SAException e) {
				// Both loading states are stopped on each error path, as on success.
				listView.stopLoadMore();
				listView.stopRefresh();
				SearchActivity.this.handleError(e);
			}

			@Override
			public void showErrorToast(String toast) {
				listView.stopLoadMore();
				listView.stopRefresh();
				super.showErrorToast(toast);
			}

		});
	}

	@Override
	public void onRefresh() {
		// Restarts at offset 0 and clears old rows, turning load-more back on in case a short page
		// turned it off.
		listView.setPullLoadEnable(true);
		loadProducts(0, false, true, false);
	}

	@Override
	public void onLoadMore() {
		// The offset is the count already shown; after two full pages it is 20, so the request
		// asks from row 20 on.
		loadProducts(productList.size(), false, false, false);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles the keyboard send action or an Enter key event with the same checks as the
		// search button.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			keyword = searchText.getText().toString().trim();
			if (!"".equals(keyword)) {
				SearchHistoryCache.addHistory(keyword);
				loadProducts(0, true, true, true);
			} else {
				Toast.makeText(this, getString(R.string.search_emp_text), Toast.LENGTH_SHORT).show();
				// Empty input leaves the event unconsumed; a started search returns true.
				return false;
			}
			return true;
		}
		return false;
	}
}
