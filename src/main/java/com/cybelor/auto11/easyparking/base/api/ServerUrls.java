/*
 * Holds the server addresses the app calls: a default server, the push host and port, and one
 * endpoint URL per API operation, each built by appending a path to baseUrl. The endpoint fields
 * are initialized from ApiUrls.baseUrl when the class loads, and each initializer sees that value
 * because baseUrl is declared above them. Service classes read these public static fields each
 * time they build a request, so a later setBaseUrl call changes where later requests go.
 * setBaseUrl rewrites baseUrl, host and every endpoint field, but leaves defaultBaseUrl and
 * pushPort unchanged.
 */
package com.cybelor.auto11.easyparking.base.api;

import com.cybelor.auto11.base.api.ApiUrls;

/**
 * 服务地址
 * 
 */
public class ServerUrls {
    /** 默认服务地址 */
    public static String defaultBaseUrl = "http://app.parking.example";

    /** 主机头地址 */
    public static String host = "push.parking.example";

    /** 推送端口 */
    public static String pushPort = "5333";

    // /API接口地址

    /** 基本API地址 */
    public static String baseUrl = ApiUrls.baseUrl;

    /** 用户登录url */
    public static String loginUrl = baseUrl + "Customer/Login";

    /** 用户登录url（关联账户） */
    public static String loginByMarketAccountUrl = baseUrl
            + "Customer/LoginByMarket11Account";

    /** 用户退出url */
    public static String logOutUrl = baseUrl + "Customer/LogOut";

    /** 头像修改url */
    public static String modifyPhotoUrl = baseUrl + "Customer/ModifyPhoto";

    /** 获取验证码url */
    public static String getSmsCodeUrl = baseUrl + "Customer/GetSMSCode";

    /** 获取验证码url(按用户名) */
    public static String getSmsCodeByUserNameUrl = baseUrl
            + "Customer/GetSMSCodeByUserName";

    /** 用户注册url */
    public static String registerUrl = baseUrl + "Customer/Register_V2";

    /** 重置密码url */
    public static String resetPasswordUrl = baseUrl + "Customer/ResetPassword";

    /** 修改密码url */
    public static String modifyPasswordUrl = baseUrl
            + "Customer/ModifyPassword";

    /** 获取用户认证信息url */
    public static String getVerifyInfoUrl = baseUrl + "User/GetVerifyInfo";

    /** 验证绑定手机url */
    public static String verifyBindingPhoneUrl = baseUrl
            + "Customer/VerifyBindingPhone";

    /** 修改绑定手机url */
    public static String modifyBindingPhoneUrl = baseUrl
            + "Customer/ModifyBindingPhone";

    /** 修改昵称 */
    public static String modifyNickNameUrl = baseUrl
            + "Customer/ModifyNickName";

    /** 获取用户车辆url */
    public static String getCarListUrl = baseUrl + "Customer/GetCarList_V2";

    /** 添加车辆信息url */
    public static String addCarInfoUrl = baseUrl + "Customer/AddCarInfo";

    /** 添加车辆信息url */
    public static String addCarInfoV2Url = baseUrl + "Customer/AddCarInfo_V2";

    /** 删除车辆url */
    public static String deleteCarUrl = baseUrl + "Customer/DeleteCar";

    /** 获取用户停车记录url */
    public static String getParkingHistoryUrl = baseUrl
            + "Parking/GetParkingHistory";

    /** 用户停车url */
    public static String doParkingUrl = baseUrl + "Parking/DoParking";

    /** 获取用户违章信息url */
    public static String getTrafficViolationInfoHistoryUrl = baseUrl
            + "Parking/GetTrafficViolationInfoHistory";

    /** 上传违章url */
    public static String uploadTrafficViolationUrl = baseUrl
            + "Parking/UploadTrafficViolation";

    /** 上传违章url(V2) */
    public static String uploadTrafficViolationV2Url = baseUrl
            + "Parking/UploadTrafficViolationV2";

    /** 通过ppid获取违章信息url */
    public static String trafficViolationInfoByPpidUrl = baseUrl
            + "Parking/GetTrafficViolationInfoByPPID";

    /** 获取系统提示url */
    public static String getDescStrUrl = baseUrl + "Customer/GetDescStr";

    /** 获取银行名称url */
    public static String getBankListUrl = baseUrl + "Customer/GetBankList";

    /** 修改银行账户信息url */
    public static String modifyBankAccountInfoUrl = baseUrl
            + "Customer/ModifyBankAccountInfo";

    /** 获取绑定银行卡信息url_V2 */
    public static String getBindBankInfoV2Url = baseUrl
            + "Customer/GetBindBankInfo_V2";

    /** 删除绑定银行卡信息url */
    public static String deleteBindBankCardUrl = baseUrl
            + "Customer/DeleteBindBankCard";

    /** 获取停车账户信息url */
    public static String getParkingAccountInfoUrl = baseUrl
            + "Customer/GetParkingAccountInfo";

    /** 获取停车消费详情url */
    public static String getParkingDealListUrl = baseUrl
            + "Customer/GetParkingDealList";

    /** 获取用户权益url */
    public static String getUserRightsUrl = baseUrl + "Parking/GetUserRights";

    /** 分享成功url */
    public static String shareSuccessUrl = baseUrl + "Parking/ShareSuccess";

    /** 检查版本url */
    public static String checkVersionUrl = baseUrl + "Customer/CheckVersion";

    /** 推送链接url */
    public static String pushConnectionUrl = baseUrl
            + "Customer/PushConnection";

    /** 获取邀请码信息url */
    public static String getInvitationCodeDesUrl = baseUrl
            + "Customer/GetInvitationCodeDes";

    /** 获取摇一摇信息url */
    public static String getShakeActiveInfoUrl = baseUrl
            + "Customer/GetShakeActiveInfo";

