/*
 * Sends car wash, store, record and evaluation requests to the server, each wrapped in a
 * DataAsyncTask that is started on the shared AsyncTask thread pool and returned. Each method
 * first points the DataProcessHandler at an endpoint with createLoadingTask, then on the worker
 * thread builds a small JSON body from its arguments or sends none, wraps it with the package head
 * from the PackageHeadManager, and executes it through the handler's loading task with an
 * anonymous BaseResponseHandler. That handler's parseResult converts the reply data, mostly
 * through JsonUtils into one entity or into a list read under a fixed key. An SAException is
 * reported through applyErrorMessage with code 1 and yields a null result.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.CarWashEvaluationInfo;
import com.cybelor.auto11.base.entity.CarWashExchangeInfo;
import com.cybelor.auto11.base.entity.CarWashInfo;
import com.cybelor.auto11.base.entity.CarWashRecord;
import com.cybelor.auto11.base.entity.ParkingMoneyExchangeInfo;
import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @PackageName com.cybelor.auto11.base.api
 * @Description: 洗车ApI类
 */
public class CarWashApi {
    /**
     * Stays null until the first getInstance call creates it; after that the same object is
     * shared.
     */
    private static CarWashApi instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static CarWashApi getInstance() {
        if (instance == null) {
            instance = new CarWashApi();
        }
        return instance;
    }

    /**
     * @title getCarWash 获取客户免洗次数信息
     * @return DataAsyncTask<Void,Void,CarWashInfo>
     */
    public DataAsyncTask<Void, Void, CarWashInfo> getCarWash(final PackageHeadManager manager,
                                                             DataProcessHandler<Void, Void, CarWashInfo> handler) {
        // The endpoint must be set before the task starts, because doInBackground fetches the
        // loading task back through handler.getLoadingTask().
        handler.createLoadingTask(ApiUrls.getFreeTimesUrl);
        DataAsyncTask<Void, Void, CarWashInfo> asyncTask = new DataAsyncTask<Void, Void, CarWashInfo>(handler) {
            @Override
            protected CarWashInfo doInBackground(Void... params) {
                // Remains null when SAException is caught, which is how a failed request reaches
                // the caller's result.
                CarWashInfo result = null;
                try {
                    BaseResponseHandler<CarWashInfo> responseHandler = new BaseResponseHandler<CarWashInfo>() {

                        @Override
                        public CarWashInfo parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected CarWashInfo parseJsonResult(Object data) throws SAException {
                            // The whole reply data is cast to a JSONObject and mapped onto one
                            // CarWashInfo; no wrapping key is read.
                            return JsonUtils.parseObject(CarWashInfo.class, (JSONObject) data);
                        }
                    };
                    // With a null body the request carries just the package head from the manager.
                    result = handler.getLoadingTask().execute(RequestPackager.wrap(manager.getPackageHead(), null), responseHandler);

                } catch (SAException e) {
                    // The exception goes to applyErrorMessage with code 1 and is not rethrown, so
                    // doInBackground returns null normally.
                    applyErrorMessage(e, 1);
                }
                return result;
            }
        };
        // Runs on THREAD_POOL_EXECUTOR so it does not wait behind other AsyncTasks in the default
        // serial queue; the returned task is already running and AsyncTask refuses a second
        // execute.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return asyncTask;
    }

