/*
 * Shows a paged product list for one category, sorted by default, price or sales order, with a
 * search box whose history panel covers the list while it has focus. Each sort radio,
 * pull-to-refresh, load-more and search ends in loadProducts, which posts a request for ten items
 * starting at 0 or at the current list size. Its callback then clears or appends to the products
 * list, switches the error and history views and stops the pull indicators. The sortType,
 * ascending, isSearching and keyword fields carry the current query between these calls. The
 * suppressClick and clickDisabled fields coordinate the radio checked-change and click events and
 * block product taps while the history is open.
 */
package com.cybelor.auto11.boutique.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.SearchHistoryCache;
import com.cybelor.auto11.base.entity.BoutiqueProductInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.boutique.adapter.BoutiqueProductAdapter;
import com.cybelor.auto11.boutique.adapter.SearchHistoryAdapter;
import com.cybelor.auto11.boutique.adapter.OnGridItemClickListener;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品商城二级页面
 * 
 */
public class BoutiqueHomeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AbsListView.OnScrollListener, XListView.XListViewListener, OnGridItemClickListener {

    private EditText searchInput;
    private TextView searchButton;
    private TextView searchHistoryClearTextView;
    private String keyword;
    /**
     * Product rows for the list; it is handed to productAdapter at creation and is cleared or
     * appended to in place before each notifyDataSetChanged or setAdapter, and its size is the
     * Start offset for load-more.
     */
    private List<BoutiqueProductInfo> products = new ArrayList<BoutiqueProductInfo>();
    private XListView productList;
    private BoutiqueProductAdapter productAdapter;
    private Button scrollTopButton;
    /**
     * When true the adapter is set to two columns and the single-column icon is shown; it starts
     * false, matching the one-column setting made in onCreate.
     */
    private boolean singleColumn;
    /**
     * Current sort: 0 default, 1 price, 2 sales, as set by the checked-change listener; the
     * initial 1 is replaced when the price radio is checked during setup.
     */
    private int sortType = 1;
    private List<String> searchHistory;
    private XListView historyListView;
    private SearchHistoryAdapter historyAdapter;
    private View emptyTips;
    /**
     * Becomes true on the first non-empty search and is not reset anywhere in this class, so from
     * then on loadProducts sends the stored keyword instead of its keyWord argument and uses the
     * search branch of its callback.
     */
    private Boolean isSearching = false;
    private ImageView defaultArrow;
    private ImageView priceArrow;
    private ImageView salesArrow;
    private LinearLayout historyView;
    private RelativeLayout errorLayout;
    /**
     * Direction flag read per sort: for the default sort true means SortOrder 1 and an up arrow,
     * for price and sales true means SortOrder 0 and a down arrow; every new radio selection
     * resets it to true.
     */
    private Boolean ascending;
    /**
     * Set by the checked-change listener so that the click event of the same tap is swallowed;
     * without it, selecting a new sort would also flip its direction at once.
     */
    private Boolean suppressClick;
    /**
     * True while the search box has focus and the history panel covers the list, so product taps
     * are ignored; cleared when a search reply or a failure is handled.
     */
    private Boolean clickDisabled = false;
    private RadioButton defaultRadio;
    private RadioButton navigationRadio;
    private RadioButton priceRadio;
    private RadioButton salesRadio;
    private String categoryId;
    private View historyTitle;
    private LinearLayout priceView;

    /**
     * Ids of all four category radios, walked by uncheckOtherCategories to leave only the tapped
     * one checked.
     */
    private int[] radios = new int[] {
            R.id.boutique_category_default_btn,
            R.id.boutique_category_navigation_btn,
            R.id.boutique_category_price_btn,
            R.id.boutique_category_sales_btn
    };
    private RelativeLayout backLayout;
    private ImageView switchViewButton;

