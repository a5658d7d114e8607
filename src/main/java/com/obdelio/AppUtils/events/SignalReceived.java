package com.obdelio.AppUtils.events;

import com.opentok.android.Connection;
import com.opentok.android.Session;

/**
 * Event for one signal received in a session. s holds the signal type and s1 its data.
 */
public class SignalReceived {
    public Session session;
    public String s;
    public String s1;
    public Connection connection;

    public SignalReceived(Session session, String type, String data, Connection connection){
        this.session = session;
        this.s = type;
        this.s1 = data;
        this.connection = connection;
    }
}
