package com.mopub.common;

/**
 * Stand-in for the MoPub SDK's MoPubReward: the reward a completed rewarded video hands to
 * onRewardedVideoCompleted. The project only passes it around.
 */
public class MoPubReward {
}
