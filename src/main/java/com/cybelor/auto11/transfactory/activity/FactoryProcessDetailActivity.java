/*
 * Shows a take-car flow, looked up by the pid from the intent, with a header and two tabs that
 * share one pull-to-refresh list. The current-progress tab posts the pid to fetch flow details
 * into the header and the flow adapter. The attachment tab fetches suggested-process items into a
 * second adapter. currentTabId tells a pull refresh which of the two loads to run again, and
 * TransFactoryCache holds whether the attachments were read, which drives the new-message icon.
 */
package com.cybelor.auto11.transfactory.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.TransFactoryCache;
import com.cybelor.auto11.base.entity.TakeCarFlowDetailInfo;
import com.cybelor.auto11.base.entity.TakeCarFlowStatusInfo;
import com.cybelor.auto11.base.entity.TakeCarSuggestProInfo;
import com.cybelor.auto11.base.entity.TransFactoryInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.transfactory.adapter.FactoryProcessDetailAdapter;
import com.cybelor.auto11.transfactory.adapter.SuggestProcessAdapter;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工进度。
 */
public class FactoryProcessDetailActivity extends BaseActivity implements
		View.OnClickListener, CommonTitle.OnTitleClickListener, XListView.XListViewListener {

	/**
	 * 当前进度列表
	 */
	private XListView listView;

	/**
	 * Comes from the intent extra "processPid"; it is sent as "Pid" in both requests, passed to
	 * the flow adapter and used as the cache key.
	 */
	private String processPid;
	/**
	 * Both lists belong to their adapters and are cleared and refilled in place, so
	 * notifyDataSetChanged sees the new rows.
	 */
	private ArrayList<TakeCarFlowStatusInfo> flowStatusList;
	private ArrayList<TakeCarSuggestProInfo> suggestProList;
	private FactoryProcessDetailAdapter flowAdapter;
	private SuggestProcessAdapter suggestAdapter;
	
	private TextView plateNumberView;
	/**
	 * The plain plate from the last detail reply, null until the first load succeeds; the header
	 * shows only the masked form.
	 */
	private String plateNumber;
	private TextView statusView;
	private TextView resvTimeView;
	private TextView resvNoView;
	
	//标题
	private CommonTitle titleBar;
	//当前进度标签
	private TextView currTab;
	//附件标签
	private TextView attachTab;	
	//当前标签下面的提示线
	private ImageView currBelowLine;
	private ImageView attachBelowLine;
	//当前施工项目
	private TextView suggestItemView;
	//附件消息
	private ImageView attachMessageIcon;	
	//标签布局
	private LinearLayout tabsLayout;	
	//当前标签id
    private int currentTabId = R.id.curr_tab_layout;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_factory_curr_process_activity);
		// The cache is set up before initView, whose first load checks the read flag in it.
		TransFactoryCache.init(this);
		processPid = getIntent().getStringExtra("processPid");
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		
		titleBar = (CommonTitle)findViewById(R.id.curr_process_title);
		titleBar.setOnTitleClickListener(this);
		plateNumberView = (TextView)findViewById(R.id.curr_process_platenumber);
		statusView = (TextView)findViewById(R.id.curr_process_resv_status);
		resvTimeView = (TextView)findViewById(R.id.curr_process_resv_time);
		resvNoView = (TextView)findViewById(R.id.curr_process_resv_no);
		
		currTab = (TextView)findViewById(R.id.curr_tab);
		attachTab = (TextView)findViewById(R.id.attach_tab);
		currBelowLine = (ImageView)findViewById(R.id.curr_below_line);
		attachBelowLine = (ImageView)findViewById(R.id.attach_below_line);
		suggestItemView = (TextView)findViewById(R.id.curr_process_item);
		tabsLayout = (LinearLayout)findViewById(R.id.tabs_layout);
		attachMessageIcon = (ImageView)findViewById(R.id.attach_ico_message);
		
		findViewById(R.id.curr_tab_layout).setOnClickListener(this);
		findViewById(R.id.attach_tab_layout).setOnClickListener(this);
		
		//当前进度
		flowStatusList = new ArrayList<TakeCarFlowStatusInfo>();
		suggestProList = new ArrayList<TakeCarSuggestProInfo>();
		flowAdapter = new FactoryProcessDetailAdapter(this,flowStatusList,processPid);
		listView = (XListView) findViewById(R.id.curr_process_listview);
		// Only pull-to-refresh is on, which is why onLoadMore is empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(flowAdapter);
		
		//先配置当前进度，在配置施工单
		suggestAdapter = new SuggestProcessAdapter(this, suggestProList);
		loadFlowDetail(false);
	}
	
	@Override
	public String getPageName() {
		// The page name is the title bar text.
		return titleBar.getTitleText();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 点击标题栏中某项。
	 *
	 * @param titleIndex 0 返回
	 */
	@Override
	public void onTitleClick(int titleIndex) {
		switch (titleIndex) {
		case 0:
			finish();
			break;
		default:
			break;
		}
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	/**
	 * 当前施工项目
	 */
	private void loadFlowDetail(boolean isPull){
		
		JSONObject json = new JSONObject();
		try {
			json.put("Pid", processPid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Passes false for pull-to-refresh loads and true for the others.
		new OkHttpRequester(!isPull).postJson(ApiUrls.getTakeCarFlowDetailInfoUrl,
				json, new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						TakeCarFlowDetailInfo detailInfo = JsonUtils.parseObject(
										TakeCarFlowDetailInfo.class,
										(JSONObject) result);
						// Every callback ends the list's refresh and load state, so the pull
						// header stops whether the request works or fails.
						listView.stopRefresh();
						listView.stopLoadMore();
						
						//基本信息
						plateNumber = detailInfo.getmPlateNumber();
						plateNumberView.setText(CommonUtility.maskPlate(detailInfo.getmPlateNumber()));
						String[] statusArray = getResources().getStringArray(R.array.transfactory_process_state);
						int status = detailInfo.getmStatus();
						// The index is checked against the string array, so a status outside it
						// leaves the old status text as it was.
						if(status < statusArray.length && status >= 0){
							statusView.setText(statusArray[status]);
						}
						resvTimeView.setText(detailInfo.getmResvTime());
						resvNoView.setText(detailInfo.getmResvNo());

						// The list is cleared and refilled on every load, so repeated loads do not
						// add duplicate rows.
						flowStatusList.clear();
						flowStatusList.addAll(detailInfo.getmFlowStatusInfos());
						flowAdapter.notifyDataSetChanged();
						
						//是否有附件
						if(detailInfo.getmIsSuggestPro()){
							suggestItemView.setVisibility(View.GONE);
							tabsLayout.setVisibility(View.VISIBLE);
						}else{
							suggestItemView.setVisibility(View.VISIBLE);
							tabsLayout.setVisibility(View.GONE);
						}

						//有附件且附件未读时，显示有新消息
						if (detailInfo.getmIsSuggestPro()&& !TransFactoryCache.isReadSuggest(processPid)) {
							attachMessageIcon.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure2(SAException exception) {
						listView.stopLoadMore();
						listView.stopRefresh();
						handleError(exception);
					}

					@Override
					public void showErrorToast(String toast) {
						listView.stopLoadMore();
						listView.stopRefresh();
						super.showErrorToast(toast);
					}
				});
	}
	
	/**
	 * 施工单附件
	 */
	private void loadSuggestPro(final boolean isPull){
		
		JSONObject json = new JSONObject();
		try {
			json.put("Pid", processPid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new OkHttpRequester(!isPull).postJson(ApiUrls.getTakeCarSuggestProListUrl,
				json, new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						List<TakeCarSuggestProInfo> suggestProInfoList = JsonUtils
								.parseList(TakeCarSuggestProInfo.class,"SuggestProInfos",result);
						listView.stopRefresh();
						listView.stopLoadMore();
						suggestProList.clear();
						// A null list still notifies the adapter, so rows from a previous load
						// disappear.
						if(suggestProInfoList == null){
							suggestAdapter.notifyDataSetChanged();
							return;
						}
						suggestProList.addAll(suggestProInfoList);
						suggestAdapter.notifyDataSetChanged();
						
						// Only a load from a tab click, not a pull refresh, saves this pid to
						// TransFactoryCache with the flag set to true.
						if(!isPull){
							TransFactoryInfo factoryInfo = new TransFactoryInfo(processPid, true);
							TransFactoryCache.saveFactory(factoryInfo);
						}
					}

					@Override
					public void onFailure2(SAException exception) {
						listView.stopLoadMore();
						listView.stopRefresh();
						handleError(exception);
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
	public void onClick(View v) {
		Resources res = getResources();
		// The chosen tab's text turns red and the other tab's turns gray, and the underline colors
		// are swapped the same way.
		ColorStateList gray = res.getColorStateList(R.color.profile_entry_item_middle_text_color);
		ColorStateList red = res.getColorStateList(R.color.trans_factory_process_state_unfinish_color);
		
		switch(v.getId()){
		case R.id.curr_tab_layout:
			currentTabId = v.getId();
			
			//标签字体和背景
			currTab.setTextColor(red);
			attachTab.setTextColor(gray);
			attachTab.setBackgroundResource(R.color.white);
			//下方线
			currBelowLine.setImageResource(R.color.trans_factory_curr_proc_below_line);
			attachBelowLine.setImageResource(R.color.white);
			//adapter
			listView.setAdapter(flowAdapter);
			loadFlowDetail(false);
			break;
		case R.id.attach_tab_layout:
			currentTabId = v.getId();
			
			attachTab.setTextColor(red);
			currTab.setTextColor(gray);
			currTab.setBackgroundResource(R.color.white);
			currBelowLine.setImageResource(R.color.white);
			attachBelowLine.setImageResource(R.color.trans_factory_curr_proc_below_line);
			//附件按钮隐藏
			attachMessageIcon.setVisibility(View.INVISIBLE);
			listView.setAdapter(suggestAdapter);
			loadSuggestPro(false);
			break;
		default:
			break;			
		}
	}

	@Override
	public void onRefresh() {
		// Any other id is ignored, but currentTabId only ever holds one of these two tab ids.
		if(R.id.curr_tab_layout == currentTabId){
			loadFlowDetail(true);
		}else if(R.id.attach_tab_layout == currentTabId){
			loadSuggestPro(true);
		}
	}

	@Override
	public void onLoadMore() {
	}
}