    /** 摇一摇url */
    public static String shakeOnceUrl = baseUrl + "Customer/ShakeOnce";

    /** 获取摇一摇记录url */
    public static String getShakeActiveDealListUrl = baseUrl
            + "Customer/GetShakeActiveDealList";

    /** 获取停车规则说明url */
    public static String getParkingRuleDescUrl = baseUrl
            + "Parking/GetParkingRuleDesc";

    /** 获取app提示信息url */
    public static String getAppGuideUrl = baseUrl + "Customer/GetAppGuide";

    /** 获取广告url */
    public static String getAdvsUrl = baseUrl + "Customer/GetAdvs";

    /** 获取文字描述url */
    public static String getTextDescriptionUrl = baseUrl
            + "Customer/GetTextDescription";

    /** 获功能模块url */
    public static String fnctionatchV2Url = baseUrl + "Customer/Fnctionatch_V2";

    /**
     * 设置服务地址前缀，并据此更新主机头地址和所有接口地址
     * 
     * @param baseUrls
     */
    public static void setBaseUrl(String baseUrls) {

        baseUrl = baseUrls;
        // 去掉 "http://" 前缀，取第一个 '/' 之前的部分，再去掉端口
        host = baseUrl.substring(7);
        host = host.substring(0, host.indexOf('/'));

        if (host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }

        // Each assignment below repeats the path from the matching field initializer. A new
        // endpoint field must be added both there and here, or it keeps pointing at the old prefix
        // after the base URL is switched.
        loginUrl = baseUrl + "Customer/Login";
        loginByMarketAccountUrl = baseUrl
                + "Customer/LoginByMarket11Account";
        logOutUrl = baseUrl + "Customer/LogOut";
        modifyPhotoUrl = baseUrl + "Customer/ModifyPhoto";
        getSmsCodeUrl = baseUrl + "Customer/GetSMSCode";
        getSmsCodeByUserNameUrl = baseUrl + "Customer/GetSMSCodeByUserName";
        registerUrl = baseUrl + "Customer/Register_V2";
        resetPasswordUrl = baseUrl + "Customer/ResetPassword";
        modifyPasswordUrl = baseUrl + "Customer/ModifyPassword";
        // This path uses the User/ segment rather than Customer/ or Parking/, matching its field
        // initializer.
        getVerifyInfoUrl = baseUrl + "User/GetVerifyInfo";
        verifyBindingPhoneUrl = baseUrl + "Customer/VerifyBindingPhone";
        modifyBindingPhoneUrl = baseUrl + "Customer/ModifyBindingPhone";
        modifyNickNameUrl = baseUrl + "Customer/ModifyNickName";
        getCarListUrl = baseUrl + "Customer/GetCarList_V2";
        addCarInfoUrl = baseUrl + "Customer/AddCarInfo";
        addCarInfoV2Url = baseUrl + "Customer/AddCarInfo_V2";
        deleteCarUrl = baseUrl + "Customer/DeleteCar";
        getParkingHistoryUrl = baseUrl + "Parking/GetParkingHistory";
        doParkingUrl = baseUrl + "Parking/DoParking";
        getTrafficViolationInfoHistoryUrl = baseUrl
                + "Parking/GetTrafficViolationInfoHistory";
        uploadTrafficViolationUrl = baseUrl
                + "Parking/UploadTrafficViolation";
        uploadTrafficViolationV2Url = baseUrl
                + "Parking/UploadTrafficViolationV2";
        trafficViolationInfoByPpidUrl = baseUrl
                + "Parking/GetTrafficViolationInfoByPPID";
        // TrafficViolationService.getDescByType registers this endpoint with its handler, and
        // getTrafficViolationInfo uses trafficViolationInfoByPpidUrl above.
        getDescStrUrl = baseUrl + "Customer/GetDescStr";
        getBankListUrl = baseUrl + "Customer/GetBankList";
        modifyBankAccountInfoUrl = baseUrl + "Customer/ModifyBankAccountInfo";
        getBindBankInfoV2Url = baseUrl + "Customer/GetBindBankInfo_V2";
        deleteBindBankCardUrl = baseUrl + "Customer/DeleteBindBankCard";
        getParkingAccountInfoUrl = baseUrl + "Customer/GetParkingAccountInfo";
        getParkingDealListUrl = baseUrl + "Customer/GetParkingDealList";
        getUserRightsUrl = baseUrl + "Parking/GetUserRights";
        shareSuccessUrl = baseUrl + "Parking/ShareSuccess";
        checkVersionUrl = baseUrl + "Customer/CheckVersion";
        pushConnectionUrl = baseUrl + "Customer/PushConnection";
        getInvitationCodeDesUrl = baseUrl
                + "Customer/GetInvitationCodeDes";
        getShakeActiveInfoUrl = baseUrl + "Customer/GetShakeActiveInfo";
        shakeOnceUrl = baseUrl + "Customer/ShakeOnce";
        getShakeActiveDealListUrl = baseUrl
                + "Customer/GetShakeActiveDealList";
        getParkingRuleDescUrl = baseUrl + "Parking/GetParkingRuleDesc";
        // AppGuideService.getAppGuide reads this field on every call, so a guide request started
        // after setBaseUrl goes to the new server.
        getAppGuideUrl = baseUrl + "Customer/GetAppGuide";
        getAdvsUrl = baseUrl + "Customer/GetAdvs";
        getTextDescriptionUrl = baseUrl + "Customer/GetTextDescription";
        // Strings are immutable, so a URL already handed to a handler before this call stays as it
        // was; only later reads of these fields see the new values.
        fnctionatchV2Url = baseUrl + "Customer/Fnctionatch_V2";
    }
}
