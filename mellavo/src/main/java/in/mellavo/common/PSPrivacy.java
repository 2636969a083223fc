/*
 * Sends data-privacy commands to the Flutter module under the route "data_privacy", and passes
 * privacy states reported from Dart on to GameSpecific. Each sender builds a route-and-action JSON
 * message; a JSON error is swallowed and the message still goes out.
 */
package in.mellavo.common;

import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.common.flutter.FlutterBridge;

import org.json.JSONObject;

public class PSPrivacy {

    private static final String FLUTTER_ROUTE_NAME = "data_privacy";

    /**
     * statesArray is passed on as received; nothing is parsed here.
     */
    public static void sendDataPrivacyStatesToGame(String statesArray){
        Log.d("DTC2", "Flutter call back to native:" + statesArray);
        GameSpecific.updateUserPrivacyDataFromDart(statesArray);
    }

    /**
     * rJson is sent unchanged under "refId" together with gid, alongside the action that has the
     * Dart side check for a deletion request at login.
     */
    public static void checkAndCancelDeleteRequestOnLogin(String rJson, String gid){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("route", FLUTTER_ROUTE_NAME);
            jsonObject.put("action", "checkAndSendCancelDeletionRequestOnLogin");
            jsonObject.put("refId", rJson);
            jsonObject.put("gid", gid);
        }
        catch(Exception e){}
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    public static void triggerCancelDeleteRequestOnDart(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("route", FLUTTER_ROUTE_NAME);
            jsonObject.put("action", "sendCancelDeletionRequest");
        }
        catch(Exception e){}
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    public static void triggerStatusUpdateForDataPrivacyRequestsOnDart(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("route", FLUTTER_ROUTE_NAME);
            jsonObject.put("action", "updateDataRequestStatus");
            
        }
        catch(Exception e){}
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }
}
