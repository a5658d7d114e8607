// Stand-in for Spotlight 1.x (com.takusemba.spotlight, not served here): a guided tour over an
// activity. Plain: an overlay of the given colour fades in with the platform's view animation and
// shows each target's title by its point in turn; a tap on the target goes on to the next, a tap
// elsewhere closes the tour when so set, and the last target ends it.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Spotlight {

    public interface OnSpotlightStartedListener {
        void onStarted();
    }

    public interface OnSpotlightEndedListener {
        void onEnded();
    }

    private final Activity activity;
    private int overlayColor = 0x99000000;
    private long duration;
    private TimeInterpolator animation;
    private SimpleTarget[] targets = new SimpleTarget[0];
    private boolean closedOnTouchedOutside;
    private OnSpotlightStartedListener startedListener;
    private OnSpotlightEndedListener endedListener;
    private FrameLayout overlay;
    private TextView title;
    private int current;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int color) {
        overlayColor = color;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closed) {
        closedOnTouchedOutside = closed;
        return this;
    }

    public Spotlight setOnSpotlightStartedListener(OnSpotlightStartedListener listener) {
        startedListener = listener;
        return this;
    }

    public Spotlight setOnSpotlightEndedListener(OnSpotlightEndedListener listener) {
        endedListener = listener;
        return this;
    }

    public void start() {
        overlay = new FrameLayout(activity);
        // One plain colour everywhere: the target is not cut out as a clear circle, as Spotlight
        // does.
        overlay.setBackgroundColor(overlayColor);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        overlay.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float[] point = targets[current].point();
                float dx = event.getX() - point[0];
                float dy = event.getY() - point[1];
                if (dx * dx + dy * dy <= targets[current].radius * targets[current].radius) {
                    show(current + 1);
                } else if (closedOnTouchedOutside) {
                    end();
                }
            }
            return true;
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setAlpha(0f);
        // Duration and interpolator shape only this fade-in; end removes the overlay at once,
        // without Spotlight's closing fade.
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(animation).start();
        if (startedListener != null) {
            startedListener.onStarted();
        }
        show(0);
    }

    private void show(int index) {
        if (index >= targets.length) {
            end();
            return;
        }
        current = index;
        float[] point = targets[index].point();
        title.setText(targets[index].title);
        title.setX(point[0]);
        title.setY(point[1] + targets[index].radius);
    }

    private void end() {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (endedListener != null) {
            endedListener.onEnded();
        }
    }
}
