/*
 * Lists card numbers used before for one oil card type, fetched once at creation, and lets the
 * user toggle an edit mode that puts the adapter into delete mode. After a load, either the list
 * with its edit bar is visible or only the tips view, which shows an empty or a connection-error
 * message.
 */
package com.cybelor.auto11.oilcard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.OilProduct;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OilCardHistoryActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {


	private XListView listView;
	/**
	 * Shared with the adapter, so a load clears and refills this same list instead of replacing
	 * it.
	 */
	private List<OilProduct> historyItems;
	private OilCardHistoryAdapter adapter;
	private String oilComType;
	private boolean editMode;
	private TextView emptyTipsView;
	private RelativeLayout editLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilcard_history);

		oilComType = getIntent().getStringExtra("oil_com_type");
		// Without an oil_com_type extra the request is sent with "3".
		if(oilComType==null){
			oilComType = "3";
		}

		((CommonTitle) findViewById(R.id.oilcard_history_title)).setOnTitleClickListener(this);

		emptyTipsView = (TextView) findViewById(R.id.card_empty_tips);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);

		listView = (XListView) findViewById(R.id.card_xlistview);
		// Pull-to-refresh and load-more are off, so the single request from onCreate is the only
		// load.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		historyItems = new ArrayList<>();
		// editMode is still false here, so the adapter starts outside delete mode.
		adapter = new OilCardHistoryAdapter(this, historyItems,editMode);
		listView.setAdapter(adapter);
		loadHistory(oilComType);
	}

	@Override
	public void onTitleClick(int type) {
		finish();
	}

	/**
	 * Public and takes the clicked view, which must be a TextView since its label is swapped
	 * between done and edit.
	 */
	public void editBtnClick(View v) {
		editMode = !editMode;
		if(editMode){
			((TextView)v).setText(R.string.done);
		}else{
			((TextView)v).setText(R.string.edit);
		}
		adapter.setDeleteMode(editMode);
		// The rows need a redraw to reflect the new delete mode.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 请求历史卡号数据
	 */
	private void loadHistory(String oilComType){
		JSONObject openApi = new JSONObject();
		try {
			openApi.put("Pid", oilComType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester httpRequester = new OkHttpRequester();
		httpRequester.postJson(ApiUrls.getHistoryOilCardUrl, openApi, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				JSONObject object = (JSONObject) data;
				List<OilProduct> list = JsonUtils.parseList(OilProduct.class,"HistoryData",object);
				// Items are replaced only on a non-empty result; a null or empty list switches to
				// the empty state instead.
				if (list != null && list.size() > 0) {
					historyItems.clear();
					editLayout.setVisibility(View.VISIBLE);
					emptyTipsView.setVisibility(View.GONE);
					historyItems.addAll(list);
					listView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					//显示空白提示
					Drawable drawable = getResources().getDrawable(R.drawable.yy_recordsnone_icon);
					// setCompoundDrawables uses the drawable's own bounds, so they are set to its
					// minimum size first or the icon would not show.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					emptyTipsView.setCompoundDrawables(null, drawable, null, null);
					emptyTipsView.setText(R.string.oil_card_history_empty);
					listView.setVisibility(View.GONE);
					editLayout.setVisibility(View.GONE);
					emptyTipsView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure2(SAException e) {
				OilCardHistoryActivity.this.handleError(e);
			}

			@Override
			public void showErrorToast(String s) {
				// After the base toast, the tips view is reused to show a connection-error icon
				// and text in place of the list.
				super.showErrorToast(s);
				Drawable drawable = getResources().getDrawable(R.drawable.data_load_failure);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				emptyTipsView.setText(R.string.listitem_connect_error_tip);
				emptyTipsView.setCompoundDrawables(null, drawable, null, null);
				emptyTipsView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
			}
		});
	}


}
