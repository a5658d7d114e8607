// Stand-in for the OpenTok Android SDK's Session (not served here): no media, no server.
// Sessions of the same session id in this process form one room: signals reach every connected
// member (the sender too), published streams reach the others. Callbacks arrive on the main thread.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError opentokError);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);

        void onConnectionDestroyed(Session session, Connection connection);
    }

    public interface ArchiveListener {
        void onArchiveStarted(Session session, String id, String name);

        void onArchiveStopped(Session session, String id);
    }

    public static class Builder {
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            // The context and API key are ignored; rooms are told apart by session id alone.
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    private static final Map<String, List<Session>> rooms = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static int nextId;

    private final String sessionId;
    private final List<Stream> published = new ArrayList<>();
    private Connection connection;
    private SessionListener sessionListener;
    private SignalListener signalListener;

    private Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        signalListener = listener;
    }

    /**
     * Dropped: nothing here reconnects or archives, so these callbacks never come.
     */
    public void setReconnectionListener(ReconnectionListener listener) {
    }

    public void setArchiveListener(ArchiveListener listener) {
    }

    public Connection getConnection() {
        return connection;
    }

    /** Joins the room of this session id; a missing session id or token fails as the service would. */
    public void connect(String token) {
        main.post(() -> {
            // Only emptiness is checked here, so any non-empty token joins; OpenTok checks the
            // token against the session.
            if (sessionId == null || sessionId.isEmpty() || token == null || token.isEmpty()) {
                if (sessionListener != null) {
                    sessionListener.onError(this, new OpentokError(OpentokError.ErrorDomain.SessionErrorDomain,
                            OpentokError.ErrorCode.ConnectionFailed, "No session or token"));
                }
                return;
            }
            List<Stream> existing = new ArrayList<>();
            synchronized (rooms) {
                if (connection == null) {
                    connection = new Connection("connection-" + (++nextId));
                    List<Session> room = members();
                    for (Session other : room) existing.addAll(other.published);
                    room.add(this);
                }
            }
            if (sessionListener != null) {
                sessionListener.onConnected(this);
                for (Stream stream : existing) sessionListener.onStreamReceived(this, stream);
            }
        });
    }

    public void disconnect() {
        List<Stream> dropped;
        synchronized (rooms) {
            if (connection == null) return;
            members().remove(this);
            connection = null;
            dropped = new ArrayList<>(published);
            published.clear();
        }
        for (Stream stream : dropped) toOthers(stream, false);
        main.post(() -> {
            if (sessionListener != null) sessionListener.onDisconnected(this);
        });
    }

    public void sendSignal(String type, String data) {
        Connection from = connection;
        if (from == null) return;
        for (Session member : snapshot()) {
            main.post(() -> {
                // a member that left before delivery gets nothing, as with the service
                if (member.signalListener != null && member.connection != null) member.signalListener.onSignalReceived(member, type, data, from);
            });
        }
    }

    public void publish(PublisherKit publisher) {
        if (connection == null) return;
        Stream stream = new Stream(this, connection, publisher.getName(), publisher);
        synchronized (rooms) {
            published.add(stream);
        }
        publisher.stream = stream;
        main.post(() -> {
            if (publisher.listener != null) publisher.listener.onStreamCreated(publisher, stream);
        });
        toOthers(stream, true);
    }

    public void unpublish(PublisherKit publisher) {
        Stream stream = publisher.stream;
        if (stream == null) return;
        synchronized (rooms) {
            published.remove(stream);
        }
        publisher.stream = null;
        main.post(() -> {
            if (publisher.listener != null) publisher.listener.onStreamDestroyed(publisher, stream);
        });
        toOthers(stream, false);
    }

    public void subscribe(SubscriberKit subscriber) {
        main.post(() -> {
            // Only reports onConnected; no media flows, and the subscriber's stream is not checked
            // against the room.
            if (subscriber.listener != null) subscriber.listener.onConnected(subscriber);
        });
    }

    /**
     * Empty, since there is no video to pause or resume.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    private List<Session> members() {
        List<Session> room = rooms.get(sessionId);
        if (room == null) {
            room = new ArrayList<>();
            rooms.put(sessionId, room);
        }
        return room;
    }

    private List<Session> snapshot() {
        synchronized (rooms) {
            return new ArrayList<>(members());
        }
    }

    private void toOthers(Stream stream, boolean received) {
        for (Session member : snapshot()) {
            if (member == this) continue;
            main.post(() -> {
                if (member.sessionListener == null) return;
                if (received) member.sessionListener.onStreamReceived(member, stream);
                else member.sessionListener.onStreamDropped(member, stream);
            });
        }
    }
}
