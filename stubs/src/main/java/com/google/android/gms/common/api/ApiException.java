package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException: a failed call with its Status.
 */
public class ApiException extends Exception {

    private final Status status;

    public ApiException(Status status) {
        super(status.code + ": " + status.td());
        this.status = status;
    }

    /** getStatusCode() */
    public int b() {
        return status.code;
    }
}
