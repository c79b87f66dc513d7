/*
 * Lists message categories and opens MessageActivity for the tapped one. The list is fetched again
 * on every onResume, including after returning from a category. A tap also posts a mark-read
 * request for that category before opening it. The categories list is shared with the adapter, and
 * each successful load replaces its contents in place.
 */
package com.cybelor.auto11.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.MessageCategoryInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.message.adapter.MessageCategoryAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCategoryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    // MessageCategoryListView
    private ListView listView;
    private MessageCategoryAdapter adapter;
    /**
     * The same list instance the adapter renders; it is cleared and refilled rather than
     * reassigned.
     */
    private List<MessageCategoryInfo> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        listView = (ListView) findViewById(R.id.message_category_listview);
        categories = new ArrayList<MessageCategoryInfo>();
        adapter = new MessageCategoryAdapter(this, categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Loading here instead of in onCreate means the categories are re-fetched each time the screen
     * becomes visible again.
     */
    @Override
    protected void onResume() {
        loadCategories();
        super.onResume();
    }

    /**
     * The page name follows whatever text the title bar currently shows.
     */
    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    @Override
    public void onTitleClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    private void loadCategories() {
        OkHttpRequester requester = new OkHttpRequester();

        // The request has no body; the categories are read from the response's Messages field.
        requester.postJson(ApiUrls.getMessageCategoryListUrl, (JSONObject) null,
                new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        List<MessageCategoryInfo> currentList = JsonUtils
                                .parseListField(MessageCategoryInfo.class, "Messages", result);
                        // When the parse yields null, the current list and views stay unchanged.
                        if (currentList == null) {
                            return;
                        }
                        categories.clear();
                        // 更新列表及空提示view
                        categories.addAll(currentList);
                        findViewById(R.id.message_category_empty_tips)
                                .setVisibility(
                                        categories.size() > 0 ? View.INVISIBLE
                                                : View.VISIBLE);
                        listView.setVisibility(categories.size() > 0 ? View.VISIBLE
                                : View.INVISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure2(SAException error) {
                        handleError(error);
                    }

                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes categories directly. The read-mark request runs asynchronously and
        // is not awaited, so navigation does not depend on its outcome.
        markCategoryRead(categories.get(position).getmPid());
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("catPid", categories.get(position).getmPid());
        startActivity(intent);
    }

    /**
     * Posts CategoryId to the read endpoint. Success does nothing further, failures go to
     * handleError, and the error toast is suppressed.
     */
    private void markCategoryRead(String catPid) {
        // 标记为已读
        JSONObject params = new JSONObject();
        try {
            params.put("CategoryId", catPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.readMessagesOfCategoryUrl, params,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFailure2(SAException error) {
                        handleError(error);
                    }

                    @Override
                    public void showErrorToast(String message) {

                    }
                });
    }

}
