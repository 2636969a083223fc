/*
 * Builds JSON messages for the Flutter mini-game module and sends them through FlutterBridge; each
 * carries a "route" naming the target (a game or the content screen) and an "action", with
 * parameters mostly parsed from colon-separated strings. handleDartCall runs the other way,
 * packing the arguments of a Dart MethodCall into JSON and forwarding them to JavaScript
 * callbacks. In most senders a parsing or JSON error is caught and logged, and the message is
 * still sent with only the keys put before the failure.
 */
package in.mellavo.common;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;

import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.mopub.PSMopubBanners;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSMiniGames {
    public static final String PSCONTENT = "PSContent";
    public static final String BOGGLE = "Boggle";
    public static final String ANAGRAM = "anagram";
    public static final String LETTER_RUSH = "LetterRush";
    public static final String LETTER_HUNT = "LetterHunt";
    public static final String WORD_SEARCH = "WordSearch";

    /**
     * Content-side names that getContentNameFromGameName maps Boggle and WordSearch to; LetterRush
     * maps to ANAGRAM instead.
     */
    public static final String BOGGLE_FOR_CONTENT= "boggle";
    public static final String WORD_SEARCH_FOR_CONTENT = "word_search";

    public static void initMiniGames(String minigames) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling initMiniGames");

        // Sends one init message per name: "Boggle:WordSearch" yields two messages. An empty
        // string still splits into one empty name, so one message with an empty route goes out.
        String[] games = minigames.split(":");
        for (int i = 0; i < games.length; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("route", games[i]);
                jsonObject.put("action", "init");
            } catch (Exception e) {
                Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling initMiniGames catch");
            }
            FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
        }
    }


    public static void initPSContent(String psContent){
        Log.d("DTC2", "PSMiniGames -> control reached on Native side initPSContent");

        // All names go into a single PSContent message as flags under their content names:
        // "Boggle:LetterRush" yields route PSContent, action init, boggle 1 and anagram 1.
        String [] games = psContent.split(":");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", PSCONTENT);
            jsonObject.put("action", "init");
            for (int i = 0; i < games.length; i++) {
                jsonObject.put(getContentNameFromGameName(games[i]), 1);
            }
        }
        catch (Exception e){
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling initPSContent catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    /**
     * Expects text, a dash, then a number, and returns the part after the first dash: "t-2" gives
     * 2, and so does "t-2-3". With no dash, parts[1] throws ArrayIndexOutOfBoundsException; a
     * non-numeric part throws NumberFormatException. Both reach the caller.
     */
    public static int getRequiredTicketCount(String ticketString){
        String[] parts = ticketString.split("-");
        String ticketNum = parts[1];
        return Integer.parseInt(ticketNum);
    }

    public static void playGame(String gameName, String gameInfo) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling playGame " + gameName + gameInfo);
        JSONObject jsonObject = new JSONObject();
        // LetterHunt receives gameInfo whole; every other game expects
        // "tickets:endTime:eventId:theme", e.g. "3:500:ev:forest" gives currentTickets 3 and
        // endTimeStamp 500. Both numbers must fit an int, otherwise parseInt throws and the later
        // keys are left out.
        String [] fields = gameInfo.split(":");
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", "open");
            if(gameName.equals(LETTER_HUNT)){
                jsonObject.put("info",gameInfo);
            }
            else {
                jsonObject.put("currentTickets", Integer.parseInt(fields[0]));
                jsonObject.put("endTimeStamp", Integer.parseInt(fields[1]));
                jsonObject.put("miniEventID", fields[2]);
                jsonObject.put("puzzleTheme", fields[3]);
            }

        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling playGame catch");
        }

        // The banner flag is read and the banner position set before the open message is sent.
        boolean shouldShowBanner = PSMopubBanners.getShouldShowFlutterBanner();
        setFlutterBannerPosition(gameName);
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), true, false, shouldShowBanner);
    }

    public static void updatePlayAnotherStatus(String gameName, String status) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling updatePlayAnotherStatus");
        JSONObject jsonObject = new JSONObject();
        String [] fields = status.split(":");
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", "updatePlayAnotherStatus");
            // Only the first field is read; Boolean.parseBoolean gives true only for "true" in any
            // letter case, and false for anything else without throwing.
            jsonObject.put("enablePlayAnother", Boolean.parseBoolean(fields[0]));

        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling updatePlayAnotherStatus catch");
        }

        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    public static String getContentNameFromGameName(String gameName){
        // Only the three listed games are renamed; any other name, LetterHunt included, comes back
        // unchanged.
        switch (gameName) {
            case WORD_SEARCH:
                gameName = WORD_SEARCH_FOR_CONTENT;
                break;
            case BOGGLE:
                gameName = BOGGLE_FOR_CONTENT;
                break;
            case LETTER_RUSH:
                gameName = ANAGRAM;
                break;
        }
        return gameName;
    }

    public static void onRewardVideoComplete(String gameName) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling onRewardVideoComplete");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", "onreward_complete");

        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling sendIconForOutro catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    public static void sendIconForOutro(String iconInfo) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling sendIconForOutro " + iconInfo);
        // Expects "route:icon:coins", e.g. "Boggle:4:150" sends icon 4 and curCoins 150 to the
        // Boggle route.
        String [] fields = iconInfo.split(":");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", fields[0]);
            jsonObject.put("action", "update_data");
            jsonObject.put("icon", Integer.parseInt(fields[1]));
            jsonObject.put("curCoins", Integer.parseInt(fields[2]));

        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling sendIconForOutro catch");
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    /**
     * jsonData is forwarded as given, with no route or action added here.
     */
    public static void passMinigamesDataToFlutter(String jsonData, boolean shouldOpenFlutter) {
        FlutterBridge.sendDataToFlutterModule(jsonData, shouldOpenFlutter);
    }



    public static void setFlutterBannerPosition(String gameName) {
        boolean at_top = false;
        // WordSearch, LetterRush and Boggle put the Flutter banner at the top; every other name,
        // LetterHunt included, passes false.
        switch (gameName) {
            case PSMiniGames.WORD_SEARCH:
            case PSMiniGames.LETTER_RUSH:
            case PSMiniGames.BOGGLE:
                at_top = true;
                break;
            default:
                at_top = false;

        }
        FlutterBridge.setFlutterBannerPositionTop(at_top);
    }

    public static void initLetterHunt(String config) {
        // Unlike the other senders, the send sits inside the try, so a JSON error skips the
        // message entirely.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("route", LETTER_HUNT);
            jsonObject.put("action", "init");
            jsonObject.put("config", config);
            Log.d("DTC2", "initLetterHunt init call "  );
            FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
        } catch (Exception e) {
        }


    }

    public static void configData(String gameName, String miniGameConfig) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling configData " + miniGameConfig);
        // LetterHunt gets all fields as a JSON array of strings; other games expect
        // "tickets:name:coins:time:delay", e.g. "t-2:Cup:50:3600:5" gives ticketsRequiredToPlay 2,
        // tournamentName Cup, coinsRequiredToPlay 50, eventTime 3600 and ftuePlayDelay 5. A ticket
        // field without a dash throws at the first put, leaving all five keys out.
        String[] fields = miniGameConfig.split(":");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("route", gameName);
            jsonObject.put("action", "config");
            if(gameName.equals(LETTER_HUNT)){
                jsonObject.put("config",new JSONArray(fields));
            }
            else {
                jsonObject.put("ticketsRequiredToPlay", getRequiredTicketCount(fields[0]));
                jsonObject.put("tournamentName", fields[1]);
                jsonObject.put("coinsRequiredToPlay", Integer.parseInt(fields[2]));
                jsonObject.put("eventTime", Integer.parseInt(fields[3]));
                jsonObject.put("ftuePlayDelay", Integer.parseInt(fields[4]));
            }
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling configData catch");
        }

        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }


    /**
     * Hands the game name back to the JavaScript side once that game reports its init finished.
     */
    public static void initComplete(String gameName) {
        Util.sendJSCallBack("psMiniGamesObj.miniGameInitComplete", gameName);
    }

    /**
     * The action comes from the argument "a", not from call.method; a null "a" makes the switch
     * throw NullPointerException, so Dart must send it. Each optional argument is copied into
     * jsonObject only when present, and the same object serves every branch. Unknown actions are
     * ignored, and every call that doesn't throw returns true.
     */
    public static boolean handleDartCall(MethodCall call){
        String method = call.argument("a");
        JSONObject jsonObject = new JSONObject();
        try {
            if (call.hasArgument("eventType")) {
                jsonObject.put("eventType", call.argument("eventType"));
            }

            if(call.hasArgument("ticketsLeft")){
                jsonObject.put("ticketsLeft", call.argument("ticketsLeft"));
            }

            if (call.hasArgument("score")) {
                jsonObject.put("score", call.argument("score"));
            }

            if (call.hasArgument("wordsSolved")) {
                jsonObject.put("wordsSolved", call.argument("wordsSolved"));
            }

            if(call.hasArgument("longestWordFound")){
                jsonObject.put("longestWordFound", call.argument("longestWordFound"));
            }

            if(call.hasArgument("invalidWordsCount")){
                jsonObject.put("invalidWordsCount", call.argument("invalidWordsCount"));
            }

            if(call.hasArgument("objectIndex")){
                jsonObject.put("objectIndex", call.argument("objectIndex"));
            }

            if(call.hasArgument("objectsRevealedInSceneCount")){
                jsonObject.put("objectsRevealedInSceneCount", call.argument("objectsRevealedInSceneCount"));
            }

            if(call.hasArgument("objectsRevealedInStageCount")){
                jsonObject.put("objectsRevealedInStageCount", call.argument("objectsRevealedInStageCount"));
            }


        } catch (Exception e) {
        }

        switch(method){

            case "handleMiniGamesData": handleMiniGamesData(jsonObject);break;
            // Passes call.method, the channel method name, rather than the "a" action.
            case "startRewardedVideo": startRewardedVideo(call.method);break;
            case "playInterstitial": playInterstitial();break;
            case "updatePSContentCheckAndDownloadStatus" : updatePSContentCheckAndDownloadStatus();break;
            case "onPlayAnotherAction" : onPlayAnotherAction();break;
            // LetterHunt events go through GameSpecific.sendCallBack with the collected arguments,
            // while the other branches use Util.sendJSCallBack.
            case "objectRevealed": GameSpecific.sendCallBack("psMiniGamesObj.letterHuntObjectRevealed", jsonObject.toString()); break;
            case "assetsDownloaded": GameSpecific.sendCallBack("psMiniGamesObj.letterHuntAssetsDownloaded", jsonObject.toString()); break;
            case "initComplete": initComplete(call.argument("gameName")); break;
        }
        return true;
    }

    public static void handleMiniGamesData(JSONObject jsonObject){
        Log.i("DTC2","PSMiniGames -> control reached on Native side and calling handleMiniGamesData");
        Util.sendJSCallBack("psMiniGamesObj.handleMiniGamesData", jsonObject.toString());

    }



    public static void startRewardedVideo(String param){
        Log.i("DTC2","PSMiniGames -> control reached on Native side and calling startRewardedVideo");
        Util.sendJSCallBack("psMiniGamesObj.startRewardedVideo", param);

    }

    /**
     * These callbacks carry an empty payload; the callback name alone tells the JavaScript side
     * what happened.
     */
    public static void playInterstitial(){
        Util.sendJSCallBack("psMiniGamesObj.playInterstitial", "");

    }

    public static void onPlayAnotherAction(){
        Util.sendJSCallBack("psMiniGamesObj.onPlayAnotherAction", "");

    }

    public static void updatePSContentCheckAndDownloadStatus(){
        Util.sendJSCallBack("psMiniGamesObj.updatePSContentCheckAndDownloadStatus", "");

    }
}
