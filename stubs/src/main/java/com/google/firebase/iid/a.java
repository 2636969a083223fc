package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's InstanceIdResult (name as obfuscated in the app).
 */
public interface a {

    String getToken();
}
