/*
 * Keeps one shared consent JSON that grantConsent and revokeConsent change in place, so anyone
 * holding getConsentObj() sees later changes. Both calls set "gdpr" to "1", and only the
 * availability flag differs. Before either call, the object is empty.
 */
package in.mellavo.common.inMobi;

import android.util.Log;

import org.json.JSONObject;

/**
 * InMobi consent: the consent object the InMobi adapter hands to InMobi ("gdpr_consent_available",
 * "gdpr").
 */
public class InMobiGDPR {

    private static final JSONObject consentObj = new JSONObject();

    public static void grantConsent() {
        setConsent(true);
    }

    public static void revokeConsent() {
        setConsent(false);
    }

    public static JSONObject getConsentObj() {
        return consentObj;
    }

    private static void setConsent(boolean available) {
        try {
            consentObj.put("gdpr_consent_available", available);
            consentObj.put("gdpr", "1");
        } catch (Exception e) {
        }
        Log.d("DTC2", "inmobi log: consent " + consentObj);
    }
}
