/*
 * Runs in-app billing for coin packages and subscriptions through IabHelper, keeping one shared
 * Payments object with static state. The constructor builds the package tables and starts billing
 * setup; once setup succeeds, store prices are fetched and consumeItem runs. consumeItem first
 * works through stored pending purchases, then queries the inventory and consumes one owned item.
 * Each successful consume reaches consumeFinish, which sends the grant to the JS side, records the
 * token and calls consumeItem again, so owned items drain one at a time. Purchase tokens, pending
 * purchases and the purchase/signature lists are saved as one JSON record in Cocos2dx local
 * storage.
 */
package in.mellavo;

import android.app.Activity;
import android.util.Log;

import in.mellavo.common.Analytics;
import in.mellavo.common.Track;
import in.mellavo.common.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.cocos2dx.plugin.util.IabHelper;
import org.cocos2dx.plugin.util.IabResult;
import org.cocos2dx.plugin.util.Inventory;
import org.cocos2dx.plugin.util.Purchase;
import org.json.JSONArray;
import org.json.JSONObject;

public class Payments {

    /**
     * Type value for coin packages; every pkgInfo entry uses 1 in its third field.
     */
    public static final int Coin = 1;

    /**
     * Prefix joined to each pkgInfo suffix with "_" to form the full sku, so every coin sku is 32
     * characters of prefix plus underscore before its suffix.
     */
    private static final String PACKAGE_PREFIX = "in.daily_puzzle.crossword.coins";

    /**
     * JS function that grants an item; it is sent a JSON object holding the sku under "name" and
     * the purchase token under "token".
     */
    private static final String CALLBACK_FUNCTION = "paymentsObj.grantItem";

    /**
     * JS function sent productId, orderId and purchaseToken for each active subscription found in
     * the inventory.
     */
    private static final String SUBSCRIPTIONS_CALLBACK_FUNCTION = "subscriptionsObj.checkAndGrantItems";

    /**
     * JS function called with an empty argument when an inventory check finds no active
     * subscription.
     */
    private static final String SUBSCRIPTIONS_MISSING_CALLBACK = "subscriptionsObj.clientSubscriptionInactive";

    /**
     * Set only once billing setup succeeds; consumeItem and tryToConsume do nothing until it is
     * true.
     */
    public static boolean billingSetupOk = false;

    /**
     * Paired with purchaseGranted: attemptConsumeItem schedules a retry only while a purchase is
     * complete but not yet granted.
     */
    private static boolean purchaseComplete = false;

    /**
     * Starts true so no retry is scheduled before any purchase has happened; consumeFinish clears
     * it again if the grant callback throws.
     */
    private static boolean purchaseGranted = true;

    /**
     * Map from purchase token to true for every purchase already granted; it is checked before
     * each JS grant so a token is granted once, and it is persisted by save.
     */
    private static JSONObject userPurchases = new JSONObject();

    /**
     * Queue of purchase JSON strings, filled only from storage in this class; consumeItem always
     * takes element 0, and savePurchaseInfo removes it once handled.
     */
    private static JSONArray purchasesToGrant = new JSONArray();

    /**
     * Holds the original purchase JSON and is kept index-aligned with signatureList; together they
     * rebuild a Purchase when an owned item must be consumed by force.
     */
    private static JSONArray purchaseList = new JSONArray();

    /**
     * Signature for the purchase at the same index in purchaseList.
     */
    private static JSONArray signatureList = new JSONArray();

    /**
     * True while a subscription purchase is in progress; it blocks a second subscription start and
     * is reset whenever the inventory is queried.
     */
    private static boolean subscriptionPurchaseFlowStarted = false;

    /**
     * Must be set through setActivity before get() is first called, since the constructor and
     * every UI-thread post use it.
     */
    private static Activity activity;

    /**
     * Location string passed on every tracking call; startPurchase replaces it.
     */
    private static String curPuzzle = "";

    private static Game game;

    /**
     * Sku of the latest startPurchase; the already-owned failure path matches it against productId
     * in purchaseList.
     */
    private static String curPkgSku = "";
    private static float purchasePrice = 0.0f; // Price in $ of package being bought

    /**
     * Request code passed to launchPurchaseFlow to identify the purchase result.
     */
    private static final int BUY_REQ_CODE = 10001;

    /**
     * Single instance created lazily by get(); the static listeners and helpers reach its mHelper
     * and save through this field.
     */
    private static Payments payments;

