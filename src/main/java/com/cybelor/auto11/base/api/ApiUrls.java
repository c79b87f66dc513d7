/*
 * Holds the app's server endpoints as mutable static strings, each made by appending a
 * controller/action path to baseUrl, together with the push server's host and port and the site
 * origin. The endpoint fields are joined once, in declaration order, when the class is
 * initialized, so they start out pointing at the default base. setBaseUrl is the only code here
 * that rebuilds them. It stores the new base, derives pushHost and siteOrigin from it, then
 * reassigns each endpoint field. A string read from a field before setBaseUrl runs keeps the old
 * host, because only the field is reassigned and the string itself is immutable.
 */
package com.cybelor.auto11.base.api;

/**
 * @描述: 接口URL
 */
public class ApiUrls {

	/********** ********** ********** ********** 接口模块  ********** ********** ********** **********/

	public static String baseUrl = "https://app.carservice.example/AppWebApi/";// 接口基础URL
	/**
	 * The site of the H5 pages, the API's own site: setBaseUrl sets it to the scheme and host of the
	 * new baseUrl.
	 */
	public static String siteOrigin = "https://app.carservice.example";
	/**
	 * Host name only, with no scheme, path or port. It starts as the default host, and setBaseUrl
	 * overwrites it with the host part of the new base. For a base made of a scheme, host H, port
	 * P and a path, it becomes just H.
	 */
	public static String pushHost = "app.carservice.example";
	/**
	 * Kept as a String, not a number, and setBaseUrl never touches it. A base URL that names its
	 * own port changes pushHost and siteOrigin but leaves this at its default, so it has to be set
	 * on its own if the push server's port differs.
	 */
	public static String pushPort = "5222";

	// 用户模块
	public static String loginUrl = baseUrl + "User/Login"; // 用户登陆
	/**
	 * This field and each endpoint field below is a plain concatenation, evaluated once during
	 * static initialization with baseUrl as it stands at that moment. No separator is inserted
	 * between the two parts, so the base must end with a slash. Otherwise a base ending in Api
	 * joined with User/Login would give ApiUser/Login. Assigning baseUrl directly afterwards
	 * updates none of these fields.
	 */
	public static String loginByEasyParkingAccountUrl = baseUrl + "User/LoginByEasyParkingAccount"; // 停车帐号登录
	public static String loginByPhoneUrl = baseUrl + "User/LoginByPhone"; // 手机号登录
	public static String logoutUrl = baseUrl + "User/Logout"; // 退出登陆
	public static String cancelAccountUrl = baseUrl + "User/CancelAccount"; // 注销
	public static String uploadAvatarUrl = baseUrl + "User/UploadAvatar";// 上传头像
	public static String getUserInfoUrl = baseUrl + "User/GetUserInfo";// 获取用户基本信息
	public static String appFirstOpenUrl = baseUrl + "User/AppFirstOpen"; // APP首次开启应用
	public static String getSmsCodeUrl = baseUrl + "User/GetSMSCode"; // 获取验证码
	public static String getSmsCodeByCallUrl = baseUrl + "User/GetSMSCodeByCall"; // 获取验证码（语音）
	public static String registerUrl = baseUrl + "User/Register"; // 注册
	public static String registerV2Url = baseUrl + "User/Register_V2"; // 注册,返回登陆信息
	public static String resetPasswordUrl = baseUrl + "User/ResetPassword";// 重置密码
	public static String modifyPasswordUrl = baseUrl + "User/ModifyPassword";// 修改密码
	public static String createPasswordUrl = baseUrl + "User/CreatePassword";// 创建密码
	public static String getVerifyInfoUrl = baseUrl + "User/GetVerifyInfo";// 获取认证信息
	public static String getLoginUserVerifyInfoUrl = baseUrl + "User/GetLoginUserVerifyInfo";// 获取登录用户的认证信息
	public static String verifyBindingPhoneUrl = baseUrl + "User/VerifyBindingPhone";// 验证绑定手机号
	public static String modifyBindingPhoneUrl = baseUrl + "User/ModifyBindingPhone";// 修改绑定手机号
	public static String accountBindingPhoneUrl = baseUrl + "User/AccountBindingPhone";// 账号绑定手机号
	public static String verifySmsCodeUrl = baseUrl + "User/VerifySMSCode";// 验证验证码
	public static String modifyNickNameUrl = baseUrl + "User/ModifyNickName";// 保存上传用户昵称
	/**
	 * Grouped with the User endpoints here, but setBaseUrl rebuilds it further down, among the
	 * Common fields. Any endpoint added to this class needs both a declaration here and a
	 * reassignment in setBaseUrl. Without the second, it keeps the default host after the base is
	 * switched.
	 */
	public static String getXtbAccountUrl = baseUrl + "User/GetXtbAccountUrl"; // 获取Xtb账户链接

	// 车险模块
	public static String getInsuranceListUrl = baseUrl + "Insurance/GetInsuranceList";// 根据车型品牌Id获取保险列表
	/**
	 * The Insurance controller used by these three fields is separate from the Insurer controller
	 * used by the insurance-handling fields further down. Requests for one module can't be sent to
	 * the other's paths.
	 */
	public static String getInsuranceRecordListUrl = baseUrl + "Insurance/GetInsuranceRecordList";// 获取理赔记录列表
	public static String getInsuranceRecordUrl = baseUrl + "Insurance/GetInsuranceRecord";// 获取一条理赔记录

	// 车辆模块
	public static String getCarListUrl = baseUrl + "Car/GetCarList"; // 获取车辆列表
	public static String getCarListV2Url = baseUrl + "Car/GetCarListV2"; // 获取车辆列表(返回车型ID)
	/**
	 * The V2, V3 and V4 add-car actions are separate server routes that coexist. Each has its own
	 * field and its own reassignment, so removing one version means deleting both places for that
	 * field only.
	 */
	public static String addCarInfoV2Url = baseUrl + "Car/AddCarInfo_V2"; // 用户添加车辆
	public static String addCarInfoV3Url = baseUrl + "Car/AddCarInfo_V3"; // 用户自动添加车辆
	public static String addCarInfoV4Url = baseUrl + "Car/AddCarInfo_V4"; // 用户自动添加车辆(分为车辆，保养)

	public static String delCarUrl = baseUrl + "Car/DelCar"; // 删除车辆接口
	public static String suggestMaintenanceListUrl = baseUrl + "Car/SuggestMaintenanceList"; // 获取建议保养信息
	public static String getMaintenanceHistoryListUrl = baseUrl + "Car/GetMaintenanceHistoryList"; // 获取维修保养信息
	public static String getCarArchiveListUrl = baseUrl + "Car/GetCarArchiveList"; // 获取车辆档案信息
	public static String getCarBrandListUrl = baseUrl + "Car/GetCarBrandList"; // 获取车辆品牌列表
	/**
	 * Work orders can be looked up two ways, by bill code or by ID. Both routes live under the Car
	 * controller rather than Order, so they belong with the Car fields when setBaseUrl is edited.
	 */
	public static String getWorkOrderDetailByBillCodeUrl = baseUrl + "Car/GetWorkOrderDetailByBillCode"; // 通过工单号获取工单详情
	public static String getWorkOrderDetailUrl = baseUrl + "Car/GetWorkOrderDetail"; // 通过工单ID获取工单详情

	// 服务地址模块
	public static String getAddressListUrl = baseUrl + "Address/GetAddressList"; // 根据ParentId获取地址列表
	public static String editAddressUrl = baseUrl + "Address/EditAddress"; // 添加或修改地址接口
	public static String delAddressUrl = baseUrl + "Address/DelAddress"; // 删除地址
	public static String getRegionListUrl = baseUrl + "Address/GetRegionList"; // 获取区域列表
	public static String getUserDefaultAddressUrl = baseUrl + "Address/GetUserDefaultAddress"; // 获取用户默认地址
	public static String getCityListUrl = baseUrl + "Address/GetCityList"; // 获取城市列表
	public static String uploadLocationCityUrl = baseUrl + "Address/UploadLocationCity"; // 上传定位城市
	public static String getLocationCityUrl = baseUrl + "Address/GetLocationCity"; // 获取定位城市

