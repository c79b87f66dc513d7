package com.cybelor.auto11.base.entity;

import java.io.Serializable;

/**
 * 取车信息实体（新版）
 */
public class ReservationInfo_V3 implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 车主姓名
	 */
	private String mName;

	/**
	 * 车主电话
	 */
	private String mPhone;

	/**
	 * 门店名称
	 */
	private String mStoreName;

	/**
	 * 门店pid
	 */
	private String mStorePid;
	
	/**
	 * 是否需要取车
	 */
	private Boolean mCanPickCar;

	/**
	 * mCanPickCar is a Boolean wrapper, so a new instance holds null rather than false. This keeps
	 * "not set" apart from "no".
	 */
	public ReservationInfo_V3() {
		super();
	}


	/**
	 * @return the mName
	 */
	public String getmName() {
		return mName;
	}

	/**
	 * @param mName the mName to set
	 */
	public void setmName(String mName) {
		this.mName = mName;
	}

	/**
	 * @return the mPhone
	 */
	public String getmPhone() {
		return mPhone;
	}

	/**
	 * @param mPhone the mPhone to set
	 */
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	/**
	 * @return the mStoreName
	 */
	public String getmStoreName() {
		return mStoreName;
	}

	/**
	 * @param mStoreName the mStoreName to set
	 */
	public void setmStoreName(String mStoreName) {
		this.mStoreName = mStoreName;
	}

	/**
	 * @return the mStorePid
	 */
	public String getmStorePid() {
		return mStorePid;
	}

	/**
	 * @param mStorePid the mStorePid to set
	 */
	public void setmStorePid(String mStorePid) {
		this.mStorePid = mStorePid;
	}

	/**
	 * @return the mCanPickCar
	 */
	public Boolean getmCanPickCar() {
		// May return null. Unboxing the result into a boolean without a null check throws
		// NullPointerException.
		return mCanPickCar;
	}

	/**
	 * @param mCanPickCar the mCanPickCar to set
	 */
	public void setmCanPickCar(Boolean mCanPickCar) {
		this.mCanPickCar = mCanPickCar;
	}
	

}
