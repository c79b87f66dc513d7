package com.cybelor.auto11.base.entity;

import android.content.Context;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.mutilmedia.MutilmediaMsgInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 预约实体（新版）
 */
public class ReservationInfo_V2 implements Serializable {

	/**
	 * Fixed at 1 so earlier serialized objects stay readable after compatible field changes;
	 * changing it breaks reading them. MutilmediaMsgInfo, AvailableServiceInfo_V2, ProductInfo and
	 * AddressInfo must all be serializable for this object to serialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 预约状态：新生成
	 */
	public static final int STATUS_New = 0;
	/**
	 * 预约状态：等待服务接单
	 */
	public static final int STATUS_WAIT_GRAB = 1;

	/**
	 * 预约状态：服务接单
	 */
	public static final int STATUS_ARRANGEMENT = 2;

	/**
	 * 预约状态：等待碰面
	 */
	public static final int STATUS_WAIT_MEET = 3;

	/**
	 * 预约状态：服务开始 等待员工接车
	 */ 
	public static final int STATUS_SERVICE = 4;

	/**
	 * 预约状态：等待还车
	 */
	public static final int STATUS_WAIT_SEND = 5;

	/**
	 * 预约状态：预约结束
	 */
	public static final int STATUS_END = 6;
	/**
	 * 预约状态：预约失效
	 */
	public static final int STATUS_INVALID = 7;

	/**
	 * 预约状态：报价
	 */
	public static final int STATUS_QUOTE = 8;

	/**
	 * 预约状态：流生成工单
	 */
	public static final int STATUS_WAIT_BUILD_WORK_ORDER = 9;

	/**
	 * 预约状态：维修完毕后的关怀
	 */
	public static final int STATUS_SEND_CARING = 10;
	/**
	 * 临时车
	 */
	public static final int RESERVATIONCARTYPE_TEMPORARY = 2;
	/**
	 * 档案车
	 */
	public static final int RESERVATIONCARTYPE_ARCHIVE = 1;
	/**
	 * 取车模式
	 */
	public static final int RESERVATIONTYPE_TAKECAR = 0;
	/**
	 * 到店模式
	 */
	public static final int RESERVATIONTYPE_STORE = 1;
	/**
	 * 豆豆到模式
	 */
	public static final int RESERVATIONTYPE_DTD = 2;

	/**
	 * 预约类型：在线支付
	 */
	public static final int RESERVATION_PAYTYPE_ONLINE = 0;
	/**
	 * 预约类型：门店支付
	 */
	public static final int RESERVATION_PAYTYPE_AFTER = 1;
	/**
	 * 预约内容，文字
	 */
	public static final int RESERVATIONCONTENTTYPE_CONTEXT = 1;
	/**
	 * 预约内容，服务内容
	 */
	public static final int RESERVATIONCONTENTTYPE_SERVICES = 2;
	
	

	/**
	 * 预约编号
	 */
	private String mReservationCode;
	/**
	 * 预约状态
	 */
	private int mStatus;
	/**
	 * 预约模式
	 */
	private int mReservationType;
	/**
	 * 付款方式
	 */
	private int mPayType;
	/**
	 * 创建时间
	 */
	private String mCreateTime;
	/**
	 * 备注
	 */
	private String mStatusRemark;


	/**
	 * 车主姓名
	 */
	private String mName;

	/**
	 * 车主电话
	 */
	private String mPhone;

	/**
	 * 预约车类型( 1、档案车 2、临时车)
	 */
	private int mReservationCarType;

	/**
	 * 车辆档案编号
	 */
	private String mCarArchivePid;

	/**
	 * 车牌号
	 */
	private String mPlateNumber;

	/**
	 * 车型信息(品牌+车系+电力排放+排量+年代款) 
	 */ 
	private String mCarInfoString;

	/**
	 * 车型工蜂code
	 */
	private String mCarStylePid;

	/**
	 * 门店Pid
	 */
	private String mStorePid;

	/**
	 * 门店名称(商户简称)
	 */
	private String mStoreName;

	/**
	 * 预约日期(yyyy-MM-dd HH:mm)
	 */
	private String mDate;


	/**
	 * 预约内容类型
	 */ 
	private int mReservationContentType;

	/**
	 * 多媒体信息
	 */
	private List<MutilmediaMsgInfo> mMutilmediaContent;
	/**
	 * 可预约服务商品信息
	 */
	private List<AvailableServiceInfo_V2> mServiceProductInfos;

	/**
	 * 碰面时间(yyyy-MM-dd HH:mm)
	 */
	public String mMeetDate;

	/**
	 * 碰面地址
	 */
	private AddressInfo mMeetAddress;

	/**
	 * 送车时间(yyyy-MM-dd HH:mm)
	 */
	private String mSendDate;

