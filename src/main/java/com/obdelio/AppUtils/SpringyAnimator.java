/*
 * startSpring puts the view at the start value at once, then sets the spring's end value after the
 * delay. Each spring update writes the current value, through apply, into the property chosen by
 * the SpringAnimationType. Every call creates its own SpringSystem and spring, so calling it again
 * starts an independent animation on the same view.
 */
package com.obdelio.AppUtils;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * Moves one property of a view from a start value to an end value with a rebound spring of the
 * given tension and friction, after an optional delay.
 */
public class SpringyAnimator {

    private final SpringAnimationType animationType;
    private final double tension;
    private final double friction;
    private final float startValue;
    private final float endValue;
    /**
     * Milliseconds to wait before the spring is released. It is 0 unless setDelay is called, and
     * it must be set before startSpring to take effect.
     */
    private long delay;

    public SpringyAnimator(SpringAnimationType animationType, double tension, double friction, float startValue, float endValue) {
        this.animationType = animationType;
        this.tension = tension;
        this.friction = friction;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void startSpring(final View view) {
        final Spring spring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
        spring.setCurrentValue(startValue);
        // Applying the start value now keeps the view from showing its old value during the delay.
        apply(view, startValue);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                apply(view, (float) s.getCurrentValue());
            }
        });
        // The end value is set through the view's message queue, so the spring starts moving on
        // the UI thread after delay milliseconds.
        view.postDelayed(() -> spring.setEndValue(endValue), delay);
    }

    private void apply(View view, float value) {
        switch (animationType) {
            case TRANSLATEX:
                view.setTranslationX(value);
                break;
            case TRANSLATEY:
                view.setTranslationY(value);
                break;
            case ROTATEX:
                view.setRotationX(value);
                break;
            case ROTATEY:
                view.setRotationY(value);
                break;
            // SCALEXY writes the same value to both axes, so the view scales uniformly.
            case SCALEXY:
                view.setScaleX(value);
                view.setScaleY(value);
                break;
            case SCALEX:
                view.setScaleX(value);
                break;
            case SCALEY:
                view.setScaleY(value);
                break;
            case ALPHA:
                view.setAlpha(value);
                break;
            case ROTATION:
                view.setRotation(value);
                break;
        }
    }
}
