package in.mellavo.pspn;

/**
 * Quest notification flags: skeleton, filled in by the cross-promo work.
 */
public class Quests {

    public static void saveNotifData(int pos, boolean push1, boolean push2) {
    }
}
