/*
 * Lists the ETC cards returned by the bind-cards endpoint and lets the user open one or add a new
 * one. The list is fetched on start, again after the add-card screen returns OK, and whenever the
 * empty or error placeholder is tapped. Each load clears and refills the cards field in place and
 * then notifies cardAdapter, which was built on that same list. Title clicks either close the
 * screen or open the add-card screen, and a row click opens the detail screen for that card.
 */
package com.cybelor.auto11.etc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.entity.ETCCardInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class EtcManagerActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {

    @BindView(R.id.common_title)
    CommonTitle commonTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Passed to cardAdapter at construction and only cleared and refilled in place by loads;
     * onItemClick reads it by row position.
     */
    private List<ETCCardInfo> cards = new ArrayList<>();
    private EtcCardAdapter cardAdapter;
    /**
     * Placeholders set as the adapter's empty view: emptyView when a load returns no cards,
     * errorView when showErrorToast is called; tapping either retries loadCards.
     */
    private View emptyView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_manager);
        ButterKnife.bind(this);

        commonTitle.setOnTitleClickListener(this);

        // Inflated against the RecyclerView's parent with attachToRoot false, so it gets layout
        // params from that parent but is not added to it.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCards();
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCards();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new EtcCardAdapter(R.layout.etc_card_list_item, cards, this);
        cardAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(cardAdapter);
        cardAdapter.setOnItemClickListener(this);

        loadCards();
    }

    @Override
    public void onTitleClick(int position) {
        // Position 0 is the back action; any other position opens the add-card screen with request
        // code 0.
        if (position == 0) {
            finish();
        } else {
            Intent intent = new Intent(this, EtcAddCardActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result reloads; a canceled result leaves the
        // list as it is.
        if (resultCode == RESULT_OK) {
            loadCards();
        }
    }

    private void loadCards() {
        OkHttpRequester httpRequester = new OkHttpRequester(false);
        // Posts with a null body; the callback below handles success, failure and error display
        // separately.
        httpRequester.postJson(ApiUrls.etcGetBindCardsUrl, null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Reads the "Cards" array of the response as ETCCardInfo objects; a null result
                // and an empty list are handled the same way.
                List<ETCCardInfo> items = JsonUtils.parseList(ETCCardInfo.class, "Cards", result);
                // Cleared before the empty check, so a reload that returns nothing also removes
                // cards shown by an earlier load.
                cards.clear();

                if (items == null || items.size() == 0) {
                    cardAdapter.setEmptyView(emptyView);
                    cardAdapter.notifyDataSetChanged();
                    return;
                }
                cards.addAll(items);
                cardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure2(SAException e) {
                // Failures go to handleError and leave the current list untouched.
                EtcManagerActivity.this.handleError(e);
            }

            @Override
            public void showErrorToast(String errStr) {
                // The list is cleared first because errorView is shown as the adapter's empty
                // view, which stands in for an empty list.
                cards.clear();
                cardAdapter.setEmptyView(errorView);
                cardAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes cards directly; putExtra accepts the card only because ETCCardInfo is
        // Serializable or Parcelable.
        ETCCardInfo card = cards.get(position);
        Intent intent = new Intent(this, EtcCardDetailActivity.class);
        intent.putExtra("key_card_info", card);
        startActivity(intent);
    }
}
