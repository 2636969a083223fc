/*
 * Sets up Amazon APS registration and consent, and stops pending bids. Every public method returns
 * immediately when AdsGameSpecific reports Amazon ads disabled, so callers need no check of their
 * own. init also readies the banner slot through PSAmazonBannerAds.
 */
package in.mellavo.common.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.mopub.common.MoPub;

import in.mellavo.AdsGameSpecific;

public class PSAmazonAds {

    /**
     * Added to Util.getCurrentTimestamp() to form the interstitial bid expiry, so it is in that
     * timestamp's units.
     */
    public static int AMAZON_BID_VALID_DURATION = 600;

    public static void grantConsent() {
        if (!AdsGameSpecific.isAmazonAdsEnabled()) return;

        Log.i("DTC2", "mopub log: grantAmazon consent called");
        // The result is a Boolean that may be null when applicability is unknown; consent is set
        // only when it is true, and nothing changes otherwise.
        Boolean gdprApplies = MoPub.getPersonalInformationManager().gdprApplies();
        if (gdprApplies != null && gdprApplies) {
            Log.d("DTC2", "mopub log: grantAmazon consent gdpr applies");

            AdRegistration.setCMPFlavor(AdRegistration.CMPFlavor.MOPUB_CMP);
            Log.d("DTC2", "mopub log: grantAmazon consent setting consent status to yes");
            AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_YES);
        }
    }

    public static void init(Activity activity) {
        if (!AdsGameSpecific.isAmazonAdsEnabled()) return;

        String appKey = "";
        AdRegistration.getInstance(appKey, activity);
        AdRegistration.enableLogging(true);
        AdRegistration.enableTesting(false);

        AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);

        PSAmazonBannerAds.init();
    }

    public static void revokeAPSConsent() {
        if (!AdsGameSpecific.isAmazonAdsEnabled()) return;

        AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_NO);
    }

    /**
     * Stops the pending bid request of both the banner and the interstitial loader.
     */
    public static void stopAds() {
        if (!AdsGameSpecific.isAmazonAdsEnabled()) return;

        PSAmazonBannerAds.stopAds();
        PSAmazonInterstitialAds.stopAds();
    }
}
