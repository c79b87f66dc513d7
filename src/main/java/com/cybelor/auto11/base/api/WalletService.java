/*
 * Wraps the wallet requests as background tasks: wallet info, deal lists, transfer, phone payment,
 * recharge options, recharge bills, card recharge and recharge history. Every method passes its
 * endpoint URL to the caller's DataProcessHandler, creates a DataAsyncTask bound to that handler,
 * and starts it on AsyncTask's shared thread pool. In the task, the arguments become a JSON body
 * that RequestPackager wraps with the package head. The handler's loading task sends it with a
 * BaseResponseHandler that maps the response to the typed result. An SAException goes to
 * applyErrorMessage and the task result is null.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.DealInfo;
import com.cybelor.auto11.base.entity.RechargeInfo;
import com.cybelor.auto11.base.entity.WalletInfoV2;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包。
 */
public class WalletService {

    /**
     * Created at class initialisation and shared by every caller; the class keeps no request state
     * of its own.
     */
    private static WalletService instance = new WalletService();

    /**
     * Private, so instances come only from inside this class.
     */
    private WalletService() {

    }

    /**
     * Returns the shared instance, creating one only when the field is null.
     */
    public static WalletService getInstance() {
        if(instance == null) {
            instance = new WalletService();
        }
        return instance;
    }

