/*
 * Sends account requests to the server: requesting, checking and binding phone codes, signing up,
 * changing the bound phone and renaming. Every public method works the same way: it asks the
 * caller's DataProcessHandler to create a loading task for one endpoint, then starts a
 * DataAsyncTask whose background work builds a JSON body, wraps it with the package head and runs
 * it through handler.getLoadingTask(). An SAException raised there is passed to applyErrorMessage
 * with code 1 instead of being thrown. Only loginBySms yields a value, a UserInfo; the others
 * return null as their task result.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户操作
 */
public class AccountApi {
	/**
	 * Created once when the class loads, and the private constructor stops other code from making
	 * more; the class keeps no per-call state, so one shared instance serves every caller.
	 */
	private static AccountApi instance = new AccountApi();

	private AccountApi() {
	}

	public static AccountApi getInstance() {
		if (null == instance) {
			instance = new AccountApi();
		}
		return instance;
	}

	/**
	 * 发送验证码
	 */
	public DataAsyncTask<Void, Void, Void> requestSmsCode(
			final PackageHeadManager headManager, final String phone,
			final int type,
			final DataProcessHandler<Void, Void, Void> dataHandler) {
		// Runs on the calling thread before the task starts, because doInBackground reads the
		// loading task back through handler.getLoadingTask() and needs it to exist by then.
		dataHandler.createLoadingTask(ApiUrls.getSmsCodeUrl);
		DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(
				dataHandler) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject pack;

					JSONObject jsonObj = new JSONObject();
					// Ignores the response payload and returns null, so the caller learns only
					// whether the call succeeded or reached applyErrorMessage.
					BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {
						@Override
						public Void parseResult(Object obj)
								throws SAException {
							return null;
						}
					};
					try {
						// In org.json, put with a null value removes the key, so a null phone is
						// simply left out of the body. A JSONException is only printed, and the
						// request is still sent with the fields set so far.
						jsonObj.put("Phone", phone);
						jsonObj.put("Type", type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The package head is read from headManager here, on the worker thread when
					// the task runs, not when requestSmsCode was called.
					pack = RequestPackager.wrap(headManager.getPackageHead(),
							jsonObj);
					// Runs the request on this worker thread. An SAException from here or from
					// wrap goes to applyErrorMessage(e, 1), and the task result stays null.
					handler.getLoadingTask().execute(pack, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return null;
			}
		};
		// THREAD_POOL_EXECUTOR lets several calls run in parallel instead of queueing on
		// AsyncTask's default serial executor. The empty Void array matches the unused params. The
		// caller gets the task back so it can track or cancel it.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return task;
	}

	/**
	 * 用户注册
	 */
	public DataAsyncTask<Void, Void, Void> registerAccount(
			final PackageHeadManager headManager, final int type,
			final String userName, final String password,
			final String smsCode,
			final DataProcessHandler<Void, Void, Void> dataHandler) {
		// Same flow as requestSmsCode, with a body of Type, UserName, Password and SMSCode.
		dataHandler.createLoadingTask(ApiUrls.resetPasswordUrl);
		DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(
				dataHandler) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject jsonObj = new JSONObject();
					BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {

						@Override
						public Void parseResult(Object obj)
								throws SAException {
							return null;
						}
					};
					try {

						jsonObj.put("Type", type);
						jsonObj.put("UserName", userName);
						jsonObj.put("Password", password);
						jsonObj.put("SMSCode", smsCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject pack = RequestPackager.wrap(
							headManager.getPackageHead(), jsonObj);
					handler.getLoadingTask().execute(pack, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return task;
	}

	/**
	 * 校验SmsCode
	 */
	public DataAsyncTask<Void, Void, Void> verifySmsCode(
			final PackageHeadManager headManager, final String phone,
			final String smsCode, final int type,
			final DataProcessHandler<Void, Void, Void> dataHandler) {
		// Same flow again. The server's verdict on the phone and code reaches the caller only as
		// success or as the error passed to applyErrorMessage.
		dataHandler.createLoadingTask(ApiUrls.verifySmsCodeUrl);
		DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(
				dataHandler) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject jsonObj = new JSONObject();
					BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {

						@Override
						public Void parseResult(Object obj)
								throws SAException {
							return null;
						}
					};
					try {
						jsonObj.put("Phone", phone);
						jsonObj.put("SMSCode", smsCode);
						jsonObj.put("Type", type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject pack = RequestPackager.wrap(
							headManager.getPackageHead(), jsonObj);
					handler.getLoadingTask().execute(pack, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return task;
	}
	
	/**
	 * 更改绑定手机号
	 */
	public DataAsyncTask<Void, Void, Void> changePhone(
			final PackageHeadManager headManager, final String bindingPhone,
			final String bindingSmsCode, final String newPhone,
			final String smsCode, final DataProcessHandler<Void, Void, Void> dataHandler) {
		// The body carries two number and code pairs: BindingPhone with BindingSmsCode, and
		// NewPhone with SMSCode.
		dataHandler.createLoadingTask(ApiUrls.modifyBindingPhoneUrl);
		DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(
				dataHandler) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject jsonObj = new JSONObject();
					BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {

						@Override
						public Void parseResult(Object obj)
								throws SAException {
							return null;
						}
					};
					try {
						jsonObj.put("BindingPhone", bindingPhone);
						jsonObj.put("BindingSmsCode", bindingSmsCode);
						jsonObj.put("NewPhone", newPhone);
						jsonObj.put("SMSCode", smsCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject pack = RequestPackager.wrap(
							headManager.getPackageHead(), jsonObj);
					handler.getLoadingTask().execute(pack, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return task;
	}
	/**
	 * 绑定手机 并获取UserInfo
	 */
	public DataAsyncTask<Void, Void, UserInfo> loginBySms(
			final PackageHeadManager headManager, final String account,
			final String phone, final String smsCode,
			final DataProcessHandler<Void, Void, UserInfo> dataHandler) {
		// The only call here that produces data: the UserInfo parsed from the response becomes the
		// task result. It stays null if an SAException was handled.
		dataHandler.createLoadingTask(ApiUrls.accountBindingPhoneUrl);
		DataAsyncTask<Void, Void, UserInfo> task = new DataAsyncTask<Void, Void, UserInfo>(
				dataHandler) {
			@Override
			protected UserInfo doInBackground(Void... params) {
				UserInfo userInfo = null;
				try {
					JSONObject pack;
					JSONObject jsonObj = new JSONObject();
					BaseResponseHandler<UserInfo> responseHandler = new BaseResponseHandler<UserInfo>() {
						@Override
						public UserInfo parseResult(Object obj)
								throws SAException {
							// The payload must be a JSONObject. Any other type fails this cast
							// with a ClassCastException, which the SAException catch below does
							// not handle.
							return JsonUtils.fromJson(UserInfo.class,
									(JSONObject) obj);
						}
					};
					try {
						jsonObj.put("Account", account);
						jsonObj.put("Phone", phone);
						jsonObj.put("SMSCode", smsCode);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					pack = RequestPackager.wrap(headManager.getPackageHead(),
							jsonObj);
					userInfo = handler.getLoadingTask().execute(pack, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return userInfo;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return task;
	}
	
	/**
	 * 修改昵称
	 */
	public DataAsyncTask<Void, Void, Void> updateNickname(
			final PackageHeadManager headManager, final String nickname,
			final DataProcessHandler<Void, Void, Void> dataHandler) {
		// Same flow as requestSmsCode, with Nickname as the only field in the body.
		dataHandler.createLoadingTask(ApiUrls.modifyNickNameUrl);
		DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(
				dataHandler) {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject jsonObj = new JSONObject();
					BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {
						@Override
						public Void parseResult(Object obj)
								throws SAException {
							return null;
						}
					};
					try {
						jsonObj.put("Nickname", nickname);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject pack = RequestPackager.wrap(
							headManager.getPackageHead(), jsonObj);
					handler.getLoadingTask().execute(pack, responseHandler);
				} catch (SAException e) {
					applyErrorMessage(e, 1);
				}
				return null;
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		return task;
	}
}
