/*
 * Represents a response header made of an error code and a message, read from or written to JSON
 * under the keys ErrorCode and Msg. The defaults of -1 and an empty message stay in place when
 * nothing is parsed.
 */
package com.cybelor.auto11.easyparking.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageResponseHead {

	private int mErrorCode = -1;

	private String mMsg = "";

	public PackageResponseHead() {

	}

	public PackageResponseHead(int mErrorCode, String mMsg) {
		super();
		this.mErrorCode = mErrorCode;
		this.mMsg = mMsg;
	}

	/**
	 * getInt runs first, so a missing or non-numeric ErrorCode skips reading Msg as well, and both
	 * keep their defaults of -1 and "". A missing Msg alone resets only the message to its
	 * default.
	 */
	public PackageResponseHead(JSONObject jsonObject) {

		try {
			this.mErrorCode = jsonObject.getInt("ErrorCode");
			this.mMsg = jsonObject.getString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getJsonStr() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ErrorCode", this.mErrorCode);
			jsonObject.put("Msg", this.mMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();

	}

	public JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ErrorCode", this.mErrorCode);
			jsonObject.put("Msg", this.mMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	public int getmErrorCode() {
		return mErrorCode;
	}

	public void setmErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	public String getmMsg() {
		return mMsg;
	}

	public void setmMsg(String mMsg) {
		this.mMsg = mMsg;
	}

}
