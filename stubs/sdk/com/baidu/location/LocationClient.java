/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient. There is no positioning
 * service here: the fix is the position of the auto11.location setting (see LocationSetting). After
 * start() a fix goes to the registered listeners on the main thread, and again every scan span while
 * started (scan span >= 1000 ms); stop() ends the fixes.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocationClient {

    /** Accuracy radius reported with each fix, metres. */
    private static final float RADIUS = 40f;
    private static final Pattern STREET_NUMBER = Pattern.compile("^(.*?)(\\d+号)$");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = makeFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(fixTask);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fixTask);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation makeFix() {
        LocationSetting setting = LocationSetting.read();
        BDLocation location = new BDLocation();
        location.latitude = setting.latitude;
        location.longitude = setting.longitude;
        location.radius = RADIUS;
        location.locType = BDLocation.TypeNetWorkLocation;
        // The address parts come only when asked for with address type "all".
        if ("all".equals(option.addrType)) {
            location.country = "中国";
            location.province = setting.province;
            location.city = setting.city;
            location.district = setting.district;
            location.addrStr = setting.address;
            if (setting.address != null) {
                // The street is what the address holds after province, city and district; a
                // trailing "...号" is the street number.
                String street = setting.address;
                for (String prefix : new String[]{setting.province, setting.city, setting.district}) {
                    if (prefix != null && street.startsWith(prefix)) {
                        street = street.substring(prefix.length());
                    }
                }
                Matcher m = STREET_NUMBER.matcher(street);
                if (m.matches()) {
                    location.street = m.group(1);
                    location.streetNumber = m.group(2);
                } else {
                    location.street = street;
                    location.streetNumber = "";
                }
            }
        }
        return location;
    }

    /**
     * Converts a location between coordinate systems. Only "bd09ll2gcj" (Baidu bd09ll to GCJ-02) is
     * known; other types give null.
     */
    public static BDLocation getBDLocationInCoorType(BDLocation location, String type) {
        if (!"bd09ll2gcj".equals(type)) {
            return null;
        }
        double x = location.getLongitude() - 0.0065;
        double y = location.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        BDLocation result = new BDLocation();
        result.setLongitude(z * Math.cos(theta));
        result.setLatitude(z * Math.sin(theta));
        return result;
    }
}
