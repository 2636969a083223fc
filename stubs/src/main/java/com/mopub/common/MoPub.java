package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Stand-in for the MoPub SDK's entry point. initializeSdk makes the additional mediation adapter
 * configurations it is named, logs them and calls the listener back on the main looper. Consent is
 * kept by the one PersonalInfoManager.
 */
public class MoPub {

    private static final String TAG = "MoPub";
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static boolean canCollectPersonalInformation() {
        return personalInfoManager.canCollectPersonalInformation();
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.i(TAG, "initializing with ad unit " + configuration.adUnitId + ", legitimate interest allowed "
                + configuration.legitimateInterestAllowed + ", network settings " + configuration.mediatedNetworkConfigurations);
        // Adapter configurations are only made and logged; none is initialized, kept or given its
        // mediated settings. The context is never used.
        for (String className : configuration.additionalNetworks) {
            try {
                BaseAdapterConfiguration adapter = (BaseAdapterConfiguration) Class.forName(className).getDeclaredConstructor().newInstance();
                Log.i(TAG, "mediation network " + adapter.getNetworkName() + " from " + className);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "no mediation adapter configuration " + className + ": " + e);
            }
        }
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }
}
