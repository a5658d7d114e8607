// Stand-in for CircularReveal 1.x's ViewAnimationUtils (io.codetail, not served here): a circular
// reveal as a SupportAnimator over the platform's reveal.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
