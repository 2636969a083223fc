package com.mopub.common;

/**
 * Stand-in for the MoPub SDK's MediationSettings: per-network settings handed to a rewarded video
 * load. The stand-in mediates no network, so it has no members.
 */
public interface MediationSettings {
}
