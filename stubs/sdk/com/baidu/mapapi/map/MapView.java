/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain Android view (no map tiles)
 * whose BaiduMap keeps what is on the map. It holds the info window's view as a child, placed above
 * its point, and the zoom buttons; a tap is passed to the map (marker or map click).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {

    private BaiduMap map;
    private LinearLayout zoomControls;
    private View infoWindowView;
    private float downX, downY;
    private final Runnable loadedTask = new Runnable() {
        @Override
        public void run() {
            map.onLoaded();
        }
    };

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        map = new BaiduMap(this);
        zoomControls = new LinearLayout(getContext());
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        Button zoomIn = new Button(getContext());
        zoomIn.setText("+");
        zoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        Button zoomOut = new Button(getContext());
        zoomOut.setText("-");
        zoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        zoomControls.addView(zoomIn);
        zoomControls.addView(zoomOut);
        addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public final BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty in this stub, unlike the Baidu MapView, where onResume and onPause resume and pause
     * map rendering along with the activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Here this only cancels the pending load callback, while the Baidu MapView releases its map
     * resources in onDestroy.
     */
    public void onDestroy() {
        removeCallbacks(loadedTask);
    }

    void addInfoWindowView(View view) {
        infoWindowView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindowView(View view) {
        removeView(view);
        if (infoWindowView == view) {
            infoWindowView = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loaded once the view has been laid out.
        post(loadedTask);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindowView != null && map.infoWindow != null) {
            // The window's bottom centre sits yOffset pixels from its point.
            Point p = map.getProjection().toScreenLocation(map.infoWindow.position);
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            int l = p.x - w / 2;
            int t = p.y + map.infoWindow.yOffset - h;
            infoWindowView.layout(l, t, l + w, t + h);
        }
    }

    /**
     * Only taps that stay within the touch slop are acted on in this stub; drags and pinches
     * neither pan nor zoom the map as they do in the Baidu MapView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    map.onTap((int) event.getX(), (int) event.getY(), getResources().getDisplayMetrics().density);
                }
                return true;
            default:
                return true;
        }
    }
}
