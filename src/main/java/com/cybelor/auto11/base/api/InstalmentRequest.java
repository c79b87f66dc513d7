/*
 * Sends the instalment list, instalment detail and bill-amount requests, each on its own
 * background task. Each method first registers its endpoint on the caller's handler with
 * createLoadingTask. It then starts a DataAsyncTask whose background step builds a JSON body,
 * wraps it with the package head from the given PackageHeadManager, and passes it with an inline
 * parser to the handler's loading task. The parser turns the reply into the typed result. An
 * SAException from sending or parsing goes to applyErrorMessage, and the task then returns null.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.InstalmentDetail;
import com.cybelor.auto11.base.entity.InstalmentInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstalmentRequest {
	/**
	 * Created when the class loads, so getInstance normally hands this object back without
	 * building anything.
	 */
	private static InstalmentRequest instance = new InstalmentRequest();

	private InstalmentRequest() {
	}

	public static InstalmentRequest getInstance() {
		if (instance == null) {
			instance = new InstalmentRequest();
		}
		return instance;
	}

	public DataAsyncTask<Void, Void, InstalmentInfo> loadInstalmentInfo(
			PackageHeadManager packageHeadManager, final int start,
			final int length, final int status,
			DataProcessHandler<Void, Void, InstalmentInfo> sRTypeHandler) {
		// Must run before the task starts, because doInBackground fetches the handler's loading
		// task to send the request; without this call no loading task would be set up for the list
		// endpoint.
		sRTypeHandler.createLoadingTask(ApiUrls.getInstalmentListUrl);
		DataAsyncTask<Void, Void, InstalmentInfo> asyncTask = new DataAsyncTask<Void, Void, InstalmentInfo>(
				sRTypeHandler) {

			@Override
			protected InstalmentInfo doInBackground(Void... params) {
				// Stays null unless execute returns normally, so a failed exchange yields a null
				// InstalmentInfo.
				InstalmentInfo result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {

							return parseInstalmentInfo(json);
						}

						public InstalmentInfo parseInstalmentInfo(Object json)
								throws SAException {
							// The whole reply object maps to InstalmentInfo, unlike the detail and
							// bill calls, which map one nested key.
							return JsonUtils.parseObject(InstalmentInfo.class,
									(JSONObject) json);
						}
					};

					JSONObject jsonBody = new JSONObject();

					try {
						// Start, Length and Status are passed to the server unchanged; this method
						// does no range checks.
						jsonBody.put("Start", start);
						jsonBody.put("Length", length);
						jsonBody.put("Status", status);

					} catch (JSONException e) {
						// A failed put is only logged, and the request still goes out with
						// whichever keys were already set.
						e.printStackTrace();
					}

					// The cast expects execute to hand back what bodyHandler parsed, here an
					// InstalmentInfo.
					result = (InstalmentInfo) this.handler.getLoadingTask().execute(
							RequestPackager.wrap(
									packageHeadManager.getPackageHead(), jsonBody),
							bodyHandler);
				} catch (SAException e) {
					// Reports the failure through the task's error path; result is still null, and
					// that null is what the task returns.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		// Runs on the shared thread pool rather than AsyncTask's default serial executor, so this
		// request can overlap with others already in flight; the task is returned already started.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return asyncTask;
	}

	/**
	 * 分期订单详情
	 */
	public DataAsyncTask<Void, Void, InstalmentDetail> loadInstalmentDetail(
			PackageHeadManager packageHeadManager, final String orderNumber,
			DataProcessHandler<Void, Void, InstalmentDetail> sRTypeHandler) {
		sRTypeHandler.createLoadingTask(ApiUrls.getInstalmentDetailUrl);
		DataAsyncTask<Void, Void, InstalmentDetail> asyncTask = new DataAsyncTask<Void, Void, InstalmentDetail>(
				sRTypeHandler) {

			@Override
			protected InstalmentDetail doInBackground(Void... params) {
				InstalmentDetail result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {
							return parseInstalmentDetail(json);
						}

						public InstalmentDetail parseInstalmentDetail(
								Object json) throws SAException {
							// Only the object held under Detail is mapped, not the whole reply.
							return JsonUtils.parseObject(
									InstalmentDetail.class,
									JsonHelper.optJsonObject((JSONObject) json, "Detail"));
						}
					};
					JSONObject jsonBody = new JSONObject();
					try {
						// The order number is the only query field.
						jsonBody.put("OrderNumber", orderNumber);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					result = (InstalmentDetail) this.handler.getLoadingTask().execute(
							RequestPackager.wrap(
									packageHeadManager.getPackageHead(), jsonBody),
							bodyHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return asyncTask;
	}

	/**
	 * 计算金额
	 */
	public DataAsyncTask<Void, Void, BillInfo> loadBill(
			PackageHeadManager packageHeadManager, final List<String> pids,
			DataProcessHandler<Void, Void, BillInfo> sRTypeHandler) {
		sRTypeHandler.createLoadingTask(ApiUrls.payInstalmentsUrl);
		DataAsyncTask<Void, Void, BillInfo> asyncTask = new DataAsyncTask<Void, Void, BillInfo>(
				sRTypeHandler) {

			@Override
			protected BillInfo doInBackground(Void... params) {
				BillInfo result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {
							return parseBill(json);
						}

						public BillInfo parseBill(Object json)
								throws SAException {
							// Reads the object under Bill, so other top-level fields of the reply
							// are ignored.
							return JsonUtils
									.parseObject(BillInfo.class,
											JsonHelper.optJsonObject((JSONObject) json, "Bill"));
						}
					};
					JSONObject jsonBody = new JSONObject();
					try {
						// The pid list becomes a JSON array under Pids; for example, two pids give
						// a two-element array.
						jsonBody.put("Pids", JsonUtils.toJsonArray(pids));

					} catch (JSONException e) {
						e.printStackTrace();
					}

					result = (BillInfo) this.handler.getLoadingTask().execute(
							RequestPackager.wrap(
									packageHeadManager.getPackageHead(), jsonBody),
							bodyHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return asyncTask;
	}

}
