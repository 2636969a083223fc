package com.tapjoy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Tapjoy SDK's Tapjoy. connect succeeds on the main looper; user tags are kept;
 * tracked purchases are kept for tests (getTrackedPurchases); the currency balance answers, once
 * connected, with the balance a test set (setCurrencyBalance, 0 by default).
 */
public class Tapjoy {

    public static final String CURRENCY_NAME = "coins";
    private static final Set<String> userTags = new LinkedHashSet<>();
    private static final List<Bundle> trackedPurchases = new ArrayList<>();
    private static boolean connected;
    private static int currencyBalance;

    public static void activateInstallReferrerClient(Context context) {
        Log.i("Tapjoy", "activateInstallReferrerClient");
    }

    public static void setDebugEnabled(boolean enabled) {
        // This stub only logs, unlike Tapjoy, which turns its debug logging on or off.
        Log.i("Tapjoy", "setDebugEnabled " + enabled);
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags,
                               final TJConnectListener listener) {
        // The SDK key and flags are ignored and the connect always succeeds in this stub, unlike
        // Tapjoy, which can report onConnectFailure (for instance without a network).
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            listener.onConnectSuccess();
        });
    }

    public static Set<String> getUserTags() {
        return userTags;
    }

    public static void clearUserTags() {
        userTags.clear();
    }

    public static void addUserTag(String tag) {
        userTags.add(tag);
    }

    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
        Bundle purchase = new Bundle();
        purchase.putString("productId", productId);
        purchase.putString("currencyCode", currencyCode);
        purchase.putDouble("price", price);
        purchase.putString("campaignId", campaignId);
        trackedPurchases.add(purchase);
    }

    /**
     * Answers on the main looper: the balance when connected, a failure otherwise.
     */
    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, currencyBalance);
            } else {
                listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
            }
        });
    }

    /**
     * Test hook: the balance the currency balance answers with.
     */
    public static void setCurrencyBalance(int balance) {
        currencyBalance = balance;
    }

    /**
     * Test hook: the purchases tracked so far (keys productId, currencyCode, price, campaignId),
     * oldest first.
     */
    public static List<Bundle> getTrackedPurchases() {
        return trackedPurchases;
    }
}
