/*
 * Lists the user's cars under repair as a paged, pull-to-refresh list, with an edit mode for
 * deleting entries. loadProcesses posts Start and Length to the take-car flow API and appends or
 * replaces processList, which the adapter shares by reference. Every notifyDataSetChanged also
 * reaches a DataSetObserver that swaps between the list and the empty tip. The title's right
 * button toggles edit mode on the adapter.
 */
package com.cybelor.auto11.transfactory.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.TransFactoryCache;
import com.cybelor.auto11.base.entity.TakeCarFlowInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.transfactory.adapter.FactoryProcessAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透明工厂：我的维修中车辆（取车流程）列表。
 */
public class TransFactoryActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener, XListView.XListViewListener {

	/** 每页条数 */
	private static final int PAGE_SIZE = 10;

	//标题
	private CommonTitle titleBar;
	//取车流程列表
	private XListView listView;
	//无数据提示
	private View noProcessTips;

	/**
	 * Shared with FactoryProcessAdapter by reference. Changes here reach the screen only after
	 * notifyDataSetChanged.
	 */
	private List<TakeCarFlowInfo> processList = new ArrayList<TakeCarFlowInfo>();
	private FactoryProcessAdapter processAdapter;
	//是否编辑（删除）状态
	private boolean editable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_factory_activity);
		// 删除记录时同时删除本地的附件已读记录
		TransFactoryCache.init(this);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		titleBar = (CommonTitle) findViewById(R.id.trans_factory_title);
		titleBar.setOnTitleClickListener(this);
		noProcessTips = findViewById(R.id.trans_factory_no_process_tips);

		// 列表项的点击（进入施工进度）和删除由adapter处理
		processAdapter = new FactoryProcessAdapter(this, processList, editable);
		// 删除记录后刷新无数据提示
		processAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Runs on every notifyDataSetChanged, including the one after each load and after
				// a deletion in the adapter, so the empty tip stays in step with processList.
				refreshEmptyState();
			}
		});
		listView = (XListView) findViewById(R.id.trans_factory_listview);
		listView.setPullLoadEnable(true);
		// Load-more starts enabled and is switched off when a page comes back short; onRefresh
		// switches it on again.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(processAdapter);

		// The first load shows a dialog and starts from 0; later loads come from pull gestures and
		// show no dialog.
		loadProcesses(true, true);
	}

	@Override
	public String getPageName() {
		return titleBar.getTitleText();
	}

	/**
	 * 点击标题栏中某项。
	 *
	 * @param titleIndex 0 返回，1 编辑/完成
	 */
	@Override
	public void onTitleClick(int titleIndex) {
		switch (titleIndex) {
		case 0:
			finish();
			break;
		case 1:
			// The adapter gets the new mode and redraws, and the title swaps between its edit and
			// done labels.
			editable = !editable;
			titleBar.setRightText(editable ? R.string.done : R.string.edit);
			processAdapter.setEditable(editable);
			processAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载取车流程列表
	 *
	 * @param showDialog 显示加载框
	 * @param refresh    是否从头刷新
	 */
	private void loadProcesses(boolean showDialog, final boolean refresh) {
		// Paging is by offset. After a first page of 10, load-more sends Start 10 and Length 10.
		// If 4 come back, the list holds 14 and load-more is switched off.
		int start = refresh ? 0 : processList.size();
		JSONObject json = new JSONObject();
		try {
			json.put("Start", start);
			json.put("Length", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new OkHttpRequester(showDialog).postJson(ApiUrls.getTakeCarFlowListUrl, json,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						List<TakeCarFlowInfo> list = JsonUtils.parseList(TakeCarFlowInfo.class,
								"FlowInfos", result);
						// Both indicators are stopped whichever gesture started the load, so
						// neither spinner is left running.
						listView.stopRefresh();
						listView.stopLoadMore();

						if (refresh) {
							// The old list is cleared only once the new page arrives, so it stays
							// visible during a pull-to-refresh.
							processList.clear();
						}
						// 没有数据或不足一页说明没有更多数据
						if (list == null || list.size() < PAGE_SIZE) {
							listView.setPullLoadEnable(false);
						}
						if (list != null) {
							processList.addAll(list);
						}
						// This redraws the rows and, through the observer, updates the empty tip.
						processAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure2(SAException exception) {
						// On failure the list is left as it was; only the spinners stop before the
						// error is handled.
						listView.stopLoadMore();
						listView.stopRefresh();
						handleError(exception);
					}

					@Override
					public void showErrorToast(String toast) {
						listView.stopLoadMore();
						listView.stopRefresh();
						// The spinners also stop on the path that only shows a toast, since
						// onSuccess and onFailure2 are not called then.
						super.showErrorToast(toast);
					}
				});
	}

	/**
	 * 没有记录时只显示提示，否则只显示列表
	 */
	private void refreshEmptyState() {
		noProcessTips.setVisibility(processList.size() == 0 ? View.VISIBLE : View.GONE);
		listView.setVisibility(processList.size() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// Load-more is re-enabled because the refreshed first page may be full again.
		listView.setPullLoadEnable(true);
		loadProcesses(false, true);
	}

	@Override
	public void onLoadMore() {
		// Without refresh, the offset is the current list size, so the new page is appended.
		loadProcesses(false, false);
	}
}
