/*
 * Starts the reservation and evaluation requests as background tasks on a shared singleton. Each
 * public method first creates the handler's loading task for one endpoint URL. It then builds an
 * anonymous DataAsyncTask whose doInBackground fills a JSON body from the arguments, wraps it with
 * the package head through RequestPackager, and passes it with a BaseResponseHandler to the
 * loading task's execute. The response handler's parseResult yields the typed result: a parsed
 * list, one parsed object, or null for calls that only need to complete. An SAException goes to
 * applyErrorMessage and the task yields null; each task is started on
 * AsyncTask.THREAD_POOL_EXECUTOR and returned already running.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.CarWashEvaluationInfo;
import com.cybelor.auto11.base.entity.GetCommentCountInfo;
import com.cybelor.auto11.base.entity.ReservationEvaluationInfo;
import com.cybelor.auto11.base.entity.ReservationInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationApi {
	/**
	 * Created eagerly when the class loads. The class keeps no other state, so concurrent callers
	 * share only this reference.
	 */
	private static ReservationApi instance = new ReservationApi();

	private ReservationApi() {
	}

	/**
	 * Returns the eagerly created instance, because the private field is assigned only at its
	 * declaration and in this method.
	 */
	public static ReservationApi getInstance() {
		if (instance == null) {
			instance = new ReservationApi();
		}
		return instance;
	}

	/**
	 * 获取预约列表
	 * 
	 * @param packageHeadManager
	 * @param start
	 * @param length
	 * @param handler
	 * @return
	 */
	public DataAsyncTask<Void, Void, List<ReservationInfo_V2>> getReservations(
			final PackageHeadManager packageHeadManager, final int start,
			final int length,
			DataProcessHandler<Void, Void, List<ReservationInfo_V2>> handler) {
		// The loading task is created on the calling thread before the task starts, because
		// doInBackground reads it back through getLoadingTask() on the pool thread.
		handler.createLoadingTask(ApiUrls.getReservationListV2Url);
		// The anonymous subclass captures start, length and packageHeadManager, which is why those
		// parameters are declared final.
		DataAsyncTask<Void, Void, List<ReservationInfo_V2>> task = new DataAsyncTask<Void, Void, List<ReservationInfo_V2>>(
				handler) {
			@Override
			protected List<ReservationInfo_V2> doInBackground(Void... params) {
				// Stays null when the request throws SAException, so on failure the task's result
				// is null rather than an empty list.
				List<ReservationInfo_V2> rist = null;
				try {
					BaseResponseHandler<List<ReservationInfo_V2>> responseHandler = new BaseResponseHandler<List<ReservationInfo_V2>>() {
						@Override
						public List<ReservationInfo_V2> parseResult(Object result)
								throws SAException {
							return parseReservations(result);
						}

						public List<ReservationInfo_V2> parseReservations(
								Object result) throws SAException {
							// Passes the element class and the "Reservations" key to
							// JsonUtils.parseList, which builds the typed list from the raw
							// result.
							return JsonUtils.parseList(ReservationInfo_V2.class,
									"Reservations", result);
						}
					};
					// Paging window: Start is the offset and Length the page size. For example,
					// start 20 and length 10 sends {"Start":20,"Length":10}, which covers entries
					// 20 to 29.
					JSONObject bodyJson = new JSONObject();
					try {
						bodyJson.put("Start", start);
						bodyJson.put("Length", length);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The head is read from packageHeadManager on the worker thread when the task
					// runs, not when the method was called.
					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), bodyJson);
					// Runs the loading task that was created for getReservationListV2Url with this
					// envelope and parser. The value it returns becomes the task's result.
					rist = handler.getLoadingTask().execute(jsonObj,
							responseHandler);
				} catch (SAException e) {
					// The error is passed to the handler and doInBackground falls through to return
					// null instead of throwing.
					applyErrorMessage(e, 1);
				}
				return rist;
			}
		};
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
		// behind them on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Returned after it has been started, so callers must not execute it again; AsyncTask
		// rejects a second execute with IllegalStateException.
		return task;
	}

	/**
	 * 取消预约
	 * 
	 * @param packageHeadManager
	 * @param reservationCode
	 *            订单号
	 * @param handler
	 * @return
	 */
	public DataAsyncTask<Void, Void, Void> cancelReservation(
			final PackageHeadManager packageHeadManager,
			final String reservationCode,
			DataProcessHandler<Void, Void, Void> handler) {
		handler.createLoadingTask(ApiUrls.cancelReservationUrl);
		DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(
				handler) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// This parser ignores the response and returns null, so the task result is
					// null both on success and on failure. A failure shows only through
					// applyErrorMessage.
					BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {
						@Override
						public Void parseResult(Object result)
								throws SAException {
							return parseNothing(result);
						}

						public Void parseNothing(Object result)
								throws SAException {
							return null;
						}
					};
					JSONObject bodyJson = new JSONObject();
					try {
						// A null reservationCode leaves ReservationCode out of the body entirely,
						// because org.json's put removes the key for a null value.
						bodyJson.put("ReservationCode", reservationCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), bodyJson);
					// The value returned by execute is discarded; only completing without
					// SAException matters here.
					handler.getLoadingTask().execute(jsonObj, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	/**
	 * 确认预约
	 * 
	 * @param packageHeadManager
	 * @param reservationCode
	 *            订单号
	 * @param handler
	 * @return
	 */
	public DataAsyncTask<Void, Void, Void> confirmReservation(
			final PackageHeadManager packageHeadManager,
			final String reservationCode,
			DataProcessHandler<Void, Void, Void> handler) {
		// Only the endpoint differs from cancelReservation. The body, the parser and the error
		// handling are the same.
		handler.createLoadingTask(ApiUrls.deleteReservationUrl);
		DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(
				handler) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {
						@Override
						public Void parseResult(Object result)
								throws SAException {
							return parseNothing(result);
						}

						public Void parseNothing(Object result)
								throws SAException {
							return null;
						}
					};
					JSONObject bodyJson = new JSONObject();
					try {
						bodyJson.put("ReservationCode", reservationCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), bodyJson);
					handler.getLoadingTask().execute(jsonObj, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	/**
	 * 提交预约
	 * 
	 * @param packageHeadManager
	 * @param reservation
	 *            预约信息
	 * @param handler
	 * @return
	 */
	public DataAsyncTask<Void, Void, Void> submitReservation(
			final PackageHeadManager packageHeadManager,
			final ReservationInfo reservation,
			DataProcessHandler<Void, Void, Void> handler) {
		handler.createLoadingTask(ApiUrls.commitReservationInfoAltUrl);
		// Same shape as cancelReservation, except that the body comes from a whole entity instead
		// of a single key.
		DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(
				handler) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {
						@Override
						public Void parseResult(Object result)
								throws SAException {
							return parseNothing(result);
						}

						public Void parseNothing(Object result)
								throws SAException {
							return null;
						}
					};
					// JsonUtils.toJson serialises the whole ReservationInfo as the body. Its
					// fields, not keys written here, decide what is sent, and this step sits
					// outside the JSONException guard the other calls use.
					JSONObject bodyJson = JsonUtils.toJson(reservation);
					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), bodyJson);
					handler.getLoadingTask().execute(jsonObj, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}
	

	/**
	 * 获取评价列表
	 * 
	 * @param packageHeadManager
	 * @param serviceType
	 *            服务类型
	 * @param type
	 *            服务状态
	 * @param start
	 *            起始位置
	 * @param length
	 *            长度
	 * @param handler
	 * @return
	 */
	public DataAsyncTask<Void, Void, List<ReservationEvaluationInfo>> getReservationEvaluations(
			final PackageHeadManager packageHeadManager,
			final int serviceType, final int type, final int start,
			final int length,
			DataProcessHandler<Void, Void, List<ReservationEvaluationInfo>> handler) {
		handler.createLoadingTask(ApiUrls.getReservationEvaluationListV2Url);
		DataAsyncTask<Void, Void, List<ReservationEvaluationInfo>> task = new DataAsyncTask<Void, Void, List<ReservationEvaluationInfo>>(
				handler) {
			@Override
			protected List<ReservationEvaluationInfo> doInBackground(Void... params) {
				// Null on SAException, which makes it the task's result when the request fails.
				List<ReservationEvaluationInfo> rist = null;
				try {
					BaseResponseHandler<List<ReservationEvaluationInfo>> responseHandler = new BaseResponseHandler<List<ReservationEvaluationInfo>>() {
						@Override
						public List<ReservationEvaluationInfo> parseResult(
								Object result) throws SAException {
							return parseEvaluations(result);
						}

						public List<ReservationEvaluationInfo> parseEvaluations(
								Object result) throws SAException {
							// Passes the "EvaluationInfos" key, which getCarWashEvaluations
							// shares, where getReservations passes "Reservations".
							return JsonUtils.parseList(
									ReservationEvaluationInfo.class,
									"EvaluationInfos", result);
						}
					};
					// ServiceType and Type are sent unchecked, exactly as given. Start and Length
					// page the list the same way as in getReservations.
					JSONObject bodyJson = new JSONObject();
					try {
						bodyJson.put("ServiceType", serviceType);
						bodyJson.put("Type", type);
						bodyJson.put("Start", start);
						bodyJson.put("Length", length);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), bodyJson);
					// The list parsed by the response handler above becomes the task result.
					rist = handler.getLoadingTask().execute(jsonObj,
							responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return rist;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}
	
	/**
	 * Pages evaluations from getEvaluationListByStoreUrl. It sends storePid with Start and Length
	 * and parses each entry as CarWashEvaluationInfo rather than ReservationEvaluationInfo.
	 */
	public DataAsyncTask<Void, Void, List<CarWashEvaluationInfo>> getCarWashEvaluations(
			final PackageHeadManager packageHeadManager,
			final String storePid, final int start,
			final int length,
			DataProcessHandler<Void, Void, List<CarWashEvaluationInfo>> handler) {
		handler.createLoadingTask(ApiUrls.getEvaluationListByStoreUrl);
		DataAsyncTask<Void, Void, List<CarWashEvaluationInfo>> task = new DataAsyncTask<Void, Void, List<CarWashEvaluationInfo>>(
				handler) {
			@Override
			protected List<CarWashEvaluationInfo> doInBackground(Void... params) {
				List<CarWashEvaluationInfo> rist = null;
				try {
					BaseResponseHandler<List<CarWashEvaluationInfo>> responseHandler = new BaseResponseHandler<List<CarWashEvaluationInfo>>() {
						@Override
						public List<CarWashEvaluationInfo> parseResult(
								Object result) throws SAException {
							return parseEvaluations(result);
						}

						public List<CarWashEvaluationInfo> parseEvaluations(
								Object result) throws SAException {
							return JsonUtils.parseList(
									CarWashEvaluationInfo.class,
									"EvaluationInfos", result);
						}
					};
					JSONObject bodyJson = new JSONObject();
					try {
						// A null storePid drops the StorePid key instead of sending a JSON null.
						bodyJson.put("StorePid", storePid);
						bodyJson.put("Start", start);
						bodyJson.put("Length", length);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), bodyJson);
					rist = handler.getLoadingTask().execute(jsonObj,
							responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return rist;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}
	
	
	/**
	 * Yields a single GetCommentCountInfo rather than a list, parsed from the whole response
	 * object for the given serviceType.
	 */
	public DataAsyncTask<Void, Void, GetCommentCountInfo> getCommentCount(
			final PackageHeadManager packageHeadManager,final int serviceType,
			DataProcessHandler<Void, Void, GetCommentCountInfo> handler) {
		handler.createLoadingTask(ApiUrls.getReservationEvaluationCountUrl);
		DataAsyncTask<Void, Void, GetCommentCountInfo> task = new DataAsyncTask<Void, Void, GetCommentCountInfo>(
				handler) {
			@Override
			protected GetCommentCountInfo doInBackground(Void... params) {
				GetCommentCountInfo rist = null;
				try {
					BaseResponseHandler<GetCommentCountInfo> responseHandler = new BaseResponseHandler<GetCommentCountInfo>() {
						@Override
						public GetCommentCountInfo parseResult(
								Object result) throws SAException {
							return parseCount(result);
						}

						public GetCommentCountInfo parseCount(
								Object result) throws SAException {
							// The cast requires the result to be a JSONObject. Any other type
							// raises ClassCastException, which the SAException catch below does
							// not handle.
							return JsonUtils.parseObject(GetCommentCountInfo.class,
									(JSONObject) result);
						}
					};
					JSONObject bodyJson = new JSONObject();
					try {
						bodyJson.put("ServiceType", serviceType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), bodyJson);
					rist = handler.getLoadingTask().execute(jsonObj,
							responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return rist;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

}