	/**
	 * 送车地址
	 */
	private AddressInfo mSendAddress;

	/**
	 * 到店地址
	 */
	private AddressInfo mDtdAddress;
	/**
	 * 到店时间
	 */
	private String mDtdDate;
	/**
	 * 服务内容关联服务类型配置PID
	 */
	private String mServiceAreaPid;

	/**
	 * 商品信息
	 */
	private List<ProductInfo> mProducts;

	/**
	 * All fields start at Java defaults. mStatus 0 is STATUS_New, mReservationType 0 is
	 * RESERVATIONTYPE_TAKECAR, and mPayType 0 is RESERVATION_PAYTYPE_ONLINE, so an unfilled object
	 * reads as a new take-car reservation paid online. mReservationCarType 0 and
	 * mReservationContentType 0 match none of their constants.
	 */
	public ReservationInfo_V2() {
		super();
	}

	/**
	 * 
	 * @param reservationCode
	 *            预约
	 * @param status
	 *            状态
	 * @param reservationType
	 *            预约模式
	 * @param payType
	 *            付款方式
	 * @param createTime
	 *            创建时间
	 * @param statusRemark
	 *            备注
	 * @param name
	 *            车主姓名
	 * @param phone
	 *            车主电话
	 * @param reservationCarType
	 *            预约车类型( 1、档案车 2、临时车)
	 * @param carArchivePid
	 *            车辆档案编号
	 * @param plateNumber
	 *            车牌号
	 * @param carInfoString
	 *            车型信息(品牌+车系+电力排放+排量+年代款)
	 * @param storePid
	 *            门店Pid
	 * @param storeName
	 *            门店名称(商户简称)
	 * @param date
	 *            预约日期(yyyy-MM-dd HH:mm)
	 * @param serviceAreaPid
	 *            关联服务类型配置PID
	 * @param reservationContentType
	 *            预约内容类型
	 * @param mutilmediaContent
	 *            多媒体信息
	 * @param meetDate
	 *            碰面时间(yyyy-MM-dd HH:mm)
	 * @param meetAddress
	 *            碰面地址
	 * @param sendDate
	 *            送车时间(yyyy-MM-dd HH:mm)
	 * @param sendAddress
	 *            送车地址
	 * @param dtdAddress
	 *            到店地址
	 * @param dtdDate
	 *            到店时间(yyyy-MM-dd
	 * @param products
	 *            商品信息
	 * @param carStylePid
	 */
	public ReservationInfo_V2(String reservationCode, int status,
			int reservationType, int payType, String createTime,
			String statusRemark, String name, String phone,
			int reservationCarType, String carArchivePid, String plateNumber,
			String carInfoString, String storePid, String storeName,
			String date, String serviceAreaPid, int reservationContentType,
			List<MutilmediaMsgInfo> mutilmediaContent, String meetDate,
			AddressInfo meetAddress, String sendDate, AddressInfo sendAddress,
			AddressInfo dtdAddress, String dtdDate, List<ProductInfo> products,
			String carStylePid) {
		// Values are stored as passed, with no checks on the int codes. mutilmediaContent and
		// products keep the caller's list references. The argument order differs from the field
		// order, with carStylePid last. mServiceProductInfos is not a parameter and stays null
		// until its setter is called.
		super();
		this.mReservationCode = reservationCode;
		this.mStatus = status;
		this.mReservationType = reservationType;
		this.mPayType = payType;
		this.mCreateTime = createTime;
		this.mStatusRemark = statusRemark;
		this.mName = name;
		this.mPhone = phone;
		this.mReservationCarType = reservationCarType;
		this.mCarArchivePid = carArchivePid;
		this.mPlateNumber = plateNumber;
		this.mCarInfoString = carInfoString;
		this.mStorePid = storePid;
		this.mStoreName = storeName;
		this.mDate = date;
		this.mServiceAreaPid = serviceAreaPid;
		this.mReservationContentType = reservationContentType;
		this.mMutilmediaContent = mutilmediaContent;
		this.mMeetDate = meetDate;
		this.mMeetAddress = meetAddress;
		this.mSendDate = sendDate;
		this.mSendAddress = sendAddress;
		this.mDtdAddress = dtdAddress;
		this.mDtdDate = dtdDate;
		this.mProducts = products;
		this.mCarStylePid = carStylePid;
	}

	/**
	 * @return the mReservationCode
	 */
	public String getmReservationCode() {
		return mReservationCode;
	}

	/**
	 * @param mReservationCode
	 *            the mReservationCode to set
	 */
	public void setmReservationCode(String mReservationCode) {
		this.mReservationCode = mReservationCode;
	}

	/**
	 * @return the mStatus
	 */
	public int getmStatus() {
		return mStatus;
	}

