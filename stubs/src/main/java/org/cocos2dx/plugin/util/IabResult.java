package org.cocos2dx.plugin.util;

/**
 * Stand-in for the in-app billing helper's result: a store response code and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given in this stub, unlike the billing helper's IabResult, which
        // appends the response code's description to it.
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    /** The response code as the store reported it. */
    public int getResponseCode() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
