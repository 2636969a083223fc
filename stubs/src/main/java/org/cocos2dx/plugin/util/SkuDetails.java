package org.cocos2dx.plugin.util;

/**
 * Stand-in for the in-app billing helper's product details: the price the store shows.
 */
public class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
