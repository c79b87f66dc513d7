/*
 * Wraps the invitation-code endpoints: submitting a code, fetching reward info and fetching code
 * info. Each method first registers its endpoint URL on the caller's DataProcessHandler. It then
 * builds a DataAsyncTask whose background step wraps the package head and a JSON body with
 * RequestPackager.wrap, runs the loading task, and parses the reply with a one-off
 * BaseResponseHandler. Each task is started on the shared thread pool before it is returned, so
 * callers receive a task that is already running. A caught SAException goes to applyErrorMessage,
 * and the task then yields null.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.InvitationCodeInfo;
import com.cybelor.auto11.base.entity.InvitationRewardInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码相关接口类；
 */
public class InvitationApi {

	@SuppressWarnings("unused")
	private static InvitationApi instance = new InvitationApi();

	private InvitationApi() {
	}

	public static InvitationApi getInstance() {
		if (instance == null) {
			instance = new InvitationApi();
		}
		return instance;
	}
	
	/**
	 * 提交邀请码
	 * 
	 * @param packageHeadManager
	 * @param invitationCode
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, String> submitInvitationCode(final PackageHeadManager packageHeadManager,final String invitationCode, DataProcessHandler<Void, Void, String> dataProcessHandler) {
		// The URL is registered first because doInBackground later reads the loading task back
		// through getLoadingTask(), so this call has to precede starting the task.
		dataProcessHandler.createLoadingTask(ApiUrls.bindInvitationCodeUrl);
		DataAsyncTask<Void, Void, String> submit = new DataAsyncTask<Void, Void, String>(dataProcessHandler) {
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					BaseResponseHandler<String> handler = new BaseResponseHandler<String>() {
						@Override
						public String parseResult(Object data) throws SAException {
							JSONObject rowsObject = (JSONObject) data;
							try {
								// Only the AddCarRewardDesc text is kept from the reply; if that
								// key is missing, the JSONException is printed and parseResult
								// returns null.
								return rowsObject.getString("AddCarRewardDesc");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return null;
						}
					};
					JSONObject param = new JSONObject();
					try {
						// A JSONException here is only printed, so the request still goes out with
						// an empty body.
						param.put("InvitationCode", invitationCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The this. prefix reaches the task's own handler field, because the local
					// variable named handler shadows it inside this method.
					result = this.handler.getLoadingTask().execute(
							RequestPackager.wrap(packageHeadManager.getPackageHead(), param),
							handler);
				} catch (SAException e) {
					// The error is reported, result keeps its null value, and the task completes
					// with null.
					applyErrorMessage(e, 1);
				}
				return result;
			}
		};
		// THREAD_POOL_EXECUTOR lets this request run alongside other tasks instead of queuing
		// behind them on AsyncTask's serial default executor.
		submit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return submit;
	}
	
	/**
	 * 获取邀请奖励信息
	 * 
	 * @param packageHeadManager
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, InvitationRewardInfo> getInvitationReward(final PackageHeadManager packageHeadManager,
			DataProcessHandler<Void, Void, InvitationRewardInfo> dataProcessHandler) {
		dataProcessHandler.createLoadingTask(ApiUrls.getInvitationRewardInfoUrl);
		DataAsyncTask<Void, Void, InvitationRewardInfo> submit = new DataAsyncTask<Void, Void, InvitationRewardInfo>(dataProcessHandler) {
			@Override
			protected InvitationRewardInfo doInBackground(Void... params) {
				InvitationRewardInfo result = null;
				try {
					BaseResponseHandler<InvitationRewardInfo> handler = new BaseResponseHandler<InvitationRewardInfo>() {
						@Override
						public InvitationRewardInfo parseResult(Object data) throws SAException {
							JSONObject rowsObject = (JSONObject) data;
							return JsonUtils.parseObject(InvitationRewardInfo.class, rowsObject);
						}
					};
					// The reward lookup sends no body parameters, so wrap receives the package
					// head together with null.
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
		submit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return submit;
	}
	
	/**
	 * 获取邀请码信息
	 * 
	 * @param packageHeadManager
	 * @param dataProcessHandler
	 * @return
	 */
	public DataAsyncTask<Void, Void, InvitationCodeInfo> getInvitationCodeInfo(final PackageHeadManager packageHeadManager,
			DataProcessHandler<Void, Void, InvitationCodeInfo> dataProcessHandler) {
		dataProcessHandler.createLoadingTask(ApiUrls.getInvitationCodeInfoUrl);
		DataAsyncTask<Void, Void, InvitationCodeInfo> submit = new DataAsyncTask<Void, Void, InvitationCodeInfo>(dataProcessHandler) {
			@Override
			protected InvitationCodeInfo doInBackground(Void... params) {
				InvitationCodeInfo result = null;
				try {
					BaseResponseHandler<InvitationCodeInfo> handler = new BaseResponseHandler<InvitationCodeInfo>() {
						@Override
						public InvitationCodeInfo parseResult(Object data) throws SAException {
							JSONObject rowsObject = (JSONObject) data;
							return JsonUtils.parseObject(InvitationCodeInfo.class, rowsObject);
						}
					};
					// Like the reward lookup, the code-info request carries only the package head
					// and no JSON body.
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
		submit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return submit;
	}

}
