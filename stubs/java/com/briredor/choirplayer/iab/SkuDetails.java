package com.briredor.choirplayer.iab;

/**
 * Stand-in for the store's details of one product: its SKU and price.
 */
public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
