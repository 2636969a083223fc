package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status: a status code and its message.
 */
public class Status {

    final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** getStatusMessage() */
    public String td() {
        return message;
    }
}
