package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' MRAIDPolicy: which rich-media policy the ads follow.
 */
public enum MRAIDPolicy {
    MOPUB
}
