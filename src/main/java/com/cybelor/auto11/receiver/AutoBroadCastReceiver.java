/*
 * Reads the user events stored in CommonPrefs on any broadcast it receives and posts them to the
 * user-event upload URL. They go as a JSON array under "Data", wrapped with the user manager's
 * package head. The request callback removes the uploaded count from storage on success and
 * ignores failures.
 */
package com.cybelor.auto11.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.RequestPackager;
import com.cybelor.auto11.base.cache.CommonPrefs;
import com.cybelor.auto11.base.entity.UserEventInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoBroadCastReceiver extends BroadcastReceiver {

    private final String bootAction = "android.intent.action.BOOT_COMPLETED";
    private final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AutoBroadCastReceiver", "onReceive");
        // CommonPrefs is initialised with the receiver's context before getUserEvents reads from
        // it.
        CommonPrefs.init(context);
        List<UserEventInfo> userEventInfos = CommonPrefs.getUserEvents();
        // A null list means no request is made; an empty list still posts an empty array.
        if (userEventInfos != null) {
            uploadEvents(userEventInfos);
        }
    }

    private void uploadEvents(final List<UserEventInfo> userEventInfos) {
        final JSONObject params = new JSONObject();
        try {
            // If serialising fails, the exception is only printed and the body is posted without
            // "Data".
            params.put("Data", JsonUtils.toJsonArray(userEventInfos));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject body = RequestPackager.wrap(Auto11ApplicationLike.getUserManager().getPackageHead(), params);
        OkHttpRequester requester = new OkHttpRequester(false);
        requester.postString(ApiUrls.uploadUserEventUrl, body.toString(), new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // Stored events are cleared only after a successful upload, and only those that
                // went up: ones stored meanwhile stay. On failure they stay stored for the next
                // broadcast.
                CommonPrefs.clearUserEvents(userEventInfos.size());
            }

            @Override
            public void onFailure2(SAException ex) {

            }

            @Override
            public void showErrorToast(String message) {

            }
        });
    }
}
