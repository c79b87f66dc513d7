package com.cybelor.auto11.base.entity;

import android.content.Context;

import com.cybelor.auto11.R;

import java.io.Serializable;
import java.util.List;

/**
 * 预约实体（老版，原始版本）
 */
public class ReservationInfo implements Serializable {

	/**
	 * Fixed at 1 so objects serialized earlier can still be read after compatible field changes.
	 * Changing it makes previously serialized data fail to deserialize. Every field type,
	 * including AddressInfo and OrderDetailInfo, must itself be serializable for this object to
	 * serialize.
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
	 * 预约编号
	 */
	private String mReservationCode;

	/**
	 * 预约状态
	 */
	private int mStatus;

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
	 * 故障描述
	 */
	private String mContent;

	/**
	 * 是否需要接送服务
	 */ 
	private boolean mIsShuttle;

	/**
	 * 碰面时间(yyyy-MM-dd HH:mm)
	 */
	private String mMeetDate;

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
	 * 商品信息
	 */
	private List<OrderDetailInfo> mProducts;

	/**
	 * All fields start at Java defaults. Strings, addresses and the product list are null, and
	 * mIsShuttle is false. mStatus is 0, which equals STATUS_New. mReservationCarType is 0, which
	 * matches neither RESERVATIONCARTYPE_ARCHIVE nor RESERVATIONCARTYPE_TEMPORARY.
	 */
	public ReservationInfo() {
		super();
	}

	/** 
	 * @param reservationCode
	 * @param status
	 * @param createTime
	 * @param statusRemark
	 * @param name
	 * @param phone
	 * @param reservationCarType
	 * @param carArchivePid
	 * @param plateNumber
	 * @param carInfoString
	 * @param storePid
	 * @param storeName
	 * @param date
	 * @param content
	 * @param isShuttle
	 * @param meetDate
	 * @param meetAddress
	 * @param sendDate
	 * @param sendAddress
	 * @param products
	 */
	public ReservationInfo(String reservationCode, int status, String createTime,
			String statusRemark, String name, String phone,
			int reservationCarType, String carArchivePid, String plateNumber,
			String carInfoString, String storePid, String storeName,
			String date, String content, boolean isShuttle, String meetDate,
			AddressInfo meetAddress, String sendDate, AddressInfo sendAddress,
			List<OrderDetailInfo> products) {
		// Values are stored as passed, with no checks on the status or car type codes. products
		// keeps the caller's list reference, so later edits to that list show here. mCarStylePid
		// is not a parameter and stays null until setmCarStylePid is called.
		super();
		this.mReservationCode = reservationCode;
		this.mStatus = status;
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
		this.mContent = content;
		this.mIsShuttle = isShuttle;
		this.mMeetDate = meetDate;
		this.mMeetAddress = meetAddress;
		this.mSendDate = sendDate;
		this.mSendAddress = sendAddress;
		this.mProducts = products;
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
	 * @return the mContent
	 */
	public String getmContent() {
		return mContent;
	}

	/**
	 * @param mContent
	 *            the mContent to set
	 */
	public void setmContent(String content) {
		this.mContent = content;
	}

	/**
	 * @return the mIsShuttle
	 */
	public boolean ismIsShuttle() {
		return mIsShuttle;
	}

	/**
	 * @param mIsShuttle
	 *            the mIsShuttle to set
	 */
	public void setmIsShuttle(boolean isShuttle) {
		this.mIsShuttle = isShuttle;
	}

	/**
	 * @return the mMeetDate
	 */
	public String getmMeetDate() {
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

	public List<OrderDetailInfo> getmProducts() {
		// Returns the stored list itself, not a copy, so caller changes alter this reservation. It
		// is null when never set.
		return mProducts;
	}

	/**
	 * @param mProducts
	 *            the mProducts to set
	 */
	public void setmProducts(List<OrderDetailInfo> products) {
		this.mProducts = products;
	}

	/**
	 * @return the mCarStylePId
	 */
	public String getmCarStylePid() {
		return mCarStylePid;
	}

	/**
	 * @param mCarStylePId
	 *            the mCarStylePId to set
	 */
	public void setmCarStylePid(String carStylePId) {
		this.mCarStylePid = carStylePId;
	}

	/**
	 * Maps a status id to its display name using two parallel resource arrays, where the id at
	 * index i names the string at index i. For example, with ids {0, 1, 2} and strings {"a", "b",
	 * "c"}, id 1 gives "b". An id not in the array gives the empty string, never null. The lookup
	 * reads the resource ids, not the STATUS_ constants, so a new status needs entries in both
	 * arrays.
	 */
	public static String getStatusName(final Context context, final int id) {
		String value = "";
		int[] reservation_statusid = context.getResources().getIntArray(
				R.array.reservation_status_id);
		// The string array must be at least as long as the id array, or a match beyond its end
		// throws ArrayIndexOutOfBoundsException.
		String[] reservation_status_Str = context.getResources()
				.getStringArray(R.array.reservation_status_str);
		// The loop does not stop at the first match, so if an id appears twice the later name
		// wins.
		for (int i = 0; i < reservation_statusid.length; i++) {
			if (id == reservation_statusid[i]) {
				value = reservation_status_Str[i];
			}
		}
		return value;
	}
}