    /**
     * Reads the CategoryId extra, which loadProducts later parses as an integer, wires the views,
     * and ends with initCategoryButtons, whose programmatic check of the price radio issues the
     * first product request.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.boutique_home_activity);
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getExtras().getString("CategoryId");
        }
        defaultArrow = (ImageView) findViewById(R.id.down_img1);
        searchButton = (TextView) findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        priceArrow = (ImageView) findViewById(R.id.down_img2);
        salesArrow = (ImageView) findViewById(R.id.down_img3);
        priceView = (LinearLayout) findViewById(R.id.price_view);
        priceView.setOnClickListener(this);
        emptyTips = findViewById(R.id.search_empty_tips);
        historyTitle = findViewById(R.id.search_history_textview);
        searchInput = (EditText) findViewById(R.id.title_text);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnClickListener(this);
        historyView = (LinearLayout) findViewById(R.id.history_view);
        backLayout = (RelativeLayout) findViewById(R.id.img_back);
        backLayout.setOnClickListener(this);
        switchViewButton = (ImageView) findViewById(R.id.img_right_back);
        switchViewButton.setOnClickListener(this);
        errorLayout = (RelativeLayout) findViewById(R.id.data_error_img);
        productList = (XListView) findViewById(R.id.boutique_gridList);
        productAdapter = new BoutiqueProductAdapter(this, products);
        historyListView = (XListView) findViewById(R.id.search_history_listView);
        productAdapter.setColumnCount(1);
        historyAdapter = new SearchHistoryAdapter(this, searchHistory, searchInput);
        searchHistoryClearTextView = (TextView) findViewById(R.id.search_history_clear_textview);
        searchHistoryClearTextView.setOnClickListener(this);
        productAdapter.setOnItemClickListener(this);
        productList.setPullLoadEnable(true);
        productList.setPullRefreshEnable(true);
        productList.setXListViewListener(this);
        productList.setAdapter(productAdapter);
        productList.setOnScrollListener(this);

        initCategoryButtons();
    }

    /**
     * Installs one checked-change listener on the default, price and sales radios and routes
     * clicks of all four radios to onClick; the navigation radio gets only the click listener.
     */
    private void initCategoryButtons() {
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
                int id = paramCompoundButton.getId();
                // Only the newly checked button acts; the unchecked events caused by
                // uncheckOtherCategories fail this test and do nothing.
                if (paramBoolean) {
                    uncheckOtherCategories(id);
                    defaultArrow.setVisibility(View.GONE);
                    priceArrow.setVisibility(View.GONE);
                    salesArrow.setVisibility(View.GONE);
                    // Every change of sort starts in the base direction and arms suppressClick for
                    // the click that follows this same tap.
                    ascending = true;
                    suppressClick = true;
                    switch (id) {
                        case R.id.boutique_category_default_btn:
                            sortType = 0;
                            // The default sort starts with SortOrder 1 and an up arrow, while
                            // price and sales start with SortOrder 0 and a down arrow; setAdapter
                            // true makes the reply re-attach the adapter.
                            loadProducts(true, true, sortType, 1, null, true);
                            defaultArrow.setVisibility(View.VISIBLE);
                            defaultArrow.setBackgroundResource(R.drawable.arrow_up);
                            break;
                        case R.id.boutique_category_price_btn:
                            sortType = 1;
                            priceArrow.setVisibility(View.VISIBLE);
                            priceArrow.setBackgroundResource(R.drawable.arrow_down);

                            loadProducts(true, true, sortType, 0, null, true);
                            break;
                        case R.id.boutique_category_sales_btn:
                            sortType = 2;
                            salesArrow.setVisibility(View.VISIBLE);
                            salesArrow.setBackgroundResource(R.drawable.arrow_down);
                            loadProducts(true, true, sortType, 0, null, true);
                            break;
                        default:
                            break;
                    }

                }
            }
        };
        defaultRadio = (RadioButton) findViewById(R.id.boutique_category_default_btn);
        navigationRadio = (RadioButton) findViewById(R.id.boutique_category_navigation_btn);
        priceRadio = (RadioButton) findViewById(R.id.boutique_category_price_btn);
        salesRadio = (RadioButton) findViewById(R.id.boutique_category_sales_btn);
        defaultRadio.setOnCheckedChangeListener(listener);
        defaultRadio.setOnClickListener(this);
        priceRadio.setOnCheckedChangeListener(listener);
        priceRadio.setOnClickListener(this);
        salesRadio.setOnCheckedChangeListener(listener);
        salesRadio.setOnClickListener(this);
        navigationRadio.setOnClickListener(this);
        // Checking price here fires the listener above, which sets sortType 1 and ascending true
        // and loads the first page; no click follows a programmatic check, so suppressClick is
        // reset by hand afterwards.
        priceRadio.setChecked(true);
        suppressClick = false;
    }

    /**
     * Opens the detail screen for the tapped product unless the history panel is active; paramInt
     * indexes products directly.
     */
    @Override
    public void onItemClick(View paramView, int paramInt, long paramLong) {
        if (!clickDisabled) {
            Intent localIntent = new Intent(getApplicationContext(), BoutiqueDetailActivity.class);
            localIntent.putExtra("productCode", products.get(paramInt).getmProductCode());
            startActivity(localIntent);

        }
    }

    /**
     * Builds the paging query and posts it; refresh requests start at 0 and replace the list when
     * the reply arrives, while load-more requests start at the current size and append. Example:
     * with 23 products loaded, load-more sends Start 23 and Length 10, and a reply of 7 items is
     * appended and, being fewer than 10, turns load-more off.
     */
    private void loadProducts(boolean disableCache, final boolean refresh, int sorttype, int sortOrder, String keyWord,
            final boolean setAdapter) {
        int start;
        if (refresh) {
            start = 0;

        } else {
            start = products.size();
        }
        // Load-more is re-enabled before each request; it is switched off again only when a reply
        // brings fewer items than the page size.
        if (!productList.isPullLoadEnable()) {
            productList.setPullLoadEnable(true);
        }
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("Start", start);
            localJSONObject.put("Length", 10);
            localJSONObject.put("SortType", sorttype);
            localJSONObject.put("SortOrder", sortOrder);
            // categoryId, taken from the launching intent, must parse as an integer here.
            localJSONObject.put("CategoryId", Integer.parseInt(categoryId));
            // During a search the stored keyword wins over the argument, so refresh, load-more and
            // sort taps that pass null keep filtering by it.
            if (isSearching) {
                localJSONObject.put("KeyWords", keyword);
            } else
                localJSONObject.put("KeyWords", keyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester httpRequester = new OkHttpRequester(disableCache);
        httpRequester.postJson(ApiUrls.getBoutiqueProductsListUrl, localJSONObject, new OkHttpRequester.ResultCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                List<BoutiqueProductInfo> productsInfos = (List<BoutiqueProductInfo>) JsonUtils.parseList(
                        BoutiqueProductInfo.class, "Products", result);
                if (isSearching) {
                    // An empty reply counts as nothing found only when no rows are shown yet; the
                    // search click clears products first, so a fresh search with no hits shows the
                    // error layout, while an empty later page leaves the rows in place.
                    if (products.size() == 0 && productsInfos.size() == 0) {

                        errorLayout.setVisibility(View.VISIBLE);
                        historyView.setVisibility(View.GONE);
                        productList.setVisibility(View.GONE);
                        searchInput.clearFocus();

                    } else {
                        productList.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        productList.stopRefresh();
                        productList.stopLoadMore();
                        // Clearing waits for the reply, so the old rows stay visible while the
                        // request runs.
                        if (refresh)
                            products.clear();
                        // A page shorter than the Length of 10 is treated as the last one and
                        // turns load-more off.
                        if (productsInfos.size() < 10)
                            productList.setPullLoadEnable(false);
                        historyView.setVisibility(View.GONE);
                        searchInput.clearFocus();
                        products.addAll(productsInfos);
                        productAdapter.notifyDataSetChanged();
                    }
                    // Product taps are allowed again once a search reply has been handled.
                    clickDisabled = false;
                } else if (products.size() == 0 && productsInfos.size() == 0) {

                    errorLayout.setVisibility(View.VISIBLE);

                    productList.setVisibility(View.GONE);
                } else {
                    productList.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    productList.stopRefresh();
                    productList.stopLoadMore();
                    if (refresh)
                        products.clear();
                    if (productsInfos.size() < 10)
                        productList.setPullLoadEnable(false);
                    products.addAll(productsInfos);
                    // Sort-radio changes pass setAdapter true and re-attach the adapter; refresh,
                    // load-more and direction flips only notify it.
                    if (setAdapter)
                        productList.setAdapter(productAdapter);
                    else
                        productAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure2(SAException paramSAException) {

                errorLayout.setVisibility(View.VISIBLE);

                productList.setVisibility(View.GONE);
                searchInput.clearFocus();
                clickDisabled = false;
                historyView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * singleColumn true gives the adapter 2 columns and false gives 1; the rows are redrawn
     * without a new request.
     */
    private void refreshColumns() {
        productAdapter.setColumnCount(singleColumn ? 2 : 1);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every listed radio except paramInt; the listener ignores these unchecked events, so
     * no extra load starts.
     */
    private void uncheckOtherCategories(int paramInt) {
        int i = 0;
        while (i < radios.length) {
            if (paramInt != radios[i]) {
                RadioButton localRadioButton = (RadioButton) findViewById(radios[i]);
                localRadioButton.setChecked(false);
            }
            i++;
        }
    }

    /**
     * scrollTopButton is shown only once the first visible item is past position 0; the null check
     * skips this when the button is not set.
     */
    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
        if (this.scrollTopButton != null)
            this.scrollTopButton.setVisibility(firstVisibleItem == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {

            case R.id.img_back:
                finish();
                break;
            case R.id.search_history_clear_textview:
                // On confirmation the cache is emptied and the history list is rebuilt from it.
                DialogHelper.showCustomDialog(this, 2,
                        "", getResources().getString(R.string.profile_tips_clean_history),
                        new DialogHelper.SelectCallback() {

                            @Override
                            public void onResult(int result) {
                                if (result == DialogInterface.BUTTON_POSITIVE) {
                                    SearchHistoryCache.clear();
                                    loadSearchHistory();
                                }
                            }
                        });
                break;
            case R.id.img_right_back: {
                // Flips the layout flag and shows the matching icon; refreshColumns applies the
                // new column count.
                singleColumn = !singleColumn;
                if (singleColumn) {
                    switchViewButton.setImageResource(R.drawable.single_ico);
                } else {
                    switchViewButton.setImageResource(R.drawable.double_ico);
                }
                refreshColumns();
                break;
            }
            case R.id.search:
                // Whitespace-only input counts as empty and only shows a toast.
                keyword = searchInput.getText().toString().trim();
                if ("".equals(keyword))
                    Toast.makeText(this, getString(R.string.search_emp_text), Toast.LENGTH_SHORT).show();
                else {
                    isSearching = true;
                    suppressClick = false;
                    // Emptying the list first lets the callback's empty check report a search with
                    // no hits; the keyword is stored in the history before the request is sent.
                    products.clear();
                    SearchHistoryCache.addHistory(keyword);
                    // Here ascending maps to order 0, except for the default sort, which uses 1.
                    if (ascending != (sortType == 0))
                        loadProducts(true, true, sortType, 0, keyword, false);
                    else
                        loadProducts(true, true, sortType, 1, keyword, false);
                }
                break;
            // The navigation radio closes this screen instead of changing the sort.
            case R.id.boutique_category_navigation_btn:
                finish();
                break;
            case R.id.boutique_category_default_btn:
                // A tap that has just selected this sort only clears the flag; a tap on the
                // already selected sort flips direction, since a RadioButton stays checked on a
                // repeat tap and fires no checked-change.
                if (suppressClick) {
                    suppressClick = false;
                } else {
                    if (sortType == 0) {
                        // Flip: an up arrow with SortOrder 1 becomes a down arrow with SortOrder
                        // 0, and back.
                        if (ascending) {
                            defaultArrow.setBackgroundResource(R.drawable.arrow_down);
                            loadProducts(true, true, sortType, 0, null, false);
                            ascending = false;
                        } else {
                            loadProducts(true, true, sortType, 1, null, false);
                            defaultArrow.setBackgroundResource(R.drawable.arrow_up);
                            ascending = true;

                        }
                    }
                    break;
                }
                break;
            case R.id.boutique_category_price_btn:
                if (suppressClick) {
                    suppressClick = false;
                } else if (sortType == 1) {
                    if (ascending) {
                        priceArrow.setBackgroundResource(R.drawable.arrow_up);
                        loadProducts(true, true, sortType, 1, null, false);
                        ascending = false;
                    } else {
                        loadProducts(true, true, sortType, 0, null, false);
                        priceArrow.setBackgroundResource(R.drawable.arrow_down);
                        ascending = true;
                    }
                }
                // no break: continues into the sales handling
            case R.id.boutique_category_sales_btn:
                // Reached from a sales tap and also from the price case above; after the price
                // branch suppressClick is already false and sortType is 1, so that path does
                // nothing here.
                if (suppressClick) {
                    suppressClick = false;
                    break;
                }
                // A repeat tap on sales flips direction with the same mapping as price.
                if (sortType == 2) {

                    if (ascending) {
                        loadProducts(true, true, sortType, 1, null, false);
                        salesArrow.setBackgroundResource(R.drawable.arrow_up);
                        ascending = false;
                    } else {
                        salesArrow.setBackgroundResource(R.drawable.arrow_down);
                        loadProducts(true, true, sortType, 0, null, false);
                        ascending = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-initialises the history cache with this context and rebuilds the history list from it
     * with a new adapter each time; the clear button and title show only when at least one entry
     * exists, and paging gestures are off for this list.
     */
    private void loadSearchHistory() {
        SearchHistoryCache.release();
        SearchHistoryCache.init(this);
        searchHistory = SearchHistoryCache.getHistory();
        historyListView.setPullRefreshEnable(false);
        historyListView.setPullLoadEnable(false);
        emptyTips.setVisibility(View.GONE);
        if (searchHistory.size() > 0) {
            searchHistoryClearTextView.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
        } else {
            searchHistoryClearTextView.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
        }
        historyListView.setVisibility(View.VISIBLE);
        historyAdapter = new SearchHistoryAdapter(this, searchHistory, searchInput);
        historyListView.setAdapter(historyAdapter);
    }

    /**
     * Pull-to-refresh reloads from Start 0 with the current sort, turning ascending into SortOrder
     * the same way the radio handlers do; it passes disableCache false, whereas the sort taps pass
     * true.
     */
    @Override
    public void onRefresh() {
        if (!productList.isPullLoadEnable()) {
            productList.setPullLoadEnable(true);
        }

        if (sortType == 0) {
            if (ascending) {
                loadProducts(false, true, sortType, 1, null, false);
            } else {
                loadProducts(false, true, sortType, 0, null, false);
            }
        } else {
            if (ascending) {
                loadProducts(false, true, sortType, 0, null, false);
            } else {
                loadProducts(false, true, sortType, 1, null, false);
            }
        }

    }

    /**
     * Uses the same sort mapping as onRefresh but with refresh false, so Start is the current
     * products size and the reply is appended.
     */
    @Override
    public void onLoadMore() {
        if (sortType == 0) {
            if (ascending) {
                loadProducts(false, false, sortType, 1, null, false);
            } else {
                loadProducts(false, false, sortType, 0, null, false);
            }
        } else {
            if (ascending) {
                loadProducts(false, false, sortType, 0, null, false);
            } else {
                loadProducts(false, false, sortType, 1, null, false);
            }
        }
    }

    /**
     * Gaining focus shows the search button and the history panel, reloads the history and blocks
     * product taps; losing focus only swaps the buttons back, and the history panel stays until a
     * search reply or failure hides it.
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            searchButton.setVisibility(View.VISIBLE);
            loadSearchHistory();
            clickDisabled = true;
            historyView.setVisibility(View.VISIBLE);
            switchViewButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.GONE);
            switchViewButton.setVisibility(View.VISIBLE);
        }
    }

}
