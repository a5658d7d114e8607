// Stand-in for the OpenTok Android SDK's PublisherKit (not served here): no camera or microphone;
// its view is a plain View and it keeps whether video and audio are sent.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError opentokError);
    }

    PublisherListener listener;
    Stream stream;
    private View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private String name = "";
    private boolean publishVideo = true;
    private boolean publishAudio = true;

    PublisherKit(Context context) {
        view = new View(context);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPublishVideo(boolean publishVideo) {
        // Only the flag changes, and Stream.hasVideo reads it back; OpenTok stops sending video.
        this.publishVideo = publishVideo;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public void setPublishAudio(boolean publishAudio) {
        // Likewise only the flag, which Stream.hasAudio reads.
        this.publishAudio = publishAudio;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void destroy() {
        view = null;
    }
}
