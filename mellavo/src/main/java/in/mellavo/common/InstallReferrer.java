/*
 * Reads the Play install referrer once per install and reports it. startConnection does nothing
 * when the install_referrer flag is already set; otherwise it connects, and
 * onInstallReferrerSetupFinished passes the details to handleReferrer and closes the connection.
 * handleReferrer parses the UTM fields, reports them to Analytics at once, and may schedule a
 * referral-code check. After 30 seconds it sends a tracking counter and sets the flag. The static
 * user and context fields are shared with those timer tasks; context comes from startConnection.
 */
package in.mellavo.common;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InstallReferrer implements InstallReferrerStateListener {
    InstallReferrerClient referrerClient;
    private static User user;
    private static Context context;

    /**
     * Only records tracking: "missing" when the user has no refId yet, otherwise "validating" with
     * the code.
     */
    private void tryRefCode(String userRefId, String refCode) {
        if (userRefId.equals("")) {
            Track.trackCounter(PSConstants.TRACK_INSTALL, "code", "missing", "refid", refCode, "", "", "0", "");
        } else {
            Track.trackCounter(PSConstants.TRACK_INSTALL, "code", "validating", "server", refCode, "auto", "", "0", "");
            Log.i("DTC2", "Trying refcode:" + refCode);
        }
    }

    public void handleReferrer(ReferrerDetails installReferrerDetails) {
        String referrer = installReferrerDetails.getInstallReferrer();
        // Joins the click and install-begin times, in seconds, into an id; for example 100 and 160
        // give "100_160".
        String rid = String.valueOf(installReferrerDetails.getReferrerClickTimestampSeconds()) + "_" + String.valueOf(installReferrerDetails.getInstallBeginTimestampSeconds());
        String trackCode = PSConstants.TRACK_INSTALL;


        try {
            Controller.setContext(context);
            User.setContext(context);
            Track.setContext(context);
            user = User.get();
            Track.get();
            // A user who already has a refId is counted as a reactivation rather than a fresh
            // install. If setup throws, the install code stays.
            if (!user.getRefId().equals("")) {
                trackCode = PSConstants.TRACK_REACT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String source = "unknown", medium = "", term = "", content = "", name = "";

        if (referrer != null) {
            String decodedReferrer = "";
            try {
                decodedReferrer = URLDecoder.decode(referrer, "UTF-8");
                Log.d("DTC2", "install referrer data: referrer decoded: " + decodedReferrer);
                // Decoding happens before splitting, so any "&" or "=" that was percent-encoded
                // inside a value also acts as a separator.
                String params[] = decodedReferrer.split("&");
                HashMap<String, String> paramMap = new HashMap<String, String>();

                for (int i = 0; i < params.length; i++) {
                    String pair[] = params[i].split("=");

                    // A part without "=" throws on pair[1] and is skipped. A part with extra "="
                    // keeps only the text up to the second one, so a=b=c maps a to b.
                    try {
                        paramMap.put(pair[0], pair[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                source = paramMap.containsKey("utm_source") ? paramMap.get("utm_source") : "unknown";
                medium = paramMap.containsKey("utm_medium") ? paramMap.get("utm_medium") : "";
                term = paramMap.containsKey("utm_term") ? paramMap.get("utm_term") : "";
                content = paramMap.containsKey("utm_content") ? paramMap.get("utm_content") : "";
                name = paramMap.containsKey("utm_campaign") ? paramMap.get("utm_campaign") : "";
                String refCode = content;

                // A referral code is tried only when utm_term is "ref" and utm_content is
                // non-empty; for example utm_term=ref&utm_content=ABC tries ABC.
                if (term != null && term.equals("ref") && refCode != null && !refCode.equals("")) {
                    int delay = 10000;
                    // Waits 10 seconds when a refId exists and 30 seconds otherwise. The task
                    // reads refId again when it fires, so it sees any refId set in the meantime.
                    if (user.getRefId().equals("")) {
                        delay = 30000;
                    }
                    final Timer timer = new Timer();
                    final String final_ref_code = refCode;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            tryRefCode(user.getRefId(), final_ref_code);
                            timer.cancel();
                        }
                    }, delay);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Analytics.logException(e);
                e.printStackTrace();
                return;
            }
        }

        Analytics.install(trackCode, source, medium, term, content, name);
        Log.i("DTC2", "Install info:" + trackCode + ";" + source + ";" + medium + ";" + term + ";" + content + ";" + name);
        final String final_source = source;
        final String final_medium = medium;
        final String final_content = content;
        final String final_name = name;
        final String final_trackCode = trackCode;
        final String final_rid = rid;

        final Timer timer = new Timer();
        // After 30 seconds, reloads the user and sends one counter tagged with whether the Play
        // Store installed the app. Without a refId it goes through trackCounter, otherwise through
        // trackCounterImmediate.
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            user = User.get();
                            Track.setContext(context);
                            Track.get();
                            String verifiedInstaller = PSConstants.TRACK_UNKNOWN_DL;
                            if (verifyInstallerId(context)) {
                                verifiedInstaller = PSConstants.TRACK_PLAY_STORE_DL;
                            }
                            if (user.getRefId().equals("")) {
                                Track.trackCounter(final_trackCode, final_source, final_medium, verifiedInstaller, final_content, final_name, final_rid, "0", "");
                            } else {
                                Track.trackCounterImmediate(final_trackCode, final_source, final_medium, verifiedInstaller, final_content, final_name, final_rid, "0", "");
                            }
                            Log.i("DTC2", "Install - Attempting pending tracking sync:" + user.getRefId());
                            // Uses the same prefs and key that startConnection checks, so once
                            // this is set, later launches skip the referrer. An exception earlier
                            // in the task leaves it unset.
                            context.getSharedPreferences("prefs_misc", Context.MODE_PRIVATE).edit().putBoolean("install_referrer", true).apply();
                        } catch (Exception e) {
                            Analytics.logException(e);
                        }
                        // Cancelling ends the timer's thread after this single run.
                        timer.cancel();
                    }
                },
                30000
        );
    }


    /**
     * Returns true only when the installer package name is one of the two listed; a null installer
     * or any exception gives false.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        try {
            List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

            // The package name of the app that has installed your app
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

            // true if your app has been downloaded from Play Store
            return installer != null && validInstallers.contains(installer);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                try {
                    Log.v("DTC2", "InstallReferrer connected");
                    // The connection is closed in finally whether or not reading the details
                    // throws.
                    handleReferrer(referrerClient.getInstallReferrer());
                } catch (RemoteException e) {
                    Analytics.logException(e);
                } finally {
                    // Close the connection
                    referrerClient.endConnection();
                }

                break;
            // The other response codes only log and leave the flag unset, so a later
            // startConnection tries again.
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                Log.w("DTC2", "InstallReferrer not supported");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established
                Log.w("DTC2", "Unable to connect to the service");
                break;
            default:
                Log.w("DTC2", "responseCode not found.");
        }

    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    public void startConnection(final Context context) {
        // Assigns the static context shared with the timer tasks, so a later call replaces it for
        // every instance.
        this.context = context;

        boolean fetched = context.getSharedPreferences(PSConstants.PREFS_MISC, Context.MODE_PRIVATE).getBoolean(PSConstants.PREFS_MISC_INSTALL_REFERRER_KEY, false);
        if (fetched) {
            Log.d("DTC2", "install referrer data: details already fetched");
        } else {
            try {
                referrerClient = InstallReferrerClient.newBuilder(context).build();
                referrerClient.startConnection(this);
            } catch (RuntimeException r) {
                Analytics.logException(r);
            }
        }
    }
}
