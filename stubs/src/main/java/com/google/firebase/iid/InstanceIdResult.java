package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's InstanceIdResult.
 */
public interface InstanceIdResult {

    /**
     * Unlike Firebase's InstanceIdResult, this has no getId.
     */
    String getToken();
}