	/**
	 * @param mStatus
	 *            the mStatus to set
	 */
	public void setmStatus(int status) {
		this.mStatus = status;
	}

	/**
	 * @return the mCreateTime
	 */
	public String getmCreateTime() {
		return mCreateTime;
	}

	/**
	 * @param mCreateTime
	 *            the mCreateTime to set
	 */
	public void setmCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}

	/**
	 * @return the mStatusRemark
	 */
	public String getmStatusRemark() {
		return mStatusRemark;
	}

	/**
	 * @param mStatusRemark
	 *            the mStatusRemark to set
	 */
	public void setmStatusRemark(String statusRemark) {
		this.mStatusRemark = statusRemark;
	}

	/**
	 * @return the mName
	 */
	public String getmName() {
		return mName;
	}

	/**
	 * @param mName
	 *            the mName to set
	 */
	public void setmName(String name) {
		this.mName = name;
	}

	/**
	 * @return the mPhone
	 */
	public String getmPhone() {
		return mPhone;
	}

	/**
	 * @param mPhone
	 *            the mPhone to set
	 */
	public void setmPhone(String phone) {
		this.mPhone = phone;
	}

	/**
	 * @return the mPlateNumber
	 */
	public String getmPlateNumber() {
		return mPlateNumber;
	}

	/**
	 * @param mPlateNumber
	 *            the mPlateNumber to set
	 */
	public void setmPlateNumber(String plateNumber) {
		this.mPlateNumber = plateNumber;
	}

	/**
	 * @return the mReservationCarType
	 */
	public int getmReservationCarType() {
		return mReservationCarType;
	}

	/**
	 * @param mReservationCarType
	 *            the mReservationCarType to set
	 */
	public void setmReservationCarType(int reservationCarType) {
		this.mReservationCarType = reservationCarType;
	}

	/**
	 * @return the mCarArchivePid
	 */
	public String getmCarArchivePid() {
		return mCarArchivePid;
	}

	/**
	 * @param mCarArchivePid
	 *            the mCarArchivePid to set
	 */
	public void setmCarArchivePid(String carArchivePid) {
		this.mCarArchivePid = carArchivePid;
	}

	/**
	 * @return the mCarInfoString
	 */
	public String getmCarInfoString() {
		return mCarInfoString;
	}

	/**
	 * @param mCarInfoString
	 *            the mCarInfoString to set
	 */
	public void setmCarInfoString(String carInfoString) {
		this.mCarInfoString = carInfoString;
	}

	/**
	 * @return the mStorePid
	 */
	public String getmStorePid() {
		return mStorePid;
	}

	/**
	 * @param mStorePid
	 *            the mStorePid to set
	 */
	public void setmStorePid(String storePid) {
		this.mStorePid = storePid;
	}

	/**
	 * @return the mStoreName
	 */
	public String getmStoreName() {
		return mStoreName;
	}

	/**
	 * @param mStoreName
	 *            the mStoreName to set
	 */
	public void setmStoreName(String storeName) {
		this.mStoreName = storeName;
	}

	/**
	 * @return the mDate
	 */
	public String getmDate() {
		return mDate;
	}

	/**
	 * @param mDate
	 *            the mDate to set
	 */
	public void setmDate(String date) {
		this.mDate = date;
	}

	/**
	 * @return the mMeetDate
	 */
	public String getmMeetDate() {
		// mMeetDate is public, so it can also be written directly without setmMeetDate. This
		// returns whatever was assigned last by either route.
		return mMeetDate;
	}

	/**
	 * @param mMeetDate
	 *            the mMeetDate to set
	 */
	public void setmMeetDate(String meetDate) {
		this.mMeetDate = meetDate;
	}

	/**
	 * @return the mMeetAddress
	 */
	public AddressInfo getmMeetAddress() {
		return mMeetAddress;
	}

	/**
	 * @param mMeetAddress
	 *            the mMeetAddress to set
	 */
	public void setmMeetAddress(AddressInfo meetAddress) {
		this.mMeetAddress = meetAddress;
	}

	/**
	 * @return the mSendDate
	 */
	public String getmSendDate() {
		return mSendDate;
	}

	/**
	 * @param mSendDate
	 *            the mSendDate to set
	 */
	public void setmSendDate(String sendDate) {
		this.mSendDate = sendDate;
	}

	/**
	 * @return the mSendAddress
	 */
	public AddressInfo getmSendAddress() {
		return mSendAddress;
	}

	/**
	 * @param mSendAddress
	 *            the mSendAddress to set
	 */
	public void setmSendAddress(AddressInfo sendAddress) {
		this.mSendAddress = sendAddress;
	}

	/**
	 * @return the mReservationType
	 */
	public int getmReservationType() {
		// Compare against the RESERVATIONTYPE_ constants (0, 1, 2). Other values are stored
		// without checks.
		return mReservationType;
	}

	/**
	 * @param mReservationType
	 *            the mReservationType to set
	 */
	public void setmReservationType(int reservationType) {
		this.mReservationType = reservationType;
	}

	/**
	 * @return the mMutilmediaContent
	 */
	public List<MutilmediaMsgInfo> getmMutilmediaContent() {
		// Returns the stored list itself, not a copy. It is null until set.
		return mMutilmediaContent;
	}

	/**
	 * @param mMutilmediaContent
	 *            the mMutilmediaContent to set
	 */
	public void setmMutilmediaContent(
			List<MutilmediaMsgInfo> mutilmediaContent) {
		this.mMutilmediaContent = mutilmediaContent;
	}

	/**
	 * @return the mDtdAddress
	 */
	public AddressInfo getmDtdAddress() {
		return mDtdAddress;
	}

	/**
	 * @param mDtdAddress
	 *            the mDtdAddress to set
	 */
	public void setmDtdAddress(AddressInfo dtdAddress) {
		this.mDtdAddress = dtdAddress;
	}

	/**
	 * @return the mDtdDate
	 */
	public String getmDtdDate() {
		return mDtdDate;
	}

	/**
	 * @param mDtdDate
	 *            the mDtdDate to set
	 */
	public void setmDtdDate(String dtdDate) {
		this.mDtdDate = dtdDate;
	}

	/**
	 * @return the mProducts
	 */
	public List<ProductInfo> getmProducts() {
		// Holds ProductInfo, while ReservationInfo holds OrderDetailInfo, so the product lists of
		// the two classes are not interchangeable.
		return mProducts;
	}

	/**
	 * @param mProducts
	 *            the mProducts to set
	 */
	public void setmProducts(List<ProductInfo> products) {
		this.mProducts = products;
	}

	/**
	 * @return the mPayType
	 */
	public int getmPayType() {
		// Compare against RESERVATION_PAYTYPE_ONLINE (0) and RESERVATION_PAYTYPE_AFTER (1).
		return mPayType;
	}

	/**
	 * @param mPayType
	 *            the mPayType to set
	 */
	public void setmPayType(int payType) {
		this.mPayType = payType;
	}

	/**
	 * @return the mServiceAreaPid
	 */
	public String getmServiceAreaPid() {
		return mServiceAreaPid;
	}

	/**
	 * @param mServiceAreaPid
	 *            the mServiceAreaPid to set
	 */
	public void setmServiceAreaPid(String serviceAreaPid) {
		this.mServiceAreaPid = serviceAreaPid;
	}

	/**
	 * @return the mReservationContentType
	 */
	public int getmReservationContentType() {
		return mReservationContentType;
	}

	/**
	 * @param mReservationContentType
	 *            the mReservationContentType to set
	 */
	public void setmReservationContentType(int reservationContentType) {
		this.mReservationContentType = reservationContentType;
	}

	/**
	 * Same lookup as ReservationInfo.getStatusName, reading the same resource arrays, so both
	 * classes show the same name for a given id. An unknown id gives the empty string. The STATUS_
	 * constants here repeat those in ReservationInfo with equal values, so keep them aligned with
	 * each other and with the resource ids.
	 */
	public static String getStatusName(final Context context, final int id) {
		String value = "";
		int[] reservation_statusid = context.getResources().getIntArray(
				R.array.reservation_status_id);
		// The string array must be at least as long as the id array, or a match beyond its end
		// throws ArrayIndexOutOfBoundsException.
		String[] reservation_status_Str = context.getResources()
				.getStringArray(R.array.reservation_status_str);
		// The loop has no break, so a repeated id yields the later name. For example, ids {3, 3}
		// with strings {"x", "y"} give "y" for id 3.
		for (int i = 0; i < reservation_statusid.length; i++) {
			if (id == reservation_statusid[i]) {
				value = reservation_status_Str[i];
			}
		}
		return value;
	}

	/**
	 * @return the mCarStylePid
	 */
	public String getmCarStylePid() {
		return mCarStylePid;
	}

	/**
	 * @param mCarStylePid
	 *            the mCarStylePid to set
	 */
	public void setmCarStylePid(String carStylePid) {
		this.mCarStylePid = carStylePid;
	}

	/**
	 * @return the mServiceProductInfos
	 */
	public List<AvailableServiceInfo_V2> getmServiceProductInfos() {
		// Null unless setmServiceProductInfos was called, since neither constructor sets it.
		return mServiceProductInfos;
	}

	/**
	 * @param mServiceProductInfos
	 *            the mServiceProductInfos to set
	 */
	public void setmServiceProductInfos(
			List<AvailableServiceInfo_V2> serviceProductInfos) {
		this.mServiceProductInfos = serviceProductInfos;
	}
}
