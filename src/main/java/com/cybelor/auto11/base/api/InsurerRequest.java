/*
 * Runs the insurer and rescue-order calls: insurer detail, quote request, repair order list,
 * cancelling an assigned repair order, applying for repair and deleting a quote. Each method
 * registers its endpoint on the caller's handler. It then starts a DataAsyncTask on the shared
 * thread pool whose background step builds a JSON body, wraps it with the package head from the
 * given PackageHeadManager, and passes it with an inline parser to the handler's loading task.
 * Three calls return only the server's message string, one returns nothing, and two map the reply
 * onto entities. An SAException goes to applyErrorMessage and leaves the result null.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.InsurerInfo;
import com.cybelor.auto11.base.entity.RepairOrder;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsurerRequest {
	/**
	 * Created at class load, so getInstance normally returns it without building anything.
	 */
	private static InsurerRequest instance = new InsurerRequest();

	public static InsurerRequest getInstance() {
		if (instance == null) {
			instance = new InsurerRequest();
		}
		return instance;
	}

	/**
	 * 获取保险明细
	 */
	public DataAsyncTask<Void, Void, InsurerInfo> loadInsurerInfo(
			PackageHeadManager packageHeadManager, final String pid,
			DataProcessHandler<Void, Void, InsurerInfo> sRTypeHandler) {
		// Must precede the task start, because the background step fetches this loading task to
		// send the request.
		sRTypeHandler.createLoadingTask(ApiUrls.getInsurerListUrl);
		DataAsyncTask<Void, Void, InsurerInfo> asyncTask = new DataAsyncTask<Void, Void, InsurerInfo>(
				sRTypeHandler) {

			@Override
			protected InsurerInfo doInBackground(Void... params) {
				InsurerInfo result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {

							return parseInsurerInfo(json);
						}

						public InsurerInfo parseInsurerInfo(Object json)
								throws SAException {
							// Maps the whole reply object to InsurerInfo.
							return JsonUtils.parseObject(InsurerInfo.class,
									(JSONObject) json);
						}
					};
					JSONObject jsonBody = new JSONObject();
					try {

						// The single Pid is the only query field.
						jsonBody.put("Pid", pid);

					} catch (JSONException e) {
						// A failed put is only logged, and the request still goes out.
						e.printStackTrace();
					}
					result = (InsurerInfo) this.handler.getLoadingTask().execute(
							RequestPackager.wrap(
									packageHeadManager.getPackageHead(), jsonBody),
							bodyHandler);
				} catch (SAException e) {
					// Reports the failure; result stays null and the task returns it.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return asyncTask;
	}

	/**
	 * 申请报价
	 */
	public DataAsyncTask<Void, Void, String> requestQuote(
			PackageHeadManager packageHeadManager, final String plateNum,
			final String phone, final List<String> insurePids,
			final String storePid,
			DataProcessHandler<Void, Void, String> sRTypeHandler) {
		// The result is just the server's message text, not a quote entity.
		sRTypeHandler.createLoadingTask(ApiUrls.applyInsurerUrl);
		DataAsyncTask<Void, Void, String> asyncTask = new DataAsyncTask<Void, Void, String>(
				sRTypeHandler) {

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {
							return parseMessage(json);
						}

						public String parseMessage(Object json)
								throws SAException {
							// Re-parses the reply text into a fresh JSONObject and reads message.
							// For example, a reply of {"message":"ok"} gives "ok". A reply without
							// message makes getString throw JSONException, which is logged and
							// becomes a null result rather than an SAException.
							try {
								JSONObject jsonObject = new JSONObject(
										json.toString());
								return jsonObject.getString("message");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return null;
						}
					};
					JSONObject jsonBody = new JSONObject();

					try {
						jsonBody.put("PlateNum", plateNum);
						jsonBody.put("Phone", phone);
						// InsurePids is sent as a JSON array built from the list; an empty list
						// gives an empty array.
						jsonBody.put("InsurePids",
								JsonUtils.toJsonArray(insurePids));

						jsonBody.put("StorePid", storePid);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The cast expects execute to return the String produced by parseMessage,
					// which may be null.
					result = (String) this.handler.getLoadingTask().execute(
							RequestPackager.wrap(
									packageHeadManager.getPackageHead(), jsonBody),
							bodyHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		// Shared pool, so several of these requests can be in flight at once; the task is returned
		// already started.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return asyncTask;
	}

	/**
	 * 获取施救订单列表
	 */
	public DataAsyncTask<Void, Void, List<RepairOrder>> loadRepairOrders(
			PackageHeadManager packageHeadManager, final String insurerOrderPid,
			final int start, final int length,
			DataProcessHandler<Void, Void, List<RepairOrder>> sRTypeHandler) {
		// Registers the repair-order list endpoint before the task is started.
		sRTypeHandler.createLoadingTask(ApiUrls.getRepairOrderListUrl);
		DataAsyncTask<Void, Void, List<RepairOrder>> asyncTask = new DataAsyncTask<Void, Void, List<RepairOrder>>(
				sRTypeHandler) {

			@Override
			protected List<RepairOrder> doInBackground(Void... params) {
				List<RepairOrder> result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {

							return parseRepairOrders(json);
						}

						public List<RepairOrder> parseRepairOrders(Object json)
								throws SAException {
							// Reads the array under Orders into RepairOrder objects.
							return JsonUtils.parseList(RepairOrder.class,
									"Orders", json);
						}
					};
					JSONObject jsonBody = new JSONObject();
					try {
						// submitRepairOrder sends the order pid under this same InsurerOderPid
						// key; Start and Length go to the server unchanged.
						jsonBody.put("InsurerOderPid", insurerOrderPid);
						jsonBody.put("Start", start);
						jsonBody.put("Length", length);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					result = (List<RepairOrder>) this.handler.getLoadingTask().execute(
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
	 * 取消已分配施救订单
	 */
	public DataAsyncTask<Void, Void, String> loadOrderMessage(
			PackageHeadManager packageHeadManager, final String orderPid,
			DataProcessHandler<Void, Void, String> sRTypeHandler) {
		// Posts to the repair-order cancel endpoint; the only thing read back is the reply's
		// message text.
		sRTypeHandler.createLoadingTask(ApiUrls.cancelRepairOrderUrl);
		DataAsyncTask<Void, Void, String> asyncTask = new DataAsyncTask<Void, Void, String>(
				sRTypeHandler) {

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {
							return parseMessage(json);
						}

						// Same parsing as requestQuote, so a reply lacking message yields null
						// rather than an error.
						public String parseMessage(Object json)
								throws SAException {
							try {
								JSONObject jsonObject = new JSONObject(
										json.toString());
								return jsonObject.getString("message");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return null;
						}
					};
					JSONObject jsonBody = new JSONObject();

					try {
						// The order pid is the only body field.
						jsonBody.put("OrderPid", orderPid);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					result = (String) this.handler.getLoadingTask().execute(
							RequestPackager.wrap(
									packageHeadManager.getPackageHead(), jsonBody),
							bodyHandler);
				} catch (SAException e) {
					// On failure the message result stays null.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return asyncTask;
	}

	/**
	 * 申请施救
	 */
	public DataAsyncTask<Void, Void, String> submitRepairOrder(
			PackageHeadManager packageHeadManager, final String plateNum,
			final String phone, final String insurerOrderPid,
			final String storePid, final String remark,
			DataProcessHandler<Void, Void, String> sRTypeHandler) {
		// Registers the apply-for-repair endpoint before the task begins.
		sRTypeHandler.createLoadingTask(ApiUrls.applyRepairUrl);
		DataAsyncTask<Void, Void, String> asyncTask = new DataAsyncTask<Void, Void, String>(
				sRTypeHandler) {

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					BaseResponseHandler bodyHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object json)
								throws SAException {
							return parseMessage(json);
						}

						public String parseMessage(Object json)
								throws SAException {
							try {
								JSONObject jsonObject = new JSONObject(
										json.toString());
								return jsonObject.getString("message");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return null;
						}
					};
					JSONObject jsonBody = new JSONObject();

					try {
						// All five fields go in one body; org.json's put drops a key whose value
						// is null, so, for example, a null remark leaves Remark out entirely.
						jsonBody.put("PlateNum", plateNum);
						jsonBody.put("Phone", phone);
						jsonBody.put("InsurerOderPid", insurerOrderPid);
						jsonBody.put("StorePid", storePid);
						jsonBody.put("Remark", remark);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The returned String is the server's message, or null when it has none.
					result = (String) this.handler.getLoadingTask().execute(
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
	 * 删除报价
	 */
	public DataAsyncTask<Void, Void, Void> cancelInsurer(
			PackageHeadManager packageHeadManager, final String pid,
			DataProcessHandler<Void, Void, Void> sRTypeHandler) {
		// Posts to the insurer-order delete endpoint; the caller receives no data back.
		sRTypeHandler.createLoadingTask(ApiUrls.deleteInsurerOrderUrl);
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
						// failure; only applyErrorMessage marks a failure.
						public Void parseVoid(Object json) throws SAException {
							return null;
						}
					};
					JSONObject jsonBody = new JSONObject();
					try {
						// The quote's pid is the only body field.
						jsonBody.put("Pid", pid);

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
		// Started on the shared pool before being returned, like every other call here.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return asyncTask;
	}
}
