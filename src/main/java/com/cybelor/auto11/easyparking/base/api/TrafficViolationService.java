/*
 * Provides two background server requests: one fetches violation details for a parking record by
 * its ID, the other fetches a descriptive text chosen by an int type. Both methods follow the same
 * sequence: register the endpoint URL with the caller's DataProcessHandler, then start a
 * DataAsyncTask on the thread pool. In doInBackground they build a JSON body, wrap it with the
 * package head, run the handler's loading task with an inline parser, and return the parsed value,
 * or null after reporting an SAException.
 */
package com.cybelor.auto11.easyparking.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.bean.TrafficViolationInfo;
import com.cybelor.auto11.utlis.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficViolationService {

    /**
     * The single shared instance is created when the class loads; the service has no other fields,
     * so all callers can share it.
     */
    private static TrafficViolationService instance = new TrafficViolationService();

    private TrafficViolationService() {

    }

    public static TrafficViolationService getInstance() {
        if (instance == null) {
            instance = new TrafficViolationService();
        }
        return instance;
    }

    /**
     * 获取违章详情
     * 
     * @param headerManager
     * @param pPid
     * @param handler
     * @return
     */
    public DataAsyncTask<Void, Void, TrafficViolationInfo> getTrafficViolationInfo(
            final PackageHeadManager headerManager, final String pPid,
            DataProcessHandler<Void, Void, TrafficViolationInfo> handler) {
        // The endpoint is set on the handler first, because the background step below relies on
        // getLoadingTask returning the task made here.
        handler.createLoadingTask(ServerUrls.trafficViolationInfoByPpidUrl);
        DataAsyncTask<Void, Void, TrafficViolationInfo> task = new DataAsyncTask<Void, Void, TrafficViolationInfo>(
                handler) {
            @Override
            protected TrafficViolationInfo doInBackground(Void... params) {
                TrafficViolationInfo result = null;
                try {
                    BaseResponseHandler pHandler = new BaseResponseHandler() {
                        @Override
                        public Object parseResult(Object value)
                                throws SAException {
                            return parseTrafficViolationInfo(value);
                        }

                        public TrafficViolationInfo parseTrafficViolationInfo(Object value)
                                throws SAException {
                            // Violation fields are read from the nested 'Info' object, not from
                            // the top level of the reply, with 0 and empty strings passed as the
                            // fallback values below.
                            JSONObject jObj = JsonHelper.optJsonObject(
                                    (JSONObject) value, "Info");
                            TrafficViolationInfo item = new TrafficViolationInfo();
                            item.setStatus(JsonHelper.optInt(jObj, "Status",
                                    0));
                            item.setImgUrl(JsonHelper.optString(jObj, "ImgUrl",
                                    ""));
                            item.setRemark(JsonHelper.optString(jObj, "Remark",
                                    ""));
                            item.setUpdateDate(JsonHelper.optString(jObj,
                                    "UpdateDate", ""));
                            return item;
                        }
                    };
                    JSONObject value = new JSONObject();
                    try {
                        // The parking record ID goes in the body under ParkingInfoPID; with
                        // org.json, a null pPid removes the key instead of adding it, so the
                        // request would go out without it.
                        value.put("ParkingInfoPID", pPid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject packager = RequestPackager.wrap(
                            headerManager.getPackageHead(), value);
                    // The parser above builds a TrafficViolationInfo, so this cast matches what
                    // parseResult returns.
                    result = (TrafficViolationInfo) this.handler.getLoadingTask().execute(packager, pHandler);
                } catch (SAException e) {
                    // An SAException leaves result null; the error goes to applyErrorMessage
                    // rather than propagating out of doInBackground.
                    applyErrorMessage(e, 1);
                }

                return result;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 获取系统描述
     * 
     * @param type
     * @return
     */
    public DataAsyncTask<Void, Void, String> getDescByType(final int type,
            final PackageHeadManager headerManager,
            DataProcessHandler<Void, Void, String> handler) {
        handler.createLoadingTask(ServerUrls.getDescStrUrl);
        DataAsyncTask<Void, Void, String> task = new DataAsyncTask<Void, Void, String>(
                handler) {
            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    BaseResponseHandler pHandler = new BaseResponseHandler() {

                        @Override
                        public Object parseResult(Object value)
                                throws SAException {
                            return parseDesc(value);
                        }

                        public String parseDesc(Object value)
                                throws SAException {
                            // Only the 'Desc' string of the reply is kept, with an empty string
                            // passed as its fallback.
                            return JsonHelper.optString((JSONObject) value,
                                    "Desc", "");
                        }
                    };
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Type", type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject packager = RequestPackager.wrap(
                            headerManager.getPackageHead(), json);
                    result = (String) this.handler.getLoadingTask().execute(packager, pHandler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }
        };
        // As in getTrafficViolationInfo, the task runs on the shared thread pool and is returned
        // so the caller can track or cancel it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
