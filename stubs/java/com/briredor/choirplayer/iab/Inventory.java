package com.briredor.choirplayer.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing inventory: store details and owned purchases, by SKU.
 */
public class Inventory {
    final Map<String, SkuDetails> skuDetails = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
