package com.cybelor.auto11.base.entity;

/**
 * 支付宝扩展信息
 */
public class AlipayExtendInfo {

	/** mTerminalInfo: 客户端环境信息 */
	private String mTerminalInfo;

	/** mEnvClientIp: 客户端ip */
	private String mEnvClientIp;

	/** mEnvClientMac: 客户端MAC */
	private String mEnvClientMac;

	/** mEnvClientImei: 客户端IMEI */
	private String mEnvClientImei;

	/** mEnvClientImsi: 客户端IMSI */
	private String mEnvClientImsi;

	/** mEnvClientBaseBand: 客户端基带信息 */
	private String mEnvClientBaseBand;

	/** mEnvClientCoordinates: 客户端GPS经纬度信息 */
	private String mEnvClientCoordinates;

	/** mEnvClientBaseStation: 基站信息 */
	private String mEnvClientBaseStation;

	/** mEnvClientScreen: 屏幕信息 */
	private String mEnvClientScreen;

	/** mEnvClientUuid: android设备唯一编号 */
	private String mEnvClientUuid;

	/** mEnvClientIosUuid: ios设备唯一编号 */
	private String mEnvClientIosUuid;

	/**
	 * Has no description above it. It is set and read like the other fields.
	 */
	private String mJsTokenId;
	
	/**
	 * Leaves every field null. Each value must be set before it is used.
	 */
	public AlipayExtendInfo(){
		
	}
	
	
	/**
	 * Twelve String parameters in field order. Swapping any two of them still compiles, so check
	 * the order at every call.
	 */
	public AlipayExtendInfo(String mTerminalInfo, String mEnvClientIp,
			String mEnvClientMac, String mEnvClientImei, String mEnvClientImsi,
			String mEnvClientBaseBand, String mEnvClientCoordinates,
			String mEnvClientBaseStation, String mEnvClientScreen,
			String mEnvClientUuid, String mEnvClientIosUuid, String mJsTokenId) {
		super();
		// Values are stored as given, with no null check, trimming or format check.
		this.mTerminalInfo = mTerminalInfo;
		this.mEnvClientIp = mEnvClientIp;
		this.mEnvClientMac = mEnvClientMac;
		this.mEnvClientImei = mEnvClientImei;
		this.mEnvClientImsi = mEnvClientImsi;
		this.mEnvClientBaseBand = mEnvClientBaseBand;
		this.mEnvClientCoordinates = mEnvClientCoordinates;
		this.mEnvClientBaseStation = mEnvClientBaseStation;
		this.mEnvClientScreen = mEnvClientScreen;
		this.mEnvClientUuid = mEnvClientUuid;
		this.mEnvClientIosUuid = mEnvClientIosUuid;
		this.mJsTokenId = mJsTokenId;
	}


	/**
	 * @return the mTerminalInfo
	 */
	public String getmTerminalInfo() {
		return mTerminalInfo;
	}

	/**
	 * @param mTerminalInfo
	 *            the mTerminalInfo to set
	 */
	public void setmTerminalInfo(String mTerminalInfo) {
		this.mTerminalInfo = mTerminalInfo;
	}

	/**
	 * @return the mEnvClientIp
	 */
	public String getmEnvClientIp() {
		return mEnvClientIp;
	}

	/**
	 * @param mEnvClientIp
	 *            the mEnvClientIp to set
	 */
	public void setmEnvClientIp(String mEnvClientIp) {
		this.mEnvClientIp = mEnvClientIp;
	}

	/**
	 * @return the mEnvClientMac
	 */
	public String getmEnvClientMac() {
		return mEnvClientMac;
	}

	/**
	 * @param mEnvClientMac
	 *            the mEnvClientMac to set
	 */
	public void setmEnvClientMac(String mEnvClientMac) {
		this.mEnvClientMac = mEnvClientMac;
	}

	/**
	 * @return the mEnvClientImei
	 */
	public String getmEnvClientImei() {
		return mEnvClientImei;
	}

	/**
	 * @param mEnvClientImei
	 *            the mEnvClientImei to set
	 */
	public void setmEnvClientImei(String mEnvClientImei) {
		this.mEnvClientImei = mEnvClientImei;
	}

	/**
	 * @return the mEnvClientImsi
	 */
	public String getmEnvClientImsi() {
		return mEnvClientImsi;
	}

	/**
	 * @param mEnvClientImsi
	 *            the mEnvClientImsi to set
	 */
	public void setmEnvClientImsi(String mEnvClientImsi) {
		this.mEnvClientImsi = mEnvClientImsi;
	}

	/**
	 * @return the mEnvClientBaseBand
	 */
	public String getmEnvClientBaseBand() {
		return mEnvClientBaseBand;
	}

	/**
	 * @param mEnvClientBaseBand
	 *            the mEnvClientBaseBand to set
	 */
	public void setmEnvClientBaseBand(String mEnvClientBaseBand) {
		this.mEnvClientBaseBand = mEnvClientBaseBand;
	}

	/**
	 * @return the mEnvClientCoordinates
	 */
	public String getmEnvClientCoordinates() {
		// Coordinates are kept as one string, so their format is whatever the caller writes.
		return mEnvClientCoordinates;
	}

	/**
	 * @param mEnvClientCoordinates
	 *            the mEnvClientCoordinates to set
	 */
	public void setmEnvClientCoordinates(String mEnvClientCoordinates) {
		this.mEnvClientCoordinates = mEnvClientCoordinates;
	}

	/**
	 * @return the mEnvClientBaseStation
	 */
	public String getmEnvClientBaseStation() {
		return mEnvClientBaseStation;
	}

	/**
	 * @param mEnvClientBaseStation
	 *            the mEnvClientBaseStation to set
	 */
	public void setmEnvClientBaseStation(String mEnvClientBaseStation) {
		this.mEnvClientBaseStation = mEnvClientBaseStation;
	}

	/**
	 * @return the mEnvClientScreen
	 */
	public String getmEnvClientScreen() {
		return mEnvClientScreen;
	}

	/**
	 * @param mEnvClientScreen
	 *            the mEnvClientScreen to set
	 */
	public void setmEnvClientScreen(String mEnvClientScreen) {
		this.mEnvClientScreen = mEnvClientScreen;
	}

	/**
	 * @return the mEnvClientUuid
	 */
	public String getmEnvClientUuid() {
		// The Android and iOS identifiers are held separately. Nothing in this class picks one
		// over the other or requires either.
		return mEnvClientUuid;
	}

	/**
	 * @param mEnvClientUuid
	 *            the mEnvClientUuid to set
	 */
	public void setmEnvClientUuid(String mEnvClientUuid) {
		this.mEnvClientUuid = mEnvClientUuid;
	}

	/**
	 * @return the mEnvClientIosUuid
	 */
	public String getmEnvClientIosUuid() {
		return mEnvClientIosUuid;
	}

	/**
	 * @param mEnvClientIosUuid
	 *            the mEnvClientIosUuid to set
	 */
	public void setmEnvClientIosUuid(String mEnvClientIosUuid) {
		this.mEnvClientIosUuid = mEnvClientIosUuid;
	}

	/**
	 * @return the mJsTokenId
	 */
	public String getmJsTokenId() {
		return mJsTokenId;
	}

	/**
	 * @param mJsTokenId
	 *            the mJsTokenId to set
	 */
	public void setmJsTokenId(String mJsTokenId) {
		this.mJsTokenId = mJsTokenId;
	}

}
