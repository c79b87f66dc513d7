/*
 * Wraps each car-related server call in a DataAsyncTask that is started at once on the shared
 * AsyncTask thread pool and handed back to the caller. Every method keeps the same order: it
 * registers an endpoint on the DataProcessHandler with createLoadingTask, builds a
 * BaseResponseHandler whose parseResult turns the reply data into the result type, then in
 * doInBackground wraps the package head from the PackageHeadManager with an optional JSON body and
 * executes it through the handler's loading task. An SAException leaves the result null and goes
 * to applyErrorMessage with code 1. One shared instance serves all callers.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.entity.CarBrandInfo;
import com.cybelor.auto11.base.entity.CarBrandInfoMulti;
import com.cybelor.auto11.base.entity.CarInfo;
import com.cybelor.auto11.base.entity.CarInfoV2;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CarInfoApi
 * @Description: 车辆信息接口
 */
public class CarInfoApi {

    /**
     * Built when the class loads, so getInstance normally returns this object without taking its
     * null branch.
     */
    private static CarInfoApi instance = new CarInfoApi();

    /**
     * Returns the shared instance; the field is private and only assigned in this class, so the
     * null branch runs only if it were ever cleared.
     */
    public static CarInfoApi getInstance() {
        if (instance == null) {
            instance = new CarInfoApi();
        }
        return instance;
    }

    private CarInfoApi() {

    }

    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_THIRD = 3;


    /**
     * @return DataAsyncTask<Void, Void, List < CarInfoV2>>
     * @title getCarInfoV2List v2 获取车辆列表
     */
    public DataAsyncTask<Void, Void, List<CarInfoV2>> getCarInfoV2List(final PackageHeadManager manager,
                                                                       DataProcessHandler<Void, Void, List<CarInfoV2>> handler) {
        // Must run before the task starts: doInBackground reads this loading task back through
        // handler.getLoadingTask(), so the URL set here decides where the request goes.
        handler.createLoadingTask(ApiUrls.getCarListV2Url);
        DataAsyncTask<Void, Void, List<CarInfoV2>> asyncTask = new DataAsyncTask<Void, Void, List<CarInfoV2>>(handler) {
            @Override
            protected List<CarInfoV2> doInBackground(Void... params) {
                // Stays null if the request throws SAException, which is how a failure shows up in
                // the caller's result.
                List<CarInfoV2> result = null;
                try {
                    BaseResponseHandler<List<CarInfoV2>> responseHandler = new BaseResponseHandler<List<CarInfoV2>>() {

                        @Override
                        public List<CarInfoV2> parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected List<CarInfoV2> parseJsonResult(Object data) throws SAException {
                            // Reads the array stored under the Cars key of the reply data and maps
                            // each element to a CarInfoV2.
                            return JsonUtils.parseList(CarInfoV2.class, "Cars", data);
                        }
                    };
                    // Runs on the worker thread with a null body, so the request carries only the
                    // package head from the manager; responseHandler converts the reply.
                    result = handler.getLoadingTask()
                                      .execute(RequestPackager.wrap(manager.getPackageHead(), null),
                                              responseHandler);
                } catch (SAException e) {
                    // The error is handed to applyErrorMessage with code 1 instead of being
                    // rethrown, so doInBackground still returns normally with a null result.
                    applyErrorMessage(e, 1);
                }
                return result;
            }
        };
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks rather than
        // waiting in the default serial queue; the returned task is already running and AsyncTask
        // refuses a second execute.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return asyncTask;
    }

