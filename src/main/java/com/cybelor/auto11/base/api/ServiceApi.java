/*
 * Issues service and product queries: grouped service lists for a car and its categories, paged
 * products of one subcategory, the latest maintenance info, and category lists by type. Every
 * method follows the same flow. It registers the endpoint URL on the DataProcessHandler and
 * creates a DataAsyncTask whose doInBackground builds a JSON body, sends it with the package head
 * through the loading task, and parses the reply. It then starts that task on the thread pool and
 * returns it. List replies are read from a named array inside the reply object (Products or
 * Category), while single replies are mapped whole onto an entity class.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.CategoryInfo;
import com.cybelor.auto11.base.entity.GetServiceListV2Info;
import com.cybelor.auto11.base.entity.LatestServiceInfo;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceApi {

	public static int TYPE_ONE = 1;
	public static int TYPE_TWO = 2;
	public static int TYPE_THREE = 3;

	@SuppressWarnings("unused")
	private static ServiceApi instance = new ServiceApi();

	private ServiceApi() {
	}

	public static ServiceApi getInstance() {
		if (instance == null) {
			instance = new ServiceApi();
		}
		return instance;
	}

	/**
	 * 功能：获取服务产品列表
	 * 
	 * @param packageHeadManager
	 * @param carArchivePid
	 * @param carStylePid
	 * @param categories
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, List<GetServiceListV2Info>> getServiceListV2(
			final PackageHeadManager packageHeadManager,
			final String carArchivePid, final String carStylePid,
			final String[] categories,
			DataProcessHandler<Void, Void, List<GetServiceListV2Info>> dataProcessHandler) {
		// Registration must come before the task starts, since doInBackground fetches the loading
		// task back through getLoadingTask().
		dataProcessHandler.createLoadingTask(ApiUrls.getServiceListV2Url);
		DataAsyncTask<Void, Void, List<GetServiceListV2Info>> getServiceListV2 = new DataAsyncTask<Void, Void, List<GetServiceListV2Info>>(
				dataProcessHandler) {
			@Override
			protected List<GetServiceListV2Info> doInBackground(Void... params) {
				List<GetServiceListV2Info> result = null;
				try {
					BaseResponseHandler<List<GetServiceListV2Info>> handler = new BaseResponseHandler<List<GetServiceListV2Info>>() {
						@Override
						public List<GetServiceListV2Info> parseResult(
								Object data) throws SAException {
							JSONObject rowsObject = (JSONObject) data;
							// Only the Products array of the reply object is mapped, each element
							// becoming one GetServiceListV2Info.
							return JsonUtils.parseList(
									GetServiceListV2Info.class, "Products",
									(Object) rowsObject);
						}
					};
					JSONObject param = new JSONObject();
					try {
						// With org.json, putting a null value removes the key instead of storing
						// it, so a null carArchivePid or carStylePid leaves that key out of the
						// body.
						param.put("CarArchivePid", carArchivePid);
						param.put("CarStylePid", carStylePid);
						// Categories travels as a JSON array built from the String array; a
						// JSONException from any put is only printed, and the request still goes
						// out with the keys added before it.
						param.put("Categories",
								JsonUtils.toJsonArray(categories));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The this. prefix reaches the task's handler field, because the local named
					// handler shadows it.
					result = this.handler.getLoadingTask().execute(
							RequestPackager.wrap(packageHeadManager.getPackageHead(), param),
							handler);
				} catch (SAException e) {
					// After the error is reported, result is still null, which becomes the task's
					// result.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		// On the thread pool this request can run in parallel with other tasks instead of waiting
		// on the serial default executor.
		getServiceListV2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return getServiceListV2;
	}

	/**
	 * 获取类别保养产品
	 * 
	 * @param packageHeadManager
	 * @param carArchivePid
	 * @param carStylePid
	 * @param subCategoryPid
	 * @param start
	 * @param length
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, List<ProductInfo>> getProductList(
			final PackageHeadManager packageHeadManager,
			final String carArchivePid, final String carStylePid,
			final String subCategoryPid, final int start, final int length,
			DataProcessHandler<Void, Void, List<ProductInfo>> dataProcessHandler) {
		// This call uses the subcategory product endpoint, not the V2 service-list endpoint, and
		// its reply is likewise read from a Products array.
		dataProcessHandler.createLoadingTask(ApiUrls.getServiceListCategoryPidUrl);
		DataAsyncTask<Void, Void, List<ProductInfo>> getProductList = new DataAsyncTask<Void, Void, List<ProductInfo>>(
				dataProcessHandler) {
			@Override
			protected List<ProductInfo> doInBackground(Void... params) {
				List<ProductInfo> result = null;
				try {
					BaseResponseHandler<List<ProductInfo>> handler = new BaseResponseHandler<List<ProductInfo>>() {
						@Override
						public List<ProductInfo> parseResult(Object data)
								throws SAException {
							JSONObject rowsObject = (JSONObject) data;
							return JsonUtils.parseList(ProductInfo.class,
									"Products", (Object) rowsObject);
						}
					};
					JSONObject param = new JSONObject();
					try {
						param.put("CarArchivePid", carArchivePid);
						param.put("CarStylePid", carStylePid);
						param.put("SubCategoryPid", subCategoryPid);
						// Start and Length are sent exactly as given, with no range check here, so
						// any paging limits are left to the server.
						param.put("Start", start);
						param.put("Length", length);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = this.handler.getLoadingTask().execute(
							RequestPackager.wrap(packageHeadManager.getPackageHead(), param),
							handler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		getProductList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return getProductList;
	}

	/**
	 * 功能：获取最新保养信息
	 * 
	 * @param packageHeadManager
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, LatestServiceInfo> getLatestService(
			final PackageHeadManager packageHeadManager,
			DataProcessHandler<Void, Void, LatestServiceInfo> dataProcessHandler) {
		// The URL is registered before the task starts because doInBackground reads the loading
		// task through getLoadingTask().
		dataProcessHandler.createLoadingTask(ApiUrls.getLatestServiceUrl);
		DataAsyncTask<Void, Void, LatestServiceInfo> getLatestService = new DataAsyncTask<Void, Void, LatestServiceInfo>(
				dataProcessHandler) {
			@Override
			protected LatestServiceInfo doInBackground(Void... params) {
				LatestServiceInfo result = null;
				try {
					BaseResponseHandler<LatestServiceInfo> handler = new BaseResponseHandler<LatestServiceInfo>() {
						@Override
						public LatestServiceInfo parseResult(Object data)
								throws SAException {
							JSONObject rowsObject = (JSONObject) data;
							return JsonUtils.parseObject(
									LatestServiceInfo.class, rowsObject);
						}
					};
					// The latest-service request carries no body parameters, only the package
					// head.
					JSONObject param = null;
					result = this.handler.getLoadingTask().execute(
							RequestPackager.wrap(packageHeadManager.getPackageHead(), param),
							handler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		getLatestService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return getLatestService;
	}

	/**
	 * 构造请求参数
	 * 
	 * @param type
	 * @return
	 */
	private JSONObject buildTypeObject(int type) {
		JSONObject param = new JSONObject();
		try {
			param.put("Type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * Fetches categories for a type and maps the reply's Category array to CategoryInfo items,
	 * with the body built by buildTypeObject inside doInBackground on the worker thread.
	 */
	public DataAsyncTask<Void, Void, List<CategoryInfo>> getCategoryList(
			final PackageHeadManager packageHeadManager,
			final int type,
			DataProcessHandler<Void, Void, List<CategoryInfo>> dataProcessHandler) {
		dataProcessHandler.createLoadingTask(ApiUrls.getCategoryUrl);
		DataAsyncTask<Void, Void, List<CategoryInfo>> getCategoryList = new DataAsyncTask<Void, Void, List<CategoryInfo>>(
				dataProcessHandler) {
			@Override
			protected List<CategoryInfo> doInBackground(Void... params) {
				List<CategoryInfo> result = null;
				try {
					JSONObject param = buildTypeObject(type);
					BaseResponseHandler<List<CategoryInfo>> handler = new BaseResponseHandler<List<CategoryInfo>>() {
						@Override
						public List<CategoryInfo> parseResult(Object data)
								throws SAException {
							JSONObject rowsObject = (JSONObject) data;
							return JsonUtils.parseList(CategoryInfo.class,
									"Category", (Object) rowsObject);
						}
					};
					result = this.handler.getLoadingTask().execute(
							RequestPackager.wrap(packageHeadManager.getPackageHead(), param),
							handler);
				} catch (SAException e) {
					// The error is reported through applyErrorMessage and the task finishes with a
					// null list.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		// The task is started on the shared pool and returned already running, so the caller does
		// not start it again.
		getCategoryList
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return getCategoryList;
	}

}
