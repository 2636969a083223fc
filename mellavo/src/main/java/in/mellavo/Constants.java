/*
 * Holds shared notification settings: the channel id and PRIORITY_NOTIF_TYPES. The list skips some
 * types, so position 1 maps to 19 but position 9 maps to 28.
 */
package in.mellavo;

/**
 * Notification constants.
 */
public class Constants {

    public static String NOTIFICATION_CHANNEL = "daily_puzzle_notifs";

    /**
     * Notification type at each 1-based priority position (position p is
     * PRIORITY_NOTIF_TYPES[p - 1]); the types are the ones AlarmReceiver.handlePriorityNotif handles.
     */
    public static int[] PRIORITY_NOTIF_TYPES = {19, 20, 21, 22, 23, 24, 25, 26, 28, 29, 30, 31, 32, 33, 34,
            35, 36, 37, 38, 40, 42, 43, 44, 45, 46, 47, 48, 49, 50, 57, 58};
}
