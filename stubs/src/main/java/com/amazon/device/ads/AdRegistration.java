/*
 * getInstance and the logging, testing and MRAID setters only log here, and start nothing, unlike
 * Amazon's SDK.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Amazon Publisher Services' AdRegistration: it records the settings it is given;
 * the consent status and the consent platform can be read back.
 */
public class AdRegistration {

    private static final String TAG = "AmazonAPS";

    /** Stand-in for AdRegistration.CMPFlavor: which consent platform holds the user's consent. */
    public enum CMPFlavor {
        MOPUB_CMP
    }

    /** Stand-in for AdRegistration.ConsentStatus: the user's answer. */
    public enum ConsentStatus {
        EXPLICIT_YES,
        EXPLICIT_NO
    }

    private static CMPFlavor cmpFlavor;
    private static ConsentStatus consentStatus;

    public static void getInstance(String appKey, Context context) {
        Log.i(TAG, "registered app key " + appKey);
    }

    public static void enableLogging(boolean enabled) {
        Log.i(TAG, "logging " + enabled);
    }

    public static void enableTesting(boolean enabled) {
        Log.i(TAG, "test mode " + enabled);
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.i(TAG, "MRAID policy " + policy);
    }

    public static void setCMPFlavor(CMPFlavor flavor) {
        cmpFlavor = flavor;
    }

    public static CMPFlavor getCMPFlavor() {
        return cmpFlavor;
    }

    public static void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public static ConsentStatus getConsentStatus() {
        return consentStatus;
    }
}
