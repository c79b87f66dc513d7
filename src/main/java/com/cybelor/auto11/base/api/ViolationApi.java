/*
 * Starts the violation lookup as a background task on a singleton. getViolations creates the
 * handler's loading task for getViolationListUrl. Its DataAsyncTask then sends the city, plate,
 * engine and frame numbers in a body wrapped with the current package head. The response is parsed
 * into a ViolationInfo list by passing the "Violations" key to JsonUtils.parseList. An SAException
 * goes to applyErrorMessage and the task yields null.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.ViolationInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章查询模块API接口类
 * 
 */
public class ViolationApi {
	/**
	 * Eager single instance; getInstance always returns this object.
	 */
	private static ViolationApi instance = new ViolationApi();

	private ViolationApi() {
	}

	public static ViolationApi getInstance() {
		if (instance == null) {
			instance = new ViolationApi();
		}
		return instance;
	}

	

	/**
	 * 查询用户当前时候有新的违章
	 * 
	 * @param packageHeadManager
	 *            包头管理类
	 * @param cityName
	 *            城市名称
	 * @param carNumber
	 *            车牌号
	 * @param engineNumber
	 *            发动机号
	 * @param frameNumber
	 *            车架号
	 * @param handler
	 *            数据处理
	 * @return
	 */
	public DataAsyncTask<Void, Void, List<ViolationInfo>> getViolations(
			final PackageHeadManager packageHeadManager,
			final String cityName, final String carNumber,
			final String engineNumber, final String frameNumber,
			DataProcessHandler<Void, Void, List<ViolationInfo>> handler) {
		handler.createLoadingTask(ApiUrls.getViolationListUrl);

		DataAsyncTask<Void, Void, List<ViolationInfo>> task = new DataAsyncTask<Void, Void, List<ViolationInfo>>(
				handler) {
			@Override
			protected List<ViolationInfo> doInBackground(Void... params) {
				// Stays null if the request throws SAException, and that null is the task's result
				// on failure.
				List<ViolationInfo> violationInfos = null;
				try {
					BaseResponseHandler<List<ViolationInfo>> responseHandler = new BaseResponseHandler<List<ViolationInfo>>() {
						@Override
						public List<ViolationInfo> parseResult(Object result)
								throws SAException {
							return parseViolations(result);
						}

						/**
						 * 解析违章数据
						 * 
						 * @param result
						 * @return
						 * @throws SAException
						 */
						public List<ViolationInfo> parseViolations(Object result)
								throws SAException {
							return JsonUtils.parseList(ViolationInfo.class,
									"Violations", result);
						}
					};

					JSONObject bodyJson = new JSONObject();
					try {
						bodyJson.put("CityName", cityName);
						// The JSON keys differ from the parameter names: carNumber is sent as
						// PlateNumber and frameNumber as SkeletonNumber.
						bodyJson.put("PlateNumber", carNumber);
						bodyJson.put("EngineNumber", engineNumber);
						bodyJson.put("SkeletonNumber", frameNumber);
					} catch (JSONException e) {
						// All four puts share one try, so a failing put skips the keys after it,
						// and the request goes out with only the keys added before the failure.
						e.printStackTrace();
					}

					JSONObject jsonObj = RequestPackager.wrap(
							packageHeadManager.getPackageHead(), bodyJson);
					// The list built by parseViolations becomes the task's result.
					violationInfos = handler.getLoadingTask().execute(jsonObj,
							responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return violationInfos;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	
	
	
	
}
