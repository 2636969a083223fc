/*
 * Records the player's Smaato consent answer in the default SharedPreferences. grantConsent and
 * revokeConsent both go through saveConsent, which writes the GDPR-applies flag, a consent-present
 * marker and the answer in one apply().
 */
package in.mellavo.common.smaato;

import android.preference.PreferenceManager;

import com.mopub.common.MoPub;

import in.mellavo.GameSpecific;
import in.mellavo.common.PSConstants;

/**
 * Smaato consent: Smaato reads the IAB consent keys from the app's default SharedPreferences.
 */
public class PSSmaato {

    public static void grantConsent() {
        saveConsent("1");
    }

    public static void revokeConsent() {
        saveConsent("0");
    }

    /** GDPR applies as MoPub knows it; MoPub's consent platform holds the answer. */
    private static void saveConsent(String consent) {
        // Boolean.TRUE.equals treats a null gdprApplies() as false, so the applicable key reads
        // "0" until MoPub has an answer.
        PreferenceManager.getDefaultSharedPreferences(GameSpecific.getActivity()).edit()
                .putString(PSConstants.PREFS_SMAATO_GDPR_APPLICABLE_KEY, Boolean.TRUE.equals(MoPub.getPersonalInformationManager().gdprApplies()) ? "1" : "0")
                .putBoolean(PSConstants.PREFS_SMAATO_CONSENT_PRESENT_KEY, true)
                .putString(PSConstants.PREFS_SMAATO_CONSENT, consent)
                .apply();
    }
}