	// 订单模块
	public static String submitOrderV2Url = baseUrl + "Order/SubmitOrder_V2";// 提交订单V2
	public static String getOrderListV2Url = baseUrl + "Order/GetOrderList_V2";// 获取用户订单列表V2
	/**
	 * The two order-detail lookups take different keys: an order ID here and a bill code in the
	 * next field. They are separate routes, not aliases.
	 */
	public static String getOrderDetailUrl = baseUrl + "Order/GetOrderDetail";// 根据OrderID获取订单详情
	public static String getOrderDetailByBillCodeUrl = baseUrl + "Order/GetOrderDetailByBillCode";// 根据单号获取订单详情
	public static String payOrderUrl = baseUrl + "Order/PayOrder";// 订单支付
	public static String getOrderTrackUrl = baseUrl + "Order/GetOrderTrack";// 获取订单跟踪信息
	public static String checkOrderProductUrl = baseUrl + "Order/CheckOrderProduct";// 验证购物车中商品是否有效
	public static String getBillInfoByOrderCodeUrl = baseUrl + "Order/GetBillInfoByOrderCode";// 通过订单号获取发票信息
	public static String cancelOrderUrl = baseUrl + "Order/CancelOrder";// 取消订单
	public static String deleteOrderUrl = baseUrl + "Order/DeleteOrder";// 删除订单
	public static String confirmReceiptUrl = baseUrl + "Order/ConfirmReceipt";// 确认收货
	public static String buyAgainUrl = baseUrl + "Order/BuyAgain";// 重新购买
	public static String checkOrderRedWalletUrl = baseUrl + "Order/CheckOrderRedWallet";// 检测订单能否使用红包钱包
	public static String getOrderInfoV2Url = baseUrl + "Order/GetOrderInfo_V2";// 根据日期获取订单信息
	/**
	 * Declared among the order endpoints, but addressed to the Bill controller. setBaseUrl
	 * rebuilds it together with the other Bill fields, not with the Order ones.
	 */
	public static String cancelBillUrl=baseUrl + "Bill/CancelBill";//发票订单的取消
	/**
	 * Declared after cancelBillUrl with the Order fields, but rebuilt in setBaseUrl next to
	 * getXtbAccountUrl, well after the Order block. Its partner has to be found there by name.
	 */
	public static String getOrderStatusCountUrl=baseUrl + "Order/GetOrderStatusCount";//获取各状态订单数量

	// 发票模块
	public static String getBillByCodeUrl = baseUrl + "Bill/GetBillByCode";// 根据订单号获取发票信息
	public static String getBillListByTypeUrl = baseUrl + "Bill/GetBillListByType";// 获取发票列表（通过发票状态类型）
	public static String getBillTypeListUrl = baseUrl + "Bill/GetBillTypeList";// 获取发票类型列表
	public static String getBillListUrl = baseUrl + "Bill/GetBillList";// 获取发票列表
	public static String getBillListByStatusUrl = baseUrl + "Bill/GetBillListByStatus";// 获取发票列表（通过发票状态）
	public static String payBillUrl = baseUrl + "Bill/PayBill";// 发票支付
	public static String deleteBillUrl = baseUrl + "Bill/DeleteBill";// 删除发票

	// 钱包模块
	public static String getWalletInfoV2Url = baseUrl + "Wallet/GetWalletInfo_V2";// 获取钱包信息V2
	public static String getDealListUrl = baseUrl + "Wallet/GetDealList";// 根据用户获取交易记录
	/**
	 * Same controller as getDealListUrl but a different action. The existing comments on the two
	 * fields read alike, but the routes differ by the ByType suffix.
	 */
	public static String getDealListByTypeUrl = baseUrl + "Wallet/GetDealListByType";// 根据用户获取交易记录
	public static String getParkingDealListUrl = baseUrl + "Wallet/GetParkingDealList";// 获取停车币交易记录
	public static String activateWalletUrl = baseUrl + "Wallet/ActivateWallet";// 激活钱包
	public static String redWalletTransferUrl = baseUrl + "Wallet/RedWalletTrasfer";// 红包钱包转账
	public static String getRechargeListUrl = baseUrl + "Wallet/GetRechargeList";// 获取充值列表
	public static String onlineRechargeUrl = baseUrl + "Wallet/OnlineRecharge";// 在线充值
	public static String onlineRechargeV2Url=baseUrl + "Wallet/OnlineRecharge_V2";// 在线充值V2
	public static String membershipCardRechargeUrl = baseUrl + "Wallet/MembershipCardRecharge";// 会员卡卡号充值
	/**
	 * The wash-car coin recharge routes go through the Wallet controller. The parking-coin
	 * exchanges that also feed wash-car credit go through washcar, further down. Moving an action
	 * between groups means changing the path's controller segment, not just where the field is
	 * declared.
	 */
	public static String getWashCarRechargeListUrl = baseUrl + "Wallet/GetWashCarRechargeList";// 获取洗车币充值列表
	public static String washCarRechargeUrl = baseUrl + "Wallet/WashCarRecharge";// 洗车币充值
	/**
	 * The original wash-car recharge and its V2 are both kept as live routes, and each is rebuilt
	 * separately by setBaseUrl.
	 */
	public static String washCarRechargeV2Url =baseUrl + "Wallet/WashCarRecharge_V2";// 洗车币充值
	public static String parkingMoneyRechargeUrl = baseUrl + "Wallet/ParkingMoneyRecharge";// 停车币充值

	// 邀请模块
	public static String bindInvitationCodeUrl = baseUrl + "Invitation/BindInvitationCode";// 绑定邀请码
	public static String getInvitationRewardInfoUrl = baseUrl + "Invitation/GetInvitationRewardInfo";// 获取邀请奖励信息
	public static String getInvitationCodeInfoUrl = baseUrl + "Invitation/GetInvitationCodeInfo";// 获取用户的邀请码
	public static String verifyInvitationCodeUrl = baseUrl + "Invitation/VerifyInvitationCode";// 邀请码验证

	// 产品和服务模块
	public static String getProductDetailUrl = baseUrl + "Service/GetProductDetail";// 获取商品详情
	public static String getProductCategoryUrl = baseUrl + "Service/GetProductCategory";// 获取所有服务产品类别
	public static String getProductInfoByCategoryUrl = baseUrl + "Service/GetProductInfoByCategory";// 通过服务产品类别获取产品列表
	public static String getLatestServiceUrl = baseUrl + "Service/GetLatestService";// 获取最新的保养级别
	public static String getCategoryUrl = baseUrl + "Service/GetCategory";// 获取服务经营范围
	public static String getCategoryWithResvTypeUrl = baseUrl + "Service/GetCategoryWithResvType";// 获取服务经营范围(包含预约类型）
	/**
	 * GetServiceList_V2 and GetServiceList_V3, declared below, are distinct routes. Both stay in
	 * use alongside the category-filtered list.
	 */
	public static String getServiceListV2Url = baseUrl + "Service/GetServiceList_V2";// 获取门店服务列表2
	public static String getServiceAreaUrl = baseUrl + "Service/GetServiceArea";// 获取门店办理区域
	// 服务和产品列表
	public static String getServiceListV3Url = baseUrl + "Service/GetServiceList_V3";// 获取门店服务列表
	/**
	 * Filters the store service list by category, in contrast to the unfiltered V3 list just
	 * above.
	 */
	public static String getServiceListCategoryPidUrl = baseUrl + "Service/GetServiceListCategoryPid";// 按分类获取门店服务列表

	// 关注模块
	public static String getAttentionListUrl = baseUrl + "Attention/GetAttentionList";// 获取关注品牌列表
	public static String addAttentionUrl = baseUrl + "Attention/AddAttention";// 添加关注品牌
	public static String delAttentionUrl = baseUrl + "Attention/DelAttention";// 删除关注品牌

	// 评论模块
	public static String postCommentImageUrl = baseUrl + "Comment/PostCommentImage";// 上传图片
	public static String getAllPoorCommentUrl = baseUrl + "Comment/GetAllPoorComment";// 获取差评服务类型
	public static String addCommentUrl = baseUrl + "Comment/AddComment";// 添加评论
	public static String getCommentListUrl = baseUrl + "Comment/GetCommentList";// 获取门店评论列表
	/**
	 * Only returns a count. The comment list above is fetched separately through
	 * getCommentListUrl.
	 */
	public static String getCommentCountUrl = baseUrl + "Comment/GetCommentCount";// 获取评论数量

	// 消息模块
	public static String getMessageListUrl = baseUrl + "Message/GetMessageList";// 获取信息列表
	public static String getMessageCategoryListUrl = baseUrl + "Message/GetMessageCategoryList";// 获取消息分类列表
	/**
	 * Returns an unread count for the user. The two read actions below mark messages as read,
	 * either all at once or by category.
	 */
	public static String getUnreadCountUrl = baseUrl + "Message/GetUnreadCount";// 获取某个用户未读信息数量
	public static String readMessagesUrl = baseUrl + "Message/ReadMessages";// 根据用户ID阅读信息
	public static String readMessagesOfCategoryUrl = baseUrl + "Message/ReadMessagesOfCategory";// 根据分类类型阅读信息

