// Stand-in for the OpenTok Android SDK's SubscriberKit (not served here): no media; a plain View.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError opentokError);
    }

    SubscriberListener listener;
    private final View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private boolean subscribeToVideo = true;
    private boolean subscribeToAudio = true;

    SubscriberKit(Context context, Stream stream) {
        this.view = new View(context);
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public void setSubscribeToVideo(boolean subscribeToVideo) {
        // Only records the flag; OpenTok stops receiving the stream's video.
        this.subscribeToVideo = subscribeToVideo;
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }
}
