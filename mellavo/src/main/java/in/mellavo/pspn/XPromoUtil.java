/*
 * Stores and reads the data the games share through DBHelper. shareDataBetweenGames writes and
 * gettingSharedData reads and replies to the script; both rely on readRow and column. readRow
 * turns the row into a JSONObject with empty-string defaults, and column maps an action to its
 * column. setActivity must be called first, since each call opens a DBHelper on that activity.
 */
package in.mellavo.pspn;

import android.app.Activity;
import android.database.Cursor;

import in.mellavo.PSPNGameSpecific;
import in.mellavo.common.DBHelper;

import org.json.JSONObject;

/**
 * Data shared between the games, kept in DBHelper's single row (id PSPNGameSpecific.GAME_ID).
 * The action names the column: "dqData" is the daily-quest data, any other action all games'
 * data. The data is the game's JSON text; what is read goes back to the game as is, in
 * xPromoObj.onSharedData({"action":..,"lastUpdate":seconds,"data":JSON}); nothing shared yet
 * reads as data null with lastUpdate 0.
 */
public class XPromoUtil {

    private static Activity activity;

    public static void setActivity(Activity a) {
        activity = a;
    }

    /**
     * Replaces the named part and keeps the other one; lastUpdate is the time in seconds.
     */
    public static void shareDataBetweenGames(String action, String data) {
        try {
            DBHelper db = new DBHelper(activity);
            // readRow fills both columns, so setting the action's column keeps the other part as
            // it was. With no row yet, the other part is written as an empty string.
            JSONObject row = readRow(db).put(column(action), data);
            db.insertContact(row.getString(DBHelper.CONTACTS_COLUMN_ALL_GAMES_DATA),
                    row.getString(DBHelper.CONTACTS_COLUMN_DAILY_QUEST_DATA), System.currentTimeMillis() / 1000);
            db.close();
        } catch (Exception e) {
            PSPNGameSpecific.logException(e);
        }
    }

    /**
     * The data argument is not used.
     */
    public static void gettingSharedData(String action, String data) {
        try {
            DBHelper db = new DBHelper(activity);
            JSONObject row = readRow(db);
            db.close();
            // An empty value means nothing was shared, so it is sent as null; otherwise the text
            // is spliced in unquoted and must already be valid JSON.
            String value = row.getString(column(action));
            String res = "{\"action\":" + JSONObject.quote(action) + ",\"lastUpdate\":"
                    + row.getLong(DBHelper.CONTACTS_COLUMN_LAST_UPDATE) + ",\"data\":" + (value.isEmpty() ? "null" : value) + "}";
            PSPNGameSpecific.sendJSCallBack("xPromoObj.onSharedData", res);
        } catch (Exception e) {
            PSPNGameSpecific.logException(e);
        }
    }

    private static String column(String action) {
        // Only an action equal to the daily-quest column name selects that column; any other
        // action, including null, falls to the all-games column.
        return DBHelper.CONTACTS_COLUMN_DAILY_QUEST_DATA.equals(action)
                ? DBHelper.CONTACTS_COLUMN_DAILY_QUEST_DATA : DBHelper.CONTACTS_COLUMN_ALL_GAMES_DATA;
    }

    private static JSONObject readRow(DBHelper db) throws Exception {
        JSONObject row = new JSONObject().put(DBHelper.CONTACTS_COLUMN_ALL_GAMES_DATA, "")
                .put(DBHelper.CONTACTS_COLUMN_DAILY_QUEST_DATA, "").put(DBHelper.CONTACTS_COLUMN_LAST_UPDATE, 0);
        Cursor c = db.getData(PSPNGameSpecific.GAME_ID);
        // With no row, moveToFirst is false and the defaults stand: empty data and lastUpdate 0.
        if (c.moveToFirst()) {
            for (String col : new String[]{DBHelper.CONTACTS_COLUMN_ALL_GAMES_DATA,
                    DBHelper.CONTACTS_COLUMN_DAILY_QUEST_DATA, DBHelper.CONTACTS_COLUMN_LAST_UPDATE}) {
                // Every column, lastUpdate included, is stored as a string; getLong later parses
                // lastUpdate back into a number.
                row.put(col, c.getString(c.getColumnIndex(col)));
            }
        }
        // The cursor is closed on both paths, row or no row, before the result is returned.
        c.close();
        return row;
    }
}
