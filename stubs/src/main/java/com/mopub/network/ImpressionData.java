package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MoPub SDK's ImpressionData: the impression-level revenue of one shown ad. The
 * stand-in knows only the ad unit; it names itself as the network and the ad group, and books a
 * fixed estimated revenue.
 */
public class ImpressionData {

    private static final String NETWORK = "stand-in";
    private static final Integer PRIORITY = 1;
    private static final String PRECISION = "estimated";
    private static final Double REVENUE = 0.001;
    private static final String CURRENCY = "USD";

    private final String adUnitId;

    ImpressionData(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdUnitName() {
        return adUnitId;
    }

    public String getAdGroupId() {
        return NETWORK;
    }

    public String getAdGroupName() {
        return NETWORK;
    }

    public Integer getAdGroupPriority() {
        return PRIORITY;
    }

    public String getNetworkName() {
        return NETWORK;
    }

    public String getPrecision() {
        return PRECISION;
    }

    public Double getPublisherRevenue() {
        return REVENUE;
    }

    public String getCurrency() {
        return CURRENCY;
    }

    public JSONObject getJsonRepresentation() {
        try {
            return new JSONObject()
                    .put("adunit_id", adUnitId)
                    .put("adunit_name", adUnitId)
                    .put("adgroup_id", NETWORK)
                    .put("adgroup_name", NETWORK)
                    .put("adgroup_priority", PRIORITY)
                    .put("network_name", NETWORK)
                    .put("precision", PRECISION)
                    .put("publisher_revenue", REVENUE)
                    .put("currency", CURRENCY);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
