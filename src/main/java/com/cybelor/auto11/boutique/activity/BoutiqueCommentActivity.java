/*
 * Lists a product's reviews in a paged pull-to-refresh list that can be filtered by rating
 * category. On start it reads the product pid and code from a "pid|code" extra and requests
 * per-category counts. Only when the counts arrive are the category tabs wired up and the first
 * page requested. Pages hold 10 items: a refresh or a filter change clears the list and asks from
 * offset 0, while load-more asks from the current list size. Every request reads the shared
 * filterType, which starts null and is changed only by tab clicks. A page shorter than 10 turns
 * off further load-more.
 */
package com.cybelor.auto11.boutique.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.CommentService;
import com.cybelor.auto11.base.entity.CommentInfo;
import com.cybelor.auto11.base.entity.GetCommentCountInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.CommonTitle.OnTitleClickListener;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.base.xview.XListView.XListViewListener;
import com.cybelor.auto11.boutique.adapter.CommentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueCommentActivity extends BaseActivity implements
        OnClickListener, OnTitleClickListener, XListViewListener {

    /**
     * Values sent as the filter type; TYPE_ALL is null, and filterType starts with it, so requests
     * before any tab click send a null filter.
     */
    public static final Integer TYPE_ALL = null;
    public static final Integer TYPE_PERFECT = 4;
    public static final Integer TYPE_GOOD = 3;
    public static final Integer TYPE_NORMAL = 2;
    public static final Integer TYPE_BAD = 1;
    public static final Integer TYPE_SHOW = 5;

    private String productPid;
    private String productCode;
    /**
     * Current filter, read by every loadComments call and changed only in onClick.
     */
    private Integer filterType = TYPE_ALL;

    private CommonTitle titleBar;

    private XListView listView;
    private CommentListAdapter adapter;
    private List<CommentInfo> comments = new ArrayList<CommentInfo>();

    /**
     * Parallel to typeButtonIds: index i is the tap area of the tab whose count label is
     * typeButtonIds[i], and the count loop depends on both arrays having the same order and
     * length.
     */
    private int[] areaIds = { R.id.boutique_type_btn_perfect_area,
            R.id.boutique_type_btn_good_area,
            R.id.boutique_type_btn_normal_area,
            R.id.boutique_type_btn_bad_area, R.id.boutique_type_btn_show_area };
    private int[] typeButtonIds = { R.id.boutique_type_btn_perfect,
            R.id.boutique_type_btn_good, R.id.boutique_type_btn_normal,
            R.id.boutique_type_btn_bad, R.id.boutique_type_btn_show };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_comment_activity);

        titleBar = (CommonTitle) this.findViewById(R.id.boutique_title);
        titleBar.setOnTitleClickListener(this);

        // 参数格式为 "pid|code"
        String param = getIntent().getExtras().getString("ProductPidCode");
        // split takes a regex, so the pipe is escaped; an extra without "|" yields one element,
        // and info[1] then throws ArrayIndexOutOfBoundsException.
        String[] info = param.split("\\|");
        productPid = info[0];
        productCode = info[1];

        // The adapter wraps the comments list itself, so changing that list and calling
        // notifyDataSetChanged updates the rows.
        adapter = new CommentListAdapter(getApplicationContext(), comments);
        listView = (XListView) findViewById(R.id.boutique_comment_list);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // Only counts are requested here; the first page of comments is fetched after the counts
        // succeed.
        loadCommentCount();
    }

    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    @Override
    public void onTitleClick(int key) {
        switch (key) {
            case 0:
                finish();
                break;
        }
    }

    private void loadCommentCount() {
        DataProcessHandler<Void, Void, GetCommentCountInfo> handler = new DataProcessHandler<Void, Void, GetCommentCountInfo>(
                this) {
            @Override
            public void onResult(GetCommentCountInfo result) {
                // Tabs get click listeners only once counts are bound, so taps before then do
                // nothing; then the first page is fetched with a dialog and a reset.
                for (int i = 0; i < areaIds.length; i++) {
                    BoutiqueCommentActivity.this.findViewById(areaIds[i]).setOnClickListener(
                            BoutiqueCommentActivity.this);
                    bindCountView(result, (TextView) BoutiqueCommentActivity.this.findViewById(typeButtonIds[i]));
                }
                loadComments(true, true);
            }
        };
        CommentService.getInstance().getCommentCount(getUserManager(),
                productPid, handler);
    }

    private void bindCountView(GetCommentCountInfo countInfo, TextView view) {
        // The count is picked by the label's view id; an id not listed keeps its text but is still
        // made visible.
        switch (view.getId()) {
            case R.id.boutique_type_btn_perfect:
                view.setText(String.valueOf(countInfo.getmPerfectCount()));
                break;
            case R.id.boutique_type_btn_good:
                view.setText(String.valueOf(countInfo.getmGoodCount()));
                break;
            case R.id.boutique_type_btn_normal:
                view.setText(String.valueOf(countInfo.getmNormalCount()));
                break;
            case R.id.boutique_type_btn_bad:
                view.setText(String.valueOf(countInfo.getmBadCount()));
                break;
            case R.id.boutique_type_btn_show:
                view.setText(String.valueOf(countInfo.getmShowCount()));
                break;
        }
        view.setVisibility(View.VISIBLE);
    }

    private void loadComments(final boolean showDialog, final boolean reset) {
        DataProcessHandler<Void, Void, List<CommentInfo>> handler = new DataProcessHandler<Void, Void, List<CommentInfo>>(
                this) {
            @Override
            public void onResult(List<CommentInfo> result) {
                // Both indicators are stopped whichever gesture started the load.
                listView.stopLoadMore();
                listView.stopRefresh();
                // A reset clears before appending, so a refresh or filter change replaces the list
                // instead of extending it.
                if (reset)
                    comments.clear();

                // A page shorter than the requested 10 is taken as the last one, e.g. 7 results
                // turn off pull-to-load; if the final page holds exactly 10, the next load returns
                // fewer and turns it off then.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                comments.addAll(result);
                adapter.notifyDataSetChanged();
                // The empty-state tip depends on the whole list being empty, not just this page.
                BoutiqueCommentActivity.this.findViewById(R.id.boutique_comment_list_tips).setVisibility(
                        comments.size() == 0 ? View.VISIBLE
                                : View.INVISIBLE);
                listView.setVisibility(comments.size() == 0 ? View.INVISIBLE
                        : View.VISIBLE);
            }

            @Override
            public void onError(SAException e) {
                listView.stopRefresh();
                listView.stopLoadMore();
                super.onError(e);
            }

            @Override
            public void showDialog() {
                // Pull gestures pass false, so only tab clicks and the first load show the
                // progress dialog.
                if (showDialog) {
                    super.showDialog();
                }
            }
        };
        // Offset example: with 20 comments loaded, load-more asks for start 20 and count 10.
        int start = reset ? 0 : comments.size();
        CommentService.getInstance().getComments(getUserManager(), productPid,
                filterType, start, 10, handler);
    }

    @Override
    public void onClick(View v) {
        // Sets the filter and highlights its label; an unlisted id changes neither, but the list
        // still reloads with the current filter.
        switch (v.getId()) {
            case R.id.boutique_type_btn_perfect_area:
                filterType = TYPE_PERFECT;
                updateTypeButtons(R.id.boutique_type_btn_perfect);
                break;
            case R.id.boutique_type_btn_good_area:
                filterType = TYPE_GOOD;
                updateTypeButtons(R.id.boutique_type_btn_good);
                break;
            case R.id.boutique_type_btn_normal_area:
                filterType = TYPE_NORMAL;
                updateTypeButtons(R.id.boutique_type_btn_normal);
                break;
            case R.id.boutique_type_btn_bad_area:
                filterType = TYPE_BAD;
                updateTypeButtons(R.id.boutique_type_btn_bad);
                break;
            case R.id.boutique_type_btn_show_area:
                filterType = TYPE_SHOW;
                updateTypeButtons(R.id.boutique_type_btn_show);
                break;
        }
        // Load-more is turned back on before the reset load, since a short page under the previous
        // filter may have turned it off.
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        loadComments(true, true);
    }

    private void updateTypeButtons(int buttonId) {
        TextView button;
        // The selected label gets a fixed color, and the rest get the state-list color.
        for (int i = 0; i < typeButtonIds.length; i++) {
            button = (TextView) findViewById(typeButtonIds[i]);
            if (typeButtonIds[i] != buttonId) {
                button.setTextColor(this.getResources().getColorStateList(
                        R.color.prod_comment_type_color));
            } else {
                button.setTextColor(this.getResources().getColor(
                        R.color.red_wallet_color_in));
            }
        }
    }

	@Override
	public void onLoadMore() {
		// Load-more is turned on before each fetch; the response turns it off again if the page is
		// short.
		listView.setPullLoadEnable(true);
		loadComments(false, false);
	}

	@Override
	public void onRefresh() {
		// A refresh keeps the filter, shows no dialog and starts again from offset 0.
		listView.setPullLoadEnable(true);
		loadComments(false, true);
	}
}