    /**
     * @title getCarWashExchanges 获取洗车兑换规则
     * @return DataAsyncTask<Void,Void,List<CarWashExchangeInfo>>
     */
    public DataAsyncTask<Void, Void, List<CarWashExchangeInfo>> getCarWashExchanges(final PackageHeadManager manager,
                                                                                    DataProcessHandler<Void, Void, List<CarWashExchangeInfo>> handler) {
        // Registers the exchange rule endpoint before the task that reads it back is started.
        handler.createLoadingTask(ApiUrls.getCarWashExchangeInfosUrl);
        DataAsyncTask<Void, Void, List<CarWashExchangeInfo>> asyncTask = new DataAsyncTask<Void, Void, List<CarWashExchangeInfo>>(
                handler) {
            @Override
            protected List<CarWashExchangeInfo> doInBackground(Void... params) {
                List<CarWashExchangeInfo> result = null;
                try {
                    BaseResponseHandler<List<CarWashExchangeInfo>> responseHandler = new BaseResponseHandler<List<CarWashExchangeInfo>>() {

                        @Override
                        public List<CarWashExchangeInfo> parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected List<CarWashExchangeInfo> parseJsonResult(Object data) throws SAException {
                            // Reads the array under CarWashExchangeInfos in the reply and maps
                            // each element to CarWashExchangeInfo.
                            return JsonUtils.parseList(CarWashExchangeInfo.class, "CarWashExchangeInfos",
                                    (JSONObject) data);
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
     * @return DataAsyncTask<Void,Void,ParkingMoneyExchangeInfo>
     * @title getParkingMoneyExchange 停车赠券兑换规则
     */
    public DataAsyncTask<Void, Void, ParkingMoneyExchangeInfo> getParkingMoneyExchange(final PackageHeadManager manager,
                                                                                      DataProcessHandler<Void, Void, ParkingMoneyExchangeInfo> handler) {
        // Registers the parking exchange endpoint before the task that reads it back is started.
        handler.createLoadingTask(ApiUrls.getParkingMoneyExchangeListUrl);
        DataAsyncTask<Void, Void, ParkingMoneyExchangeInfo> asyncTask = new DataAsyncTask<Void, Void, ParkingMoneyExchangeInfo>(
                handler) {
            @Override
            protected ParkingMoneyExchangeInfo doInBackground(Void... params) {
                ParkingMoneyExchangeInfo result = null;
                try {
                    BaseResponseHandler<ParkingMoneyExchangeInfo> responseHandler = new BaseResponseHandler<ParkingMoneyExchangeInfo>() {

                        @Override
                        public ParkingMoneyExchangeInfo parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected ParkingMoneyExchangeInfo parseJsonResult(Object data) throws SAException {
                            // Parses the whole reply object into a single
                            // ParkingMoneyExchangeInfo, the same way getCarWash does for
                            // CarWashInfo.
                            return JsonUtils.parseObject(ParkingMoneyExchangeInfo.class, (JSONObject) data);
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
     * @title getStores 按城市获取门店列表
     * @return DataAsyncTask<Void,Void,List<StoreInfo>>
     */
    public DataAsyncTask<Void, Void, List<StoreInfo>> getStores(final PackageHeadManager manager,
                                                                final String cityPid, DataProcessHandler<Void, Void, List<StoreInfo>> handler) {
        // The store list endpoint is set first, since the task below fetches it back from the
        // handler.
        handler.createLoadingTask(ApiUrls.washcarGetStoreListUrl);
        DataAsyncTask<Void, Void, List<StoreInfo>> asyncTask = new DataAsyncTask<Void, Void, List<StoreInfo>>(
                handler) {
            @Override
            protected List<StoreInfo> doInBackground(Void... params) {
                List<StoreInfo> result = null;
                try {
                    BaseResponseHandler<List<StoreInfo>> responseHandler = new BaseResponseHandler<List<StoreInfo>>() {

                        @Override
                        public List<StoreInfo> parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected List<StoreInfo> parseJsonResult(Object data) throws SAException {
                            // Maps the Stores array of the reply to StoreInfo objects.
                            return JsonUtils.parseList(StoreInfo.class, "Stores", (JSONObject) data);
                        }
                    };
                    JSONObject json = new JSONObject();
                    try {
                        // The body holds only CityPid; org.json drops a key whose value is null,
                        // so a null cityPid sends an empty object, and a put failure is only
                        // logged before the request still goes out.
                        json.put("CityPid", cityPid);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Sends the city body together with the package head; the store list comes
                    // back through responseHandler.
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
     * @title getCarWashByExchange 兑换获取免洗次数
     * @return DataAsyncTask<Void,Void,CarWashInfo>
     */
    public DataAsyncTask<Void, Void, CarWashInfo> getCarWashByExchange(final PackageHeadManager manager,
                                                                       final String exchangeInfoPid, DataProcessHandler<Void, Void, CarWashInfo> handler) {
        // Uses the exchange endpoint; the reply is parsed like getCarWash, into one CarWashInfo.
        handler.createLoadingTask(ApiUrls.exchangeFreeTimesUrl);
        DataAsyncTask<Void, Void, CarWashInfo> asyncTask = new DataAsyncTask<Void, Void, CarWashInfo>(handler) {
            @Override
            protected CarWashInfo doInBackground(Void... params) {
                CarWashInfo result = null;
                try {
                    BaseResponseHandler<CarWashInfo> responseHandler = new BaseResponseHandler<CarWashInfo>() {

                        @Override
                        public CarWashInfo parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected CarWashInfo parseJsonResult(Object data) throws SAException {
                            return JsonUtils.parseObject(CarWashInfo.class, (JSONObject) data);
                        }
                    };
                    JSONObject json = new JSONObject();
                    try {
                        // ExchangeInfoPid is the only field sent; a null value leaves the key out
                        // of the body.
                        json.put("ExchangeInfoPid", exchangeInfoPid);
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
     * @title getCarWashRecords 洗车记录与记车记录
     * @return DataAsyncTask<Void,Void,List<CarWashRecord>>
     */
    public DataAsyncTask<Void, Void, List<CarWashRecord>> getCarWashRecords(final PackageHeadManager manager,
                                                                            final int type, final int start, final int length,
                                                                            DataProcessHandler<Void, Void, List<CarWashRecord>> handler) {
        // Registers the record list endpoint before the task that reads it back is started.
        handler.createLoadingTask(ApiUrls.getCarWashRecordsUrl);
        DataAsyncTask<Void, Void, List<CarWashRecord>> asyncTask = new DataAsyncTask<Void, Void, List<CarWashRecord>>(
                handler) {
            @Override
            protected List<CarWashRecord> doInBackground(Void... params) {
                List<CarWashRecord> result = null;
                try {
                    BaseResponseHandler<List<CarWashRecord>> responseHandler = new BaseResponseHandler<List<CarWashRecord>>() {

                        @Override
                        public List<CarWashRecord> parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected List<CarWashRecord> parseJsonResult(Object data) throws SAException {
                            // Maps the CarWashRecords array of the reply to CarWashRecord objects.
                            return JsonUtils.parseList(CarWashRecord.class, "CarWashRecords", (JSONObject) data);
                        }
                    };
                    // Type, Start and Length are sent as given with no range checks; for example
                    // type 1, start 20 and length 10 produce {"Type":1,"Start":20,"Length":10}.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Type", type);
                        json.put("Start", start);
                        json.put("Length", length);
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
     * @title getCarWashRecordStatus 获取洗车记录以及停车提醒记车服务的单条状态信息
     * @return DataAsyncTask<Void,Void,Integer>
     */
    public DataAsyncTask<Void, Void, Integer> getCarWashRecordStatus(final PackageHeadManager manager,
                                                                     final String recordPid, final Integer type, DataProcessHandler<Void, Void, Integer> handler) {
        // Registers the status endpoint before the task that reads it back is started.
        handler.createLoadingTask(ApiUrls.getCarWashRecordStatusUrl);
        DataAsyncTask<Void, Void, Integer> asyncTask = new DataAsyncTask<Void, Void, Integer>(handler) {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer result = null;
                try {
                    BaseResponseHandler<Integer> responseHandler = new BaseResponseHandler<Integer>() {

                        @Override
                        public Integer parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        // Returns the Status field of the reply as an Integer, or null when it
                        // cannot be read; {"Status":2} gives 2, while a missing or non-numeric
                        // Status makes getInt throw JSONException, which is logged and leaves
                        // status null.
                        protected Integer parseJsonResult(Object data) throws SAException {
                            Integer status = null;
                            int objStatus = -1;
                            JSONObject jsonObject = (JSONObject) data;
                            try {
                                // getInt also accepts a number stored as a string such as "2",
                                // because org.json coerces it to an int.
                                objStatus = jsonObject.getInt("Status");
                                status = objStatus;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A null here does not go through applyErrorMessage, so the caller
                            // sees only a null result for an unreadable Status.
                            return status;
                        }
                    };
                    JSONObject json = new JSONObject();
                    try {
                        json.put("CarWashRecordPid", recordPid);
                        // type is an Integer, so put takes it as an Object; a null type removes
                        // the Type key instead of sending a number.
                        json.put("Type", type);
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
     * @title addCarWashEvaluation 添加评价接口
     * @return DataAsyncTask<Void,Void,Void>
     */
    public DataAsyncTask<Void, Void, Void> addCarWashEvaluation(final PackageHeadManager manager,
                                                                final String carWashRecordPid, final String storePid, final int scour, final String suggestion,
                                                                DataProcessHandler<Void, Void, Void> handler) {
        // Registers the evaluation endpoint before the task that reads it back is started.
        handler.createLoadingTask(ApiUrls.evaluationUrl);
        DataAsyncTask<Void, Void, Void> asyncTask = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {
                Void result = null;
                try {
                    // The reply carries nothing to keep: the Void parser returns null, and success
                    // is the task finishing without applyErrorMessage being called.
                    BaseResponseHandler<Void> responseHandler = new BaseResponseHandler<Void>() {

                        @Override
                        public Void parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected Void parseJsonResult(Object data) throws SAException {
                            return null;
                        }
                    };
                    // All four fields go into one object; a null carWashRecordPid, storePid or
                    // suggestion is left out of it, while scour, being an int, is sent as a
                    // number.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("CarWashRecordPid", carWashRecordPid);
                        json.put("StorePid", storePid);
                        json.put("Scour", scour);
                        json.put("Suggestion", suggestion);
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
     * @title getCarWashEvaluation 获取评价接口
     * @return DataAsyncTask<Void,Void,CarWashEvaluationInfo>
     */
    public DataAsyncTask<Void, Void, CarWashEvaluationInfo> getCarWashEvaluation(final PackageHeadManager manager,
                                                                                 final String carWashRecordPid, DataProcessHandler<Void, Void, CarWashEvaluationInfo> handler) {
        // Registers the evaluation read endpoint before the task that reads it back is started.
        handler.createLoadingTask(ApiUrls.getCarWashEvaluationUrl);
        DataAsyncTask<Void, Void, CarWashEvaluationInfo> asyncTask = new DataAsyncTask<Void, Void, CarWashEvaluationInfo>(
                handler) {
            @Override
            protected CarWashEvaluationInfo doInBackground(Void... params) {
                CarWashEvaluationInfo result = null;
                try {
                    BaseResponseHandler<CarWashEvaluationInfo> responseHandler = new BaseResponseHandler<CarWashEvaluationInfo>() {

                        @Override
                        public CarWashEvaluationInfo parseResult(Object data) throws SAException {
                            return parseJsonResult(data);
                        }

                        protected CarWashEvaluationInfo parseJsonResult(Object data) throws SAException {
                            // The whole reply object is mapped onto one CarWashEvaluationInfo.
                            return JsonUtils.parseObject(CarWashEvaluationInfo.class, (JSONObject) data);
                        }
                    };
                    JSONObject json = new JSONObject();
                    try {
                        // Sends the same CarWashRecordPid key that addCarWashEvaluation uses when
                        // writing an evaluation; a null value leaves it out.
                        json.put("CarWashRecordPid", carWashRecordPid);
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
        // Started on the thread pool before being returned, so the caller gets a task that is
        // already running.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return asyncTask;
    }


}
