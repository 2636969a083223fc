/*
 * Connects native code and the Flutter modules in both directions. init() registers the handlers
 * for calls coming from Dart. The sendDataToFlutterModule overloads push JSON strings to
 * DartModule through the game activity. The overloads differ only in how many display flags they
 * pass on.
 */
package in.mellavo.common.flutter;

import in.mellavo.GameSpecific;
import in.mellavo.common.PSMiniGames;
import in.mellavo.common.PSPrivacy;
import in.mellavo.common.mopub.PSMopubAds;

import io.flutter.standin.DartModule;

/**
 * The bridge to the game's Flutter modules. Native messages are JSON strings with a "route" and
 * an "action"; the module calls back with method calls whose method is the route and whose
 * argument "a" is the action.
 */
public class FlutterBridge {

    /**
     * All five mini-game routes share one handler. It receives the whole call, so it can tell the
     * routes apart by the call's method.
     */
    private static final String[] MINI_GAME_ROUTES = {PSMiniGames.PSCONTENT, PSMiniGames.BOGGLE,
            PSMiniGames.LETTER_RUSH, PSMiniGames.LETTER_HUNT, PSMiniGames.WORD_SEARCH};

    /**
     * Routes each call from the modules to its handler: "mopub" to the ads, the mini-game routes to
     * PSMiniGames and "data_privacy" to PSPrivacy, which gets the call's "states" argument. Each
     * call is answered with its handler's result (null for "data_privacy").
     */
    public static void init() {
        DartModule.setMethodCallHandler("mopub", call -> PSMopubAds.handleDartCall(call));
        for (String route : MINI_GAME_ROUTES) {
            DartModule.setMethodCallHandler(route, call -> PSMiniGames.handleDartCall(call));
        }
        DartModule.setMethodCallHandler("data_privacy", call -> {
            PSPrivacy.sendDataPrivacyStatesToGame(call.argument("states"));
            return null;
        });
    }

    /**
     * shouldOpenFlutter opens the module's screen over the game, as for the help center; false
     * hands the module the data in the background.
     */
    public static void sendDataToFlutterModule(String data, boolean shouldOpenFlutter) {
        DartModule.send(GameSpecific.getActivity(), data, shouldOpenFlutter);
    }

    /** clearAll closes the module's open screens first. */
    public static void sendDataToFlutterModule(String data, boolean shouldOpenFlutter, boolean clearAll) {
        // Passes null for the banner flag, leaving that choice unset, unlike the four-flag
        // overload.
        DartModule.send(GameSpecific.getActivity(), data, shouldOpenFlutter, clearAll, null);
    }

    /** shouldShowBanner says whether the module's screen shows the banner. */
    public static void sendDataToFlutterModule(String data, boolean shouldOpenFlutter, boolean clearAll, boolean shouldShowBanner) {
        DartModule.send(GameSpecific.getActivity(), data, shouldOpenFlutter, clearAll, shouldShowBanner);
    }

    public static void setFlutterBannerPositionTop(boolean atTop) {
        DartModule.setBannerPositionTop(atTop);
    }
}
