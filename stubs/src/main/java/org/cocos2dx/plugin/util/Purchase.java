/*
 * Holds a store purchase's JSON text and signature, reading the order id, product id, state and
 * token (falling back to "purchaseToken") from the parsed JSON on each call.
 */
package org.cocos2dx.plugin.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper's purchase: parsed from the store's purchase JSON.
 */
public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    /** Reads a purchase saved as {"itemType", "originalJson", "signature"}. */
    public static Purchase getObjFromJson(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        return new Purchase(obj.optString("itemType", "inapp"), obj.getString("originalJson"), obj.optString("signature"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public String getToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