    //Cash package details
    public static final HashMap<String, JSONObject> PACKAGES = new HashMap<String, JSONObject>();
    /**
     * Same entries as PACKAGES but as separate objects, so the store's localized price can
     * overwrite PRICE here while PACKAGES keeps the price built at startup.
     */
    public static final HashMap<String, JSONObject> PACKAGES_LOCALE = new HashMap<String, JSONObject>();
    // Set the currency properly
    public static String currency = "USD";
    /**
     * Package type label from the latest startPurchase; it is used only as a tracking argument.
     */
    private static String pkgTypeStr = "";
    /**
     * JSON keys shared by the package objects, the grant callback payload and getLocaleInfo.
     */
    static final String TYPE = "type";
    static final String NAME = "name";
    static final String QTY = "qty";
    static final String PRICE = "price";
    static final String PRICE_NUMERIC = "priceNumeric";
    private static final String TOKEN = "token";


    // Setup package sku's
    // Format: sku suffix:unused:type:qty:price:currency symbol
    static final String[] pkgInfo = {
            "1700_11:0:1:1700:9.99:$",
            "800_11:0:1:800:4.99:$",
            "440_11:0:1:440:2.99:$",
            "100_11:0:1:100:0.99:$",
            "300_11:0:1:300:2.99:$",
            "550_11:0:1:550:4.99:$",
            "1150_11:0:1:1150:9.99:$",
            "2400_11:0:1:2400:19.99:$",
            "6250_11:0:1:6250:49.99:$"
    };

    /**
     * Type value stored for every subscription entry, kept apart from the coin type 1.
     */
    private static final int PKG_TYPE_SUB = 10 ;

    /**
     * Entries have the form name:price:currency symbol; the list is empty, so the constructor's
     * subscription loop adds nothing.
     */
    static final String[] subscriptionsInfo = {
    };

    ///////////////////////////////////////////////////////////////////////
    // Google specific items
    public IabHelper mHelper;

    public boolean purchaseSuccess = false;
    
