package io.flutter.standin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter engine and the game's Dart modules, which are not rebuilt. It receives
 * the native side's messages (logged under "DartModule" and kept in order) with their flags, opens
 * a plain screen when a message asks for the module's screen, and lets a caller play the module's
 * side: call() hands the native side a method call on a route and returns the native side's
 * answer, as the module's method channel would.
 */
public class DartModule {

    public interface MethodCallHandler {
        Object onMethodCall(MethodCall call);
    }

    private static final String TAG = "DartModule";
    private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, MethodCallHandler> handlers = new HashMap<>();
    private static boolean bannerAtTop = false;
    private static boolean clearAll = false;
    private static Boolean showBanner = null;

    /** The native side's handler for calls on a route (the method channel's name). */
    public static void setMethodCallHandler(String route, MethodCallHandler handler) {
        handlers.put(route, handler);
    }

    /** A message from the native side; openScreen starts the module's screen over the game. */
    public static void send(Context context, String message, boolean openScreen) {
        send(context, message, openScreen, false, null);
    }

    /**
     * The same, with the message's flags, which are kept (until the next message) and put on the
     * screen it opens: clearAll asks the module to close its open screens first, showBanner (null
     * when not given) says whether the module's screen shows the banner.
     */
    public static void send(Context context, String message, boolean openScreen, boolean clearAll, Boolean showBanner) {
        Log.i(TAG, (openScreen ? "open: " : "message: ") + message + " clearAll: " + clearAll + " showBanner: " + showBanner);
        messages.add(message);
        DartModule.clearAll = clearAll;
        DartModule.showBanner = showBanner;
        if (openScreen && context != null) {
            context.startActivity(new Intent(context, FlutterScreen.class)
                    .putExtra(FlutterScreen.EXTRA_MESSAGE, message)
                    .putExtra(FlutterScreen.EXTRA_CLEAR_ALL, clearAll)
                    .putExtra(FlutterScreen.EXTRA_SHOW_BANNER, showBanner)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void setBannerPositionTop(boolean top) {
        Log.i(TAG, "banner at top: " + top);
        bannerAtTop = top;
    }

    public static boolean isBannerAtTop() {
        return bannerAtTop;
    }

    /** The last message's clearAll flag. */
    public static boolean isClearAll() {
        return clearAll;
    }

    /** The last message's showBanner flag, or null when it gave none. */
    public static Boolean getShowBanner() {
        return showBanner;
    }

    /** The messages received so far, oldest first. */
    public static List<String> getMessages() {
        return messages;
    }

    /**
     * The module's side: a call of method on route with its arguments; returns the handler's
     * answer. Calls on a route without a handler are dropped and answered null, as a channel
     * nobody listens on would drop them.
     */
    public static Object call(String route, Map<String, Object> arguments) {
        MethodCallHandler handler = handlers.get(route);
        if (handler == null) {
            Log.i(TAG, "no handler on route " + route);
            return null;
        }
        return handler.onMethodCall(new MethodCall(route, arguments));
    }
}
