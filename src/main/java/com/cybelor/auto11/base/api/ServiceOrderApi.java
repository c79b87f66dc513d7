/*
 * Handles service-order queries: paged maintenance history for one car, the detail of one work
 * order, and region lists under a parent. Each call first registers its endpoint on the
 * DataProcessHandler. A DataAsyncTask started on the thread pool then wraps the package head and a
 * JSON body with RequestPackager.wrap, executes the loading task, and parses the reply. History
 * and region replies are read from the Records and Regions arrays, while work-order detail is
 * mapped whole onto WorkOrderDetailInfo. The task yields null when an SAException is caught.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.MaintenanceHistoryInfo;
import com.cybelor.auto11.base.entity.RegionInfo;
import com.cybelor.auto11.base.entity.WorkOrderDetailInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderApi {

	@SuppressWarnings("unused")
	private static ServiceOrderApi instance = new ServiceOrderApi();

	private ServiceOrderApi() {
	}

	public static ServiceOrderApi getInstance() {
		if (instance == null) {
			instance = new ServiceOrderApi();
		}
		return instance;
	}

	/**
	 * 
	 * 保养历史记录
	 * 
	 * @param packageHeadManager
	 * @param start
	 * @param length
	 * @param carArchivePid
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, List<MaintenanceHistoryInfo>> getMaintenanceHistory(
			final PackageHeadManager packageHeadManager, final int start,
			final int length, final String carArchivePid,
			final DataProcessHandler<Void, Void, List<MaintenanceHistoryInfo>> dataProcessHandler) {
		// The history URL is registered before the task exists, because doInBackground later pulls
		// the loading task through getLoadingTask().
		dataProcessHandler
				.createLoadingTask(ApiUrls.getMaintenanceHistoryListUrl);
		DataAsyncTask<Void, Void, List<MaintenanceHistoryInfo>> getMaintenanceHistory = new DataAsyncTask<Void, Void, List<MaintenanceHistoryInfo>>(
				dataProcessHandler) {

			@Override
			protected List<MaintenanceHistoryInfo> doInBackground(
					Void... params) {
				List<MaintenanceHistoryInfo> result = null;
				try {
					// Because this local is named baseHandler, nothing shadows the task's handler
					// field, and this.handler below refers to that field directly.
					BaseResponseHandler<List<MaintenanceHistoryInfo>> baseHandler = new BaseResponseHandler<List<MaintenanceHistoryInfo>>() {
						@Override
						public List<MaintenanceHistoryInfo> parseResult(
								Object data) throws SAException {
							// The raw reply is passed to parseList without a cast to JSONObject,
							// and its Records array supplies the history entries.
							return JsonUtils.parseList(
									MaintenanceHistoryInfo.class, "Records",
									data);
						}
					};
					JSONObject param = new JSONObject();
					try {
						// Start and Length go out unchecked, so paging bounds are the server's
						// concern.
						param.put("Start", start);
						param.put("Length", length);
						// With org.json, a null carArchivePid removes the key rather than storing
						// it, so the body would then contain only Start and Length.
						param.put("CarArchivePid", carArchivePid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = this.handler.getLoadingTask().execute(
							RequestPackager.wrap(packageHeadManager.getPackageHead(), param),
							baseHandler);
				} catch (SAException e) {
					// The error is reported and the history task completes with a null list.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		getMaintenanceHistory
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return getMaintenanceHistory;
	}

	/**
	 * 获取工单详情
	 * 
	 * @param packageHeadManager
	 * @param maintenanceHistoryPid
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, WorkOrderDetailInfo> getWorkOrderDetail(
			final PackageHeadManager packageHeadManager,
			final String maintenanceHistoryPid,
			DataProcessHandler<Void, Void, WorkOrderDetailInfo> dataProcessHandler) {
		dataProcessHandler.createLoadingTask(ApiUrls.getWorkOrderDetailUrl);
		DataAsyncTask<Void, Void, WorkOrderDetailInfo> getWorkOrderDetail = new DataAsyncTask<Void, Void, WorkOrderDetailInfo>(
				dataProcessHandler) {
			@Override
			protected WorkOrderDetailInfo doInBackground(Void... params) {
				WorkOrderDetailInfo result = null;
				try {
					BaseResponseHandler<WorkOrderDetailInfo> baseHandler = new BaseResponseHandler<WorkOrderDetailInfo>() {
						@Override
						public WorkOrderDetailInfo parseResult(Object data)
								throws SAException {
							JSONObject rowsObject = (JSONObject) data;
							return JsonUtils.parseObject(
									WorkOrderDetailInfo.class, rowsObject);
						}
					};
					JSONObject param = new JSONObject();
					try {
						// The body holds only MaintenanceHistoryPid; if that value is null,
						// org.json drops the key and the body is empty.
						param.put("MaintenanceHistoryPid",
								maintenanceHistoryPid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = this.handler.getLoadingTask().execute(
							RequestPackager.wrap(packageHeadManager.getPackageHead(), param),
							baseHandler);
				} catch (SAException e) {
					// On failure the detail task reports the error and returns null.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		getWorkOrderDetail
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return getWorkOrderDetail;
	}

	/**
	 * 获取区域信息
	 * 
	 * @param packageHeadManager
	 * @param type
	 * @param regionType
	 * @param parentPid
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, List<RegionInfo>> getRegions(
			final PackageHeadManager packageHeadManager, final int type,
			final int regionType, final String parentPid,
			DataProcessHandler<Void, Void, List<RegionInfo>> dataProcessHandler) {
		dataProcessHandler.createLoadingTask(ApiUrls.getRegionListUrl);
		DataAsyncTask<Void, Void, List<RegionInfo>> getRegions = new DataAsyncTask<Void, Void, List<RegionInfo>>(
				dataProcessHandler) {
			@Override
			protected List<RegionInfo> doInBackground(Void... params) {
				List<RegionInfo> result = null;
				try {
					BaseResponseHandler<List<RegionInfo>> baseHandler = new BaseResponseHandler<List<RegionInfo>>() {
						@Override
						public List<RegionInfo> parseResult(Object data)
								throws SAException {
							// The Regions array of the raw reply is mapped to RegionInfo items.
							return JsonUtils.parseList(RegionInfo.class,
									"Regions", data);
						}
					};
					JSONObject param = new JSONObject();
					try {
						param.put("Type", type);
						param.put("RegionType", regionType);
						// A null parentPid is removed by org.json's put instead of being stored,
						// so the body then carries only Type and RegionType.
						param.put("ParentPid", parentPid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = this.handler.getLoadingTask().execute(
							RequestPackager.wrap(packageHeadManager.getPackageHead(), param),
							baseHandler);
				} catch (SAException e) {
					// Unlike the other calls, which use applyErrorMessage(e, 1), this one reports
					// through setError(e); in both cases result stays null.
					setError(e);
				}
				return result;
			}
		};
		// The task runs on the shared pool and is returned already started.
		getRegions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return getRegions;
	}

}