    /**
     * @title getCarInfoList  用户的车辆信息列表
     * @return DataAsyncTask<Void,Void,List<CarInfo>>
     */
    public DataAsyncTask<Void, Void, List<CarInfo>> getCarInfoList(final PackageHeadManager manager, final CarInfo carInfo,
                                                                       DataProcessHandler<Void, Void, List<CarInfo>> handler) {
        // Same order as the other calls: the endpoint is set on the handler before the task that
        // reads it back is started.
        handler.createLoadingTask(ApiUrls.getCarListUrl);
        DataAsyncTask<Void, Void, List<CarInfo>> asyncTask = new DataAsyncTask<Void, Void, List<CarInfo>>(handler) {
            @Override
            protected List<CarInfo> doInBackground(Void... params) {
                List<CarInfo> result = null;
                try {
                    BaseResponseHandler<List<CarInfo>> responseHandler = new BaseResponseHandler<List<CarInfo>>() {

                        @Override
                        public List<CarInfo> parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected List<CarInfo> parseJsonResult(Object data) throws SAException {
                            return null;
                        }
                    };
                    // Unlike the list calls that send no body, the given carInfo is serialized by
                    // JsonUtils.toJson and sent as the request body.
                    JSONObject json = JsonUtils.toJson(carInfo);
                    result = handler.getLoadingTask().execute(RequestPackager.wrap(manager.getPackageHead(), json), responseHandler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return asyncTask;
    }

    /**
     * @return DataAsyncTask<Void,Void,Void>
     * @title deleteCar 删除单个车辆信息
     */
    public DataAsyncTask<Void, Void, Void> deleteCar(final PackageHeadManager manager, final String carPid,
                                                     DataProcessHandler<Void, Void, Void> handler) {
        // Registers the delete endpoint first, since doInBackground fetches the loading task back
        // from the handler.
        handler.createLoadingTask(ApiUrls.delCarUrl);
        DataAsyncTask<Void, Void, Void> asyncTask = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    // Void can only hold null, so the parser returns null and success means the
                    // task finished without applyErrorMessage being called.
                    BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {

                        @Override
                        public Void parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected Void parseJsonResult(Object data) throws SAException {
                            return null;
                        }
                    };
                    JSONObject json = new JSONObject();
                    try {
                        // org.json's put removes a key whose value is null, so a null carPid sends
                        // a body without CarPid; a put failure is only logged and the request
                        // still goes out.
                        json.put("CarPid", carPid);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    result = handler.getLoadingTask().execute(RequestPackager.wrap(manager.getPackageHead(), json), responseHandler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return asyncTask;
    }

    /**
     * @title     : getCarArchives
     * @return    : DataAsyncTask<Void,Void,List<CarArchiveInfo>>
     */
    public DataAsyncTask<Void, Void, List<CarArchiveInfo>> getCarArchives(final PackageHeadManager manager,
                                DataProcessHandler<Void, Void, List<CarArchiveInfo>> handler) {
        // Sets the archive list endpoint on the handler before the task below reads it.
        handler.createLoadingTask(ApiUrls.getCarArchiveListUrl);
        DataAsyncTask<Void, Void, List<CarArchiveInfo>> asyncTask = new DataAsyncTask<Void, Void, List<CarArchiveInfo>>(handler) {
            @Override
            protected List<CarArchiveInfo> doInBackground(Void... params) {
                List<CarArchiveInfo> result = null;
                try {
                    BaseResponseHandler<List<CarArchiveInfo>> responseHandler = new BaseResponseHandler<List<CarArchiveInfo>>() {

                        @Override
                        public List<CarArchiveInfo> parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected List<CarArchiveInfo> parseJsonResult(Object data) throws SAException {
                            // Maps the array under the CarArchive key of the reply to
                            // CarArchiveInfo objects.
                            return JsonUtils.parseList(CarArchiveInfo.class, "CarArchive", data);
                        }
                    };
                    result = handler.getLoadingTask().execute(RequestPackager.wrap(manager.getPackageHead(), null), responseHandler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return asyncTask;
    }

    /**
     * @title     : buildBrandParams
     * @param     : @param brandPid
     * @return    : JSONObject
     */
    private JSONObject buildBrandParams(String brandPid, int type) {
        // Builds the body for getBrandInfoMulti; for example brandPid "b1" and type 2 give
        // {"ParentPid":"b1","Type":2}, and a null brandPid leaves ParentPid out because put drops
        // null values.
        JSONObject json = new JSONObject();
        try {
            json.put("ParentPid", brandPid);
            json.put("Type", type);

        } catch (JSONException e) {
            // A put failure is only logged; the object is returned with whatever fields were set
            // before it.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 返回车辆类型列表
     *
     * @return DataAsyncTask<Void, Void, CarBrandInfoMulti>
     */
    public DataAsyncTask<Void, Void, CarBrandInfoMulti> getBrandInfoMulti(final PackageHeadManager manager, final String brandPid, final int type,
                                                                                 DataProcessHandler<Void, Void, CarBrandInfoMulti> handler) {
        // The brand list endpoint is registered first, as the task started below reads it back
        // from the handler.
        handler.createLoadingTask(ApiUrls.getCarBrandListUrl);
        DataAsyncTask<Void, Void, CarBrandInfoMulti> asyncTask = new DataAsyncTask<Void, Void, CarBrandInfoMulti>(handler) {
            @Override
            protected CarBrandInfoMulti doInBackground(Void... params) {
                CarBrandInfoMulti result = null;
                try {
                    // The body is built on the worker thread from the captured brandPid and type,
                    // then sent with the package head.
                    JSONObject jsonContent = buildBrandParams(brandPid, type);
                    BaseResponseHandler<CarBrandInfoMulti> responseHandler = new BaseResponseHandler<CarBrandInfoMulti>() {

                        @Override
                        public CarBrandInfoMulti parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected CarBrandInfoMulti parseJsonResult(Object data) throws SAException {
                            CarBrandInfoMulti carBrandInfo = null;
                            // A fresh object is returned for each reply, holding two lists read
                            // from the same reply data.
                            carBrandInfo = new CarBrandInfoMulti();

                            // The reply data must be a JSONObject for this cast to succeed.
                            JSONObject jsonContent = (JSONObject) data;
                            // Both lists come from this one object: the BrandInfo array here and
                            // the HotBrand array on the next line, each element parsed as
                            // CarBrandInfo.
                            carBrandInfo.BrandInfoList = JsonUtils.parseList(CarBrandInfo.class, "BrandInfo", (Object) jsonContent);
                            carBrandInfo.HotBrandList = JsonUtils.parseList(CarBrandInfo.class, "HotBrand", (Object) jsonContent);

                            return carBrandInfo;
                        }
                    };
                    result = handler.getLoadingTask()
                                      .execute(RequestPackager.wrap(manager.getPackageHead(), jsonContent),
                                              responseHandler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }
        };
        // Started on the thread pool before returning, so callers should only observe or cancel
        // the returned task, not execute it again.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return asyncTask;
    }

}