	// 购物车模块
	public static String checkUserCartV2Url = baseUrl + "Cart/CheckUserCart_V2";// 获取用户购物车列表V2
	/**
	 * Part of the cart group. Only the check, count, list and add routes carry a V2 suffix, so the
	 * two delete and check routes without it are used as they are.
	 */
	public static String checkCartUrl = baseUrl + "Cart/CheckCart";// 检查购物车
	public static String addToCartV2Url = baseUrl + "Cart/AddToCart_V2";// 加入购物车
	public static String delFromCartUrl = baseUrl + "Cart/DelFromCart";// 从购物车中删除
	public static String checkUserCartCountV2Url = baseUrl + "Cart/CheckUserCartCount_V2";// 获取用户购物车数目V2

	// 预约洗车模块
	public static String getAvailableServiceListUrl = baseUrl + "Reservation/GetAvailableServiceList";// 获取可预约服务列表
	/**
	 * Its path is identical to getAvailableReservationDateAltUrl further down. The two fields hold
	 * the same string both at class load and after setBaseUrl.
	 */
	public static String getAvailableReservationDateUrl = baseUrl + "Reservation/GetAvailableReservationDate";// 获取可预约洗车日期
	public static String getAvailableSendDateUrl = baseUrl + "Reservation/GetAvailableSendDate";// 获取可预约送修日期
	public static String commitReservationInfoUrl = baseUrl + "Reservation/CommitReservationInfo";// 提交预约信息
	public static String getReservationListV2Url = baseUrl + "Reservation/GetReservationList_V2";// 获取预约列表V2
	public static String cancelReservationUrl = baseUrl + "Reservation/CancelReservation";// 取消预约洗车
	public static String deleteReservationUrl = baseUrl + "Reservation/DeleteReservation";// 删除洗车记录(已取消)

	// 预约服务模块
	public static String getAvailableServiceListAltUrl = baseUrl + "Reservation/GetAvailableServiceList";// 获取特定网点的经营范围
	public static String getAvailableServiceListV2Url = baseUrl + "Reservation/GetAvailableServiceList_V2";// 获取可预约服务(带订单ID)
	public static String getAvailableServiceListByOrderUrl = baseUrl + "Reservation/GetAvailableServiceListByOrder";// 通过订单ID获取可预约服务
	/**
	 * The meet-date route without a version suffix and its V2 below are separate routes. The V2
	 * drops the per-store wording in its existing comment.
	 */
	public static String getAvailableMeetDateUrl = baseUrl + "Reservation/GetAvailableMeetDate";// 获取特点网点可预约接送日期
	public static String getAvailableMeetDateV2Url = baseUrl + "Reservation/GetAvailableMeetDate_V2";// 获取可预约接送日期
	/**
	 * Same route as getAvailableSendDateUrl above. The V3 below is a different route, with no V2
	 * declared between them.
	 */
	public static String getAvailableSendDateAltUrl = baseUrl + "Reservation/GetAvailableSendDate";// 获取特点网点可预约送车日期
	public static String getAvailableSendDateV3Url = baseUrl + "Reservation/GetAvailableSendDate_V3";// 获取可预约送车日期
	public static String getAvailableReservationDateAltUrl = baseUrl + "Reservation/GetAvailableReservationDate";// 获取特点网点可预约服务日期
	public static String getAvailableDoorServiceDateUrl = baseUrl + "Reservation/GetAvailableDoorServiceDate";// 获取可预约上门服务日期
	/**
	 * Same route as commitReservationInfoUrl above. The V2, V3 and with-service variants that
	 * follow are each separate server actions.
	 */
	public static String commitReservationInfoAltUrl = baseUrl + "Reservation/CommitReservationInfo";// 提交预约信息
	public static String commitReservationInfoV2Url = baseUrl + "Reservation/CommitReservationInfo_V2";// 提交预约信息
	public static String commitReservationInfoV3Url=baseUrl+"Reservation/CommitReservationInfo_V3";//提交预约信息（服务项目ID，类型选择，数量选择等）
	public static String commitReservationWithServiceInfoUrl = baseUrl + "Reservation/CommitReservationWithSeviceInfo";// 提交预约信息（带用户提交的服务信息）
	/**
	 * Three generations of the last-reservation lookup are declared. The existing comments say V3
	 * adds extra information, so each caller has to match its parser to the version it requests.
	 */
	public static String getLastReservationInfoUrl = baseUrl + "Reservation/GetLastReservationInfo";// 获取用户最后一次预约信息
	public static String getLastReservationInfoV2Url = baseUrl + "Reservation/GetLastReservationInfo_V2";// 获取用户最后一次预约信息
	public static String getLastReservationInfoV3Url = baseUrl + "Reservation/GetLastReservationInfo_V3";// 获取用户最后一次预约信息(含附加信息)
	public static String getAvailableReservationAreaUrl = baseUrl + "Reservation/GetAvailableReservationArea";// 获取可预约的服务区域
	public static String getReservationStatisticsInfoUrl = baseUrl + "Reservation/GetReservationStatisticsInfo";// 获取洗车服务统计信息
	/**
	 * Declared with the reservation endpoints, but its path goes to the Order controller.
	 * setBaseUrl also rebuilds it at the end of the reservation block, with the Order segment.
	 */
	public static String getAvailableDistributionDateUrl = baseUrl + "Order/GetAvailableDistributionDate";// 获取可预约配送日期
	public static String getReservationEvaluationListV2Url = baseUrl + "Reservation/GetReservationEvaluationList_V2";// 查询洗车评价列表(含评价类型和评论内容)
	public static String getReservationEvaluationCountUrl = baseUrl + "Reservation/GetReservationEvaluationCount";// 获取订单评论数量

	// 违章模块
	public static String getViolationListUrl = baseUrl + "Violation/GetViolationList";// 获取违章信息

	// 系统模块
	public static String getAdvsUrl = baseUrl + "Common/GetAdvs";// 获取广告信息
	/**
	 * GetAdvs and GetAdvs_V2 are separate routes with the same existing comment. Which one a
	 * screen uses depends on the response format it expects.
	 */
	public static String getAdvsV2Url = baseUrl + "Common/GetAdvs_V2";// 获取广告信息
	public static String getHomeModulInfoV2Url = baseUrl + "Common/GetHomeModulInfo_V2";// 获取主页模块信息V2
	public static String getHomeMoreModulV2Url = baseUrl + "Common/GetHomeMoreModul_V2";// 获取主页更多模块信息V2
	/**
	 * Home products come from the Common controller. The boutique and promotion lists further down
	 * use the Boutique controller, even though all three are declared in this group.
	 */
	public static String getHomeProductsListUrl = baseUrl + "Common/GetHomeProductsList";// 获取爆款商品
	public static String getTabMenuConfigInfoUrl = baseUrl + "Common/GetTabMenuConfigInfo";// 根据位置（主页、发现）获取类型信息列表
	public static String uploadUserEventUrl = baseUrl + "Common/UploadUserEvent";// 用户行为记录
	public static String getShareInfoUrl = baseUrl + "Common/GetShareInfo";// 获取分享信息
	public static String uploadFileUrl = baseUrl + "Common/UploadFile";// 上传文件
	public static String searchProductUrl = baseUrl + "Common/SearchProduct";// 搜索产品
	public static String checkVersionUrl = baseUrl + "Common/CheckVersion";// 检测版本信息
	public static String fnctionatchV2Url = baseUrl + "Common/Fnctionatch_V2";

	/**
	 * This store list uses the Common controller. washcarGetStoreListUrl further down is a
	 * different action under washcar, so the two can't be swapped.
	 */
	public static String getStoreListUrl = baseUrl + "Common/GetStoreList"; // 获取门店列表
	public static String getStatisticsInfoListUrl = baseUrl + "Common/GetStatisticsInfoList"; // 获取统计信息列表
	public static String getProfileItemDescUrl = baseUrl + "Common/GetProfileItemDesc"; // 获取个人中心各项列描述
	public static String getDescInfoByTypeUrl = baseUrl + "Common/GetDescInfoByType"; // 获取信息描述详细
	public static String getWebUrlByTypeUrl = baseUrl + "Common/GetWebUrlByType"; // 获取web链接
	public static String loadQrCodeDataUrl = baseUrl + "Common/LoadQRCodeData"; // 获取二维码数据
	public static String checkQrCodeStateUrl = baseUrl + "Common/CheckQRCodeState"; // 查询二维码状态
	/**
	 * Declared in the system group, but addressed to the Boutique controller. setBaseUrl rebuilds
	 * this field and the next one between the Order and Bill fields.
	 */
	public static String getBoutiqueProductsListUrl = baseUrl + "Boutique/GetBoutiqueProductsList";// 获取精品
	public static String getPromotionProductsListUrl = baseUrl + "Boutique/GetPromotionProductsList";// 获取促销商品

