package com.obdelio.AppUtils.events;

import com.opentok.android.Connection;
import com.opentok.android.Session;

/**
 * Event for one signal received in a session, with its type and data.
 */
public class SignalReceived {
    public Session session;
    public String type;
    public String data;
    public Connection connection;

    public SignalReceived(Session session, String type, String data, Connection connection){
        this.session = session;
        this.type = type;
        this.data = data;
        this.connection = connection;
    }
}
