/*
 * Event object pairing a session with a stream dropped from it; both public fields are set only by
 * the constructor.
 */
package com.obdelio.AppUtils.events;

import com.opentok.android.Session;
import com.opentok.android.Stream;

public class StreamDropped {
    public Session session;
    public Stream stream;

    public StreamDropped(Session session, Stream stream) {
        this.session = session;
        this.stream = stream;
    }
}
