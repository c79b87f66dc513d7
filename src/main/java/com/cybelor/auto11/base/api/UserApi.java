/*
 * Starts the requests for logging out, passwords and user verification lookups as background tasks
 * on a singleton. Each method first creates the handler's loading task for its URL. An anonymous
 * DataAsyncTask then builds the body in doInBackground, wraps it with the current package head
 * through RequestPackager, and runs it with a BaseResponseHandler on the loading task. The logout
 * and password calls discard the response and always yield null, while the verification lookups
 * parse the response object into UserVerifyInfo. An SAException goes to applyErrorMessage and the
 * task yields null; tasks run on AsyncTask.THREAD_POOL_EXECUTOR and are returned already started.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.UserVerifyInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息模块API接口
 * 
 */
public class UserApi {
	/**
	 * Eager single instance. getInstance always returns this object, because nothing in the class
	 * sets the field to null.
	 */
	private static UserApi instance = new UserApi();

	private UserApi() {
	}

	public static UserApi getInstance() {
		if (instance == null) {
			instance = new UserApi();
		}
		return instance;
	}

	public DataAsyncTask<Void, Void, Void> logout(
			final PackageHeadManager packageHeadManager,
			DataProcessHandler<Void, Void, Void> handler) {
		// Order matters here too: the loading task for logoutUrl has to exist before
		// doInBackground asks the handler for it.
		handler.createLoadingTask(ApiUrls.logoutUrl);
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
					// The body is null, and org.json's put removes a key whose value is null. As a
					// result, the envelope carries only "Head" and has no "Body" key.
					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), null);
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

	public DataAsyncTask<Void, Void, Void> resetPassword(
			final PackageHeadManager packageHeadManager, final String pwd,
			DataProcessHandler<Void, Void, Void> handler) {
		// Uses createPasswordUrl and sends only the new password. Unlike changePassword, no old
		// password is sent.
		handler.createLoadingTask(ApiUrls.createPasswordUrl);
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
						// A null pwd leaves the Password key out rather than sending a JSON null.
						bodyJson.put("Password", pwd);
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
	 * 修改密码API
	 * @param packageHeadManager ： 包头管理
	 * @param oldPwd ： 原密码
	 * @param pwd ： 新密码
	 * @param handler := 数据处理回调
	 * @return
	 */
	public DataAsyncTask<Void, Void, Void> changePassword(
			final PackageHeadManager packageHeadManager, final String oldPwd,
			final String pwd, DataProcessHandler<Void, Void, Void> handler) {
		handler.createLoadingTask(ApiUrls.modifyPasswordUrl);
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
						// Both keys share one try, so if the first put threw, the second would be
						// skipped and the body would be sent without Password.
						bodyJson.put("OldPassword", oldPwd);
						bodyJson.put("Password", pwd);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					JSONObject jsonObj = RequestPackager
							.wrap(packageHeadManager.getPackageHead(), bodyJson);
					// The result of execute is dropped; this task's result is null whatever the
					// server answers.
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
	 * 查询用户认证信息接口
	 * @param packageHeadManager		包头管理器
	 * @param verifyCode					电话号码
	 * @param handler						数据处理
	 * @return
	 */
	public DataAsyncTask<Void, Void, UserVerifyInfo> getUserVerifyInfo(
			final PackageHeadManager packageHeadManager,final String  verifyCode,
			DataProcessHandler<Void, Void, UserVerifyInfo> handler) {

		handler.createLoadingTask(ApiUrls.getVerifyInfoUrl);
		DataAsyncTask<Void, Void, UserVerifyInfo> task = new DataAsyncTask<Void, Void, UserVerifyInfo>(
				handler) {
			@Override
			protected UserVerifyInfo doInBackground(Void... params) {
				// Left null when SAException is thrown, so a failed lookup gives a null
				// UserVerifyInfo as the task result.
				UserVerifyInfo verifyInfo = null;
				try {
					BaseResponseHandler<UserVerifyInfo> responseHandler = new BaseResponseHandler<UserVerifyInfo>() {
						@Override
						public UserVerifyInfo parseResult(Object result)
								throws SAException {
							return parseVerifyInfo(result);
						}

						public UserVerifyInfo parseVerifyInfo(Object result)
								throws SAException {
							// Parses the whole result object into UserVerifyInfo. A result that is
							// not a JSONObject fails the cast with ClassCastException, which is
							// outside the SAException catch.
							return JsonUtils.parseObject(UserVerifyInfo.class,
									(JSONObject) result);
						}
					};
					JSONObject bodyJson = new JSONObject();
					try {
						// The verifyCode argument is sent under the key UserName. For example,
						// "abc" produces the body {"UserName":"abc"}.
						bodyJson.put("UserName", verifyCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					JSONObject jsonObj = RequestPackager.wrap(
							packageHeadManager.getPackageHead(), bodyJson);
					verifyInfo = handler.getLoadingTask().execute(jsonObj,
							responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return verifyInfo;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}
	
	
	
	/**
	 * 查询登录用户认证信息接口
	 * @param packageHeadManager		包头管理器
	 * @param verifyCode					电话号码
	 * @param handler						数据处理
	 * @return
	 */
	public DataAsyncTask<Void, Void, UserVerifyInfo> queryUserVerifyInfo(
			final PackageHeadManager packageHeadManager,final String  verifyCode,
			DataProcessHandler<Void, Void, UserVerifyInfo> handler) {

		// Same body, parser and error path as getUserVerifyInfo; only this URL differs.
		handler.createLoadingTask(ApiUrls.getLoginUserVerifyInfoUrl);
		DataAsyncTask<Void, Void, UserVerifyInfo> task = new DataAsyncTask<Void, Void, UserVerifyInfo>(
				handler) {
			@Override
			protected UserVerifyInfo doInBackground(Void... params) {
				UserVerifyInfo verifyInfo = null;
				try {
					BaseResponseHandler<UserVerifyInfo> responseHandler = new BaseResponseHandler<UserVerifyInfo>() {
						@Override
						public UserVerifyInfo parseResult(Object result)
								throws SAException {
							return parseVerifyInfo(result);
						}

						public UserVerifyInfo parseVerifyInfo(Object result)
								throws SAException {
							return JsonUtils.parseObject(UserVerifyInfo.class,
									(JSONObject) result);
						}
					};
					JSONObject bodyJson = new JSONObject();
					try {
						bodyJson.put("UserName", verifyCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					JSONObject jsonObj = RequestPackager.wrap(
							packageHeadManager.getPackageHead(), bodyJson);
					verifyInfo = handler.getLoadingTask().execute(jsonObj,
							responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return verifyInfo;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}
}
