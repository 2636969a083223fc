package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's TJConnectListener: how Tapjoy.connect reports.
 */
public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
