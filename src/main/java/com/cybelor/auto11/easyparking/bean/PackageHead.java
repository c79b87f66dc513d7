/*
 * Builds and reads a five-key JSON header made of client type, device id, user id, login token and
 * client version. The field defaults give client type "3", version "1.1" and empty strings for the
 * rest, so a header made by the no-argument constructor can be serialized before any user is
 * known. getJsonStr and getJsonObject write the same five keys, and the JSONObject constructor
 * reads them back.
 */
package com.cybelor.auto11.easyparking.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageHead {

	private String mClientType = "3";
	private String mClientSID = "";// 手机唯一标识
	private String mUserPid = "";// 用户PID
	private String mUserToken = "";// 用户登录凭证
	private String mClientVersion = "1.1";

	public PackageHead() {
		super();
	}

	public PackageHead(String mClientType, String mClientSID, String mUserPid,
			String mUserToken, String mClientVersion) {
		super();
		this.mClientType = mClientType;
		this.mClientSID = mClientSID;
		this.mUserPid = mUserPid;
		this.mUserToken = mUserToken;
		this.mClientVersion = mClientVersion;
	}

	/**
	 * Keys are read in order; getString throws JSONException at the first missing key, which is
	 * caught and printed. Fields read before that key keep the parsed values and the rest keep
	 * their defaults. For example, JSON lacking UserPid leaves ClientType and ClientSID parsed,
	 * while UserPid, UserToken and ClientVersion stay "", "" and "1.1".
	 */
	public PackageHead(JSONObject jsonObject) {

		try {
			this.mClientType = jsonObject.getString("ClientType");
			this.mClientSID = jsonObject.getString("ClientSID");
			this.mUserPid = jsonObject.getString("UserPid");
			this.mUserToken = jsonObject.getString("UserToken");
			this.mClientVersion = jsonObject.getString("ClientVersion");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A field that was set to null is left out of the output, because JSONObject.put with a null
	 * value removes the key.
	 */
	public String getJsonStr() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ClientType", this.mClientType);
			jsonObject.put("ClientSID", this.mClientSID);
			jsonObject.put("UserPid", this.mUserPid);
			jsonObject.put("UserToken", this.mUserToken);
			jsonObject.put("ClientVersion", this.mClientVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();

	}

	/**
	 * Builds a fresh JSONObject on every call, so a caller can add keys to it without changing
	 * this header or later results.
	 */
	public JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ClientType", this.mClientType);
			jsonObject.put("ClientSID", this.mClientSID);
			jsonObject.put("UserPid", this.mUserPid);
			jsonObject.put("UserToken", this.mUserToken);
			jsonObject.put("ClientVersion", this.mClientVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	public String getmClientType() {
		return mClientType;
	}

	public void setmClientType(String mClientType) {
		this.mClientType = mClientType;
	}

	public String getmClientSID() {
		return mClientSID;
	}

	public void setmClientSID(String mClientSID) {
		this.mClientSID = mClientSID;
	}

	public String getmUserPid() {
		return mUserPid;
	}

	public void setmUserPid(String mUserPid) {
		this.mUserPid = mUserPid;
	}

	public String getmUserToken() {
		return mUserToken;
	}

	public void setmUserToken(String mUserToken) {
		this.mUserToken = mUserToken;
	}

	public String getmClientVersion() {
		return mClientVersion;
	}

	public void setmClientVersion(String mClientVersion) {
		this.mClientVersion = mClientVersion;
	}

}
