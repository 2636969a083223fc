/*
 * Static entry point for the shared pspn code into this game: fixed constants plus one-line
 * forwards to FlutterBridge, Util, Track, Analytics, Quests, XPromoUtil and GameSpecific. None of
 * these methods keep state here; each hands straight on. Local storage goes through GameSpecific
 * to Cocos2dxLocalStorage, so it needs GameSpecific.initLocalStorage to have run first.
 */
package in.mellavo;

import android.content.Context;

import in.mellavo.common.Analytics;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.pspn.Quests;
import in.mellavo.pspn.XPromoUtil;

public class PSPNGameSpecific {
    public final static int GAME_ID = 17;
    public static final String TAG = "DTC2";
    public final static String QUESTS_DATA = "wc_quests.json";
    public final static String QUESTS_NOTIF_DATA = "notif_wc_quests.json";
    public final static String QUESTS_COME_BACK_NOTIF = "come_back_notif_wc_quests.json";

    /**
     * Two-flag form; the overload below adds clearAll.
     */
    public static void sendDataToFlutterModule(String data, boolean actionTypeCoin) {
        FlutterBridge.sendDataToFlutterModule(data, actionTypeCoin);
    }

    public static void showMessage(String data) {
        Util.showMessage(data);
    }

    public static void sendJSCallBack(String method, String data) {
        Util.sendJSCallBack(method, data);
    }

    /**
     * Only Track gets the context here; Util and Game receive theirs through
     * GameSpecific.setContext.
     */
    public static void setContext(Context context) {
        Track.setContext(context);
    }

    public static void logException(Exception e) {
        Analytics.logException(e);
    }

    /**
     * Position and the two push flags are handed to Quests unchanged.
     */
    public static void saveNotifData(int pos, boolean push1, boolean push2) {
        Quests.saveNotifData(pos, push1, push2);
    }

    public static void sendDataToFlutterModule(String data, boolean earnedCoins, boolean clearAll) {
        FlutterBridge.sendDataToFlutterModule(data, earnedCoins, clearAll);
    }

    public static void saveFileAs(String action, byte[] data) {
        Util.saveFileAs(action, data);
    }

    public static void shareDataBetweenGames(String action, String data) {
        XPromoUtil.shareDataBetweenGames(action, data);
    }

    public static void gettingSharedData(String action, String data) {
        XPromoUtil.gettingSharedData(action, data);
    }

    /**
     * Same store as GameSpecific, so values written by either side are visible to the other.
     */
    public static boolean saveToLocalStorage(String key, String value) {
        return GameSpecific.saveToLocalStorage(key, value);
    }

    public static String loadFromLocalStorage(String key) {
        return GameSpecific.loadFromLocalStorage(key);
    }
}
