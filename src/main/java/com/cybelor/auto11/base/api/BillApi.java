/*
 * Starts a background request for a single bill through one shared instance. getBill registers the
 * bill lookup URL on the handler, sends the bill code in a JSON body wrapped with the package
 * head, and maps the response object to a BillInfo. The task is started on the AsyncTask thread
 * pool before it is returned. On SAException the result is null and the error is recorded.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单相关接口
 */
public class BillApi {
	private static BillApi instance = new BillApi();

	private BillApi() {
	}

	public static BillApi getInstance() {
		if (instance == null) {
			instance = new BillApi();
		}
		return instance;
	}

	/**
	 * 获取详细订单
	 * 
	 */
	public DataAsyncTask<Void, Void, BillInfo> getBill(
			final PackageHeadManager headManager, final String billCode,
			final DataProcessHandler<Void, Void, BillInfo> handler) {
		// This must run before the task starts, because executeRequest gets the registered loading
		// task from the handler.
		handler.createLoadingTask(ApiUrls.getBillByCodeUrl);
		DataAsyncTask<Void, Void, BillInfo> orderDetailLoadingTask = new DataAsyncTask<Void, Void, BillInfo>(
				handler) {

			@Override
			protected BillInfo doInBackground(Void... params) {
				return executeRequest(params);
			}

			protected BillInfo executeRequest(Void... params) {
				BillInfo result = null;
				try {
					BaseResponseHandler respHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object obj) throws SAException {
							return parseBill(obj);
						}
						
						public BillInfo parseBill(Object obj)
								throws SAException {

							// The whole response is cast to JSONObject. A response of any other
							// type throws ClassCastException, which the SAException catch below
							// does not handle.
							BillInfo result = JsonUtils
									.parseObject(BillInfo.class,
											(JSONObject) obj);
							return result;
						}
					};
					JSONObject reqData = new JSONObject();
					try {
						// A null billCode removes the key, so the body would carry no BillCode
						// entry.
						reqData.put("BillCode", billCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = (BillInfo) handler.getLoadingTask().execute(
							RequestPackager.wrap(headManager.getPackageHead(), reqData),
							respHandler);
				} catch (SAException e) {
					// On failure result stays null, and applyErrorMessage(e, 1) records the error
					// on the task.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		orderDetailLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return orderDetailLoadingTask;
	}
}
