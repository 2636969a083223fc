package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' OnPaidEventListener: told what a shown ad paid.
 */
public interface OnPaidEventListener {

    void onPaidEvent(AdValue value);
}
