package com.mopub.mobileads;

import com.mopub.common.BaseAdapterConfiguration;

/**
 * Stand-in for the MoPub AdMob mediation adapter's configuration. The project only names its class.
 */
public class GooglePlayServicesAdapterConfiguration extends BaseAdapterConfiguration {

    @Override
    public String getNetworkName() {
        return "admob";
    }
}
