/*
 * Contract for a purchasable list row: a product ID, its store purchase and SKU details, applying
 * inventory, membership in containing bundles, and ownership, availability, grouping and price
 * queries.
 */
package com.briredor.choirplayer.billing;

import com.briredor.choirplayer.iab.Inventory;
import com.briredor.choirplayer.iab.Purchase;
import com.briredor.choirplayer.iab.SkuDetails;
import com.briredor.choirplayer.model.IListRow;

import java.util.List;

public interface Product extends IListRow {
    String getProductId();
    Purchase getPurchase();
    void setPurchase(Purchase purchase);
    SkuDetails getSkuDetails();
    void applyInventory(final Inventory inventory);
    void addContainingBundle(ProductBundle bundle);
    List<ProductBundle> getContainingBundles();
    boolean isAvailable();
    boolean isOwned();
    boolean isBundleOnly();
    String getGroup();
    String getSubGroup();
    String getPrice();
}
