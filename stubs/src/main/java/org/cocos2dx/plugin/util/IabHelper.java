package org.cocos2dx.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper and the store behind it. The store is not rebuilt: it
 * knows the products and prices of its listing (store-listing.properties beside this class, and
 * setPrice), and it answers unpaid. No purchase completes and the inventory owns nothing, unless a
 * test's own call to setPurchase has put one there.
 * Answers come on the main looper, as the store's would after its service call.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final Properties prices = new Properties();
    private static final Map<String, String> owned = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnIabPurchaseFinishedListener purchaseListener;
    private int requestCode;
    private String purchasingSku;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    static {
        try (InputStream in = IabHelper.class.getResourceAsStream("store-listing.properties")) {
            prices.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The context and key are ignored, so no purchase signature is ever checked, unlike the
     * billing helper, which verifies each purchase against this public key.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** The store's catalogue: the price it shows for a product. */
    public static void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    /** Test hook: the store now holds a paid, unconsumed purchase of sku under token. */
    public static void setPurchase(String sku, String token) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "order." + token);
            json.put("productId", sku);
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            owned.put(sku, json.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup always succeeds here, unlike the billing helper, which binds to the store's
        // billing service and reports a failure when it is missing or does not support billing.
        handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        handler.post(() -> {
            Inventory inv = new Inventory();
            try {
                for (Map.Entry<String, String> e : owned.entrySet()) {
                    inv.purchaseMap.put(e.getKey(), new Purchase("inapp", e.getValue(), "signature." + e.getKey()));
                }
            } catch (Exception e) {
                listener.onQueryInventoryFinished(new IabResult(-1003, "Bad purchase data."), null);
                return;
            }
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    if (prices.containsKey(sku)) {
                        inv.skuMap.put(sku, new SkuDetails(prices.getProperty(sku)));
                    }
                }
            }
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
        });
    }

    /** Opens the store's purchase screen; the outcome comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Log.i("IabHelper", "Purchase flow for " + sku + ", payload " + extraData);
        this.purchaseListener = listener;
        this.requestCode = requestCode;
        this.purchasingSku = sku;
        act.startActivityForResult(new Intent("stand-in.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // The result intent is ignored. The purchase comes from setPurchase's entries instead of
        // the intent's purchase data. A cancel is answered with response 1 here, unlike the
        // billing helper, which reports a cancel as -1005 and a missing intent as -1002.
        String json = owned.get(purchasingSku);
        if (json == null || resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase("inapp", json, "signature." + purchasingSku));
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(-1002, "Bad purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        handler.post(() -> {
            boolean wasOwned = owned.remove(purchase.getSku()) != null;
            listener.onConsumeFinished(purchase, wasOwned
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                    : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
        });
    }
}
