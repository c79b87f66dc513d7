/*
 * Runs three parking requests as background DataAsyncTasks from one shared instance: a parking
 * history list with Start, Length and Status fields, a parking call carrying location and address
 * details, and a fetch of the rule-description link. Each method has the handler create a loading
 * task for its URL before building the task, because doInBackground reads that loading task back
 * through this.handler.getLoadingTask(). The request body, a JSONObject or null, is wrapped with
 * the package head fetched at request time, and an anonymous BaseResponseHandler turns the
 * response data into the result. An SAException is passed to applyErrorMessage with code 1, and
 * that task then yields null.
 */
package com.cybelor.auto11.easyparking.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.bean.ParkingInfo;
import com.cybelor.auto11.easyparking.bean.ParkingTips;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingApi {

    /**
     * Created at class load; getInstance hands back this object.
     */
    private static ParkingApi instance = new ParkingApi();

    private ParkingApi() {
    }

    public static ParkingApi getInstance() {
        if (instance == null) {
            instance = new ParkingApi();
        }
        return instance;
    }

    public DataAsyncTask<Void, Void, List<ParkingInfo>> getParkingList(
            final PackageHeadManager headMgr, final int start, final int length, final int status,
            DataProcessHandler<Void, Void, List<ParkingInfo>> handler) {

        // The history URL must be set here first; the task below sends through whatever loading
        // task this creates.
        handler.createLoadingTask(ServerUrls.getParkingHistoryUrl);

        DataAsyncTask<Void, Void, List<ParkingInfo>> task = new DataAsyncTask<Void, Void, List<ParkingInfo>>(
                handler) {
            @Override
            protected List<ParkingInfo> doInBackground(Void... params) {
                List<ParkingInfo> result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public List<ParkingInfo> parseResult(Object data) throws SAException {
                            // The ParkingInfos key is given to parseList together with the data.
                            List<ParkingInfo> list = JsonUtils.parseList(ParkingInfo.class,
                                    "ParkingInfos", data);

                            return list;

                        }

                    };
                    // Example: start 10, length 10, status 0 sends
                    // {"Start":10,"Length":10,"Status":0}. The values are not range-checked here.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Start", start);
                        json.put("Length", length);
                        json.put("Status", status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The cast checks only List, because generic types are erased.
                    result = (List<ParkingInfo>) this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), json), handler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }

        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    public DataAsyncTask<Void, Void, ParkingTips> getParkingTips(final PackageHeadManager headMgr,
            final double latitude, final double longitude, final double radius,
            final String addressStr, final String remark, final String country,
            final String province, final String city, final String district,
            final String detail, DataProcessHandler<Void, Void, ParkingTips> handler) {

        // Posts to doParkingUrl, and the response is parsed into ParkingTips.
        handler.createLoadingTask(ServerUrls.doParkingUrl);

        DataAsyncTask<Void, Void, ParkingTips> task = new DataAsyncTask<Void, Void, ParkingTips>(
                handler) {
            @Override
            protected ParkingTips doInBackground(Void... params) {
                ParkingTips result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public ParkingTips parseResult(Object data) throws SAException {
                            ParkingTips tips = JsonUtils.parseObject(ParkingTips.class,
                                    (JSONObject) data);

                            return tips;

                        }

                    };
                    // Latitude, Lontitude and Radius are doubles, and org.json's put rejects NaN
                    // or infinite doubles with JSONException. That exception is caught below,
                    // leaving out that key and every key after it, yet the request is still sent;
                    // for example, a NaN longitude leaves a body holding only Latitude. Null
                    // strings remove their keys. The key spellings are part of the request, so
                    // editing them changes what the server receives.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Latitude", latitude);
                        json.put("Lontitude", longitude);
                        json.put("Radius", radius);
                        json.put("AddressStr", addressStr);
                        json.put("Remark", remark);
                        json.put("Country", country);
                        json.put("Province", province);
                        json.put("City", city);
                        json.put("District", district);
                        json.put("Detail", detail);
                    } catch (JSONException e) {
                        // Only logged: the partly filled json still goes to execute below.
                        e.printStackTrace();
                    }
                    result = (ParkingTips) this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), json), handler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }

        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    public DataAsyncTask<Void, Void, String> getParkingDescUrl(final PackageHeadManager headMgr,
            DataProcessHandler<Void, Void, String> handler) {

        // No body is sent for this URL, only the package head.
        handler.createLoadingTask(ServerUrls.getParkingRuleDescUrl);

        DataAsyncTask<Void, Void, String> task = new DataAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public String parseResult(Object data) throws SAException {

                            // "" is passed as the fallback for DescUrl. A failed request still
                            // returns null from doInBackground, so callers can tell failure from an
                            // empty value.
                            return JsonHelper.optString((JSONObject) data, "DescUrl", "");

                        }

                    };

                    // Yields the DescUrl string from parseResult, or null when an SAException is
                    // caught.
                    result = (String) this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), null), handler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }

        };
        // Started on the shared thread pool before it is returned, so callers receive a task that
        // is already running.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }


}