	// 退换货模块
	public static String commitReturnReplaceUrl = baseUrl + "ReturnReplace/CommitReturnReplace";// 提交申请退换货
	public static String getReturnReplaceInfoUrl = baseUrl + "ReturnReplace/GetReturnReplaceInfo";// 获取退换货信息
	public static String getReturnReplaceListUrl = baseUrl + "ReturnReplace/GetReturnReplaceList";// 获取退换货列表
	public static String getReturnReplaceDetailUrl = baseUrl + "ReturnReplace/GetReturnReplaceDetail";// 获取退换货详情

	// 活动模块
	public static String getActivityListV2Url = baseUrl + "Activity/GetActivityList_V2";// 获取活动列表
	public static String getShuttleActivityUrl = baseUrl + "Activity/GetShuttleActivity";// 获取用户可享受的班车活动

	// 推送模块
	public static String pushRegIdUrl = baseUrl + "Push/PushRegId";// 推送注册ID

	// 免费洗车模块
	public static String getFreeInfoV2Url = baseUrl+"washcar/GetFreeInfo_V2";//免费洗车首页(包含洗车币和优惠券)
	/**
	 * The washcar controller path is lowercase here, unlike the capitalised controller names
	 * elsewhere. Since it is sent verbatim, it has to match the server's route as written.
	 */
	public static String getFreeTimesUrl = baseUrl + "washcar/GetFreeTimes";// 获取用户免费洗车次数
	public static String getCarWashExchangeInfosUrl = baseUrl + "washcar/GetCarWashExchangeInfos";// 获取用户免费兑换信息
	/**
	 * Declared with the free-wash fields under washcar. setBaseUrl rebuilds it, along with
	 * exchangeWithParkingMoneyUrl, in the middle of the Wallet group, so both are found there by
	 * name rather than by position.
	 */
	public static String getParkingMoneyExchangeListUrl = baseUrl+"washcar/GetParkingMoneyExchangeList";//获取停车币兑换洗车币信息
	public static String exchangeFreeTimesUrl = baseUrl + "washcar/ExchangeFreeTimes";// 兑换免费洗车次数
	public static String exchangeWithParkingMoneyUrl = baseUrl + "washcar/ExchangeWithParkingMoney";// 停车币兑换洗车次数
	public static String washcarGetStoreListUrl = baseUrl + "washcar/GetStoreList";// 免费洗车获取网点
	public static String getWashcarCouponsUrl=baseUrl+"washcar/GetwashcarCoupons";//获取洗车优惠券
	public static String washCarConfirmUrl = baseUrl + "washcar/WashCarConfirm";// 确认洗车
	public static String washCarConfirmTipUrl = baseUrl + "washcar/WashCarConfirmTip";// 确认洗车提示
	public static String evaluationUrl = baseUrl + "washcar/Evaluation";// 评论洗车服务
	public static String evaluationV2Url=baseUrl + "washcar/Evaluation_V2";// 评论洗车服务(含照片)
	/**
	 * The washcar evaluations can be listed by store here or by user ID in the next field. They
	 * are separate routes with different request keys.
	 */
	public static String getEvaluationListByStoreUrl = baseUrl + "washcar/GetEvaluationListByStore";// 通过门店获取洗车评论
	public static String getEvaluationListByIdUrl = baseUrl + "washcar/GetEvaluationListById";// 通过用户ID获取洗车评论
	public static String getCarWashRecordsUrl = baseUrl + "washcar/GetCarWashRecords";// 获取洗车记录与记车记录
	public static String getCarWashRecordStatusUrl = baseUrl + "washcar/GetCarWashRecordStatus";// 获取单条洗车记录的状态
	public static String getCarWashEvaluationUrl = baseUrl + "washcar/GetCarWashEvaluation";// 获取单条洗车记录的评价

	// 新车到手模块
	public static String getGiftInfoUrl = baseUrl + "NewCar/GetGiftInfo";// 获取新车注册要领取礼品
	public static String pickUpGiftUrl = baseUrl + "NewCar/PickUpGift";// 领取礼品

	// 智能查车模块
	public static String getTakeCarFlowListUrl = baseUrl + "TakeCarFlow/GetTakeCarFlowList";// 获取取车信息列表(筛选)
	public static String deleteTakeCarFlowUrl = baseUrl + "TakeCarFlow/DeleteTakeCarFlow";// 删除取车信息
	public static String getTakeCarFlowDetailInfoUrl = baseUrl + "TakeCarFlow/GetTakeCarFlowDetailInfo";// 获取取车信息详情
	public static String getTakeCarSuggestProListUrl = baseUrl + "TakeCarFlow/GetTakeCarSuggestProList";// 根据车牌号获取取车建议信息
	public static String getTakeCarFlowImageInfoUrl = baseUrl + "TakeCarFlow/GetTakeCarFlowImageInfo";// 获取取车信息图片信息
	public static String getTackCarTrailUrl = baseUrl + "TakeCarFlow/GetTackCarTrail";// 获取取车信息轨迹图
	/**
	 * Per its existing comment, answers whether the car-finding feature is available, under the
	 * same TakeCarFlow controller as the flow list, detail and image routes.
	 */
	public static String isEnableUrl = baseUrl + "TakeCarFlow/IsEnable";// 查询找车服务是否可用
	public static String getCameraInfoUrl = baseUrl + "TakeCarFlow/GetCameraInfo";// 获取车场信息

	// 优惠券模块
	public static String getCouponListUrl = baseUrl + "Coupon/GetCouponList";// 获取用户优惠券列表
	/**
	 * Selects coupons that fit a reservation, in contrast to the plain user list above and the
	 * category and type filters below.
	 */
	public static String getCouponListByResvInfoUrl = baseUrl + "Coupon/GetCouponListByResvInfo";// 根据预约信息获取优惠券列表
	public static String getCouponCatListUrl = baseUrl + "Coupon/GetCouponCatList";// 获取优惠券分类列表
	public static String getCouponListByCatUrl = baseUrl + "Coupon/GetCouponListByCat";// 根据优惠券类型获取优惠券
	public static String takeCouponUrl = baseUrl + "Coupon/TakeCoupon";// 领取优惠券
	public static String getCouponUsePageUrl=baseUrl + "Coupon/GetCouponUsePage";//获取优惠券使用网页
	public static String getCouponListByOilCardUrl = baseUrl + "Coupon/GetCouponListByOilCard";//获取加油卡录入页面优惠券
	public static String getAvaCouponListByTypeUrl = baseUrl + "Coupon/GetAvaCouponListByType";//获取用户可用优惠券列表(类型)

	// 保险模块
	public static String getInsurerListUrl = baseUrl + "Insurer/GetInsurerList";// 获取保险公司列表
	/**
	 * Each Insurer path segment is copied exactly as the server names its route. Editing the
	 * spelling of a segment changes which action the request reaches.
	 */
	public static String getInsurerOrderListUrl = baseUrl + "Insurer/GetInsurerOderList";// 获取车辆保险列表
	public static String cancelInsurerReasonUrl = baseUrl + "Insurer/CancelInsurerReason";// 获取订单取消原因
	public static String cancelInsurerOrderUrl = baseUrl + "Insurer/CancelInsurerOder";// 取消保险办理
	public static String applyInsurerUrl = baseUrl + "Insurer/ApplyInsurer";// 添加保险办理
	public static String getRepairOrderListUrl = baseUrl + "Insurer/GetRepairOderList";// 获取车辆维修列表
	public static String cancelRepairOrderUrl = baseUrl + "Insurer/CancelRepairOder";// 根据ID取消维修
	public static String applyRepairUrl = baseUrl + "Insurer/ApplyRepair";// 添加车辆维修办理
	public static String deleteInsurerOrderUrl = baseUrl + "Insurer/DeleteInsurerOder";// 删除订单

	// 分期模块
	public static String getInstalmentListUrl = baseUrl + "Instalment/GetInstalmentList";// 获取分期信息，获取分期列表
	public static String getInstalmentDetailUrl = baseUrl + "Instalment/GetInstalmentDetail";// 获取分期信息，获取分期详情
	public static String payInstalmentsUrl = baseUrl + "Instalment/PayInstalments";// 还款

