/*
 * Turns single-pointer touch events into drag and fling callbacks on an OnGestureListener.
 * ACTION_DOWN records the start point and obtains a VelocityTracker. ACTION_MOVE starts reporting
 * once the pointer has moved at least the touch slop, then reports every later move. ACTION_UP
 * computes velocity and reports a fling when either axis reaches the minimum fling velocity.
 * lastX, lastY, isDragging and the tracker carry over between events, so a gesture expects DOWN
 * first; getEventX and getEventY are package-private hooks for reading coordinates.
 */
package uk.co.senab.photoview.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CupcakeGestureDetector implements IGestureDetector {

    /**
     * Must be set before a drag occurs, since onTouchEvent calls it without a null check.
     */
    protected OnGestureListener listener;
    /**
     * Both thresholds come from the system ViewConfiguration, already scaled to screen density.
     */
    final float touchSlop;
    final float minimumFlingVelocity;
    /**
     * lastX and lastY hold the DOWN point or the last reported drag point, so drag deltas are
     * incremental.
     */
    float lastX;
    float lastY;
    private VelocityTracker velocityTracker;
    private boolean isDragging;

    @Override
    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        // Tracks only one pointer, so it never reports scaling.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Log.i("CupcakeGestureDetector", "Velocity tracker is null");
                }

                lastX = getEventX(ev);
                lastY = getEventY(ev);
                isDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getEventX(ev);
                final float y = getEventY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    // The first reported delta includes the whole slop distance, because lastX and
                    // lastY advance only while dragging.
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        // The tracker receives moves only once dragging has started, so pre-slop
                        // jitter does not affect the fling velocity.
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    // A cancel drops the tracker without any fling. isDragging keeps its value
                    // until the next DOWN resets it.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getEventX(ev);
                        lastY = getEventY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // If the velocity reaches the minimum fling velocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            // The fling is reported at the UP point with both velocities negated,
                            // so vX=1200 reaches the listener as -1200.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        // Every event is consumed, including actions not handled above, such as a second pointer
        // going down.
        return true;
    }

}
