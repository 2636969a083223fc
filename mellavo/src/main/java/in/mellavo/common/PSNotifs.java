/*
 * Remembers whether the app was opened by tapping a push notification, and the type that
 * notification carried; onNewIntent sets the flag and checkIfTriggerFromPushNotif reads and clears
 * it, so each tap is reported once. init stores the activity and asks Firebase for the instance
 * token asynchronously, saving it through GameSpecific.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import in.mellavo.GameSpecific;
import in.mellavo.Util;

public class PSNotifs {

    private static Activity activity;
    private static boolean hasTriggerFromPushNotif = false;
    private static String notifType = "";

    public static void init(Activity currentActivity) {
        setActivity(currentActivity);
        getFirebaseInstanceId();        
    }

    /** An intent from a push notification's tap (PSFirebaseMessagingService) is reported once. */
    public static void onNewIntent(Intent intent){
        if ("push".equals(intent.getStringExtra("from"))) {
            hasTriggerFromPushNotif = true;
            // Null when the intent lacks the extra; the type outlives the flag and is replaced
            // only by the next push intent.
            notifType = intent.getStringExtra("notifType");
            Util.setPushNotifType(notifType);
        }
    }

    private static void getFirebaseInstanceId(){
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("DTC2", "PSNotifs: getInstanceId failed", task.getException());
                return;
            }

            // Get new Instance ID token
            String token = task.getResult().getToken();
            String msg = "PSNotifs: Firebase token received as:" + token;
            Log.d("DTC2", msg);
            GameSpecific.saveUpdatedFirebaseToken(token);
        });
        
    }

    public static void setActivity(Activity currentActivity) {
        activity = currentActivity;
    }

    /**
     * Read-and-clear: the first call after a tap returns true, and later calls return false until
     * another push intent arrives.
     */
    public static boolean checkIfTriggerFromPushNotif(){
        if(hasTriggerFromPushNotif){
            hasTriggerFromPushNotif = false;
            return true;
        }
        return false;
    }

    public static String getPushNotifType(){
        return notifType;
    }
}
