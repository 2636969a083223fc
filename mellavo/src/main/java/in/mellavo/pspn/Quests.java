/*
 * Merges one quest's two push flags into the stored JSON map, keyed by the quest position as a
 * string, and writes the whole map back.
 */
package in.mellavo.pspn;

import in.mellavo.PSPNGameSpecific;

import org.json.JSONObject;

/**
 * Quest notification flags, kept in local storage under PSPNGameSpecific.QUESTS_NOTIF_DATA as
 * {"pos": {"push1": bool, "push2": bool}}. For example, saveNotifData(2, true, false) sets
 * {"2":{"push1":true,"push2":false}} and leaves the other quests' flags as they were.
 */
public class Quests {

    public static void saveNotifData(int pos, boolean push1, boolean push2) {
        try {
            String saved = PSPNGameSpecific.loadFromLocalStorage(PSPNGameSpecific.QUESTS_NOTIF_DATA);
            // A missing entry starts an empty map; saved text that does not parse throws and is
            // only logged, so nothing is written.
            JSONObject all = new JSONObject(saved == null ? "{}" : saved);
            // put replaces any earlier flags stored under the same position.
            all.put("" + pos, new JSONObject().put("push1", push1).put("push2", push2));
            PSPNGameSpecific.saveToLocalStorage(PSPNGameSpecific.QUESTS_NOTIF_DATA, all.toString());
        } catch (Exception e) {
            PSPNGameSpecific.logException(e);
        }
    }
}
