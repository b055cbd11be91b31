/*
 * Models a purchasable bundle that carries its own store details and purchase and hands that
 * purchase down to its member products. applyInventory loads the store details and purchase for
 * the bundle's product id. setPurchase and setProducts both call updateSubProductPurchases, so
 * whichever of the two runs second fills in members that lack a purchase. Price depends on store
 * details being present, while availability is also granted on an emulator.
 */
package com.briredor.choirplayer.model.remote;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.billing.ProductBundle;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.iab.Inventory;
import com.briredor.choirplayer.iab.Purchase;
import com.briredor.choirplayer.iab.SkuDetails;
import com.briredor.choirplayer.util2.EmulatorCheck;
import com.briredor.choirplayer.util2.FeatureFlags;
import com.briredor.choirplayers.R;

import java.util.ArrayList;
import java.util.List;

public class BundleDTO implements ProductBundle {

    String productId;
    String title;
    String description;
    String group;
    String subGroup;
    /**
     * Ids of member products, as opposed to productObjects, which holds the resolved objects
     * passed to setProducts.
     */
    List<String> products;
    List<Product> productObjects;
    SkuDetails skuDetails;
    Purchase purchase;

    List<ProductBundle> containingBundles = new ArrayList<>();

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public List<String> getProductIds() {
        return products;
    }

    public List<Product> getProducts() {
        return productObjects;
    }

    @Override
    public void setProducts(List<Product> productObjects) {
        this.productObjects = productObjects;
        updateSubProductPurchases();
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getSubGroup() {
        return subGroup;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        // In demo mode the subtitle embeds the member count, which requires setProducts to have
        // been called first.
        if(FeatureFlags.isDemoMode()) return ChoirApplication.getInstance().getResources().getString(R.string.tracks_bundle_subtitle, this.getProducts().size());
        return null;
    }

    @Override
    public boolean isBundleOnly() {
        return false;
    }

    @Override
    public String getPrice() {
        // Returns an empty string rather than null when store details are missing, including on an
        // emulator.
        if (skuDetails != null && isAvailable()) {
            return skuDetails.getPrice();
        } else {
            return "";
        }
    }

    @Override
    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
        updateSubProductPurchases();
    }

    @Override
    public boolean isOwned() {
        // Only a purchase set directly on the bundle counts, and containing bundles are not
        // consulted.
        return (purchase != null);
    }

    @Override
    public boolean isAvailable() {
        return (EmulatorCheck.isEmulator() || (skuDetails != null));
    }

    @Override
    public List<ProductBundle> getContainingBundles() {
        return containingBundles;
    }

    @Override
    public void addContainingBundle(ProductBundle bundle) {
        containingBundles.add(bundle);
    }

    @Override
    public void applyInventory(Inventory inventory) {
        // skuDetails is assigned before setPurchase, and a null purchase from inventory clears the
        // stored one.
        skuDetails = inventory.getSkuDetails(getProductId());
        setPurchase(inventory.getPurchase(getProductId()));
    }

    public String getDescription() {
        return description;
    }

    public String getPurchaseToken() {
        if (purchase != null) {
            return purchase.getToken();
        } else return null;
    }

    public void clearContainingBundles() {
        containingBundles.clear();
    }

    @Override
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    private void updateSubProductPurchases() { // ensure all subproducts know the purchase of this bundle
        // Skips the work when there is no purchase, no member list yet, or an empty product id.
        if (getPurchase() == null || getProducts() == null || getProductId().length() < 1) return;
        for (Product product:getProducts()) {
            // A member's existing purchase is kept, and only members reporting none take the
            // bundle's purchase.
            if(product.getPurchase() == null) {
                product.setPurchase(getPurchase());
            }
        }
    }


} // class