    /**
     * Private so the instance is only built through get(), which loads the saved state right after
     * construction.
     */
    private Payments() {
        // Load package info
        try {
            // Each entry is split on ":" and read by position, so an entry with fewer than six
            // fields throws and stops the loading of the later entries.
            for (int i = 0; i < pkgInfo.length; i++) {
                String[] parts = pkgInfo[i].split(":");

                JSONObject cashPkg = new JSONObject();

                int type = Integer.parseInt(parts[2]);
                int qty = Integer.parseInt(parts[3]);
                float priceNumeric = Float.parseFloat(parts[4]);
                // Price text puts the symbol first, for example "1700_11:0:1:1700:9.99:$" gives "$
                // 9.99" with name PACKAGE_PREFIX + "_1700_11", type 1 and qty 1700.
                String priceText = parts[5] + " " + parts[4];
                String name = PACKAGE_PREFIX + "_" + parts[0];
                cashPkg.put(NAME, name);
                cashPkg.put(TYPE, type);
                cashPkg.put(QTY, qty);
                cashPkg.put(PRICE_NUMERIC, priceNumeric);
                cashPkg.put(PRICE, priceText);
                PACKAGES.put(name, cashPkg);
                // Copy made through toString so the locale table holds its own object rather than
                // sharing cashPkg with PACKAGES.
                PACKAGES_LOCALE.put(name, new JSONObject(cashPkg.toString()));
            }
            // Subscription names are used exactly as written, without PACKAGE_PREFIX, so
            // getLocaleInfo leaves them whole.
            for (int i = 0; i < subscriptionsInfo.length; i++) {
                String[] parts = subscriptionsInfo[i].split(":");
                JSONObject cashPkg = new JSONObject();
                String name = parts[0];
                float priceNumeric = Float.parseFloat(parts[1]);
                String priceText = parts[2] + " " + parts[1];
                cashPkg.put(NAME, name);
                cashPkg.put(TYPE, PKG_TYPE_SUB);
                cashPkg.put(QTY, 1);
                cashPkg.put(PRICE_NUMERIC, priceNumeric);
                cashPkg.put(PRICE, priceText);
                PACKAGES.put(name, cashPkg);
                PACKAGES_LOCALE.put(name, new JSONObject(cashPkg.toString()));
            }
            
            // Initialize game objects related to native side function calls
            if(!Game.isContextSet()) {
                Game.setContext(Payments.activity);
            }
            game = Game.get();
        }
        catch (Exception e) {
            Log.i("DTC2", "Exception with pkg declaration");
            Analytics.logException(e);
        }

        //Start the Google related checks from here
        try {
            mHelper = new IabHelper(activity, "YOUR_BASE64_PUBLIC_KEY");
            // Setup finishes asynchronously; nothing in the listener runs until the billing
            // service answers.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d("DTC2", "In-app Billing setup failed: " + result);
                    } else {
                        // Hooray, IAB is fully set up!
                        Log.d("DTC2", "In-app Billing is set up OK");

                        //Convert to array list
                        ArrayList<String> skus = new ArrayList<>();
                        // Every known sku, coin and subscription alike, is asked for so the store
                        // can supply its localized price.
                        for (String elem : PACKAGES.keySet()){
                            skus.add(elem);
                        }
                        // Must be set before consumeItem, which returns at once while it is false.
                        billingSetupOk = true;
                        // Sku details arrive in mReceivedSKUListener, which rewrites the prices in
                        // PACKAGES_LOCALE.
                        mHelper.queryInventoryAsync(true,skus, mReceivedSKUListener);
                        // Here let us consume the item if any exists
                        consumeItem();
                    }
                }
            });

        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Schedules one consumeItem call on the UI thread 2000 ms later, but only when a purchase is
     * complete and its grant has not happened; otherwise it just logs both flags.
     */
    private void attemptConsumeItem() {
        if(purchaseComplete && !purchaseGranted) {
                    new Timer().schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    Log.i("DTC2","attempt consume item");
                                    // The timer thread is not the UI thread, so the billing call
                                    // is posted to the activity.
                                    Payments.activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            consumeItem();
                                        }
                                    });
                                }
                                catch (Exception ex) {
                                    Analytics.logException(ex);
                                }
                            }
                        },
                        2000
                    ); 
                } else {
                    Log.d("DTC2","Unable to schedule " + purchaseComplete + "," + purchaseGranted);
                }
    }

    /**
     * Stores the activity used by the constructor and by every runOnUiThread post; call it before
     * get().
     */
    public static void setActivity(Activity a) {
        activity = a;
    }

    //Google specific code begins here

    // A variable which stores currently purchased index
    private int curPurchaseIndex = -1;

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Handles the result of launchPurchaseFlow in three branches: the subscription-flow case
        // with response -1008, which is only tracked; any other failure; and success, which grants
        // and then consumes.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Stays empty when purchase is null, and getQty("") returns 0, so a success result
            // without a purchase falls into the fail_3 branch.
            String sku = "";
            Log.i("DTC2", "Purchase result:" + result + ";" + result.isFailure());
            if (purchase != null) {
                sku = purchase.getSku();
                String orderId = purchase.getOrderId();
                String orderData = purchase.getOriginalJson();
                String sign = purchase.getSignature();
                Log.i("DTC2", "Purchase result pkg info: " + sku);
            }
            // In this branch nothing is granted or consumed; only the response code decides
            // whether success or fail is tracked.
            if(subscriptionPurchaseFlowStarted  && (result.getResponse() == -1008)) {
                if(result.getResponseCode() == 0) {
                    Track.trackCounter("store", pkgTypeStr, "purchase", "success", result.getResponse() + "",
                        result.getResponseCode() + "", curPuzzle, "1", "");
                }
                else {
                    Track.trackCounter("store", pkgTypeStr, "purchase", "fail_1", result.getResponse() + "",
                    result.getResponseCode() + "", curPuzzle, "1", "");
                    Track.trackCounter("store", pkgTypeStr, "purchase", "fail", result.getResponse() + "",
                    result.getResponseCode() + "", curPuzzle, "1", "");
                }
            }
            else if (result.isFailure()) {
                // Item already owned
                if(result.getResponse() == 7) {
                    // Let us consume this order now
                    purchaseComplete = true;
                    // Marking the purchase complete but ungranted lets attemptConsumeItem retry if
                    // the forced consume below fails.
                    purchaseGranted = false;
                    try {
                        // Looks for the saved purchase whose productId is the sku just attempted,
                        // rebuilds it as an "inapp" Purchase from its JSON and signature, and
                        // consumes it; only the first match is used.
                        for(int i = 0; i < purchaseList.length() && i < signatureList.length(); i++)
                        {
                            JSONObject obj = new JSONObject("" + purchaseList.get(i));
                            if(obj.getString("productId").equals(curPkgSku)) {
                                Purchase curPurchase = new Purchase("inapp", "" + purchaseList.get(i),
                                "" + signatureList.get(i));
                                mHelper.consumeAsync(curPurchase,mConsumeFinishedListener);
                                Track.trackCounter("debug","store_check","force_consume","" + curPkgSku,"click","",curPuzzle,"1","");
                                Util.showMessage("Something went wrong. Please try again.");
                                break;
                            }
                        }
                    }
                    catch (Exception ex) {
                        // If a saved entry cannot be parsed, a general consumeItem pass is used
                        // instead, which queries the inventory.
                        consumeItem();
                        Analytics.logException(ex);
                    }
                }
                // Every failure, including the already-owned case after its forced consume, ends
                // here as a cancel event and returns without granting.
                Log.i("DTC2", "Purchase failed" + purchase + " Response Code:" + result.getResponseCode());
                Track.trackCounter("store", pkgTypeStr, "purchase", "cancel_2", result.getResponse() + "",
                        result.getResponseCode() + "", curPuzzle, "1", "");
                Track.trackCounter("store", pkgTypeStr, "purchase", "cancel", result.getResponse() + "",
                        result.getResponseCode() + "", curPuzzle, "1", "");
                return;
            }
            else {
                // Flags are set as complete and ungranted first, so a failure before the grant
                // leaves a state attemptConsumeItem can retry.
                purchaseComplete = true;
                purchaseGranted = false;
                // A quantity of 0 means the sku is not in PACKAGES and is treated as a failed
                // purchase.
                int qty = Payments.getQty(sku);
                if(qty != 0) {
                    Track.trackCounter("store", pkgTypeStr, "purchase", "success", result.getResponse() + "",
                    result.getResponseCode() + "", curPuzzle, "1", "");
                    purchaseSuccess = true;
                    Log.i("DTC2", "Purchase success callback rcvd." );
                    Analytics.syncFabricEvent("wotr_purchase","success");
                    String purchaseToken = "";
                    if(purchase != null) {
                        try {
                            purchaseToken = purchase.getToken();
                        } catch (Exception e) {
                            Analytics.logException(e);
                        }
                    }
                    try {
                        // Flags are switched before the callback so that savePurchaseInfo, which
                        // only records a token when purchaseGranted is true, stores this one.
                        purchaseGranted = true;
                        purchaseComplete = false;
                        JSONObject obj;
                        // Skips the JS grant for a token already in userPurchases, so a purchase
                        // is never granted twice by this path.
                        if(!userPurchases.has(purchaseToken)) {
                            try {
                                obj = new JSONObject();
                                obj.put(NAME, sku);
                                obj.put(TOKEN, purchaseToken);
                                Util.sendJSCallBack(CALLBACK_FUNCTION, obj.toString());
                            }
                            catch(Exception ex) {
                               Analytics.logException(ex);
                            }
                        }
                        // Records the token so that the later consumeFinish for this purchase sees
                        // it as granted and does not grant again.
                        savePurchaseInfo(purchaseToken);
                        // Starts the consume chain; the inventory query finds this owned item and
                        // consumes it.
                        consumeItem();
                    } catch (Exception e) {
                        consumeItem();
                        Analytics.logException(e);
                    }
                    //Keep the purchase so it can be force consumed later if consuming fails
                    try {
                        // Any older entry for the same sku is removed first, so the lists hold at
                        // most one entry per sku and stay index-aligned.
                        if(purchase != null) {
                            updatePurchaseList(purchase.getSku());
                            signatureList.put(purchase.getSignature());
                            purchaseList.put(purchase.getOriginalJson());
                        }
                        payments.save();
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    Log.i("DTC2", "Purchase failed");
                    Track.trackCounter("store", pkgTypeStr, "purchase", "fail_3", result.getResponse() + "",
                    result.getResponseCode() + "", curPuzzle, "1", "");
                    Track.trackCounter("store", pkgTypeStr, "purchase", "fail", result.getResponse() + "",
                    result.getResponseCode() + "", curPuzzle, "1", "");
                    return;
                }
            }
        }
    };

    // Updates the locale prices of the packages from the sku details
    IabHelper.QueryInventoryFinishedListener mReceivedSKUListener = new IabHelper.QueryInventoryFinishedListener() {

        // Replaces the price text in PACKAGES_LOCALE with the store's formatted price; each sku
        // has its own try, so a sku with no details is logged and skipped while the others still
        // update.
        public void onQueryInventoryFinished(IabResult result,
                 Inventory inventory) {
            Log.i("DTC2", "On query (sku) inventory finished:" + result + ";" + result.isFailure() + ";" + inventory);
            if(result.isFailure()) {
                Track.trackCounter("debug","inventory","fail","query","","",curPuzzle,"1","");
            }
            else {
                for (String sku : PACKAGES_LOCALE.keySet()){
                    try {
                        JSONObject cashPkg = PACKAGES_LOCALE.get(sku);
                        String priceText = inventory.getSkuDetails(sku).getPrice();
                        // Replaces "Rs." with the rupee sign and non-breaking spaces with plain
                        // spaces before storing.
                        priceText = priceText.replace("Rs.", "\u20B9").replace("\u00A0", " ");
                        cashPkg.put(PRICE, priceText);
                        PACKAGES_LOCALE.put(sku, cashPkg);
                     }
                    catch (Exception ex) {
                        Analytics.logException(ex);
                    }
                }
            }
        }
    };

    // Reports active subscriptions and consumes the first owned in-app item
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
  // Walks the known skus, reports owned active subscriptions to JS and starts consuming the first
  // owned in-app item, then stops; the consume result calls consumeItem again, which queries anew,
  // so owned items are consumed one per query.
  public void onQueryInventoryFinished(IabResult result,
             Inventory inventory) {
            Log.i("DTC2", "On query inventory finished:" + result + ";" + result.isFailure() + ";" + inventory);
            if(inventory != null) {
                Log.i("DTC2","Inventory purchase is not null");
            }
            boolean consumeStarted = false;
            boolean activeSubFound =  false;
            // Any inventory result ends a subscription purchase flow, so startPurchase accepts a
            // new subscription after this point.
            subscriptionPurchaseFlowStarted = false;
            if(!result.isFailure()) {
            for (String sku : PACKAGES.keySet()){
                    int qty = Payments.getQty(sku);
                    Purchase purchase = inventory.getPurchase(sku);
                    if(purchase == null) {
                        continue;
                    }
                    Log.i("DTC2", "Purchase state:" + purchase.getPurchaseState() + ";" + purchase.getItemType() +
                    ";" + purchase.getOriginalJson() + ";");
                    // Only purchases whose state is 0 are handled; others are tracked and skipped.
                    if (purchase.getPurchaseState() != 0) {
                        Track.trackCounter("debug","store_check","rec_inv",sku,"fail","",curPuzzle,"1","");
                        continue;
                    }
                    if(purchase.getItemType() == "subs" && sku.contains("subscription")) {
                         try {
                            JSONObject obj;
                            obj = new JSONObject();
                            obj.put("productId", sku);
                            obj.put("orderId", purchase.getOrderId());
                            obj.put("purchaseToken", purchase.getToken());
                            Track.trackCounter("debug","subscription_active",sku,purchase.getOrderId(),"","",curPuzzle,"1","");
                            Util.sendJSCallBack(SUBSCRIPTIONS_CALLBACK_FUNCTION, obj.toString());
                          }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        activeSubFound = true;
                    }
                    else {
                        Track.trackCounter("debug","store_check","rec_inv",sku,"success","",curPuzzle,"1","");
                        Track.trackCounter("debug","inventory","consume","" + qty,"","",curPuzzle,"1","");
                        Log.i("DTC2", "Attempting to consume asynchronously:" + purchase.getSku());
                        // One consume at a time: the loop breaks here, and the next owned item is
                        // reached through consumeFinish calling consumeItem again.
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        consumeStarted = true;
                        break;
                    }
                }
                // JS is told no subscription is active whenever no active subscription was
                // reported before the loop ended.
                if(!activeSubFound) {
                    Util.sendJSCallBack(SUBSCRIPTIONS_MISSING_CALLBACK, "");
                }
                return;
            } else {
                // On a failed query the method falls through to the retry below, which only
                // schedules when a purchase is still waiting for its grant.
                Track.trackCounter("debug","inventory","fail", "query","","",curPuzzle,"1","");
            }
            Log.i("DTC2", "Failure in querying inventory");
            attemptConsumeItem();
       }
   };

   // Callback for when a consumption is finished
   IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
     // On response 0 the sku is dropped from the force-consume lists and saved, then consumeFinish
     // grants the item; any other response is tracked and may schedule a retry.
     public void onConsumeFinished(Purchase purchase, IabResult result) {
        int consumeResult = result.getResponse();
        Log.i("DTC2", "Purchase consume res:" + consumeResult);
        if(consumeResult == 0) {
            updatePurchaseList(purchase.getSku());
            // Saved at once so the shortened purchase/signature lists persist even if granting
            // fails later.
            payments.save();
     	    Track.trackCounter("debug","store_check","con_finish",purchase.getSku(),"success","",curPuzzle,"1","");
            verifyFromServer(purchase);
            String sku, orderId,orderData,sign = "";
            sku = orderId = orderData = sign = "";
            if(purchase != null) {
                sku = purchase.getSku();
                orderId = purchase.getOrderId();
                orderData = purchase.getOriginalJson();
                sign = purchase.getSignature();
            }
        }
        else {
            Track.trackCounter("debug","store_check","con_finish",purchase.getSku(),"fail","",curPuzzle,"1","");
            // Retries only while purchaseComplete is true and purchaseGranted is false; otherwise
            // the failure is just tracked.
            attemptConsumeItem();
            Track.trackCounter("debug","inventory","fail","consume","","",curPuzzle,"1","");
            Log.i("DTC2", "Failure in consuming product:" + result.getResponse() + "; " + result.getMessage());
        }

     }
  };

    //Update purchase list
    private void updatePurchaseList(String sku) {
        // Rebuilds both lists without any entry whose productId equals sku, e.g. lists for skus
        // [A, B, A] become [B] when A is removed; the new arrays are swapped in only after the
        // loop, so a parse error leaves the old lists untouched.
        try{
            JSONArray localPurchaseList = new JSONArray();
            JSONArray localSignatureList = new JSONArray();
            // The loop stops at the shorter list, so unmatched entries at the end of the longer
            // list are dropped.
            for(int i = 0; i < purchaseList.length() && i < signatureList.length(); i++)
            {
                JSONObject obj = new JSONObject("" + purchaseList.get(i));
                if(!sku.equals(obj.getString("productId"))) {
                    localPurchaseList.put(purchaseList.get(i));
                    localSignatureList.put(signatureList.get(i));
                }
            }
            purchaseList = localPurchaseList;
            signatureList = localSignatureList;
        } catch(Exception ex) {
            Analytics.logException(ex);
        }
    }

    /**
     * Passes the purchase and its sku straight to consumeFinish; no other check happens in this
     * method.
     */
    private void verifyFromServer(Purchase purchase) {
        String sku = purchase.getSku();
        consumeFinish(sku, purchase);
    }

    /**
     * Grants a consumed purchase at most once per token, records the token, then calls consumeItem
     * to go on to the next pending or owned item; synchronized so two grants cannot interleave on
     * this object.
     */
    private synchronized void consumeFinish(String sku, Purchase data) {
        Log.i("DTC2", "Purchased and consumed sku:" + sku);
        try {
            purchaseGranted = true;
            purchaseComplete = false;
            String token = data.getToken();
            Log.i("DTC2", "Token for purchase:" + token);
            // A token already in userPurchases means the JS grant was sent before, for example
            // from the purchase listener.
            Boolean grantAlreadyMade = userPurchases.has(token);
            // When the flag from Game is 0 an already-granted token is only tracked; otherwise the
            // else branch runs tracking and analytics again but still skips the JS grant.
            if(grantAlreadyMade && (game.isNewPurchaseFlowEnabled() == 0)) {
                Log.i("DTC2","Grant already made for purchase token");
                Track.trackCounter("store", pkgTypeStr, "grant", "" + data.getOrderId(), "error",
                "granted", curPuzzle, "1", "");
                Track.trackCounter("debug", "store_check", "grant_error", sku,
                "already_granted", "", curPuzzle, "1", "");
                //Continue anyway to consume the item 
            }
            else {
                try {
                    JSONObject obj;
                    if(!grantAlreadyMade) {
                        obj = new JSONObject();
                        obj.put(NAME, sku);
                        obj.put(TOKEN, token);
                        Util.sendJSCallBack(CALLBACK_FUNCTION, obj.toString());
                    }
                    Track.trackCounter("debug", "store_check", "coin_grant", sku,
                    "native_side", "", curPuzzle, "1", "");
                    Analytics.syncFabricEvent("wotr_purchase","granted");
                    Log.d("DTC2","native callback for cash grant:" + sku + ";" + token);
                    
                } catch (Exception e) {
                    Analytics.logException(e);
                    // Clearing the flag keeps savePurchaseInfo from recording the token, so the
                    // grant is not marked done.
                    purchaseGranted = false;
                    Track.trackCounter("store", pkgTypeStr, "grant", "" + data.getOrderId(), "error",
                    "", curPuzzle, "1", "");
                    Log.i("DTC2", "Something went wrong with the purchase index");
                }
                consumeFinishTracking(sku, data, true);
            }
            if(!grantAlreadyMade) {
                // Removes the handled pending entry and records the token; an already-granted
                // token skips this step.
                savePurchaseInfo(token);
            }
            // Continues the chain: the next pending purchase or an inventory query that may
            // consume another owned item.
            consumeItem();
        } catch (Exception e) {
            Track.trackCounter("store", pkgTypeStr, "grant", "" + data.getOrderId(), "error_save",
                    e.toString(), curPuzzle, "1", "");
            Log.i("DTC2", "Failure in purchase grant:" + e.toString());
        }
    }

    /**
     * For a purchase, reports revenue with the USD price from PACKAGES and the order data, then
     * tracks the grant; otherwise only a consume failure is tracked.
     */
    private void consumeFinishTracking(String sku, Purchase data, boolean purchased) {
        if (purchased) {
            Analytics.purchase(purchased, getNumericPrice(sku),currency,sku,
                    "" + getPkgType(sku),sku, data.getOrderId(), data.getOriginalJson(),data.getSignature());
            Track.trackCounter("store", pkgTypeStr, "grant", "" + data.getOrderId(), sku, "",
                    curPuzzle, "1", "");
        } else {
            Track.trackCounter("debug", "inventory", "fail", "consume", "",
            "", curPuzzle, "1", "");
        }
    }

    /**
     * Price from the startup table, never the localized one; unknown skus or bad values give 0.0.
     */
    private static float getNumericPrice(String sku) {
        JSONObject pkgInfo = PACKAGES.get(sku);
        if (pkgInfo != null) {
            try {
                return (float) pkgInfo.getDouble("priceNumeric");
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }
        return 0.0f;
    }

    /**
     * Returns the package type, 1 for coins or 10 for subscriptions, and 0 for an unknown sku.
     */
    public static int getPkgType(String sku) {
        JSONObject pkgInfo = PACKAGES.get(sku);
        if (pkgInfo != null) {
            try {
                return pkgInfo.getInt(TYPE);
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }
        return 0;
    }

    /**
     * The argument is used as a PACKAGES key, and every caller passes a sku; 0 for an unknown key
     * tells the purchase listener the purchase failed.
     */
    private static int getQty(String orderId) {
        JSONObject pkgInfo = PACKAGES.get(orderId);
        if (pkgInfo != null) {
            try {
                return pkgInfo.getInt(QTY);
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }
        return 0;
    }

    /**
     * Creates the instance on first use and then loads saved state, which replaces the empty
     * defaults; billing setup has already started in the constructor at this point.
     */
    public static Payments get() {
        if (payments == null) {
            payments = new Payments();
            payments.load();
        }
        return payments;
    }

    /**
     * Stores the tracking context and sku, then launches the store flow on the UI thread; an
     * unknown pkgName makes the lookup null, so the exception is logged and no purchase starts.
     */
    public static void startPurchase(String pkgName, String pkgType, String location) {
        Log.i("DTC2","Attempting to purchase:" + pkgName);
        pkgTypeStr = pkgType;
        curPuzzle = location;
        curPkgSku = pkgName;
        try {
            JSONObject pkgInfo = PACKAGES.get(pkgName);
            int qty = pkgInfo.getInt(QTY);
            int numericPkgType = pkgInfo.getInt(TYPE);
            // A second subscription request while one is running only shows a message; coin
            // packages are not limited this way.
            if(pkgType.equals("subscription") && subscriptionPurchaseFlowStarted) {
                Util.showMessage("Wait for sometime we are working on your request!");
                return;
            }
            Log.i("DTC2", "Attempting to purchase:" + qty + "; " + pkgName);
            // The purchase flow must start on the UI thread; it uses the static payments instance,
            // so get() must have run.
            activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
                        if(pkgType.equals("subscription")) {
                            subscriptionPurchaseFlowStarted = true;
                        }
                        else {
                            subscriptionPurchaseFlowStarted = false;
                        }
                        // The developer payload comes from User.getPurchaseToken for the package
                        // quantity.
                        payments.mHelper.launchPurchaseFlow(activity, pkgName, BUY_REQ_CODE, 
                        payments.mPurchaseFinishedListener, User.getPurchaseToken(qty));    
                    }
                    catch(Exception ex) {
                       Analytics.logException(ex);
                    }
                }
            });
            // Logged as soon as the launch is posted, before the user finishes or cancels.
            Analytics.purchaseBegin(getNumericPrice(pkgName), currency, pkgName, "" + numericPkgType, pkgName);
        } catch (Exception e) {
            Analytics.logException(e);
            Log.d("DTC2", "Failure in purchase attempt");
        }
    }

    /**
     * Entry point for other code to start a consume pass; it does nothing until the instance
     * exists, billing setup has succeeded and Util reports JS start-up complete.
     */
    public static void tryToConsume() {
        if(payments != null && billingSetupOk && Util.initJSComplete) {
            activity.runOnUiThread(new Runnable() {
				public void run() {
                    payments.consumeItem();
                }
            });
           
        }
    }

    /**
     * Handles one step per call: if pending purchases exist, element 0 is granted and the method
     * returns; otherwise the inventory is queried, and its listener may consume an owned item.
     */
    public synchronized void consumeItem() {
        if(!billingSetupOk) {
            Log.i("DTC2","Billing setup not ok when attempting to consume item.");
            return;
        }
        Log.i("DTC2", "Attempting to consume item:" + Util.getCurrentTimestampMs());
        Purchase retrievedPurchaseInfo = null;
        if (purchasesToGrant.length() > 0) {
            Log.i("DTC2", "Attempting pending verification from server");
            // Fixes the index to 0 so savePurchaseInfo removes this entry once it is granted.
            curPurchaseIndex = 0;
            try {
                retrievedPurchaseInfo = Purchase.getObjFromJson(purchasesToGrant.getString(curPurchaseIndex));
                Log.i("DTC2","Purchase data after parsing:" + retrievedPurchaseInfo);
                Track.trackCounter("debug", "store_check", "pending_txn",
                retrievedPurchaseInfo.getSku(), "" + purchasesToGrant.length(), "", curPuzzle, "1", "");
                verifyFromServer(retrievedPurchaseInfo);
                return;
            } catch (Exception e) {
                // A pending entry that cannot be parsed falls through to the inventory query
                // instead.
                Analytics.logException(e);
            }
        }
        //Now check inventory
        try {
            Track.trackCounter("debug","store_check","no_pending_txn","","","",curPuzzle,"1","");
            // The result arrives in mReceivedInventoryListener, so the log below runs before any
            // consume has happened.
            mHelper.queryInventoryAsync(mReceivedInventoryListener);
        } catch (Exception e) {
            Analytics.logException(e);
            Log.d("DTC2", "Failed to consume item:" + e.getMessage());
        }
        Log.i("DTC2", "Consume item method done:" + Util.getCurrentTimestampMs());
    }

    /**
     * Removes the pending entry being handled and, if the grant went through, records the token
     * and saves.
     */
    private void savePurchaseInfo(String purchaseToken) {
        try {
            //Update purchaseGranted entry
            if(curPurchaseIndex == -1) {
                // Index -1 means no pending entry was being handled, and in that case the whole
                // pending queue is cleared.
                purchasesToGrant = new JSONArray();
            } else {
                // Copies every entry except the current one, e.g. length 3 with index 0 keeps
                // entries 1 and 2; with length 1 the queue becomes empty.
                int len = purchasesToGrant.length();
                JSONArray purchasesToGrantLocal = new JSONArray();
                //If more than 1 elements present in JSON array
                if(len > 1) {
                        for(int i = 0 ; i < len; i++) {
                        if(i != curPurchaseIndex) {
                            purchasesToGrantLocal.put(purchasesToGrant.get(i));
                        }
                    }
                } 
                purchasesToGrant = purchasesToGrantLocal;   
                curPurchaseIndex = -1;
            }
            // Only granted purchases are added to userPurchases, so a failed grant can be
            // attempted again later.
            if(purchaseGranted) {
                userPurchases.put(purchaseToken,true);
                payments.save();
            }
        }
        catch(Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Reads the saved record and replaces the four fields in order; a missing record or key
     * returns false, leaving later fields as they were while earlier ones are already replaced.
     */
    private boolean load() {
        try {
            String stringData = Cocos2dxLocalStorage.getItem("dtc2_native_payments.json");
            JSONObject obj = new JSONObject(stringData);
            userPurchases = obj.getJSONObject("userPurchases");
            purchasesToGrant = obj.getJSONArray("purchasesToGrant");
            purchaseList = obj.getJSONArray("purchaseList");
            signatureList = obj.getJSONArray("signatureList");
        } catch (Exception e) {
            Log.i("DTC2", "No data for payments yet.");
            return false;
        }
        return true;
    }

    /**
     * Writes all four fields as one JSON record under the same storage key load reads, replacing
     * what was there; returns false if serialising or storing fails.
     */
    public boolean save() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userPurchases", userPurchases);
            obj.put("purchasesToGrant", purchasesToGrant);
            obj.put("purchaseList", purchaseList);
            obj.put("signatureList", signatureList);

            String retData = obj.toString();
            Cocos2dxLocalStorage.setItem("dtc2_native_payments.json", retData);
        } catch (Exception e) {
            Analytics.logException(e);
            return false;
        }
        return true;
    }
 //Returns locale specific info related to pricing, locale code and currency
 public static String getLocaleInfo() {
     //Let us send the pricing information to JS
     String localeInfo = "";
     // Builds "name:type:qty:localized price:USD price;" per package, e.g. "1700_11:1:1700:$
     // 9.99:9.99;" before store prices arrive; an exception stops the loop and returns what was
     // built so far.
     Log.i("DTC2","Getting pricing locale info");
     try {
        for(String sku : PACKAGES_LOCALE.keySet()) {
               JSONObject obj = PACKAGES_LOCALE.get(sku);
               String name = sku;
               // Coin skus lose their first 32 characters, the prefix plus underscore, so JS gets
               // only the suffix such as "1700_11"; names containing "subscription" are sent
               // whole.
               if(!name.contains("subscription")) {
                 name = name.substring(32, name.length());
               }
               int pkgType = obj.getInt(TYPE);
               int qty = obj.getInt(QTY);
               float priceInUSD = (float)obj.getDouble(PRICE_NUMERIC);
               String priceInLocale  = obj.getString(PRICE);
               // Entries follow HashMap key order, so package order in the string is not fixed.
               localeInfo += name + ":" + pkgType + ":" + qty + ":" + priceInLocale + ":" + priceInUSD + ";";
           }
     }
     catch (Exception ex) {
         Analytics.logException(ex);
         Log.i("DTC2","Exception while getting locale info");
     }
     return localeInfo;
 }   
}
