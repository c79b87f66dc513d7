/*
 * Holds a user name and a session string through plain setters and getters; both fields start as
 * null and change only through their setters.
 */
package com.cybelor.auto11.base.entity;

import org.json.JSONObject;

public class ServerInfo {

    private String mUserName;

    private String mSession;

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setSession(String mSession) {
        this.mSession = mSession;
    }

    public String getSession() {
        return mSession;
    }

    public void fromJSONObjet(JSONObject jsonObject) {

    }

}
