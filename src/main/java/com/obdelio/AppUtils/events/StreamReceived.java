/*
 * Event object pairing a session with a stream received in it; both public fields are set only by
 * the constructor.
 */
package com.obdelio.AppUtils.events;

import com.opentok.android.Session;
import com.opentok.android.Stream;

public class StreamReceived {
    public Session session;
    public Stream stream;

    public StreamReceived(Session session, Stream stream) {
        this.session = session;
        this.stream = stream;
    }
}
