// Stand-in for the OpenTok Android SDK's Stream (not served here): what a publisher sends.
package com.opentok.android;

import java.util.Date;

public class Stream {

    public enum StreamVideoType {StreamVideoTypeCamera, StreamVideoTypeScreen}

    private static int nextId;
    private final String streamId = "stream-" + (++nextId);
    private final Date creationTime = new Date();
    private final Session session;
    private final Connection connection;
    private final String name;
    private final PublisherKit publisher;

    Stream(Session session, Connection connection, String name, PublisherKit publisher) {
        this.session = session;
        this.connection = connection;
        this.name = name == null ? "" : name;
        this.publisher = publisher;
    }

    public String getStreamId() {
        return streamId;
    }

    public Session getSession() {
        return session;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getName() {
        return name;
    }

    public boolean hasVideo() {
        return publisher.getPublishVideo();
    }

    public boolean hasAudio() {
        return publisher.getPublishAudio();
    }

    public StreamVideoType getStreamVideoType() {
        // Always camera, even where OpenTok would report a screen share.
        return StreamVideoType.StreamVideoTypeCamera;
    }

    public Date getCreationTime() {
        return creationTime;
    }
}
