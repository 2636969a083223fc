package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' DTBAdResponse: a bid, handed on to MoPub as keywords.
 */
public class DTBAdResponse {

    private final String moPubKeywords;

    DTBAdResponse(String moPubKeywords) {
        this.moPubKeywords = moPubKeywords;
    }

    public String getMoPubKeywords() {
        return moPubKeywords;
    }
}
