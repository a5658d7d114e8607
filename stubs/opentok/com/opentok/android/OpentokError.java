// Stand-in for the OpenTok Android SDK's OpentokError (not served here).
package com.opentok.android;

public class OpentokError {

    public enum ErrorDomain {SessionErrorDomain, PublisherErrorDomain, SubscriberErrorDomain}

    /**
     * Only three of OpenTok's many error codes are kept here.
     */
    public enum ErrorCode {ConnectionFailed, SessionDisconnected, UnknownError}

    private final ErrorDomain errorDomain;
    private final ErrorCode errorCode;
    private final String message;

    public OpentokError(ErrorDomain errorDomain, ErrorCode errorCode, String message) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorDomain getErrorDomain() {
        return errorDomain;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
