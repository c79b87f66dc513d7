/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionSearch. There is no place
 * service here: a request answers, on the main thread, with one suggestion whose key is the typed
 * text in the city given, placed at the device position of the auto11.location setting (with that
 * setting's district when its city is the one asked for).
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        LocationSetting setting = LocationSetting.read();
        String city = option.city == null || option.city.length() == 0 ? setting.city : option.city;
        boolean sameCity = city != null && setting.city != null
                && (setting.city.startsWith(city) || city.startsWith(setting.city));

        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.key = option.keyword;
        info.city = city == null ? "" : city;
        info.district = sameCity && setting.district != null ? setting.district : "";
        info.pt = new LatLng(setting.latitude, setting.longitude);
        final SuggestionResult result = new SuggestionResult();
        result.getAllSuggestions().add(info);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
