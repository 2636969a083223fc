package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' DTBAdSize: a slot and the size bid for in it.
 */
public class DTBAdSize {

    final String size;
    final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this(width + "x" + height, slotUuid);
    }

    private DTBAdSize(String size, String slotUuid) {
        this.size = size;
        this.slotUuid = slotUuid;
    }

    /** Stand-in for DTBAdSize.DTBInterstitialAdSize: a full-screen slot. */
    public static class DTBInterstitialAdSize extends DTBAdSize {

        public DTBInterstitialAdSize(String slotUuid) {
            super("interstitial", slotUuid);
        }
    }
}
