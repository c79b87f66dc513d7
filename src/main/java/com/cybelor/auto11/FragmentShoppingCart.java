/*
 * Shows the shopping cart as a list with a select-all box, a running total and an edit mode that
 * swaps the buy button for a delete button. Each onResume reads the locally cached cart. For a
 * logged-in user, cached items are first pushed to the server with TYPE_CLEAR and the server cart
 * is then loaded. For a guest, the cached product codes are sent to the server to get full product
 * details. productList is the list given to ShoppingCartAdapter, so every load or delete changes
 * it in place and then calls updateSummary. checkBoxStateMap carries each product's tick across a
 * server sync, so the reloaded list keeps the user's selection.
 */
package com.cybelor.auto11;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.search.adapter.ShoppingCartAdapter;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.ShoppingCartCache;
import com.cybelor.auto11.base.entity.CacheProductInfo;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.MyCheckBox;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购物车Fragment
 */

public class FragmentShoppingCart extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener, MyCheckBox.CheckBoxClickListener {

    /**
     * Sent as "Type" by syncCart when cached guest items are merged after login; a successful sync
     * of this type also clears the local cache.
     */
    public static int TYPE_CLEAR = 0x0001;

    /**
     * Sent as "Type" by syncCart after leaving edit mode or deleting, with the whole remaining
     * cart; a successful sync only reloads the server cart.
     */
    public static int TYPE_DELETE = 0x0002;

    private CommonTitle titleBar;
    // 购物车列表
    private ListView listView;

    /**
     * Toggled by the title's right button. It decides whether the delete or the buy button shows,
     * and whether select-all affects every item or only status-100 items.
     */
    private boolean isEdit = false;
    private boolean isRefresh = false;

    private ShoppingCartAdapter adapter;

    /**
     * Built once in onCreateView and handed to the adapter; loaders clear and refill this same
     * instance, then call updateSummary.
     */
    private ArrayList<ProductInfo> productList;

    private Button delBtn, buyBtn, login_BtN;
    private LinearLayout layout_sum;
    private TextView prodSumPrice;
    private RelativeLayout shopping_cat_List, shoppingRL, shopping_cat_login_layout;
    private MyCheckBox checkBox;
    //保存用户点击的多选框状态
    private Map<String, Boolean> checkBoxStateMap;

    private View rootView;
    // 缓存的购物车商品
    private List<CacheProductInfo> cacheProductInfoList;

    public boolean isEditMode() {
        return isEdit;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The inflated view is reused when the fragment view is recreated; it must first be
        // detached from its old parent, because Android throws IllegalStateException when adding a
        // view that already has a parent.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_shoppingcart_list, container, false);
        titleBar = (CommonTitle) rootView.findViewById(R.id.common_title);
        // getArguments() must not be null here; the left title button stays visible only when the
        // "Visibility" argument is true.
        if (!getArguments().getBoolean("Visibility", false))
            titleBar.setLeftVisible(false);
        titleBar.setOnTitleClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.shopping_cart_listView);

        checkBox = (MyCheckBox) rootView.findViewById(R.id.shopping_cart_account_all_check);
        checkBox.setOnMyCheckBoxClickListener(this);
        //创建一个默认商品的列表
        productList = new ArrayList<ProductInfo>();
        buyBtn = (Button) rootView.findViewById(R.id.shopping_cart_account_buy_but);
        buyBtn.setOnClickListener(this);
        layout_sum = (LinearLayout) rootView.findViewById(R.id.shopping_cart_sum_linearlayout);
        prodSumPrice = (TextView) rootView.findViewById(R.id.shopping_cart_sum_TextView);
        delBtn = (Button) rootView.findViewById(R.id.shopping_cart_delete_but);
        delBtn.setOnClickListener(this);
        //定义购物车适配器
        adapter = new ShoppingCartAdapter(getActivity(), this, buyBtn, checkBox, prodSumPrice, productList);
        listView.setAdapter(adapter);
        // 有商品布局
        shoppingRL = (RelativeLayout) rootView.findViewById(R.id.shopping_cart_list);
        // 无商品布局
        shopping_cat_List = (RelativeLayout) rootView.findViewById(R.id.shopping_cart_empty);
        // 用户没有登录布局
        shopping_cat_login_layout = (RelativeLayout) rootView.findViewById(R.id.shopping_cart_login_relativelayout);
        // 登录按钮
        login_BtN = (Button) rootView.findViewById(R.id.shopping_cart_login_but);
        login_BtN.setOnClickListener(this);

