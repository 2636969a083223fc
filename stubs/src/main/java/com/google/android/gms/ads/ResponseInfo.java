package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ResponseInfo: which adapter filled the ad.
 */
public class ResponseInfo {

    private final String adapterClassName;

    ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
