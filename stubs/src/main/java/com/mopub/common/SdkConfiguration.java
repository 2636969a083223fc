package com.mopub.common;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the MoPub SDK's SdkConfiguration: what MoPub.initializeSdk is given (an ad unit id,
 * the mediation adapter configurations and their settings).
 */
public class SdkConfiguration {

    final String adUnitId;
    final Set<String> additionalNetworks;
    final Map<String, Map<String, String>> mediatedNetworkConfigurations;
    final boolean legitimateInterestAllowed;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        additionalNetworks = builder.additionalNetworks;
        mediatedNetworkConfigurations = builder.mediatedNetworkConfigurations;
        legitimateInterestAllowed = builder.legitimateInterestAllowed;
    }

    public static class Builder {

        private final String adUnitId;
        private final Set<String> additionalNetworks = new LinkedHashSet<>();
        private final Map<String, Map<String, String>> mediatedNetworkConfigurations = new HashMap<>();
        private boolean legitimateInterestAllowed;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClassName) {
            additionalNetworks.add(adapterConfigurationClassName);
            return this;
        }

        /**
         * These settings only reach the log line in MoPub.initializeSdk; no adapter receives them.
         */
        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClassName, Map<String, String> configuration) {
            mediatedNetworkConfigurations.put(adapterConfigurationClassName, configuration);
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            legitimateInterestAllowed = allowed;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