        //初始化缓存类
        ShoppingCartCache.init(getActivity().getApplicationContext());

        // Created only on the first inflation, because later calls return early with the cached
        // rootView, so ticks saved earlier are kept.
        checkBoxStateMap = new HashMap<String, Boolean>();
        return rootView;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the visibility of the buttons and sum bar from isEdit, because setEditMode
        // can change the flag while the fragment is not showing.
        titleBar.setRightText(isEdit ? R.string.done : R.string.edit);
        delBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        buyBtn.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        layout_sum.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        //从购物车缓存文件中获取商品信息
        cacheProductInfoList = ShoppingCartCache.getItems();
        // Logged in with cached items: syncCart(TYPE_CLEAR) reloads the server cart and clears the
        // cache once the server reports a positive count. Logged in with no cache: load the server
        // cart directly. Guest: show the login prompt and resolve the cached codes.
        if (((BaseFragmentActivity) getActivity()).isLogined()) {
            shopping_cat_login_layout.setVisibility(View.GONE);
            //如果用户登录，同步缓存里的商品
            if (cacheProductInfoList.size() > 0)
                syncCart(cacheProductInfoList, TYPE_CLEAR);
            //用户登录情况下从服务器获取是我的购物车
            else {
                loadServerCart();
            }
        } else {
            shopping_cat_login_layout.setVisibility(View.VISIBLE);
            loadLocalCart();
        }
    }

    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    @Override
    public void onTitleClick(int id) {
        // id 1 toggles edit mode; id 0 finishes the host activity.
        if (1 == id) {
            if (isEdit) {
                //缓存购物车
                List<CacheProductInfo> productInfoList = new ArrayList<CacheProductInfo>();
                // When leaving edit mode, snapshots every product's code and count for saving, and
                // records its tick so loadServerCart can restore it after the sync.
                for (int i = 0; i < productList.size(); i++) {
                    productInfoList.add(new CacheProductInfo(productList.get(i).getmProductCode(), productList.get(i).getmCount()));
                    checkBoxStateMap.put(productList.get(i).getmProductCode(), productList.get(i).ismIsChack());
                }
                // A logged-in user's edited cart replaces the server cart through a TYPE_DELETE
                // sync; a guest's edited cart overwrites the local cache.
                if (((BaseFragmentActivity) getActivity()).isLogined())
                    syncCart(productInfoList, TYPE_DELETE);
                else
                    ShoppingCartCache.saveItems(productInfoList);
                titleBar.setRightText(R.string.edit);
                layout_sum.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.VISIBLE);
                delBtn.setVisibility(View.GONE);
                //更新购物车信息
                adapter.updateSummary(true);

                //如果全选的多选框要选上
                boolean isChackAll = true;
                // Select-all stays checked unless some unticked item has a status other than 0 or
                // 1. Example: ticked status-100 item plus unticked status-0 item gives true; an
                // unticked status-100 item gives false. An empty list gives true.
                for (ProductInfo productInfo : productList) {
                    int status = productInfo.getmStatus();
                    //未选中且库存状态为0或1的商品不影响全选的多选框，因为付款时商品列表只筛选的是选中的商品
                    if (productInfo.ismIsChack() == false && status != 0 && 1 != status) {
                        isChackAll = false;
                        break;
                    }
                }
                checkBox.setChecked(isChackAll);
                isEdit = false;
            } else {
                // Edit mode cannot be entered with an empty cart; a toast is shown instead.
                if (productList.size() == 0) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.shopping_cart_tick_emp), Toast.LENGTH_SHORT).show();
                    return;
                }
                titleBar.setRightText(R.string.done);
                // INVISIBLE keeps the sum bar's space in the layout, while the buttons use GONE.
                layout_sum.setVisibility(View.INVISIBLE);
                buyBtn.setVisibility(View.GONE);
                delBtn.setVisibility(View.VISIBLE);
                adapter.updateSummary(true);

                //如果每一项都被选中，选择全选的多选框
                boolean isChackAll = true;
                // In edit mode every item counts toward select-all, whatever its status.
                for (ProductInfo productInfo : productList) {
                    if (productInfo.ismIsChack() == false) {
                        isChackAll = false;
                        break;
                    }
                }
                checkBox.setChecked(isChackAll);
                isEdit = true;
            }
        } else if (0 == id) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The selected products are serialized to a JSON array string and passed under
        // "OrderConfirmProductInfo".
        if (id == R.id.shopping_cart_account_buy_but) {
            //支付按钮点击事件
            if (adapter.getSelectedProducts().size() == 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.shopping_cart_tick_emp_order), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
            intent.putExtra("OrderConfirmProductInfo", JsonUtils.toJsonArray(adapter.getSelectedProducts()).toString());
            startActivity(intent);

        } else if (id == R.id.shopping_cart_delete_but) {
            //删除购物车按钮的点击事件
            if (adapter.getSelectedProducts().size() == 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.shopping_cart_tick_del), Toast.LENGTH_SHORT).show();
                return;
            }
            DialogHelper.showCustomDialog(getActivity(), 2,
                    getActivity().getResources().getString(R.string.tip),//标题
                    "你确定从购物车中删除选中商品？",//内容
                    new DialogHelper.SelectCallback() {//按钮回调
                        @Override
                        public void onResult(int selectType) {
                            // -1 表示确认按钮
                            if (-1 == selectType) {
                                // Removes ticked items in place. i-- after each removal makes the
                                // loop re-check the index the next item shifted into. Example:
                                // items 0 and 1 both ticked: remove 0, i becomes -1 then 0, and
                                // the former item 1 is checked and removed.
                                for (int i = 0; i < productList.size(); i++) {
                                    if (productList.get(i).ismIsChack()) {
                                        productList.remove(i);
                                        i--;
                                    }
                                }
                                //重新缓存购物车信息
                                List<CacheProductInfo> tempcacheProductInfoList = new ArrayList<CacheProductInfo>();
                                // Rebuilds the cache snapshot and the tick map from the items that
                                // remain after the deletion.
                                for (int i = 0; i < productList.size(); i++) {
                                    tempcacheProductInfoList.add(new CacheProductInfo(productList.get(i).getmProductCode(), productList.get(i).getmCount()));
                                    checkBoxStateMap.put(productList.get(i).getmProductCode(), productList.get(i).ismIsChack());
                                }
                                //如果用户登录，需要同步到服务器的购物车
                                if (((BaseFragmentActivity) getActivity()).isLogined())
                                    syncCart(tempcacheProductInfoList, TYPE_DELETE);
                                else
                                    ShoppingCartCache.saveItems(tempcacheProductInfoList);
                                adapter.updateSummary(true);

                                //设置购物车商品数量
                                int countProducts = 0;
                                // The badge shows the sum of counts, not the number of lines.
                                // Example: two lines with counts 2 and 3 give "5".
                                for (int i = 0; i < productList.size(); i++) {
                                    countProducts += productList.get(i).getmCount();
                                }
                                if (getActivity() != null) {
                                    // The cast succeeds only when the host is HomeActivity; any
                                    // exception is swallowed, so the badge is simply not updated
                                    // elsewhere.
                                    try {
                                        ((HomeActivity) getActivity()).setBadgeText(countProducts + "");
                                    } catch (Exception e) {
                                    }
                                }

                            }
                        }
                    });
        } else if (id == R.id.shopping_cart_login_but) {
            //登录按钮的点击事件
            Intent login_intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(login_intent);

        }

    }

    /**
     * 从服务器获取购物车商品
     */
    private void loadServerCart() {
        // Posts with a null body; the reply's "Products" array is parsed into ProductInfo objects.
        new OkHttpRequester().postJson(ApiUrls.checkUserCartV2Url, (JSONObject) null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                List<ProductInfo> productlist = JsonUtils.parseList(ProductInfo.class, "Products", object);
                //判断商品是否为null
                if (productlist != null && productlist.size() > 0) {
                    shopping_cat_List.setVisibility(View.GONE);
                    shoppingRL.setVisibility(View.VISIBLE);
                    //清除产品的List集合数据
                    productList.clear();
                    int countProducts = 0;
                    // Restores each product's tick from checkBoxStateMap by product code, with
                    // false when the code is absent, and sums the counts for the badge.
                    for (ProductInfo productInfo : productlist) {
                        //设置前需要保证checkBoxStateMap为最新的以前用户选中状态
                        Boolean isChecked = checkBoxStateMap.get(productInfo.getmProductCode());
                        productInfo.setmIsChack(null == isChecked ? false : isChecked);
                        countProducts += productInfo.getmCount();
                    }
                    //清除保存以前的多选框状态
                    checkBoxStateMap.clear();

                    //全选时选中所有可购买的商品
                    if (checkBox.isChecked()) {
                        for (ProductInfo productInfo : productlist) {
                            if (productInfo.getmStatus() == 100) {
                                productInfo.setmIsChack(true);
                            }
                        }
                    }
                    productList.addAll(productlist);
                    adapter.updateSummary(true);
                    if (getActivity() != null) {
                        try {
                            ((HomeActivity) getActivity()).setBadgeText(countProducts + "");
                        } catch (Exception e) {
                        }
                    }
                } else {
                    shopping_cat_List.setVisibility(View.VISIBLE);
                    shoppingRL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure2(SAException e) {
                ((BaseFragmentActivity) getActivity()).handleError(e);
            }
        });
    }


    /**
     * 从服务器获取本地购物车商品
     */
    private void loadLocalCart() {
        // Relies on cacheProductInfoList having been set in onResume before this call.
        List<String> productCodes = new ArrayList<String>();
        //拼接本地商品的productCode集合
        for (CacheProductInfo item : cacheProductInfoList) {
            productCodes.add(item.getmProductCode());
        }
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("Products", JsonUtils.toJsonArray(productCodes));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.checkCartUrl, jsonString, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                List<ProductInfo> localProductlist = JsonUtils.parseList(ProductInfo.class, "Products", object);
                if (localProductlist != null && localProductlist.size() > 0) {
                    shopping_cat_List.setVisibility(View.GONE);
                    shoppingRL.setVisibility(View.VISIBLE);
                    //清除产品的List集合数据
                    productList.clear();

                    // Server items take their counts from the cache by position, which assumes the
                    // same order. If the server returns more items than the cache holds, get(i)
                    // throws, the error is logged and that item keeps the server count. Example:
                    // cache has 2 entries and the server returns 3, so the third keeps its own
                    // count.
                    for (int i = 0; i < localProductlist.size(); i++) {
                        //全选时选中可购买的商品
                        if (checkBox.isChecked() && localProductlist.get(i).getmStatus() == 100) {
                            localProductlist.get(i).setmIsChack(true);
                        }
                        //设置购物车的商品总数量
                        try {
                            localProductlist.get(i).setmCount(cacheProductInfoList.get(i).getmCount());
                        } catch (Exception e) {
                            Log.i("shopping_cart_tag", "本地购物车与服务器购物车数量不相等");
                        }
                    }
                    productList.addAll(localProductlist);
                    adapter.updateSummary(true);
                } else {
                    shopping_cat_List.setVisibility(View.VISIBLE);
                    shoppingRL.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure2(SAException e) {
                ((BaseFragmentActivity) attachedActivity).handleError(e);

            }
        });
    }

    /**
     * 同步购物车
     *
     * @param productInfoList 要同步的商品
     * @param type            同步类型
     */
    public void syncCart(List<CacheProductInfo> productInfoList, final int type) {


        // Request body is {"Type": type, "Products": [...]} built from the code and count pairs.
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("Type", type);
            jsonString.put("Products", JsonUtils.toJsonArray(productInfoList));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.addToCartV2Url, jsonString, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                int count = 0;
                try {
                    // A missing or non-integer "Count" leaves count at 0, which takes the
                    // empty-cart branch below.
                    count = ((JSONObject) object).getInt("Count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With a positive count, both types reload the server cart; TYPE_CLEAR also
                // empties the local cache because those items now live on the server. Otherwise
                // the empty layout shows and no reload happens.
                if (count > 0) {
                    if (type == TYPE_DELETE)
                        loadServerCart();
                    if (type == TYPE_CLEAR) {
                        loadServerCart();
                        ShoppingCartCache.clear();
                    }
                } else {
                    shopping_cat_List.setVisibility(View.VISIBLE);
                    shoppingRL.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure2(SAException e) {
                ((BaseFragmentActivity) attachedActivity).handleError(e);

            }

        });

    }

    /**
     * Only sets the flag; the buttons follow it on the next onResume.
     */
    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public void onMyCheckBoxClick(View v) {

        //全选或取消全选
        for (ProductInfo productInfo : productList) {
            // In edit mode every item follows the select-all box. Otherwise only status-100 items
            // change, so unticking leaves other items' ticks as they were.
            if (isEdit) {
                productInfo.setmIsChack(checkBox.isChecked());
            } else {
                //非编辑模式下只改变库存状态为100的商品
                if (productInfo.getmStatus() == 100) {
                    productInfo.setmIsChack(checkBox.isChecked());
                }
            }
        }
        adapter.updateSummary(true);
    }
}