	// 加油卡充值模块
	public static String getOilProListUrl = baseUrl + "Recharge/GetOilProList";// 获取加油卡充值面额
	public static String getRechargingProListUrl = baseUrl + "Recharge/GetRechargingProList";// 获取充值项目列表
	public static String getOilOrderListUrl = baseUrl + "Recharge/GetOilOrderList";// 获取加油充值列表
	public static String rechargeCardUrl = baseUrl + "Recharge/RechargeCard";// 加油卡充值
	public static String getHistoryOilCardUrl = baseUrl + "Recharge/GetHistoryOilCard";// 获取历史充值卡号
	public static String deleteHistoryOilCardUrl = baseUrl + "Recharge/DeleteHistoryOilCard";// 删除历史充值卡号
	public static String getOilOrderUrl = baseUrl + "Recharge/GetOilOrder";// 获取充值详情
	public static String cancelOilOrderUrl = baseUrl + "Recharge/CancelOilOrder";//取消充值订单

	// 金融模块
	public static String getTianfuFinanceInfoUrl = baseUrl + "Finance/GetTianfuFinanceInfo";// 获取金融产品信息

	// 话费充值
	public static String getChargePhoneInfoUrl = baseUrl + "PhoneCharge/GetChargePhoneInfo";// 获取充值项目列表
	/**
	 * Names the same action, GetRechargingProList, as getRechargingProListUrl, but under the
	 * PhoneCharge controller instead of Recharge. The two fields are different routes and can't be
	 * merged.
	 */
	public static String getPhoneRechargingProListUrl = baseUrl + "PhoneCharge/GetRechargingProList";// 获取充值项目列表
	public static String rechargePhoneUrl = baseUrl + "PhoneCharge/RechargePhone";// 话费充值
	public static String getPhoneChargeOrderListUrl = baseUrl + "PhoneCharge/GetOrderList";// 获取话费充值列表
	public static String getPhoneChargeOrderDetailUrl = baseUrl + "PhoneCharge/GetOrderDetail";// 获取充值详情
	public static String cancelPhoneChargeOrderUrl = baseUrl + "PhoneCharge/CancelOrder";// 取消充值订单

	// ETC模块
	public static String etcRechargeDetectionUrl = baseUrl + "etc/OCQTRechargeDetection";// 查询是否允许充值
	/**
	 * The etc fields all share one controller. Their action names are kept exactly as written,
	 * prefixes included, because the path is sent as-is.
	 */
	public static String etcRechargeRepairUrl = baseUrl + "etc/OCQTRechargeRepair";// 订可修单
	public static String etcRechargeApplyUrl = baseUrl + "etc/OCQTRechargeApply";// 订正式单
	public static String etcRechargePersentUrl = baseUrl + "etc/OCQTRechargePersent";// 查询折扣
	public static String etcCreateOrderUrl = baseUrl + "etc/OCQTCreateOrder"; // 创建ETC订单
	public static String etcRechargeCheckUrl = baseUrl + "etc/RechargeCheck";// 查询账户状态
	public static String etcRechargeRequestUrl = baseUrl + "etc/RechargeRequest";// 充值请求
	public static String etcRechargeConfirmUrl = baseUrl + "etc/RechargeConfirm";// 充值确认
	public static String etcRechargeFixUrl = baseUrl + "etc/RechargeFix";// 充值冲正
	public static String etcGetChargeHistoryUrl = baseUrl + "etc/OCGetChargeHistory";// 获取历史充值卡号
	public static String etcGetChargeListUrl = baseUrl + "etc/OCGetChargeList";// 获取充值列表
	public static String etcCommitOrderUrl = baseUrl + "etc/OCCommitOrder";// 提交充值确认
	public static String etcCheckFixOrderUrl = baseUrl + "etc/OCCheckFixOrder";// 冲正检测接口
	public static String etcBindCardUrl = baseUrl + "etc/OCBindCard";// 绑定etc卡号
	public static String etcGetBindCardsUrl = baseUrl + "etc/OCGetBindCards";// 获取绑定卡号
	public static String etcQuerySubAccountUrl = baseUrl + "etc/OCQuerySubAccount";// 查询子账户
	/**
	 * The last endpoint field declared. setBaseUrl's reassignment list ends with this same field,
	 * and both lists have to stay in step whenever a field is added or removed.
	 */
	public static String etcSubAccountRechargeUrl = baseUrl + "etc/OCSubAccountRecharge";// 子账户充值
	
