/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.TextureMapView (the map view drawn on a
 * TextureView): here the same plain view as MapView.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
