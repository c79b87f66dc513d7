/*
 * Runs the bank list, bank binding, parking account, deal list and user-rights requests of the
 * parking service as background tasks, reached through one shared instance. Every public method
 * follows the same order: it asks the given DataProcessHandler to create a loading task for a
 * server URL, builds a DataAsyncTask around that handler, and starts it on the AsyncTask thread
 * pool before returning it. Inside doInBackground the request body, either null or a small
 * JSONObject, is wrapped with the package head from PackageHeadManager and sent through that
 * loading task, while an anonymous BaseResponseHandler turns the response data into the typed
 * result. An SAException goes to applyErrorMessage and the task then yields null.
 */
package com.cybelor.auto11.easyparking.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.bean.BankInfo;
import com.cybelor.auto11.easyparking.bean.DealInfo;
import com.cybelor.auto11.easyparking.bean.ParkingAccountInfo;
import com.cybelor.auto11.easyparking.bean.UserRightsResult;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

    /**
     * Created when the class loads, so getInstance returns this same object to every caller; the
     * class keeps no other fields.
     */
    private static AccountApi instance = new AccountApi();

    /**
     * Private so that instances come only from getInstance.
     */
    private AccountApi() {
    }

    public static AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /**
     * 获取银行列表。
     */
    public DataAsyncTask<Void, Void, List<String>> getAccountNumbers(
            final PackageHeadManager headMgr,
            DataProcessHandler<Void, Void, List<String>> handler) {
        // Must run before the task is built, because doInBackground later fetches this loading
        // task through this.handler.getLoadingTask(). The URL given here therefore decides where
        // the request goes.
        handler.createLoadingTask(ServerUrls.getBankListUrl);

        // The anonymous subclass captures headMgr, which is final for that reason, and gets the
        // caller's handler through its constructor.
        DataAsyncTask<Void, Void, List<String>> task = new DataAsyncTask<Void, Void, List<String>>(
                handler) {
            @Override
            protected List<String> doInBackground(Void... params) {
                // Stays null when the request fails, after the error has gone through
                // applyErrorMessage, or when parseResult yields null.
                List<String> result = null;
                try {
                    // This local is also named handler and hides the outer parameter, which is why
                    // the request below uses this.handler to reach the task's own
                    // DataProcessHandler.
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public List<String> parseResult(Object data) throws SAException {

                            // The data is passed to parseList with String.class and no key, unlike
                            // getDeals, which names the Deals field.
                            List<String> list = JsonUtils.parseList(String.class, data);

                            return list;

                        }
                    };
                    // The package head is read from headMgr here on the background thread, at
                    // request time rather than when getAccountNumbers was called. The body is
                    // null, and the cast checks only that the result is a List, since the element
                    // type is erased.
                    result = (List<String>) this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), null), handler);
                } catch (SAException e) {
                    // An SAException is reported with code 1 and not rethrown. Other runtime
                    // exceptions from parseResult, such as a failed cast, are not caught here.
                    applyErrorMessage(e, 1);
                }
                return result;
            }

        };
        // Runs on the shared thread pool rather than the default serial executor, so several API
        // calls can be in flight together. The task is already started when returned; AsyncTask
        // throws IllegalStateException if it is executed again.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }


    /**
     * 绑定银行账户。
     */
    public DataAsyncTask<Void, Void, Void> bindBankAccount(
            final PackageHeadManager headMgr, final String accountNumber, final String holder,
            final String accountBank, final String bankName,
            DataProcessHandler<Void, Void, Void> handler) {

        handler.createLoadingTask(ServerUrls.modifyBankAccountInfoUrl);

        DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public Void parseResult(Object data) throws SAException {
                            // No data is read from the response, so doInBackground returns null
                            // for success and failure alike; a failure reaches the caller only
                            // through applyErrorMessage.
                            return null;
                        }

                    };
                    // Example: accountNumber "123", holder "H", accountBank "A", bankName "B"
                    // sends {"AccountNumber":"123","Holder":"H","DepositBank":"A","SubBank":"B"};
                    // note that accountBank goes under DepositBank and bankName under SubBank. A
                    // null argument removes that key instead of sending JSON null, as org.json's
                    // put does for null values.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("AccountNumber", accountNumber);
                        json.put("Holder", holder);
                        json.put("DepositBank", accountBank);
                        json.put("SubBank", bankName);
                    } catch (JSONException e) {
                        // The keys are literals and the values are strings, so put has nothing to
                        // reject here; the catch only satisfies the checked exception.
                        e.printStackTrace();
                    }

                    // The value returned by execute is dropped, since parseResult yields null.
                    this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), json), handler);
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
     * 获取银行卡信息。
     */
    public DataAsyncTask<Void, Void, BankInfo> getBankInfo(final PackageHeadManager headMgr,
            DataProcessHandler<Void, Void, BankInfo> handler) {

        handler.createLoadingTask(ServerUrls.getBindBankInfoV2Url);

        DataAsyncTask<Void, Void, BankInfo> task = new DataAsyncTask<Void, Void, BankInfo>(handler) {
            @Override
            protected BankInfo doInBackground(Void... params) {
                // Stays null when the request fails or parseResult returns null.
                BankInfo result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public BankInfo parseResult(Object data) throws SAException {
                            // The cast requires the response data to be a JSON object; an array or
                            // a string throws ClassCastException out of doInBackground.
                            BankInfo bankInfo = JsonUtils.parseObject(BankInfo.class,
                                    (JSONObject) data);
                            return bankInfo;
                        }

                    };
                    result = (BankInfo) this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), null), handler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }

        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 解除银行账户。
     */
    public DataAsyncTask<Void, Void, Void> unbindBankAccount(final PackageHeadManager headMgr,
            final String accountNumber, DataProcessHandler<Void, Void, Void> handler) {

        handler.createLoadingTask(ServerUrls.deleteBindBankCardUrl);

        DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public Void parseResult(Object data) throws SAException {

                            return null;
                        }

                    };
                    // Only AccountNumber is sent; if accountNumber is null the key is removed and
                    // an empty object still goes out.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("AccountNumber", accountNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same wrapping as bindBankAccount: package head plus the JSON body, with the
                    // execute result ignored.
                    this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), json), handler);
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
     * 获取停车账户信息。
     */
    public DataAsyncTask<Void, Void, ParkingAccountInfo> getParkingAccount(
            final PackageHeadManager headMgr,
            DataProcessHandler<Void, Void, ParkingAccountInfo> handler) {

        handler.createLoadingTask(ServerUrls.getParkingAccountInfoUrl);

        DataAsyncTask<Void, Void, ParkingAccountInfo> task = new DataAsyncTask<Void, Void, ParkingAccountInfo>(
                handler) {
            @Override
            protected ParkingAccountInfo doInBackground(Void... params) {
                ParkingAccountInfo result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public ParkingAccountInfo parseResult(Object data) throws SAException {

                            // Needs a JSON object as response data, as getBankInfo does; any other
                            // shape makes the cast throw out of doInBackground.
                            ParkingAccountInfo info = JsonUtils.parseObject(
                                    ParkingAccountInfo.class, (JSONObject) data);

                            return info;

                        }

                    };
                    // No request body is sent, only the package head.
                    result = (ParkingAccountInfo) this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), null), handler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return result;
            }

        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    /**
     * 停车-账户流水。
     */
    public DataAsyncTask<Void, Void, List<DealInfo>> getDeals(final PackageHeadManager headMgr,
            final int start, final int length, final int type,
            DataProcessHandler<Void, Void, List<DealInfo>> handler) {

        handler.createLoadingTask(ServerUrls.getParkingDealListUrl);

        DataAsyncTask<Void, Void, List<DealInfo>> task = new DataAsyncTask<Void, Void, List<DealInfo>>(
                handler) {
            @Override
            protected List<DealInfo> doInBackground(Void... params) {
                List<DealInfo> result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public List<DealInfo> parseResult(Object data) throws SAException {
                            // Unlike getAccountNumbers, this call passes the key Deals to
                            // parseList together with the data.
                            List<DealInfo> list = JsonUtils.parseList(DealInfo.class, "Deals", data);
                            return list;
                        }

                    };
                    // Example: start 0, length 20, type 1 sends {"Start":0,"Length":20,"Type":1}.
                    // The ints are not range-checked, so negative values reach the server as
                    // given.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Start", start);
                        json.put("Length", length);
                        json.put("Type", type);

                    } catch (JSONException e) {
                        // put with a literal key and an int value does not throw, so this branch
                        // is not reached in practice.
                        e.printStackTrace();
                    }
                    // The cast checks only List; DealInfo elements come from parseResult above.
                    result = (List<DealInfo>) this.handler.getLoadingTask().execute(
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

    /**
     * 获取用户权限信息。
     */
    public DataAsyncTask<Void, Void, UserRightsResult> getUserRights(
            final PackageHeadManager headMgr,
            DataProcessHandler<Void, Void, UserRightsResult> handler) {
        handler.createLoadingTask(ServerUrls.getUserRightsUrl);

        DataAsyncTask<Void, Void, UserRightsResult> task = new DataAsyncTask<Void, Void, UserRightsResult>(
                handler) {
            @Override
            protected UserRightsResult doInBackground(Void... params) {
                UserRightsResult result = null;
                try {
                    BaseResponseHandler handler = new BaseResponseHandler() {

                        @Override
                        public UserRightsResult parseResult(Object data) throws SAException {
                            // Like getParkingAccount, this requires object-shaped response data
                            // for the cast.
                            UserRightsResult info = JsonUtils.parseObject(UserRightsResult.class,
                                    (JSONObject) data);

                            return info;
                        }

                    };
                    // No body is sent; the result is the UserRightsResult built by parseResult, or
                    // null on SAException.
                    result = (UserRightsResult) this.handler.getLoadingTask().execute(
                            RequestPackager.wrap(headMgr.getPackageHead(), null), handler);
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
