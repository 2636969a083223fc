/*
 * Robolectric tests of the in-app purchase flow. Payments is driven through AppActivity,
 * IabHelper's static setters fix the store's purchases and prices, and grants are read from the
 * log lines the JS bridge writes. Before each test, restart clears Payments' static state by
 * reflection, so a launch behaves like a new process. Local storage and the store's purchases
 * carry over. Tests check the grant calls, whether the store still owns the pack, and what
 * Payments saved.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import in.mellavo.common.Track;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.cocos2dx.plugin.util.IabHelper;
import org.cocos2dx.plugin.util.Inventory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * The 800-coin pack, listed at $4.99 in the store prices below.
     */
    private static final String PACK = "in.daily_puzzle.crossword.coins_800_11";
    /** Tokens differ per test: Payments' memory of granted tokens is process-wide. */
    private final String token = "tok" + System.nanoTime();

    /** A new process as far as Payments goes: no instance, nothing in memory. */
    @Before
    public void restart() throws Exception {
        setStatic("payments", null);
        setStatic("userPurchases", new JSONObject());
        setStatic("purchasesToGrant", new JSONArray());
        // Clears any signed-in Google account left by an earlier test.
        GoogleSignIn.setSignedInAccount(null);
        // Marks the script as ready, as it would be after a normal start.
        Util.initJSComplete();
    }

    private static void setStatic(String name, Object value) throws Exception {
        // getDeclaredField throws if a field is renamed, so these names must match Payments'
        // private statics.
        Field f = Payments.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> grants() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            // Only grantItem calls count; other bridge calls logged under the same tag are
            // ignored.
            if (l.msg.startsWith("paymentsObj.grantItem(")) out.add(l.msg);
        }
        return out;
    }

    private static String grant(String sku, String token) {
        // The JSON is passed as a quoted string, so its own quotes appear escaped. For sku s and
        // token t the result is paymentsObj.grantItem("{\"name\":\"s\",\"token\":\"t\"}").
        return "paymentsObj.grantItem(\"{\\\"name\\\":\\\"" + sku + "\\\",\\\"token\\\":\\\"" + token + "\\\"}\")";
    }

    private static boolean storeOwns(String sku) {
        final Inventory[] inv = new Inventory[1];
        // The callback runs when the main looper is idled, so inv[0] is set before it is read.
        new IabHelper(RuntimeEnvironment.getApplication(), "").queryInventoryAsync((r, i) -> inv[0] = i);
        idle();
        // A consumed purchase is gone from the inventory, so false means the purchase was
        // consumed.
        return inv[0].getPurchase(sku) != null;
    }

    private static JSONObject saved() throws Exception {
        return new JSONObject(Cocos2dxLocalStorage.getItem("dtc2_native_payments.json"));
    }

    /** Buys through the store's screen: the result comes back through AppActivity.onActivityResult. */
    private static void buy(AppActivity a, String sku, boolean paid, String token) {
        Payments.startPurchase(sku, "coin", "store");
        ShadowActivity.IntentForResult flow = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10001, flow.requestCode);
        // Recording the purchase before the result is what makes it paid; without it the store
        // holds no purchase and Payments sees a cancel.
        if (paid) IabHelper.setPurchase(sku, token);
        shadowOf(a).receiveResult(flow.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void localeInfoListsEveryPackWithTheStorePrices() {
        Launcher.launch();
        // Each entry holds the pack's suffix, coins, formatted price and numeric price; Payments'
        // order is not fixed, so the entries are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("1700_11:1:1700:$9.99:9.99", "800_11:1:800:$4.99:4.99",
                "440_11:1:440:$2.99:2.99", "100_11:1:100:$0.99:0.99", "300_11:1:300:$2.99:2.99",
                "550_11:1:550:$4.99:4.99", "1150_11:1:1150:$9.99:9.99", "2400_11:1:2400:$19.99:19.99",
                "6250_11:1:6250:$49.99:49.99")),
                new HashSet<>(Arrays.asList(Payments.getLocaleInfo().split(";"))));
    }

    @Test
    public void rupeePricesShowTheRupeeSignAndPlainSpaces() {
        // A price written with "Rs." and a no-break space must come out with the rupee sign and a
        // plain space.
        IabHelper.setPrice(PACK, "Rs.\u00A0330.00");
        try {
            Launcher.launch();
            assertTrue(Payments.getLocaleInfo().contains("800_11:1:800:\u20B9 330.00:4.99;"));
        } finally {
            // Restored in finally so later tests see the usual price even if the assertion fails.
            IabHelper.setPrice(PACK, "$4.99");
        }
    }

    @Test
    public void unpaidPurchaseGrantsNothingAndTracksCancel() {
        AppActivity a = Launcher.launch().get();
        buy(a, PACK, false, null);
        assertTrue(grants().isEmpty());
        // A result with no purchase behind it is tracked as a cancel for the coin store.
        assertTrue(Track.getLastNJsTracking().endsWith("store,coin,purchase,cancel,1,1,store,1,"));
    }

    @Test
    public void paidPurchaseIsGrantedOnceConsumedAndNotGrantedAgainAfterRestart() throws Exception {
        AppActivity a = Launcher.launch().get();
        buy(a, PACK, true, token);
        assertEquals(Arrays.asList(grant(PACK, token)), grants());
        assertFalse(storeOwns(PACK));
        // The granted token is saved under userPurchases, which is what lets a later process
        // recognise it.
        assertTrue(saved().getJSONObject("userPurchases").has(token));

        // The store reports the same purchase again to a new process: consumed, not granted again.
        restart();
        IabHelper.setPurchase(PACK, token);
        Launcher.launch();
        // The store reports the token again; it is consumed but not granted, so the grant count
        // stays at one.
        assertEquals(1, grants().size());
        assertFalse(storeOwns(PACK));
    }

    @Test
    public void pendingPurchaseAtSetupOrOnResumeIsConsumedAndGranted() {
        IabHelper.setPurchase(PACK, token);
        ActivityController<AppActivity> c = Launcher.launch();
        assertEquals(Arrays.asList(grant(PACK, token)), grants());
        assertFalse(storeOwns(PACK));

        String pack = "in.daily_puzzle.crossword.coins_100_11";
        IabHelper.setPurchase(pack, token + "b");
        // Pausing and resuming makes Payments look at the store again; idling 10 seconds runs what
        // that schedules.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(grant(PACK, token), grant(pack, token + "b")), grants());
        assertFalse(storeOwns(pack));
    }

    @Test
    public void savedPurchaseToGrantIsGrantedAtSetupAndDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSpecific.initLocalStorage(app);
        JSONObject purchase = new JSONObject().put("productId", PACK).put("orderId", "o1").put("purchaseToken", token);
        JSONObject pending = new JSONObject().put("itemType", "inapp").put("originalJson", purchase.toString())
                .put("signature", "sig");
        // Stores one purchase that was bought but not yet granted, in the saved format, with empty
        // lists beside it.
        Cocos2dxLocalStorage.setItem("dtc2_native_payments.json", new JSONObject().put("userPurchases", new JSONObject())
                .put("purchasesToGrant", new JSONArray().put(pending.toString())).put("purchaseList", new JSONArray())
                .put("signatureList", new JSONArray()).toString());
        Launcher.launch();
        assertEquals(Arrays.asList(grant(PACK, token)), grants());
        // Once granted, the pending entry is dropped and its token moves to userPurchases.
        assertEquals(0, saved().getJSONArray("purchasesToGrant").length());
        assertTrue(saved().getJSONObject("userPurchases").has(token));
    }

    @Test
    public void unknownPackStartsNoPurchaseAndGrantsNothing() {
        AppActivity a = Launcher.launch().get();
        // A pack missing from the pack list opens no store screen and grants nothing.
        Payments.startPurchase("in.daily_puzzle.crossword.coins_999_11", "coin", "store");
        idle();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(grants().isEmpty());
    }
}
