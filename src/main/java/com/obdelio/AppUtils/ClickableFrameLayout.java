/*
 * FrameLayout that, once a click listener is set, intercepts every touch so its children get none
 * and the whole layout behaves as one clickable area.
 */
package com.obdelio.AppUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ClickableFrameLayout extends FrameLayout {

    /**
     * Mirrors the listener given to setOnClickListener so the intercept check can tell whether one
     * is set.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        mOnClickListener = onClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true while a listener exists routes the gesture to this layout's own
        // onTouchEvent, where the click fires. Setting a null listener returns touches to the
        // children.
        return mOnClickListener != null;
    }

    public ClickableFrameLayout(Context context) {
        super(context);
    }

    public ClickableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClickableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
