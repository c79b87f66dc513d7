/*
 * Shows the messages of one category, identified by the catPid extra, in a pull-to-refresh list
 * that loads ten at a time. loadMessages posts Start, Length and CategoryPid. A refresh starts at
 * 0 and replaces the list, while load-more starts at the current count and appends. A page shorter
 * than ten turns load-more off until the next pull refresh turns it back on. Tapping a message
 * opens its detail URL if it has one; for an unread message it also posts a read mark and updates
 * the status locally on success.
 */
package com.cybelor.auto11.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.MessageInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.message.adapter.MessageAdapter;
import com.cybelor.auto11.profile.activity.SettingMessageActivity;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener,
        XListView.XListViewListener {
    // 标题
    private CommonTitle titleBar;
    // MessageListView
    private XListView listView;
    private MessageAdapter adapter;
    /**
     * The same list instance the adapter renders, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<MessageInfo> messages;
    /**
     * Taken from the catPid extra and sent as CategoryPid on every page request.
     */
    private String categoryPid;
    private View emptyTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        categoryPid = getIntent().getStringExtra("catPid");
        emptyTips = findViewById(R.id.message_empty_tips);
        messages = new ArrayList<MessageInfo>();
        listView = (XListView) findViewById(R.id.message_listview);
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Only this first load shows the loading indicator; refresh and load-more pass false.
        loadMessages(true, true);
    }

    @Override
    public void onTitleClick(int index) {
        if (index == 0) {
            finish();
        } else if (1 == index) {
            startActivity(new Intent(getApplicationContext(),
                    SettingMessageActivity.class));
        }
    }

    /**
     * 
     * @param showLoading true:显示圆形进度条
     * @param refresh true:刷新消息列表
     */
    private void loadMessages(boolean showLoading, final boolean refresh) {
        // For example, with 20 messages loaded, load-more asks for Start 20 and Length 10, while a
        // refresh asks for Start 0 whatever is loaded.
        int startIndex = refresh ? 0 : messages.size();
        JSONObject params = new JSONObject();
        try {
            params.put("Start", startIndex);
            params.put("Length", 10);
            params.put("CategoryPid", categoryPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester(showLoading);
        requester.postJson(ApiUrls.getMessageListUrl, params,
                new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        List<MessageInfo> currentList = JsonUtils
                                .parseListField(MessageInfo.class, "Messages", result);
                        // The refresh and load-more indicators are stopped before the null check,
                        // so they also stop when the response yields no list.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (currentList == null) {
                            return;
                        }
                        // The list is cleared only after a successful response, so a failed
                        // refresh keeps the messages already shown.
                        if (refresh) {
                            messages.clear();
                        }
                        // 判断返回的数量是否小于请求的格式项，如果小于，则禁用加载更多
                        if (currentList.size() < 10) {
                            // Load-more is switched back on only in onRefresh.
                            listView.setPullLoadEnable(false);
                        }
                        // 更新列表及空提示view
                        messages.addAll(currentList);
                        // The empty tip and the list swap visibility based on the count; INVISIBLE
                        // keeps the layout space of whichever view is hidden.
                        emptyTips
                                .setVisibility(messages.size() > 0 ? View.INVISIBLE
                                        : View.VISIBLE);
                        listView.setVisibility(messages.size() > 0 ? View.VISIBLE
                                : View.INVISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure2(SAException error) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        handleError(error);
                    }

                    @Override
                    public void showErrorToast(String message) {
                        super.showErrorToast(message);
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 点击消息进入详情界面
        final MessageInfo message = (MessageInfo) parent.getAdapter().getItem(
                position);
        // 打开详情界面
        String url = message.getmDetailUrl();
        // Only messages with a detail URL open a screen: the URL and content are wrapped in an
        // ActivityInfo of TYPE_OTHER and passed as a Serializable under activity_info.
        if (!TextUtils.isEmpty(url)) {
            ActivityInfo ai = new ActivityInfo();
            ai.setmActivityURL(message.getmDetailUrl());
            ai.setmDesc(message.getmContent());
            ai.setmType(ActivityInfo.TYPE_OTHER);
            Intent intent = new Intent(getApplicationContext(),
                    ActivityInfoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_info", ai);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // 标记为已读
        if (message.getmStatus() == 0) {
            List<String> messageIds = new ArrayList<String>();
            messageIds.add(message.getmPid());
            JSONObject params = new JSONObject();
            try {
                params.put("Messages",
                        JsonUtils.toJsonArray(messageIds));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            OkHttpRequester requester = new OkHttpRequester(false);
            requester.postJson(ApiUrls.readMessagesUrl, params,
                    new OkHttpRequester.ResultCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            // The local status becomes 1 only after the server accepts the mark,
                            // and then the rows are redrawn.
                            message.setmStatus(1);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure2(SAException error) {

                        }

                        @Override
                        public void showErrorToast(String message) {

                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is re-enabled before refreshing, so a list that an earlier short page stopped
        // can page again.
        listView.setPullLoadEnable(true);
        loadMessages(false, true);
    }

    @Override
    public void onLoadMore() {
        loadMessages(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
