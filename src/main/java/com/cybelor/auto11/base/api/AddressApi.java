/*
 * Builds and starts background requests for the address endpoints through one shared instance.
 * Each public method first registers its endpoint URL on the caller's handler with
 * createLoadingTask. It then builds a DataAsyncTask whose worker thread puts the arguments into a
 * JSON body, wraps that body with the package head from PackageHeadManager through
 * RequestPackager.wrap, and runs it through the handler's loading task with a response parser.
 * Each task is already started on AsyncTask.THREAD_POOL_EXECUTOR when it is returned. If an
 * SAException is thrown, the task result stays null and the error is recorded on the task.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.AddressInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址相关接口
 */
public class AddressApi {
	/**
	 * Created eagerly when the class loads, and nothing shown assigns null to it, so getInstance
	 * returns this same object.
	 */
	private static AddressApi instance = new AddressApi();

	private AddressApi() {
	}

	public static AddressApi getInstance() {
		if (instance == null) {
			instance = new AddressApi();
		}
		return instance;
	}

	/**
	 * 获取地址列表
	 * 
	 */
	public DataAsyncTask<Void, Void, List<AddressInfo>> getAddresses(
			final PackageHeadManager headManager, final int type,
			final DataProcessHandler<Void, Void, List<AddressInfo>> handler) {
		// This must come before the task starts, because executeRequest later calls
		// handler.getLoadingTask() on the worker thread and uses the task registered here with
		// this URL.
		handler.createLoadingTask(ApiUrls.getAddressListUrl);
		DataAsyncTask<Void, Void, List<AddressInfo>> addressListLoadingTask = new DataAsyncTask<Void, Void, List<AddressInfo>>(
				handler) {
			@Override
			protected List<AddressInfo> doInBackground(Void... params) {
				return executeRequest(params);
			}

			// Runs on the worker thread. It returns the parsed list, or null when the request
			// throws SAException; in that case applyErrorMessage(e, 1) records the failure.
			protected List<AddressInfo> executeRequest(Void... params) {
				List<AddressInfo> result = null;
				try {
					BaseResponseHandler respHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object obj) throws SAException {
							return parseAddressList(obj);
						}
						
						public List<AddressInfo> parseAddressList(Object obj)
								throws SAException {

							// Takes the value under the "Address" key of the response object and
							// maps each element to an AddressInfo.
							List<AddressInfo> result = JsonUtils
									.parseList(AddressInfo.class,
											"Address",
											obj);
							return result;
						}
					};
					JSONObject reqData = new JSONObject();
					// A JSONException from put is only printed, so the request is still sent.
					try {
						reqData.put("Type", type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The call blocks the worker thread and returns whatever parseResult produced,
					// which is then cast to the list type.
					result = (List<AddressInfo>) handler.getLoadingTask().execute(
							RequestPackager.wrap(headManager.getPackageHead(), reqData),
							respHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		// The thread pool lets this request run alongside other AsyncTasks instead of waiting in
		// the default serial queue.
		addressListLoadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return addressListLoadingTask;
	}

	/**
	 * 修改地址
	 * 
	 */
	public DataAsyncTask<Void, Void, AddressInfo> getAddress(
			final PackageHeadManager headManager, final int type,
			final int editType, final AddressInfo address,
			final DataProcessHandler<Void, Void, AddressInfo> handler) {
		// Sends Type, EditType and the serialized address to the edit endpoint.
		handler.createLoadingTask(ApiUrls.editAddressUrl);
		DataAsyncTask<Void, Void, AddressInfo> addressDetailTask = new DataAsyncTask<Void, Void, AddressInfo>(
				handler) {

			@Override
			protected AddressInfo doInBackground(Void... params) {
				return executeRequest(params);
			}

			protected AddressInfo executeRequest(Void... params) {
				AddressInfo result = null;
				try {
					BaseResponseHandler respHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object obj) throws SAException {
							return parseAddress(obj);
						}
						
						public AddressInfo parseAddress(Object obj)
								throws SAException {
							return null;
						}
					};
					JSONObject reqData = new JSONObject();
					try {
						reqData.put("Type", type);
						reqData.put("EditType", editType);
						// The address is serialized with JsonUtils.toJson and nested under the
						// "Address" key.
						reqData.put("Address", JsonUtils.toJson(address));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = (AddressInfo) handler.getLoadingTask().execute(
							RequestPackager.wrap(headManager.getPackageHead(), reqData),
							respHandler);
				} catch (SAException e) {
					// Failures here go through setError rather than applyErrorMessage(e, 1), which
					// the list request uses.
					setError(e);
				}
				return result;
			}
		};
		addressDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return addressDetailTask;
	}
	
	public DataAsyncTask<Void, Void, AddressInfo> getAddressByPid(
			final PackageHeadManager headManager, final int type,
			final String pid,
			final DataProcessHandler<Void, Void, AddressInfo> handler) {
		// Registers delAddressUrl for this task; the body carries Type and AddressPid.
		handler.createLoadingTask(ApiUrls.delAddressUrl);
		DataAsyncTask<Void, Void, AddressInfo> addressDetailTask = new DataAsyncTask<Void, Void, AddressInfo>(handler) {

			@Override
			protected AddressInfo doInBackground(Void... params) {
				return executeRequest(params);
			}

			protected AddressInfo executeRequest(Void... params) {
				AddressInfo result = null;
				try {
					BaseResponseHandler respHandler = new BaseResponseHandler() {
						@Override
						public Object parseResult(Object obj) throws SAException {
							return parseAddress(obj);
						}
						
						public AddressInfo parseAddress(Object obj)
								throws SAException {
							return null;
						}
					};
					JSONObject reqData = new JSONObject();
					try {
						reqData.put("Type", type);
						// org.json removes a key when put is given a null value, so a null pid
						// sends a body with no AddressPid entry.
						reqData.put("AddressPid", pid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = (AddressInfo) handler.getLoadingTask().execute(
							RequestPackager.wrap(headManager.getPackageHead(), reqData),
							respHandler);
				} catch (SAException e) {
					setError(e);
				}
				return result;
			}
		};
		addressDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return addressDetailTask;
	}
}
