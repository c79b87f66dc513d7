/*
 * Runs the insurance calls: product list, the user's past records, a single record lookup, insurer
 * orders, cancel reasons and order cancellation. Each call registers its endpoint on the handler,
 * then starts a thread-pool DataAsyncTask that sends its body through the handler's loading task
 * and parses the reply with an inline BaseResponseHandler. The record calls get an already wrapped
 * body from buildRecordsQuery, while the rest call RequestPackager.wrap inline. List replies are
 * read from one named array key, and any SAException is passed to applyErrorMessage with the task
 * returning null.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.InsuranceInfo;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.base.entity.MyInsuranceRecordData;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Insurance API calls, each run on its own DataAsyncTask. Each wraps its body with the package
 * head; the two record queries take theirs from the signed-in user's manager.
 */
public class InsuranceRequest {

	/**
	 * Created eagerly at class load, so getInstance normally returns it directly.
	 */
	private static InsuranceRequest instance = new InsuranceRequest();

	private InsuranceRequest() {
	}

	public static InsuranceRequest getInstance() {
		if (instance == null) {
			instance = new InsuranceRequest();
		}
		return instance;
	}

	/**
	 * 获取保险列表
	 */
	public DataAsyncTask<Void, Void, List<InsuranceInfo>> loadInsurances(
			PackageHeadManager packageHeadManager,
			DataProcessHandler<Void, Void, List<InsuranceInfo>> sRTypeHandler) {
		// Registers the endpoint before the task starts, because doInBackground fetches this
		// loading task to send the request.
		sRTypeHandler.createLoadingTask(ApiUrls.getInsuranceListUrl);
		DataAsyncTask<Void, Void, List<InsuranceInfo>> asyncTask = new DataAsyncTask<Void, Void, List<InsuranceInfo>>(
				sRTypeHandler) {

			@Override
			protected List<InsuranceInfo> doInBackground(Void... params) {
				List<InsuranceInfo> result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {

							return parseInsurances(json);
						}

						public List<InsuranceInfo> parseInsurances(Object json)
								throws SAException {
							// Reads the array under Insurances into InsuranceInfo objects.
							return JsonUtils.parseList(InsuranceInfo.class,
									"Insurances", json);
						}
					};

					// A null body means the request carries only the package head, with no query
					// fields.
					result = (List<InsuranceInfo>) this.handler.getLoadingTask().execute(
							RequestPackager.wrap(
									packageHeadManager.getPackageHead(), null),
							bodyHandler);
				} catch (SAException e) {
					// On failure the error is reported here and result stays null.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		// Uses the shared pool so this call can run alongside other requests instead of queuing
		// behind them.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return asyncTask;
	}

	/**
	 * 获取历史投保记录
	 */
	public DataAsyncTask<Void, Void, List<MyInsuranceRecordData>> loadInsuranceRecords(
			final String plateNum, final String phone,
			DataProcessHandler<Void, Void, List<MyInsuranceRecordData>> sRTypeHandler) {
		// Takes no PackageHeadManager, because the body builder wraps the query with the signed-in
		// user's package head.
		sRTypeHandler.createLoadingTask(ApiUrls.getInsuranceRecordListUrl);
		DataAsyncTask<Void, Void, List<MyInsuranceRecordData>> asyncTask = new DataAsyncTask<Void, Void, List<MyInsuranceRecordData>>(
				sRTypeHandler) {

			@Override
			protected List<MyInsuranceRecordData> doInBackground(Void... params) {
				List<MyInsuranceRecordData> result = null;
				try {
					// Built on the worker thread; the body is already wrapped, so unlike the other
					// calls it goes to execute as is.
					JSONObject jsonBody = buildRecordsQuery(plateNum, phone);
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {
							return parseRecords(json);
						}

						// Maps the array held under "InsuranceRecords".
						public List<MyInsuranceRecordData> parseRecords(Object json)
								throws SAException {
							return JsonUtils.parseList(MyInsuranceRecordData.class,
									"InsuranceRecords", json);
						}
					};

					result = (List<MyInsuranceRecordData>) this.handler.getLoadingTask().execute(jsonBody,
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
	 * 查询是否有对应的交易记录
	 */
	public DataAsyncTask<Void, Void, MyInsuranceRecordData> loadInsuranceRecord(
			final String plateNum, final String phone,
			DataProcessHandler<Void, Void, MyInsuranceRecordData> sRTypeHandler) {
		// Same body as the list query; only the endpoint and the parser differ.
		sRTypeHandler.createLoadingTask(ApiUrls.getInsuranceRecordUrl);
		DataAsyncTask<Void, Void, MyInsuranceRecordData> asyncTask = new DataAsyncTask<Void, Void, MyInsuranceRecordData>(
				sRTypeHandler) {

			@Override
			protected MyInsuranceRecordData doInBackground(Void... params) {
				MyInsuranceRecordData result = null;
				try {
					// Goes through buildRecordQuery, which sends exactly the same PlateNumber and
					// Phone body as the list call.
					JSONObject jsonBody = buildRecordQuery(plateNum, phone);
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {
							return parseRecord(json);
						}

						public MyInsuranceRecordData parseRecord(Object json)
								throws SAException {
							// The whole reply is the record, its photos under "ImageUrlList".
							return JsonUtils.parseObject(MyInsuranceRecordData.class,
									(JSONObject) json);
						}
					};

					result = (MyInsuranceRecordData) this.handler.getLoadingTask().execute(jsonBody,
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
	 * Pages insurer orders: Start, Length and Status go to the server unchanged, and the array
	 * under InsurerOrder becomes the list.
	 */
	public DataAsyncTask<Void, Void, List<InsurerOrder>> loadInsurerOrders(
			PackageHeadManager packageHeadManager, final int start,
			final int length, final int status,
			DataProcessHandler<Void, Void, List<InsurerOrder>> sRTypeHandler) {
		sRTypeHandler.createLoadingTask(ApiUrls.getInsurerOrderListUrl);
		DataAsyncTask<Void, Void, List<InsurerOrder>> asyncTask = new DataAsyncTask<Void, Void, List<InsurerOrder>>(
				sRTypeHandler) {

			@Override
			protected List<InsurerOrder> doInBackground(Void... params) {
				List<InsurerOrder> result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {

							return parseInsurerOrders(json);
						}

						public List<InsurerOrder> parseInsurerOrders(Object json)
								throws SAException {
							return JsonUtils.parseList(InsurerOrder.class,
									"InsurerOrder", json);
						}
					};
					JSONObject jsonBody = new JSONObject();
					try {
						jsonBody.put("Start", start);
						jsonBody.put("Length", length);
						jsonBody.put("Status", status);

					} catch (JSONException e) {
						// A failed put is only logged, and the body is sent with whatever keys
						// were set.
						e.printStackTrace();
					}

					result = (List<InsurerOrder>) this.handler.getLoadingTask().execute(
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
	 * Fetches the cancel reasons as plain strings from the Reason array; the request has no body
	 * fields besides the package head.
	 */
	public DataAsyncTask<Void, Void, List<String>> loadReasons(
			PackageHeadManager packageHeadManager,
			DataProcessHandler<Void, Void, List<String>> sRTypeHandler) {
		sRTypeHandler.createLoadingTask(ApiUrls.cancelInsurerReasonUrl);
		DataAsyncTask<Void, Void, List<String>> asyncTask = new DataAsyncTask<Void, Void, List<String>>(
				sRTypeHandler) {

			@Override
			protected List<String> doInBackground(Void... params) {
				List<String> result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {

							return parseReasons(json);
						}

						public List<String> parseReasons(Object json)
								throws SAException {
							// Each array element is mapped as a String, so the caller gets the
							// reason texts directly.
							return JsonUtils.parseList(String.class, "Reason",
									json);
						}
					};

					result = (List<String>) this.handler.getLoadingTask().execute(
							RequestPackager.wrap(
									packageHeadManager.getPackageHead(), null),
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
	 * 取消订单
	 */
	public DataAsyncTask<Void, Void, Void> cancelOrder(
			PackageHeadManager packageHeadManager, final String orderPid,
			final String reason,
			DataProcessHandler<Void, Void, Void> sRTypeHandler) {
		// Posts to the insurer-order cancel endpoint; the reply content is not used.
		sRTypeHandler.createLoadingTask(ApiUrls.cancelInsurerOrderUrl);
		DataAsyncTask<Void, Void, Void> asyncTask = new DataAsyncTask<Void, Void, Void>(
				sRTypeHandler) {

			@Override
			protected Void doInBackground(Void... params) {
				Void result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {

							return parseVoid(json);
						}

						// Nothing is read from the reply, so result is null on success and on
						// failure alike; a failure shows only through applyErrorMessage.
						public Void parseVoid(Object json) throws SAException {
							return null;
						}
					};
					JSONObject jsonBody = new JSONObject();
					try {
						// Both the order pid and the chosen reason text go in the body; org.json's
						// put drops a key whose value is null, so a null reason is sent without a
						// Reason field.
						jsonBody.put("OrderPid", orderPid);
						jsonBody.put("Reason", reason);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					result = (Void) this.handler.getLoadingTask().execute(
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

	/*************** 拼装参数 *******************/
	private JSONObject buildRecordQuery(String plateNum, String phone) {
		// Delegates so both record queries send an identical body.
		return buildRecordsQuery(plateNum, phone);
	}

	/**
	 * Builds and wraps the record query with the user manager's package head, which is why the
	 * record methods need no PackageHeadManager argument.
	 */
	private JSONObject buildRecordsQuery(String plateNum, String phone) {
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("PlateNumber", plateNum);
			jsonBody.put("Phone", phone);
		} catch (JSONException e) {
			// Logged only; the wrap below still runs with whichever fields were set.
			e.printStackTrace();
		}
		// Called from doInBackground, so the user manager is read on a worker thread at send time
		// rather than when the call was made.
		return RequestPackager.wrap(
				Auto11ApplicationLike.getUserManager().getPackageHead(), jsonBody);
	}
}
