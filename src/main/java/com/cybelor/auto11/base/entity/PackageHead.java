/*
 * Holds the five fields of a package header: client type, session id, user pid, user token and
 * client version, under the JSON keys ClientType, ClientSID, UserPid, UserToken and ClientVersion.
 * Values come from the defaults, the five-argument constructor, a parsed JSONObject or the
 * setters. getJsonStr and getJsonObject write the same five keys, so a new key must go into both.
 */
package com.cybelor.auto11.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageHead {
    /**
     * Defaults used by the no-argument constructor, and kept by the JSON constructor for any key
     * it fails to read.
     */
    private String mClientType = "3";
    private String mClientSID = "";
    private String mUserPid = "";
    private String mUserToken = "";
    private String mClientVersion = "1.1";

    public PackageHead() {
    }

    public PackageHead(String clientType, String clientSID, String userPid,
            String userToken, String clientVersion) {
        super();
        this.mClientType = clientType;
        this.mClientSID = clientSID;
        this.mUserPid = userPid;
        this.mUserToken = userToken;
        this.mClientVersion = clientVersion;
    }

    /**
     * Reads the keys in order with getString, which throws on a missing key, so parsing stops at
     * the first absent key. Fields before that key take the JSON values and the rest keep their
     * defaults. The argument must not be null, since it is used without a check.
     */
    public PackageHead(JSONObject packageHead) {
        try {
            mClientType = packageHead.getString("ClientType");
            mClientSID = packageHead.getString("ClientSID");
            mUserPid = packageHead.getString("UserPid");
            mUserToken = packageHead.getString("UserToken");
            mClientVersion = packageHead.getString("ClientVersion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh JSONObject from the current fields on each call. A field set to null is left
     * out, because put with a null value removes the key.
     */
    public String getJsonStr() {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("ClientType", this.mClientType);
            jo.put("ClientSID", this.mClientSID);
            jo.put("UserPid", this.mUserPid);
            jo.put("UserToken", this.mUserToken);
            jo.put("ClientVersion", this.mClientVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public JSONObject getJsonObject() {
        final JSONObject jo = new JSONObject();
        try {
            jo.put("ClientType", this.mClientType);
            jo.put("ClientSID", this.mClientSID);
            jo.put("UserPid", this.mUserPid);
            jo.put("UserToken", this.mUserToken);
            jo.put("ClientVersion", this.mClientVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public String getmClientType() {
        return mClientType;
    }

    public void setmClientType(String clientType) {
        this.mClientType = clientType;
    }

    public String getmClientSID() {
        return mClientSID;
    }

    public void setmClientSID(String clientSID) {
        this.mClientSID = clientSID;
    }

    public String getmUserPid() {
        return mUserPid;
    }

    public void setmUserPid(String userPid) {
        this.mUserPid = userPid;
    }

    public String getmUserToken() {
        return mUserToken;
    }

    public void setmUserToken(String userToken) {
        this.mUserToken = userToken;
    }

    public String getmClientVersion() {
        return mClientVersion;
    }

    public void setmClientVersion(String clientVersion) {
        this.mClientVersion = clientVersion;
    }
}
