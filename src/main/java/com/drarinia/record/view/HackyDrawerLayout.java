/*
 * A DrawerLayout that remembers the last disallow-intercept request and, while that request is in
 * force, lets multi-pointer touch events pass through the drawer's interception again.
 */
package com.drarinia.record.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyDrawerLayout extends DrawerLayout {
    private boolean interceptDisallowed = false;

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean point = false;
        // For multi-touch gestures, briefly re-allow interception while dispatching
        if (event.getPointerCount() > 1 && interceptDisallowed) {
            // Setting true again afterwards also goes through the override below, so both the
            // stored flag and the child's request are restored when dispatch returns.
            requestDisallowInterceptTouchEvent(false);
            point = super.dispatchTouchEvent(event);
            requestDisallowInterceptTouchEvent(true);
        } else {
            point = super.dispatchTouchEvent(event);
        }
        return point;
    }

    /**
     * Every request, whether from a child or from dispatchTouchEvent, updates the flag before it
     * reaches the superclass.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        interceptDisallowed = b;
        super.requestDisallowInterceptTouchEvent(b);
    }
}
