package com.briredor.choirplayer.iab;

/**
 * Stand-in for an owned in-app purchase: the SKU bought and its purchase token.
 */
public class Purchase {
    private final String sku;
    private final String token;

    public Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
