/*
 * Groups empty event classes that carry no data, so each event is told apart only by its class.
 * The private constructor stops the outer Events container from being instantiated.
 */
package com.obdelio.Model;

public class Events {

    public static class ServiceStarted {
    }

    public static class SignalReceived {
    }

    public static class SessionError {
    }

    public static class SessionConencted {
    }

    public static class CallEnded {
    }
    public static class notAvailableCall{
    }

    public static class stopMusicEvent{
    }
    public static class ProfilePicEvent{
    }

    public static class AutoEvent{
    }

    public static class TapEvent{
    }

    private Events() {
    }
}
