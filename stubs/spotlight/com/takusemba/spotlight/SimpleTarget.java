// Stand-in for Spotlight 1.x's SimpleTarget (com.takusemba.spotlight, not served here): one stop
// of the tour, a circle of the given radius around a view's centre, with a title.
package com.takusemba.spotlight;

import android.app.Activity;
import android.view.View;

public class SimpleTarget {

    final View view;
    final float radius;
    final String title;

    private SimpleTarget(Builder builder) {
        view = builder.view;
        radius = builder.radius;
        title = builder.title;
    }

    /** The centre of the target's view in its window, as {x, y}. */
    float[] point() {
        int[] location = new int[2];
        // The centre is read each time here, so it follows the view after layout; Spotlight reads
        // it once, in setPoint.
        view.getLocationInWindow(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    public static class Builder {
        private View view;
        private float radius;
        private String title = "";

        public Builder(Activity activity) {
        }

        public Builder setPoint(View view) {
            this.view = view;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
