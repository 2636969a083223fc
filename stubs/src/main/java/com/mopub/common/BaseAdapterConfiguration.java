package com.mopub.common;

/**
 * Stand-in for the MoPub SDK's mediation adapter configuration base: a class named to
 * SdkConfiguration.Builder.withAdditionalNetwork extends it and is made by MoPub.initializeSdk
 * through its no-argument constructor.
 */
public abstract class BaseAdapterConfiguration {

    public abstract String getNetworkName();
}
