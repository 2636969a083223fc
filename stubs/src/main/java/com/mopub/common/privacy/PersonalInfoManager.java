package com.mopub.common.privacy;

import android.util.Log;

/**
 * Stand-in for the MoPub SDK's PersonalInfoManager: it keeps the user's consent in memory. Until
 * consent is granted, personal data may not be collected and the consent dialog is due.
 * Whether GDPR applies is null (unknown) until a test sets it.
 */
public class PersonalInfoManager {

    private boolean consentGranted;
    private Boolean gdprApplies;

    public Boolean gdprApplies() {
        return gdprApplies;
    }

    /** Test hook: what gdprApplies answers (null = unknown). */
    public void setGdprApplies(Boolean applies) {
        gdprApplies = applies;
    }

    public boolean canCollectPersonalInformation() {
        return consentGranted;
    }

    /**
     * Depends on consent alone. Whether GDPR applies is never consulted, so the dialog is due even
     * when gdprApplies is false.
     */
    public boolean shouldShowConsentDialog() {
        return !consentGranted;
    }

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }

    /**
     * Logs the state and returns nothing, where MoPub returns a ConsentData object.
     */
    public void getConsentData() {
        Log.i("MoPub", "consent granted " + consentGranted + ", GDPR applies " + gdprApplies);
    }
}
