package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network's RewardedVideoAd: only the type is used.
 */
public class RewardedVideoAd {
}
