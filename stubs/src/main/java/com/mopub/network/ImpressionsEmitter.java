package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MoPub SDK's ImpressionsEmitter: the ad stand-ins emit an impression for each
 * shown ad, and every added listener is told of it.
 */
public class ImpressionsEmitter {

    private static final List<ImpressionListener> listeners = new ArrayList<>();

    public static void addListener(ImpressionListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ImpressionListener listener) {
        listeners.remove(listener);
    }

    /** Called by the ad stand-ins when an ad of this unit is shown. */
    public static void emit(String adUnitId) {
        ImpressionData impressionData = new ImpressionData(adUnitId);
        for (ImpressionListener listener : new ArrayList<>(listeners)) {
            listener.onImpression(adUnitId, impressionData);
        }
    }
}
