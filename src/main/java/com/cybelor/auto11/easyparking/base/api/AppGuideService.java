/*
 * Fetches the app guide information on a background thread and turns the JSON reply into an
 * AppGuideInfo. getAppGuide first registers the guide URL with the caller's DataProcessHandler. It
 * then starts a DataAsyncTask whose background step wraps the package head into a request, runs
 * the handler's loading task with an inline parser, and hands the parsed object, or the error,
 * back through the task.
 */
package com.cybelor.auto11.easyparking.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.bean.AppGuideInfo;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONObject;

/**
 * app提示信息service
 * 
 */
public class AppGuideService {

    private static AppGuideService instance = new AppGuideService();

    private AppGuideService() {

    }

    public static AppGuideService getInstance() {
        if (instance == null) {
            instance = new AppGuideService();
        }
        return instance;
    }

    /**
     * 获取app提示信息
     * 
     * @param headerManager
     * @param handler
     */
    public DataAsyncTask<Void, Void, AppGuideInfo> getAppGuide(
            final PackageHeadManager headerManager,
            DataProcessHandler<Void, Void, AppGuideInfo> handler) {
        // This must happen before the task starts, because doInBackground later fetches this same
        // loading task from the handler with getLoadingTask.
        handler.createLoadingTask(ServerUrls.getAppGuideUrl);
        DataAsyncTask<Void, Void, AppGuideInfo> task = new DataAsyncTask<Void, Void, AppGuideInfo>(
                handler) {
            @Override
            protected AppGuideInfo doInBackground(Void... params) {
                AppGuideInfo result = null;
                try {
                    BaseResponseHandler pHandler = new BaseResponseHandler() {

                        @Override
                        public Object parseResult(Object value)
                                throws SAException {
                            return parseAppGuide(value);
                        }

                        public AppGuideInfo parseAppGuide(Object value)
                                throws SAException {
                            // The reply value is cast straight to JSONObject, so the loading task
                            // has to pass the JSON object form of the response into parseResult.
                            return JsonUtils.parseObject(AppGuideInfo.class, (JSONObject) value);
                        }
                    };
                    // The request carries only the package head; null is passed as the body
                    // because this call sends no parameters.
                    JSONObject packager = RequestPackager.wrap(
                            headerManager.getPackageHead(), null);
                    result = (AppGuideInfo) this.handler.getLoadingTask().execute(packager, pHandler);
                } catch (SAException e) {
                    // On failure, result stays null and the error goes to applyErrorMessage
                    // instead of being thrown out of doInBackground.
                    applyErrorMessage(e, 1);
                }

                return result;
            }
        };
        // The task runs on the shared thread pool, so it can overlap other requests, and it is
        // returned so the caller keeps a handle to it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