	// 设置baseURL，并从中解析出推送服务器主机名
	public static void setBaseUrl(String baseUrl) {
		// The parameter shadows the static field, so the static one is written through the class
		// name. It is stored first because every later step, including the endpoint rebuild, reads
		// ApiUrls.baseUrl rather than the parameter. A null argument is stored and then makes the
		// indexOf on the next line throw NullPointerException. That leaves baseUrl null while
		// pushHost, siteOrigin and the endpoint fields keep their previous values.
		ApiUrls.baseUrl = baseUrl;
		int schemeEnd = ApiUrls.baseUrl.indexOf("://");
		// First pass at the host: everything after the separator, still including any :port and
		// the path. With schemeEnd 5 the substring starts at 8, leaving host, port and path for
		// the next steps to trim.
		ApiUrls.pushHost = ApiUrls.baseUrl.substring(schemeEnd >= 0 ? schemeEnd + 3 : 7);
		// The search starts past the separator so that the two slashes inside :// aren't taken as
		// the start of the path. With schemeEnd 5 it searches from index 8 and finds the first
		// slash after the host and port.
		int pathStart = ApiUrls.baseUrl.indexOf('/', schemeEnd >= 0 ? schemeEnd + 3 : 0);
		// Keeps scheme, host and port and drops the path, so siteOrigin keeps the port even though
		// pushHost loses it below. When no slash follows the host, the whole base is used as the
		// origin.
		ApiUrls.siteOrigin = pathStart >= 0 ? ApiUrls.baseUrl.substring(0, pathStart) : ApiUrls.baseUrl;
		// Searched in pushHost, which already starts at the host, so this index is relative to the
		// host start and not to baseUrl.
		int slashIndex = ApiUrls.pushHost.indexOf('/');
		if (slashIndex >= 0) {
			// After this cut, a host-and-port value like H:P/Api/ becomes H:P, and a host without
			// a port is already final.
			ApiUrls.pushHost = ApiUrls.pushHost.substring(0, slashIndex);
		}
		// Drops a port suffix such as :8080. This runs after the path cut on purpose: cutting at
		// the first colon first would, for a host with no port and a colon in its path, stop
		// inside the path and keep part of it. The test is > 0, so a colon at index 0 is left in
		// place.
		if (ApiUrls.pushHost.indexOf(':') > 0) {
			ApiUrls.pushHost = ApiUrls.pushHost.substring(0, 
				ApiUrls.pushHost.indexOf(':'));
		}
		
		// Each endpoint is rebuilt by the same kind of concatenation as its declaration, now
		// reading the new base. No assignment depends on another, so their order doesn't matter.
		// The list follows its own grouping, not the declaration order, so a field's partner is
		// found by searching for its name.
		loginUrl = ApiUrls.baseUrl + "User/Login";
		loginByEasyParkingAccountUrl = ApiUrls.baseUrl + "User/LoginByEasyParkingAccount";
		loginByPhoneUrl = ApiUrls.baseUrl + "User/LoginByPhone";
		logoutUrl = ApiUrls.baseUrl + "User/Logout";
		cancelAccountUrl = ApiUrls.baseUrl + "User/CancelAccount";
		uploadAvatarUrl = ApiUrls.baseUrl + "User/UploadAvatar";
		getUserInfoUrl = ApiUrls.baseUrl + "User/GetUserInfo";
		appFirstOpenUrl = ApiUrls.baseUrl + "User/AppFirstOpen";
		getSmsCodeUrl = ApiUrls.baseUrl + "User/GetSMSCode";
		getSmsCodeByCallUrl = ApiUrls.baseUrl + "User/GetSMSCodeByCall";
		registerUrl = ApiUrls.baseUrl + "User/Register";
		registerV2Url = ApiUrls.baseUrl + "User/Register_V2";
		resetPasswordUrl = ApiUrls.baseUrl + "User/ResetPassword";
		modifyPasswordUrl = ApiUrls.baseUrl + "User/ModifyPassword";
		createPasswordUrl = ApiUrls.baseUrl + "User/CreatePassword";
		getVerifyInfoUrl = ApiUrls.baseUrl + "User/GetVerifyInfo";
		getLoginUserVerifyInfoUrl = ApiUrls.baseUrl + "User/GetLoginUserVerifyInfo";
		verifyBindingPhoneUrl = ApiUrls.baseUrl + "User/VerifyBindingPhone";
		modifyBindingPhoneUrl = ApiUrls.baseUrl + "User/ModifyBindingPhone";
		accountBindingPhoneUrl = ApiUrls.baseUrl + "User/AccountBindingPhone";
		verifySmsCodeUrl = ApiUrls.baseUrl + "User/VerifySMSCode";
		modifyNickNameUrl = ApiUrls.baseUrl + "User/ModifyNickName";
		// The Insurance fields are rebuilt right after the User block. getXtbAccountUrl, declared
		// last among the User fields, is rebuilt much further down.
		getInsuranceListUrl = ApiUrls.baseUrl + "Insurance/GetInsuranceList";
		getInsuranceRecordListUrl = ApiUrls.baseUrl + "Insurance/GetInsuranceRecordList";
		getInsuranceRecordUrl = ApiUrls.baseUrl + "Insurance/GetInsuranceRecord";
		getCarListUrl = ApiUrls.baseUrl + "Car/GetCarList";
		getCarListV2Url = ApiUrls.baseUrl + "Car/GetCarListV2";
		addCarInfoV2Url = ApiUrls.baseUrl + "Car/AddCarInfo_V2";
		addCarInfoV3Url = ApiUrls.baseUrl + "Car/AddCarInfo_V3";
		addCarInfoV4Url = ApiUrls.baseUrl + "Car/AddCarInfo_V4";
		delCarUrl = ApiUrls.baseUrl + "Car/DelCar";
		suggestMaintenanceListUrl = ApiUrls.baseUrl + "Car/SuggestMaintenanceList";
		getMaintenanceHistoryListUrl = ApiUrls.baseUrl + "Car/GetMaintenanceHistoryList";
		getCarArchiveListUrl = ApiUrls.baseUrl + "Car/GetCarArchiveList";
		getCarBrandListUrl = ApiUrls.baseUrl + "Car/GetCarBrandList";
		getWorkOrderDetailByBillCodeUrl = ApiUrls.baseUrl + "Car/GetWorkOrderDetailByBillCode";
		getWorkOrderDetailUrl = ApiUrls.baseUrl + "Car/GetWorkOrderDetail";
		getAddressListUrl = ApiUrls.baseUrl + "Address/GetAddressList";
		editAddressUrl = ApiUrls.baseUrl + "Address/EditAddress";
		delAddressUrl = ApiUrls.baseUrl + "Address/DelAddress";
		getRegionListUrl = ApiUrls.baseUrl + "Address/GetRegionList";
		getUserDefaultAddressUrl = ApiUrls.baseUrl + "Address/GetUserDefaultAddress";
		getCityListUrl = ApiUrls.baseUrl + "Address/GetCityList";
		uploadLocationCityUrl = ApiUrls.baseUrl + "Address/UploadLocationCity";
		getLocationCityUrl = ApiUrls.baseUrl + "Address/GetLocationCity";
		submitOrderV2Url = ApiUrls.baseUrl + "Order/SubmitOrder_V2";
		getOrderListV2Url = ApiUrls.baseUrl + "Order/GetOrderList_V2";
		getOrderDetailUrl = ApiUrls.baseUrl + "Order/GetOrderDetail";
		getOrderDetailByBillCodeUrl = ApiUrls.baseUrl + "Order/GetOrderDetailByBillCode";
		payOrderUrl = ApiUrls.baseUrl + "Order/PayOrder";
		getOrderTrackUrl = ApiUrls.baseUrl + "Order/GetOrderTrack";
		checkOrderProductUrl = ApiUrls.baseUrl + "Order/CheckOrderProduct";
		getBillInfoByOrderCodeUrl = ApiUrls.baseUrl + "Order/GetBillInfoByOrderCode";
		cancelOrderUrl = ApiUrls.baseUrl + "Order/CancelOrder";
		deleteOrderUrl = ApiUrls.baseUrl + "Order/DeleteOrder";
		confirmReceiptUrl = ApiUrls.baseUrl + "Order/ConfirmReceipt";
		buyAgainUrl = ApiUrls.baseUrl + "Order/BuyAgain";
		checkOrderRedWalletUrl = ApiUrls.baseUrl + "Order/CheckOrderRedWallet";
		getOrderInfoV2Url = ApiUrls.baseUrl + "Order/GetOrderInfo_V2";
		// The Boutique pair is rebuilt here, between Order and Bill, although both are declared in
		// the system group after the Common fields.
		getBoutiqueProductsListUrl = ApiUrls.baseUrl + "Boutique/GetBoutiqueProductsList";
		getPromotionProductsListUrl = ApiUrls.baseUrl + "Boutique/GetPromotionProductsList";
		getBillByCodeUrl = ApiUrls.baseUrl + "Bill/GetBillByCode";
		getBillListByTypeUrl = ApiUrls.baseUrl + "Bill/GetBillListByType";
		getBillTypeListUrl = ApiUrls.baseUrl + "Bill/GetBillTypeList";
		getBillListUrl = ApiUrls.baseUrl + "Bill/GetBillList";
		getBillListByStatusUrl = ApiUrls.baseUrl + "Bill/GetBillListByStatus";
		deleteBillUrl = ApiUrls.baseUrl + "Bill/DeleteBill";
		payBillUrl = ApiUrls.baseUrl + "Bill/PayBill";
		// cancelBillUrl is rebuilt with the Bill fields, matching its Bill controller path rather
		// than its place among the Order declarations.
		cancelBillUrl = ApiUrls.baseUrl + "Bill/CancelBill";
		getWalletInfoV2Url = ApiUrls.baseUrl + "Wallet/GetWalletInfo_V2";
		getDealListUrl = ApiUrls.baseUrl + "Wallet/GetDealList";
		getDealListByTypeUrl = ApiUrls.baseUrl + "Wallet/GetDealListByType";
		getParkingDealListUrl = ApiUrls.baseUrl + "Wallet/GetParkingDealList";
		activateWalletUrl = ApiUrls.baseUrl + "Wallet/ActivateWallet";
		redWalletTransferUrl = ApiUrls.baseUrl + "Wallet/RedWalletTrasfer";
		getRechargeListUrl = ApiUrls.baseUrl + "Wallet/GetRechargeList";
		onlineRechargeUrl = ApiUrls.baseUrl + "Wallet/OnlineRecharge";
		onlineRechargeV2Url = ApiUrls.baseUrl + "Wallet/OnlineRecharge_V2";
		membershipCardRechargeUrl = ApiUrls.baseUrl + "Wallet/MembershipCardRecharge";
		getWashCarRechargeListUrl = ApiUrls.baseUrl + "Wallet/GetWashCarRechargeList";
		// One of two washcar-controller fields rebuilt inside the Wallet block. The other is
		// exchangeWithParkingMoneyUrl, a few assignments below.
		getParkingMoneyExchangeListUrl = ApiUrls.baseUrl + "washcar/GetParkingMoneyExchangeList";
		washCarRechargeUrl = ApiUrls.baseUrl + "Wallet/WashCarRecharge";
		washCarRechargeV2Url = ApiUrls.baseUrl + "Wallet/WashCarRecharge_V2";
		exchangeWithParkingMoneyUrl = ApiUrls.baseUrl + "washcar/ExchangeWithParkingMoney";
		parkingMoneyRechargeUrl = ApiUrls.baseUrl + "Wallet/ParkingMoneyRecharge";
		bindInvitationCodeUrl = ApiUrls.baseUrl + "Invitation/BindInvitationCode";
		getInvitationRewardInfoUrl = ApiUrls.baseUrl + "Invitation/GetInvitationRewardInfo";
		getInvitationCodeInfoUrl = ApiUrls.baseUrl + "Invitation/GetInvitationCodeInfo";
		verifyInvitationCodeUrl = ApiUrls.baseUrl + "Invitation/VerifyInvitationCode";
		// These five Common description and QR-code fields are rebuilt ahead of the Service block.
		// The rest of the Common fields are rebuilt after the reservation fields.
		getProfileItemDescUrl = ApiUrls.baseUrl + "Common/GetProfileItemDesc";
		getDescInfoByTypeUrl = ApiUrls.baseUrl + "Common/GetDescInfoByType";
		getWebUrlByTypeUrl = ApiUrls.baseUrl + "Common/GetWebUrlByType";
		loadQrCodeDataUrl = ApiUrls.baseUrl + "Common/LoadQRCodeData";
		checkQrCodeStateUrl = ApiUrls.baseUrl + "Common/CheckQRCodeState";
		// getXtbAccountUrl and getOrderStatusCountUrl are rebuilt here, apart from their declared
		// groups. Removing either field means deleting this assignment too, or the class won't
		// compile.
		getXtbAccountUrl = ApiUrls.baseUrl + "User/GetXtbAccountUrl";
		getOrderStatusCountUrl = ApiUrls.baseUrl + "Order/GetOrderStatusCount";
		getProductDetailUrl = ApiUrls.baseUrl + "Service/GetProductDetail";
		getProductCategoryUrl = ApiUrls.baseUrl + "Service/GetProductCategory";
		getProductInfoByCategoryUrl = ApiUrls.baseUrl + "Service/GetProductInfoByCategory";
		getLatestServiceUrl = ApiUrls.baseUrl + "Service/GetLatestService";
		getCategoryUrl = ApiUrls.baseUrl + "Service/GetCategory";
		getCategoryWithResvTypeUrl = ApiUrls.baseUrl + "Service/GetCategoryWithResvType";
		getServiceListV2Url = ApiUrls.baseUrl + "Service/GetServiceList_V2";
		getServiceAreaUrl = ApiUrls.baseUrl + "Service/GetServiceArea";
		getServiceListV3Url = ApiUrls.baseUrl + "Service/GetServiceList_V3";
		getServiceListCategoryPidUrl = ApiUrls.baseUrl + "Service/GetServiceListCategoryPid";
		getAttentionListUrl = ApiUrls.baseUrl + "Attention/GetAttentionList";
		addAttentionUrl = ApiUrls.baseUrl + "Attention/AddAttention";
		delAttentionUrl = ApiUrls.baseUrl + "Attention/DelAttention";
		postCommentImageUrl = ApiUrls.baseUrl + "Comment/PostCommentImage";
		getAllPoorCommentUrl = ApiUrls.baseUrl + "Comment/GetAllPoorComment";
		addCommentUrl = ApiUrls.baseUrl + "Comment/AddComment";
		getCommentListUrl = ApiUrls.baseUrl + "Comment/GetCommentList";
		getCommentCountUrl = ApiUrls.baseUrl + "Comment/GetCommentCount";
		getMessageListUrl = ApiUrls.baseUrl + "Message/GetMessageList";
		getMessageCategoryListUrl = ApiUrls.baseUrl + "Message/GetMessageCategoryList";
		getUnreadCountUrl = ApiUrls.baseUrl + "Message/GetUnreadCount";
		readMessagesUrl = ApiUrls.baseUrl + "Message/ReadMessages";
		readMessagesOfCategoryUrl = ApiUrls.baseUrl + "Message/ReadMessagesOfCategory";
		checkUserCartV2Url = ApiUrls.baseUrl + "Cart/CheckUserCart_V2";
		checkCartUrl = ApiUrls.baseUrl + "Cart/CheckCart";
		addToCartV2Url = ApiUrls.baseUrl + "Cart/AddToCart_V2";
		delFromCartUrl = ApiUrls.baseUrl + "Cart/DelFromCart";
		checkUserCartCountV2Url = ApiUrls.baseUrl + "Cart/CheckUserCartCount_V2";
		// Reassigning both members of each duplicated reservation pair keeps them holding
		// identical strings after the switch, just as they did at class load.
		getAvailableServiceListUrl = ApiUrls.baseUrl + "Reservation/GetAvailableServiceList";
		getAvailableReservationDateUrl = ApiUrls.baseUrl + "Reservation/GetAvailableReservationDate";
		getAvailableSendDateUrl = ApiUrls.baseUrl + "Reservation/GetAvailableSendDate";
		commitReservationInfoUrl = ApiUrls.baseUrl + "Reservation/CommitReservationInfo";
		getReservationListV2Url = ApiUrls.baseUrl + "Reservation/GetReservationList_V2";
		cancelReservationUrl = ApiUrls.baseUrl + "Reservation/CancelReservation";
		deleteReservationUrl = ApiUrls.baseUrl + "Reservation/DeleteReservation";
		getAvailableServiceListAltUrl = ApiUrls.baseUrl + "Reservation/GetAvailableServiceList";
		getAvailableServiceListV2Url = ApiUrls.baseUrl + "Reservation/GetAvailableServiceList_V2";
		getAvailableServiceListByOrderUrl = ApiUrls.baseUrl + "Reservation/GetAvailableServiceListByOrder";
		getAvailableMeetDateUrl = ApiUrls.baseUrl + "Reservation/GetAvailableMeetDate";
		getAvailableMeetDateV2Url = ApiUrls.baseUrl + "Reservation/GetAvailableMeetDate_V2";
		getAvailableSendDateAltUrl = ApiUrls.baseUrl + "Reservation/GetAvailableSendDate";
		getAvailableSendDateV3Url = ApiUrls.baseUrl + "Reservation/GetAvailableSendDate_V3";
		getAvailableReservationDateAltUrl = ApiUrls.baseUrl + "Reservation/GetAvailableReservationDate";
		getAvailableDoorServiceDateUrl = ApiUrls.baseUrl + "Reservation/GetAvailableDoorServiceDate";
		commitReservationInfoAltUrl = ApiUrls.baseUrl + "Reservation/CommitReservationInfo";
		commitReservationInfoV2Url = ApiUrls.baseUrl + "Reservation/CommitReservationInfo_V2";
		commitReservationInfoV3Url = ApiUrls.baseUrl + "Reservation/CommitReservationInfo_V3";
		commitReservationWithServiceInfoUrl = ApiUrls.baseUrl + "Reservation/CommitReservationWithSeviceInfo";
		getLastReservationInfoUrl = ApiUrls.baseUrl + "Reservation/GetLastReservationInfo";
		getLastReservationInfoV2Url = ApiUrls.baseUrl + "Reservation/GetLastReservationInfo_V2";
		getLastReservationInfoV3Url = ApiUrls.baseUrl + "Reservation/GetLastReservationInfo_V3";
		getAvailableReservationAreaUrl = ApiUrls.baseUrl + "Reservation/GetAvailableReservationArea";
		getReservationStatisticsInfoUrl = ApiUrls.baseUrl + "Reservation/GetReservationStatisticsInfo";
		// Rebuilt with the Order controller segment, as declared, even though it sits in the
		// reservation block.
		getAvailableDistributionDateUrl = ApiUrls.baseUrl + "Order/GetAvailableDistributionDate";
		getViolationListUrl = ApiUrls.baseUrl + "Violation/GetViolationList";
		// The Common block's rebuild starts here with the statistics and store lists, in a
		// different order from their declarations.
		getStatisticsInfoListUrl = ApiUrls.baseUrl + "Common/GetStatisticsInfoList";
		getStoreListUrl = ApiUrls.baseUrl + "Common/GetStoreList";
		getAdvsUrl = ApiUrls.baseUrl + "Common/GetAdvs";
		getAdvsV2Url = ApiUrls.baseUrl + "Common/GetAdvs_V2";
		getHomeModulInfoV2Url = ApiUrls.baseUrl + "Common/GetHomeModulInfo_V2";
		getHomeMoreModulV2Url = ApiUrls.baseUrl + "Common/GetHomeMoreModul_V2";
		getHomeProductsListUrl = ApiUrls.baseUrl + "Common/GetHomeProductsList";
		getTabMenuConfigInfoUrl = ApiUrls.baseUrl + "Common/GetTabMenuConfigInfo";
		uploadUserEventUrl = ApiUrls.baseUrl + "Common/UploadUserEvent";
		getShareInfoUrl = ApiUrls.baseUrl + "Common/GetShareInfo";
		uploadFileUrl = ApiUrls.baseUrl + "Common/UploadFile";
		searchProductUrl = ApiUrls.baseUrl + "Common/SearchProduct";
		checkVersionUrl = ApiUrls.baseUrl + "Common/CheckVersion";
		fnctionatchV2Url = ApiUrls.baseUrl + "Common/Fnctionatch_V2";
		commitReturnReplaceUrl = ApiUrls.baseUrl + "ReturnReplace/CommitReturnReplace";
		getReturnReplaceInfoUrl = ApiUrls.baseUrl + "ReturnReplace/GetReturnReplaceInfo";
		getReturnReplaceListUrl = ApiUrls.baseUrl + "ReturnReplace/GetReturnReplaceList";
		getReturnReplaceDetailUrl = ApiUrls.baseUrl + "ReturnReplace/GetReturnReplaceDetail";
		getActivityListV2Url = ApiUrls.baseUrl + "Activity/GetActivityList_V2";
		getShuttleActivityUrl = ApiUrls.baseUrl + "Activity/GetShuttleActivity";
		pushRegIdUrl = ApiUrls.baseUrl + "Push/PushRegId";
		// The washcar rebuild is split: the exchange-list and parking-money routes were already
		// reassigned in the Wallet block above. The remaining washcar fields are reassigned from
		// here.
		getFreeInfoV2Url = ApiUrls.baseUrl + "washcar/GetFreeInfo_V2";
		getFreeTimesUrl = ApiUrls.baseUrl + "washcar/GetFreeTimes";
		getCarWashExchangeInfosUrl = ApiUrls.baseUrl + "washcar/GetCarWashExchangeInfos";
		exchangeFreeTimesUrl = ApiUrls.baseUrl + "washcar/ExchangeFreeTimes";
		washcarGetStoreListUrl = ApiUrls.baseUrl + "washcar/GetStoreList";
		getWashcarCouponsUrl = ApiUrls.baseUrl + "washcar/GetwashcarCoupons";
		washCarConfirmUrl = ApiUrls.baseUrl + "washcar/WashCarConfirm";
		washCarConfirmTipUrl = ApiUrls.baseUrl + "washcar/WashCarConfirmTip";
		evaluationUrl = ApiUrls.baseUrl + "washcar/Evaluation";
		evaluationV2Url = ApiUrls.baseUrl + "washcar/Evaluation_V2";
		getEvaluationListByStoreUrl = ApiUrls.baseUrl + "washcar/GetEvaluationListByStore";
		getEvaluationListByIdUrl = ApiUrls.baseUrl + "washcar/GetEvaluationListById";
		getCarWashRecordsUrl = ApiUrls.baseUrl + "washcar/GetCarWashRecords";
		getCarWashRecordStatusUrl = ApiUrls.baseUrl + "washcar/GetCarWashRecordStatus";
		getCarWashEvaluationUrl = ApiUrls.baseUrl + "washcar/GetCarWashEvaluation";
		// The reservation evaluation routes are rebuilt after the washcar fields, away from the
		// rest of the Reservation block.
		getReservationEvaluationListV2Url = ApiUrls.baseUrl + "Reservation/GetReservationEvaluationList_V2";
		getReservationEvaluationCountUrl = ApiUrls.baseUrl + "Reservation/GetReservationEvaluationCount";
		getGiftInfoUrl = ApiUrls.baseUrl + "NewCar/GetGiftInfo";
		pickUpGiftUrl = ApiUrls.baseUrl + "NewCar/PickUpGift";
		getTakeCarFlowListUrl = ApiUrls.baseUrl + "TakeCarFlow/GetTakeCarFlowList";
		deleteTakeCarFlowUrl = ApiUrls.baseUrl + "TakeCarFlow/DeleteTakeCarFlow";
		getTakeCarFlowDetailInfoUrl = ApiUrls.baseUrl + "TakeCarFlow/GetTakeCarFlowDetailInfo";
		getTakeCarSuggestProListUrl = ApiUrls.baseUrl + "TakeCarFlow/GetTakeCarSuggestProList";
		getTakeCarFlowImageInfoUrl = ApiUrls.baseUrl + "TakeCarFlow/GetTakeCarFlowImageInfo";
		getTackCarTrailUrl = ApiUrls.baseUrl + "TakeCarFlow/GetTackCarTrail";
		isEnableUrl = ApiUrls.baseUrl + "TakeCarFlow/IsEnable";
		getCameraInfoUrl = ApiUrls.baseUrl + "TakeCarFlow/GetCameraInfo";
		getCouponListUrl = ApiUrls.baseUrl + "Coupon/GetCouponList";
		getCouponListByResvInfoUrl = ApiUrls.baseUrl + "Coupon/GetCouponListByResvInfo";
		getCouponCatListUrl = ApiUrls.baseUrl + "Coupon/GetCouponCatList";
		getCouponListByCatUrl = ApiUrls.baseUrl + "Coupon/GetCouponListByCat";
		takeCouponUrl = ApiUrls.baseUrl + "Coupon/TakeCoupon";
		getCouponUsePageUrl = ApiUrls.baseUrl + "Coupon/GetCouponUsePage";
		getCouponListByOilCardUrl = ApiUrls.baseUrl + "Coupon/GetCouponListByOilCard";
		getAvaCouponListByTypeUrl = ApiUrls.baseUrl + "Coupon/GetAvaCouponListByType";
		// The Insurer path segments here must match the declarations character for character. Any
		// difference would send requests to another route after a base switch but not before it.
		getInsurerListUrl = ApiUrls.baseUrl + "Insurer/GetInsurerList";
		getInsurerOrderListUrl = ApiUrls.baseUrl + "Insurer/GetInsurerOderList";
		cancelInsurerReasonUrl = ApiUrls.baseUrl + "Insurer/CancelInsurerReason";
		cancelInsurerOrderUrl = ApiUrls.baseUrl + "Insurer/CancelInsurerOder";
		applyInsurerUrl = ApiUrls.baseUrl + "Insurer/ApplyInsurer";
		getRepairOrderListUrl = ApiUrls.baseUrl + "Insurer/GetRepairOderList";
		cancelRepairOrderUrl = ApiUrls.baseUrl + "Insurer/CancelRepairOder";
		applyRepairUrl = ApiUrls.baseUrl + "Insurer/ApplyRepair";
		deleteInsurerOrderUrl = ApiUrls.baseUrl + "Insurer/DeleteInsurerOder";
		getInstalmentListUrl = ApiUrls.baseUrl + "Instalment/GetInstalmentList";
		getInstalmentDetailUrl = ApiUrls.baseUrl + "Instalment/GetInstalmentDetail";
		payInstalmentsUrl = ApiUrls.baseUrl + "Instalment/PayInstalments";
		getOilProListUrl = ApiUrls.baseUrl + "Recharge/GetOilProList";
		getRechargingProListUrl = ApiUrls.baseUrl + "Recharge/GetRechargingProList";
		getOilOrderListUrl = ApiUrls.baseUrl + "Recharge/GetOilOrderList";
		rechargeCardUrl = ApiUrls.baseUrl + "Recharge/RechargeCard";
		getHistoryOilCardUrl = ApiUrls.baseUrl + "Recharge/GetHistoryOilCard";
		deleteHistoryOilCardUrl = ApiUrls.baseUrl + "Recharge/DeleteHistoryOilCard";
		getOilOrderUrl = ApiUrls.baseUrl + "Recharge/GetOilOrder";
		cancelOilOrderUrl = ApiUrls.baseUrl + "Recharge/CancelOilOrder";
		getTianfuFinanceInfoUrl = ApiUrls.baseUrl + "Finance/GetTianfuFinanceInfo";
		// getPhoneRechargingProListUrl, rebuilt two lines down, keeps the PhoneCharge controller,
		// which distinguishes it from getRechargingProListUrl above.
		getChargePhoneInfoUrl = ApiUrls.baseUrl + "PhoneCharge/GetChargePhoneInfo";
		getPhoneRechargingProListUrl = ApiUrls.baseUrl + "PhoneCharge/GetRechargingProList";
		rechargePhoneUrl = ApiUrls.baseUrl + "PhoneCharge/RechargePhone";
		getPhoneChargeOrderListUrl = ApiUrls.baseUrl + "PhoneCharge/GetOrderList";
		getPhoneChargeOrderDetailUrl = ApiUrls.baseUrl + "PhoneCharge/GetOrderDetail";
		cancelPhoneChargeOrderUrl = ApiUrls.baseUrl + "PhoneCharge/CancelOrder";
		etcRechargeDetectionUrl = ApiUrls.baseUrl + "etc/OCQTRechargeDetection";
		etcRechargeRepairUrl = ApiUrls.baseUrl + "etc/OCQTRechargeRepair";
		etcRechargeApplyUrl = ApiUrls.baseUrl + "etc/OCQTRechargeApply";
		etcRechargePersentUrl = ApiUrls.baseUrl + "etc/OCQTRechargePersent";
		etcCreateOrderUrl = ApiUrls.baseUrl + "etc/OCQTCreateOrder";
		etcRechargeCheckUrl = ApiUrls.baseUrl + "etc/RechargeCheck";
		etcRechargeRequestUrl = ApiUrls.baseUrl + "etc/RechargeRequest";
		etcRechargeConfirmUrl = ApiUrls.baseUrl + "etc/RechargeConfirm";
		etcRechargeFixUrl = ApiUrls.baseUrl + "etc/RechargeFix";
		etcGetChargeHistoryUrl = ApiUrls.baseUrl + "etc/OCGetChargeHistory";
		etcGetChargeListUrl = ApiUrls.baseUrl + "etc/OCGetChargeList";
		etcCommitOrderUrl = ApiUrls.baseUrl + "etc/OCCommitOrder";
		etcCheckFixOrderUrl = ApiUrls.baseUrl + "etc/OCCheckFixOrder";
		etcBindCardUrl = ApiUrls.baseUrl + "etc/OCBindCard";
		etcGetBindCardsUrl = ApiUrls.baseUrl + "etc/OCGetBindCards";
		etcQuerySubAccountUrl = ApiUrls.baseUrl + "etc/OCQuerySubAccount";
		// Last reassignment: when the method returns, baseUrl, pushHost, siteOrigin and the
		// endpoint fields all reflect the new base, while pushPort is still whatever it was.
		etcSubAccountRechargeUrl = ApiUrls.baseUrl + "etc/OCSubAccountRecharge";
	}
	
	
}
