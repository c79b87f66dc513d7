/*
 * Runs the car list and car deletion requests as background DataAsyncTasks, handed out through one
 * shared instance. Both methods first have the handler create a loading task for their URL, then
 * start a task whose doInBackground wraps the package head and an optional JSON body, sends it
 * through that loading task and lets an anonymous BaseResponseHandler convert the response. An
 * SAException goes to applyErrorMessage with code 1 and leaves the result null.
 */
package com.cybelor.auto11.easyparking.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.bean.CarInfo;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarApi {

    /**
     * These are not final, so they are not compile-time constants and any caller can reassign
     * them.
     */
    public static int kindOne = 1;
    public static int kindTwo = 2;
    public static int kindThree = 3;
    
    /**
     * Created at class load; getInstance returns this object.
     */
    private static CarApi instance = new CarApi();

    private CarApi() {
    }

    public static CarApi getInstance() {
        if (instance == null) {
            instance = new CarApi();
        }
        return instance;
    }

    public DataAsyncTask<Void, Void, List<CarInfo>> getCarList(final PackageHeadManager headMgr,
            DataProcessHandler<Void, Void, List<CarInfo>> handler) {

        // Must come before the task is built, since doInBackground reads this loading task back
        // through this.handler.
        handler.createLoadingTask(ServerUrls.getCarListUrl);

        DataAsyncTask<Void, Void, List<CarInfo>> task = new DataAsyncTask<Void, Void, List<CarInfo>>(
                handler) {
            @Override
            protected List<CarInfo> doInBackground(Void... params) {
                List<CarInfo> result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public List<CarInfo> parseResult(Object data) throws SAException {
                            // The Cars key is passed to parseList along with the data, in the same
                            // way that Deals is passed for the account deal list.
                            List<CarInfo> list = JsonUtils.parseList(CarInfo.class, "Cars", data);

                            return list;

                        }

                    };
                    result = (List<CarInfo>) this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), null), handler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }

        };
        // Runs on the shared thread pool, so it does not queue behind other AsyncTasks; the
        // returned task has already started.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    public DataAsyncTask<Void, Void, Void> deleteCar(final PackageHeadManager headMgr,
            final String carPid, DataProcessHandler<Void, Void, Void> handler) {

        handler.createLoadingTask(ServerUrls.deleteCarUrl);

        DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {
                // Void has no instances, so this can only ever hold null.
                Void result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public Void parseResult(Object data) throws SAException {

                            return null;

                        }

                    };
                    // Example: carPid "C1" sends {"CarPid":"C1"}; a null carPid removes the key
                    // and an empty object is sent.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("CarPid", carPid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // parseResult returns null, and any non-null value from execute would fail
                    // this cast to Void.
                    result = (Void) this.handler.getLoadingTask().execute(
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


}
