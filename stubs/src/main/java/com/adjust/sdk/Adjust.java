/*
 * getAdid has an id from the start, while the Adjust SDK gives null until its servers have
 * assigned one.
 */
package com.adjust.sdk;

import android.util.Log;
import android.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK's Adjust: tracked events and ad revenue are not sent anywhere but
 * kept in order for tests (getTrackedEvents, getTrackedAdRevenue). The adid is a random id made
 * once per process.
 */
public class Adjust {

    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static final List<Pair<String, JSONObject>> trackedAdRevenue = new ArrayList<>();
    private static final String adid = UUID.randomUUID().toString().replace("-", "");

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.getEventToken());
        trackedEvents.add(event);
    }

    public static void trackAdRevenue(String source, JSONObject payload) {
        Log.i("Adjust", "trackAdRevenue " + source);
        trackedAdRevenue.add(new Pair<>(source, payload));
    }

    public static String getAdid() {
        return adid;
    }

    /**
     * Test hook: the events tracked so far, oldest first (a test may clear it).
     */
    public static List<AdjustEvent> getTrackedEvents() {
        return trackedEvents;
    }

    /**
     * Test hook: the ad revenue tracked so far as (source, payload), oldest first.
     */
    public static List<Pair<String, JSONObject>> getTrackedAdRevenue() {
        return trackedAdRevenue;
    }
}
