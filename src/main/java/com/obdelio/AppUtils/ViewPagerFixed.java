/*
 * Wraps both touch entry points of ViewPager in the same catch, since either can hit the stale
 * pointer index. Returning false means the pager neither consumes nor intercepts that one event.
 * Later events are handled normally.
 */
package com.obdelio.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable pages. A pinch on such a page can leave the pager a pointer index that
 * no longer exists, and the IllegalArgumentException that follows is caught here instead of
 * escaping the touch handling; the event is then treated as not handled.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; any other exception still propagates.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