    /**
     * 获取钱包信息。
     * @param packageHeadManager 包头管理类
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, WalletInfoV2> getWallet(
            final PackageHeadManager packageHeadManager,
            DataProcessHandler<Void, Void, WalletInfoV2> handler) {
        // The wallet-info endpoint is set on the handler first, because the task below fetches it
        // through handler.getLoadingTask() when it runs.
        handler.createLoadingTask(ApiUrls.getWalletInfoV2Url);

        // The anonymous task captures handler and packageHeadManager; both must stay effectively
        // final for the capture to compile.
        DataAsyncTask<Void, Void, WalletInfoV2> task =
                new DataAsyncTask<Void, Void, WalletInfoV2>(handler) {
                    @Override
                    protected WalletInfoV2 doInBackground(Void... params) {
                        // Starts as null and stays null when an SAException is reported. The task
                        // therefore returns the parsed wallet on success and null on a reported
                        // failure.
                        WalletInfoV2 result = null;
                        try {
                            // Tells the loading task how to turn the response body into a
                            // WalletInfoV2.
                            BaseResponseHandler<WalletInfoV2> requestHandler =
                                    new BaseResponseHandler<WalletInfoV2>() {
                                        @Override
                                        public WalletInfoV2 parseResult(Object resultBody)
                                                throws SAException {
                                            return parseWallet(resultBody);
                                        }

                                        public WalletInfoV2 parseWallet(Object resultBody)
                                                throws SAException {
                                            // Maps the response object onto WalletInfoV2. If the
                                            // body is not a JSONObject, the cast throws
                                            // ClassCastException rather than SAException.
                                            return JsonUtils.parseObject(WalletInfoV2.class,
                                                    (JSONObject) resultBody);
                                        }
                                    };
                            // No parameters are sent, so the package head is wrapped with a null
                            // body.
                            result = handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), null), requestHandler);
                        } catch (SAException e) {
                            applyErrorMessage(e, 1);
                        }
                        return result;
                    }
                };
        // THREAD_POOL_EXECUTOR lets several wallet requests run at once instead of queueing on
        // AsyncTask's serial default. The task is returned already started.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 钱包：根据类别获取收支记录列表。
     * @param packageHeadManager 包头管理类
     * @param type 类型
     * @param start 开始索引
     * @param length 获取数
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, List<DealInfo>> getDealsByType(
            final PackageHeadManager packageHeadManager, final int type, final int start,
            final int length, DataProcessHandler<Void, Void, List<DealInfo>> handler) {
        // Filtered deal list: it parses the response the same way as getDeals but uses its own
        // endpoint and adds a Type field.
        handler.createLoadingTask(ApiUrls.getDealListByTypeUrl);

        DataAsyncTask<Void, Void, List<DealInfo>> task =
                new DataAsyncTask<Void, Void, List<DealInfo>>(handler) {
                    @Override
                    protected List<DealInfo> doInBackground(Void... params) {
                        try {
                            // Tells the loading task how to turn the response body into a list of
                            // DealInfo.
                            BaseResponseHandler<List<DealInfo>> requestHandler =
                                    new BaseResponseHandler<List<DealInfo>>() {
                                        @Override
                                        public List<DealInfo> parseResult(Object resultBody)
                                                throws SAException {
                                            return parseDeals(resultBody);
                                        }

                                        public List<DealInfo> parseDeals(Object resultBody)
                                                throws SAException {
                                            // Reads the array under Deals in the response object
                                            // and maps each element to DealInfo.
                                            return JsonUtils.parseArray(DealInfo.class, "Deals",
                                                    (JSONObject) resultBody);
                                        }
                                    };
                            // A fresh body is built on each run, holding Type, Start and Length as
                            // numbers.
                            JSONObject body = new JSONObject();
                            try {
                                // type is a primitive int, so Type is present in every body this
                                // method sends.
                                body.put("Type", type);
                                // Paging values pass through unchanged. For example, start 0 and
                                // length 20 put Start 0 and Length 20 into the body.
                                body.put("Start", start);
                                body.put("Length", length);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), body), requestHandler);
                        } catch (SAException e) {
                            // The SAException is handed to applyErrorMessage, then the method
                            // falls through to return null.
                            applyErrorMessage(e, 1);
                        }
                        return null;
                    }
                };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 获取收支记录列表。
     * @param packageHeadManager 包头管理类
     * @param start 开始索引
     * @param length 获取数
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, List<DealInfo>> getDeals(
            final PackageHeadManager packageHeadManager, final int start, final int length,
            DataProcessHandler<Void, Void, List<DealInfo>> handler) {
        // Uses the parking deal-list endpoint. The body has only paging fields, and the response
        // is read from a Deals array just as in getDealsByType.
        handler.createLoadingTask(ApiUrls.getParkingDealListUrl);

        DataAsyncTask<Void, Void, List<DealInfo>> task =
                new DataAsyncTask<Void, Void, List<DealInfo>>(handler) {
                    @Override
                    protected List<DealInfo> doInBackground(Void... params) {
                        try {
                            // Same parser as in getDealsByType: both expect a response object that
                            // holds a Deals array.
                            BaseResponseHandler<List<DealInfo>> requestHandler =
                                    new BaseResponseHandler<List<DealInfo>>() {
                                        @Override
                                        public List<DealInfo> parseResult(Object resultBody)
                                                throws SAException {
                                            return parseDeals(resultBody);
                                        }

                                        public List<DealInfo> parseDeals(Object resultBody)
                                                throws SAException {
                                            return JsonUtils.parseArray(DealInfo.class, "Deals",
                                                    (JSONObject) resultBody);
                                        }
                                    };
                            // Only paging is sent. For example, start 10 and length 10 put Start
                            // 10 and Length 10 into the body.
                            JSONObject body = new JSONObject();
                            try {
                                body.put("Start", start);
                                body.put("Length", length);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), body), requestHandler);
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
     * 钱包：金额转账。
     * @param packageHeadManager 包头管理类
     * @param transfereeName 被转账人姓名
     * @param money 金额
     * @param payPassword 支付密码
     * @param smsCode 短信验证码
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, Void> transfer(final PackageHeadManager packageHeadManager,
            final String transfereeName, final float money, final String payPassword,
            final String smsCode, DataProcessHandler<Void, Void, Void> handler) {
        // Selects the transfer endpoint for the handler's loading task.
        handler.createLoadingTask(ApiUrls.redWalletTransferUrl);

        DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The transfer returns no data to the caller, so parseResult yields null for
                    // any body.
                    BaseResponseHandler<Void> requestHandler = new BaseResponseHandler<Void>() {
                        @Override
                        public Void parseResult(Object resultBody) throws SAException {
                            return parseEmpty(resultBody);
                        }

                        public Void parseEmpty(Object resultBody) throws SAException {
                            return null;
                        }
                    };
                    JSONObject body = new JSONObject();
                    try {
                        // Body keys are TransfereeName, Moeny for the amount, PayPassword and
                        // SMSCode. The payment password and SMS code are placed in the body
                        // exactly as passed in.
                        body.put("TransfereeName", transfereeName);
                        // JSONObject.put widens the float money to double, so 0.1f is sent as
                        // 0.10000000149011612 while 12.5f stays 12.5. A NaN or infinite amount
                        // makes put throw JSONException. The exception is printed, PayPassword and
                        // SMSCode are left out, and the request is still sent.
                        body.put("Moeny", money);
                        body.put("PayPassword", payPassword);
                        body.put("SMSCode", smsCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The parsed value is ignored; the task yields null both after a successful
                    // transfer and after a reported SAException.
                    handler.getLoadingTask().execute(RequestPackager.wrap(
                            packageHeadManager.getPackageHead(), body), requestHandler);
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
     * 钱包：支付已经添加的手机号。
     * @param packageHeadManager 包头管理类
     * @param payPhone 支付手机号
     * @param payPassword 支付密码
     * @param smsCode 短信验证码
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, Void> payByPhone(final PackageHeadManager packageHeadManager,
            final String payPhone, final String payPassword, final String smsCode,
            DataProcessHandler<Void, Void, Void> handler) {
        // Sends to the activateWalletUrl endpoint. The body carries PayPhone, PayPassword and
        // SMSCode, and no response data is used.
        handler.createLoadingTask(ApiUrls.activateWalletUrl);

        DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // No response data is needed, so parseResult returns null for any body.
                    BaseResponseHandler<Void> requestHandler = new BaseResponseHandler<Void>() {
                        @Override
                        public Void parseResult(Object resultBody) throws SAException {
                            return parseEmpty(resultBody);
                        }

                        public Void parseEmpty(Object resultBody) throws SAException {
                            return null;
                        }
                    };
                    JSONObject body = new JSONObject();
                    try {
                        body.put("PayPhone", payPhone);
                        body.put("PayPassword", payPassword);
                        body.put("SMSCode", smsCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The result is discarded; the task returns null whether the call succeeded or
                    // an SAException was reported.
                    handler.getLoadingTask().execute(RequestPackager.wrap(
                            packageHeadManager.getPackageHead(), body), requestHandler);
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
     * 钱包：获取充值金额配置列表。
     * @param packageHeadManager 包头管理类
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, List<RechargeInfo>> getRechargeInfos(
            final PackageHeadManager packageHeadManager,
            DataProcessHandler<Void, Void, List<RechargeInfo>> handler) {
        // Fetches the recharge amount options; no request body is sent.
        handler.createLoadingTask(ApiUrls.getRechargeListUrl);

        DataAsyncTask<Void, Void, List<RechargeInfo>> task =
                new DataAsyncTask<Void, Void, List<RechargeInfo>>(handler) {
                    @Override
                    protected List<RechargeInfo> doInBackground(Void... params) {
                        // Null until the request succeeds, so a reported SAException leaves the
                        // task result null.
                        List<RechargeInfo> result = null;
                        try {
                            BaseResponseHandler<List<RechargeInfo>> requestHandler =
                                    new BaseResponseHandler<List<RechargeInfo>>() {
                                        @Override
                                        public List<RechargeInfo> parseResult(Object resultBody)
                                                throws SAException {
                                            return parseRecharges(resultBody);
                                        }

                                        public List<RechargeInfo> parseRecharges(
                                                Object resultBody) throws SAException {
                                            // Passes the whole body as an Object, reads the
                                            // RechargeInfo array from it and maps each element to
                                            // RechargeInfo.
                                            return JsonUtils.parseArray(RechargeInfo.class,
                                                    "RechargeInfo", resultBody);
                                        }
                                    };
                            // On success, the parsed list from execute becomes the task result.
                            result = handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), null), requestHandler);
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
     * 钱包：在线充值获取账单。
     * @param packageHeadManager 包头管理类
     * @param account 充值账号
     * @param pid 充值金额配置编号
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, BillInfo> getOnlineRechargeBill(
            final PackageHeadManager packageHeadManager,
            final String account, final String pid,
            DataProcessHandler<Void, Void, BillInfo> handler) {
        // Online-recharge endpoint. The body names the recharge account and the Pid of the chosen
        // amount option, and the response is mapped to a BillInfo.
        handler.createLoadingTask(ApiUrls.onlineRechargeUrl);

        DataAsyncTask<Void, Void, BillInfo> task =
                new DataAsyncTask<Void, Void, BillInfo>(handler) {
                    @Override
                    protected BillInfo doInBackground(Void... params) {
                        BillInfo result = null;
                        try {
                            // Tells the loading task how to turn the response object into a
                            // BillInfo.
                            BaseResponseHandler<BillInfo> requestHandler =
                                    new BaseResponseHandler<BillInfo>() {
                                        @Override
                                        public BillInfo parseResult(Object resultBody)
                                                throws SAException {
                                            return parseBill(resultBody);
                                        }

                                        public BillInfo parseBill(Object resultBody)
                                                throws SAException {
                                            // The cast requires a JSONObject body; any other type
                                            // raises ClassCastException instead of taking the
                                            // SAException path.
                                            return JsonUtils.parseObject(BillInfo.class,
                                                    (JSONObject) resultBody);
                                        }
                                    };
                            JSONObject body = new JSONObject();
                            try {
                                // Both values are strings. org.json removes a key whose value is
                                // null, so a null pid sends only Account.
                                body.put("Account", account);
                                body.put("Pid", pid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The parsed bill becomes the task result; a reported SAException
                            // leaves it null.
                            result = handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), body), requestHandler);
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
     * 钱包：使用会员卡充值。
     * @param packageHeadManager 包头管理类
     * @param userName 用户名
     * @param cardNumber 会员卡卡号
     * @param cardPassword 会员卡密码
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, Void> rechargeByCard(
            final PackageHeadManager packageHeadManager,
            final String userName, final String cardNumber, final String cardPassword,
            DataProcessHandler<Void, Void, Void> handler) {
        // Membership-card recharge endpoint. The body carries UserName, CardNumber and
        // CardPassword, and the response content is not used.
        handler.createLoadingTask(ApiUrls.membershipCardRechargeUrl);

        DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    BaseResponseHandler<Void> requestHandler = new BaseResponseHandler<Void>() {
                        @Override
                        public Void parseResult(Object resultBody) throws SAException {
                            return parseEmpty(resultBody);
                        }

                        public Void parseEmpty(Object resultBody) throws SAException {
                            return null;
                        }
                    };
                    // CardPassword is placed in the body exactly as passed in; nothing in this
                    // method transforms it.
                    JSONObject body = new JSONObject();
                    try {
                        body.put("UserName", userName);
                        body.put("CardNumber", cardNumber);
                        body.put("CardPassword", cardPassword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any parsed value is discarded, so both success and a reported SAException
                    // end with a null result.
                    handler.getLoadingTask().execute(RequestPackager.wrap(
                            packageHeadManager.getPackageHead(), body), requestHandler);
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
     * 钱包：获取充值历史记录列表。
     * @param packageHeadManager 包头管理类
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, List<RechargeInfo>> getRechargeHistory(
            final PackageHeadManager packageHeadManager,
            DataProcessHandler<Void, Void, List<RechargeInfo>> handler) {
        // Recharge history parses the response the same way as getRechargeInfos but uses a
        // different endpoint; both lists come back as List<RechargeInfo>.
        handler.createLoadingTask(ApiUrls.getWashCarRechargeListUrl);

        DataAsyncTask<Void, Void, List<RechargeInfo>> task =
                new DataAsyncTask<Void, Void, List<RechargeInfo>>(handler) {
                    @Override
                    protected List<RechargeInfo> doInBackground(Void... params) {
                        List<RechargeInfo> result = null;
                        try {
                            BaseResponseHandler<List<RechargeInfo>> requestHandler =
                                    new BaseResponseHandler<List<RechargeInfo>>() {
                                        @Override
                                        public List<RechargeInfo> parseResult(Object resultBody)
                                                throws SAException {
                                            return parseRecharges(resultBody);
                                        }

                                        public List<RechargeInfo> parseRecharges(
                                                Object resultBody) throws SAException {
                                            return JsonUtils.parseArray(RechargeInfo.class,
                                                    "RechargeInfo", resultBody);
                                        }
                                    };
                            // Sent with a null body, because the request takes no parameters.
                            result = handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), null), requestHandler);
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
     * 钱包：充值获取账单。
     * @param packageHeadManager 包头管理类
     * @param account 充值账号
     * @param pid 充值金额配置编号
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, BillInfo> getBillByAccount(
            final PackageHeadManager packageHeadManager,
            final String account, final String pid,
            DataProcessHandler<Void, Void, BillInfo> handler) {
        // Same body shape and BillInfo parsing as getOnlineRechargeBill, sent to
        // washCarRechargeUrl instead.
        handler.createLoadingTask(ApiUrls.washCarRechargeUrl);

        DataAsyncTask<Void, Void, BillInfo> task =
                new DataAsyncTask<Void, Void, BillInfo>(handler) {
                    @Override
                    protected BillInfo doInBackground(Void... params) {
                        BillInfo result = null;
                        try {
                            BaseResponseHandler<BillInfo> requestHandler =
                                    new BaseResponseHandler<BillInfo>() {
                                        @Override
                                        public BillInfo parseResult(Object resultBody)
                                                throws SAException {
                                            return parseBill(resultBody);
                                        }

                                        public BillInfo parseBill(Object resultBody)
                                                throws SAException {
                                            return JsonUtils.parseObject(BillInfo.class,
                                                    (JSONObject) resultBody);
                                        }
                                    };
                            // If put throws JSONException, the exception is printed and the
                            // request goes out with whatever keys were added before the failure.
                            JSONObject body = new JSONObject();
                            try {
                                body.put("Account", account);
                                body.put("Pid", pid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            result = handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), body), requestHandler);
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
     * 钱包：获取充值账单。
     * @param packageHeadManager 包头管理类
     * @param pid ativity传递过来的pid
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, BillInfo> getBillByPid(
            final PackageHeadManager packageHeadManager,
            final String pid, DataProcessHandler<Void, Void, BillInfo> handler) {
        // Sends only Pid to parkingMoneyRechargeUrl and maps the response object to BillInfo.
        handler.createLoadingTask(ApiUrls.parkingMoneyRechargeUrl);

        DataAsyncTask<Void, Void, BillInfo> task =
                new DataAsyncTask<Void, Void, BillInfo>(handler) {
                    @Override
                    protected BillInfo doInBackground(Void... params) {
                        BillInfo result = null;
                        try {
                            BaseResponseHandler<BillInfo> requestHandler =
                                    new BaseResponseHandler<BillInfo>() {
                                        @Override
                                        public BillInfo parseResult(Object resultBody)
                                                throws SAException {
                                            return parseBill(resultBody);
                                        }

                                        public BillInfo parseBill(Object resultBody)
                                                throws SAException {
                                            return JsonUtils.parseObject(BillInfo.class,
                                                    (JSONObject) resultBody);
                                        }
                                    };
                            // Pid is the only field, so a null pid leaves the body empty because
                            // org.json drops null values.
                            JSONObject body = new JSONObject();
                            try {
                                body.put("Pid", pid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            result = handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), body), requestHandler);
                        } catch (SAException e) {
                            applyErrorMessage(e, 1);
                        }
                        // result stays null when an SAException was reported, so in that case the
                        // caller receives a null BillInfo.
                        return result;
                    }
                };
        // Started on the shared pool and returned, so the caller holds a handle to the running
        // request.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
