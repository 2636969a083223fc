package in.mellavo.common.flutter;

/**
 * The bridge to the Flutter modules: skeleton, filled in by the Flutter work.
 */
public class FlutterBridge {

    public static void sendDataToFlutterModule(String data, boolean shouldOpenFlutter) {
    }

    public static void sendDataToFlutterModule(String data, boolean earnedCoins, boolean clearAll) {
    }

    public static void sendDataToFlutterModule(String data, boolean shouldOpenFlutter, boolean clearAll, boolean shouldShowBanner) {
    }

    public static void setFlutterBannerPositionTop(boolean atTop) {
    }
}
