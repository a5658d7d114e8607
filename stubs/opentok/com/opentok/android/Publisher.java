// Stand-in for the OpenTok Android SDK's Publisher (not served here).
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    private boolean frontCamera = true;

    private Publisher(Context context) {
        super(context);
    }

    public void cycleCamera() {
        // Only flips a flag; no camera is switched.
        frontCamera = !frontCamera;
    }
}
