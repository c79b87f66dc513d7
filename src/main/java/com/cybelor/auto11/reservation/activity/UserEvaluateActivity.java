/*
 * Shows paged user reviews for the current reservation type, with a good-rate filter and a
 * show-image filter. onCreate first requests the summary counts; their result fills both filter
 * labels, selects the good-rate filter and loads the first page. Pages hold 10 items, fetched at
 * an offset equal to the number already loaded. Pull-to-refresh and filter clicks reload from 0,
 * while load-more appends. currentType is sent as the filter with every page request.
 */
package com.cybelor.auto11.reservation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.ReservationApi;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.GetCommentCountInfo;
import com.cybelor.auto11.base.entity.ReservationEvaluationInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.reservation.adapter.ReservationEvaluationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评价
 */
public class UserEvaluateActivity extends BaseActivity implements
		View.OnClickListener, CommonTitle.OnTitleClickListener, XListView.XListViewListener {


	// 评论过滤类型
    public static final Integer TYPE_GOOD_RATE = 0;
    /**
     * Filter codes sent with the list request; highlightFilter sets only TYPE_GOOD_RATE and
     * TYPE_SHOW_IMAGE.
     */
    public static final Integer TYPE_FILTER_4 = 4;
	public static final Integer TYPE_FILTER_3 = 3;
	public static final Integer TYPE_FILTER_2 = 2;
	public static final Integer TYPE_FILTER_1 = 1;
    public static final Integer TYPE_SHOW_IMAGE = 5;
	/**
	 * Holds the active filter, set by highlightFilter.
	 */
	private Integer currentType = TYPE_GOOD_RATE;

    // 提示信息
    private TextView tipsView;

	// 评论列表
	private XListView commentList;
    // 过滤项
	private TextView goodRateView;
    private TextView showImageView;
	// 评论适配器
	private ReservationEvaluationAdapter commentAdapter;
    // 列表数据
	private ArrayList<ReservationEvaluationInfo> evaluations;

	// 显示标题
	private CommonTitle titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_comment);

		// 初始化
		commentList = (XListView) findViewById(R.id.boutique_comment_list);
        // 加载及错误信息展示
        tipsView = (TextView) findViewById(R.id.boutique_comment_list_tips);
        // 过滤项
        goodRateView = (TextView) findViewById(R.id.good_rate_txt);
        showImageView = (TextView)findViewById(R.id.show_image_txt);

        goodRateView.setOnClickListener(this);
        showImageView.setOnClickListener(this);

		commentList.setPullLoadEnable(true);
		commentList.setPullRefreshEnable(true);
		commentList.setXListViewListener(this);

		// 标题栏
		titleBar = (CommonTitle) findViewById(R.id.boutique_title);

		// 标题点击监听事件
		titleBar.setOnTitleClickListener(this);
        // 加载服务综合评分
        loadCommentCount();

        // 初始化列表数据
        evaluations = new ArrayList<ReservationEvaluationInfo>();
        // The adapter wraps evaluations, which is filled in place and then followed by
        // notifyDataSetChanged.
        commentAdapter = new ReservationEvaluationAdapter(this, evaluations);
        commentList.setAdapter(commentAdapter);
	}

    private void loadCommentCount() {
        DataProcessHandler<Void, Void, GetCommentCountInfo> dataHandler = new DataProcessHandler<Void, Void, GetCommentCountInfo>(this) {
            @Override
            public void onResult(GetCommentCountInfo commentCount) {
                // With no counts, neither the labels nor the list load, because the first page is
                // only requested from this callback.
                if(commentCount == null){
                    // 无数据时不更新显示
                    return;
                }
                // Integer percent, truncated: 45 good and 40 perfect of 90 gives 8500 / 90 = 94. A
                // zero total skips the division and yields 0.
                int goodRate = commentCount.getmAllCount() == 0 ? 0
                        : (commentCount.getmGoodCount() + commentCount.getmPerfectCount()) * 100 / commentCount.getmAllCount();
				// Any rate below 95 is shown as 95, so 94 and 0 both display 95%.
				goodRate = goodRate < 95 ? 95 : goodRate;
                goodRateView.setText(String.format(getString(R.string.comment_goodrate), goodRate + "%"));
                showImageView.setText(String.format(getString(R.string.comment_showimage), commentCount.getmShowCount()));

                // 默认选中好评率
                highlightFilter(R.id.good_rate_txt);

                loadCommentList(true, true);
            }
        };
        ReservationApi.getInstance().getCommentCount(getUserManager(), BookingDataManager.getInstance().getReservation().getmReservationType(), dataHandler);
    }

	@Override
	public void onResume() {
		super.onResume();
	}

    // 用户评价列表请求
    private void loadCommentList(boolean showProgress, boolean reload) {
        DataProcessHandler<Void, Void, List<ReservationEvaluationInfo>> processHandler = new DataProcessHandler<Void, Void, List<ReservationEvaluationInfo>>(this) {
            @Override
            public void onResult(List<ReservationEvaluationInfo> commentPage) {
                // Both indicators are stopped, whichever action started the request.
                commentList.stopRefresh();
                commentList.stopLoadMore();

                // 清空已加载页
                if (reload) {
                    evaluations.clear();
                }

                // 判断是否需要下一页
                if(commentPage.size() < 10){
                    commentList.setPullLoadEnable(false);
                }

                evaluations.addAll(commentPage);

                // 更新完毕
				commentAdapter.notifyDataSetChanged();

				// The tips view shows only when nothing has been loaded.
				tipsView.setVisibility(evaluations.size() == 0 ? View.VISIBLE : View.GONE);
				commentList.setVisibility(evaluations.size() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void showDialog() {
                // Progress appears only when asked for; refresh and load-more pass false.
                if(showProgress){
                    super.showDialog();
                }
            }
        };

        // With 20 items loaded, load-more asks for offset 20 and count 10; a reload asks for
        // offset 0.
        int offset = reload ? 0 : evaluations.size();
        ReservationApi.getInstance().getReservationEvaluations(getUserManager(), BookingDataManager.getInstance().getReservation().getmReservationType(), currentType, offset, 10, processHandler);
    }

    /**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Re-enabled because a short earlier page may have disabled it.
		commentList.setPullLoadEnable(true);
        loadCommentList(false, true);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
        loadCommentList(false, false);
	}

	@Override
	public void onTitleClick(int pnID) {
		if (pnID == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
        // 切换过滤项
        highlightFilter(v.getId());

		// 列表起始页
		commentList.setAdapter(commentAdapter);
		// Resets load-more for the new filter, which always reloads from offset 0 with progress
		// shown.
		commentList.setPullLoadEnable(true);

        loadCommentList(true, true);
	}

    private void highlightFilter(int viewId) {
        // Any other id leaves the filter and colours unchanged.
        switch (viewId) {
            case R.id.good_rate_txt:
                currentType = TYPE_GOOD_RATE;
                goodRateView.setTextColor(getResources().getColor(R.color.red_wallet_color_in));
                showImageView.setTextColor(getResources().getColorStateList(R.color.prod_comment_type_color));
                break;
            case R.id.show_image_txt:
                currentType = TYPE_SHOW_IMAGE;
                goodRateView.setTextColor(getResources().getColor(R.color.prod_comment_type_color));
                showImageView.setTextColor(getResources().getColorStateList(R.color.red_wallet_color_in));
                break;
        }
    }
}
