package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManager. A login or dialog starts its screen for a
 * result; the app's activity hands that activity result on to onActivityResult, which delivers the
 * outcome the login or dialog left for that request code to its registered callback.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The stand-in's logins and dialogs call this: starts their screen for requestCode and keeps
     * delivery until its activity result arrives.
     */
    void startForResult(Activity activity, int requestCode, Runnable delivery);

    /** The outcome a login or dialog delivers: result as a success, else error, else a cancel. */
    static <RESULT> void deliver(FacebookCallback<RESULT> callback, RESULT result, FacebookException error) {
        if (result != null) {
            callback.onSuccess(result);
        } else if (error != null) {
            callback.onError(error);
        } else {
            callback.onCancel();
        }
    }

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, Runnable> pending = new HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // resultCode and data are ignored, and each delivery runs once because it is
                    // removed here, so a repeat for the same code returns false; the SDK keeps
                    // callbacks registered per request code and passes them the result.
                    Runnable delivery = pending.remove(requestCode);
                    if (delivery == null) {
                        return false;
                    }
                    delivery.run();
                    return true;
                }

                @Override
                public void startForResult(Activity activity, int requestCode, Runnable delivery) {
                    pending.put(requestCode, delivery);
                    activity.startActivityForResult(new Intent("com.facebook.STAND_IN_" + requestCode), requestCode);
                }
            };
        }
    }
}
