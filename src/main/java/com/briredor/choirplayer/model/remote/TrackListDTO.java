package com.briredor.choirplayer.model.remote;

import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.billing.ProductBundle;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.util2.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call processBundles to link bundles to their members and processGroups to build the group
 * lookups. The lookup getters return empty lists until then.
 */
public class TrackListDTO {
    ArrayList<TrackDTO> tracks;
    ArrayList<BundleDTO> bundles;

    String updatedDateUTC;

    private List<String> mGroups;
    private Map<String, List<String>> mSubGroups; // by group
    private Map<String, List<Product>> mProductsByGroupAndSubGroup; // group, subGroup
    private static String keyForGroupAndSubGroup(String group, String subGroup) {
        // Null parts map to a fixed placeholder and both parts are lowercased, so lookups ignore
        // case. The key for (null, null) holds every item.
        if (subGroup == null) {subGroup = "~empty~";}
        if(group == null) {group = "~empty~";}
        return group.toLowerCase() + "|" + subGroup.toLowerCase();
    }

    public ArrayList<? extends ITrack> getTracks() {
        return tracks;
    }
    public ArrayList<? extends Product> getProducts() {
        // The same list as getTracks, seen as products; bundles are not included.
        return tracks;
    }

    public ArrayList<? extends ProductBundle> getBundles() { return bundles; }

    public ArrayList<BundleDTO> getBundleDTOs() {
        return bundles;
    }

    public ArrayList<TrackDTO> getTrackDTOs() {
        return tracks;
    }
    public String getUpdatedDateUTC() {
        return updatedDateUTC;
    }

    public void processBundles() {
        if(this.getBundles() == null || this.getBundles().size() < 1) return;
        // Members are searched among tracks and bundles together, so a bundle can contain other
        // bundles.
        for (ProductBundle bundle : this.getBundles()) {
            if(bundle.getProductId() == null) continue; // bail on this dude
            ArrayList<Product> productObjects = new ArrayList<>();
            // A product without an id matches no bundle.
            for (Product product:this.getProductsAndBundles()) {
                // don't try to match a product with itself or use a bundle that doesn't exist
                if(!bundle.getProductId().equals(product.getProductId())) {
                    if(bundle.getProductIds().contains(product.getProductId())) {
                        productObjects.add(product);
                        product.addContainingBundle(bundle);
                    }
                }
            }
            // Replaces the bundle's member list. addContainingBundle does not skip duplicates, so
            // running this twice links each member twice.
            bundle.setProducts(productObjects);
        }
    }

    public ArrayList<? extends Product> getProductsAndBundles() {
        ArrayList<Product> products = new ArrayList<>();
        if(tracks != null) {
            for (Product product : tracks) {
                products.add(product);
            }
        }
        if(bundles != null) {
            for (Product product : bundles) {
                products.add(product);
            }
        }
        return products;
    }

    public void applyRelationshipsToTrack(TrackDTO track) {
        if(this.getBundles() == null || this.getBundles().size() < 1) return;
        // Clearing first lets this rerun without duplicate links. With no bundles it returns
        // before clearing, so old links stay.
        track.clearContainingBundles(); // clear previous bundle relationships

            for (ProductBundle bundle : this.getBundles()) {
                if(bundle.getProductId() == null) continue;
                // don't try to match a product with itself or use a bundle that doesn't exist
                if(!bundle.getProductId().equals(track.getProductId())) {
                    if(bundle.getProductIds().contains(track.getProductId())){
                        track.addContainingBundle(bundle);
                    }
                }
            }
    }

    public void processGroups() {
        if(this.getProductsAndBundles() == null || this.getProductsAndBundles().size() < 1) return;

        // Rebuilt from scratch on each call; earlier results are dropped.
        mGroups = new ArrayList<>();
        mSubGroups = new HashMap<>();
        mProductsByGroupAndSubGroup = new HashMap<>();
        String key = keyForGroupAndSubGroup(null, null);
        List<Product> allproducts = new ArrayList<>();
        // Every track and bundle, grouped or not, goes under the (null, null) key.
        mProductsByGroupAndSubGroup.put(key, allproducts); // allow getting a list of all tracks
        for (Product product : this.getProductsAndBundles()) {
            // add to the everything collection
            allproducts.add(product);
            // prepare for adding to group and subgroup collections
            String group = StringUtils.trimAndTitleCase(product.getGroup());
            // getGroups and getSubGroupsForGroup return these normalised names. Callers must pass
            // them back unchanged, since the sub-group lookup matches exactly.
            String subgroup = StringUtils.trimAndTitleCase(product.getSubGroup());

            // don't mess with any track or bundle not in a group and subgroup
            if(StringUtils.isBlank(group) || StringUtils.isBlank(subgroup)) continue;

            // add group to list of groups
            if (! mGroups.contains(group)) mGroups.add(group);

            // add subgroup to list for group
            if (!mSubGroups.containsKey(group)) { // ensure group exists
                mSubGroups.put(group, new ArrayList<String>()); // ensure there is a list to add subgroup to
            }
            List<String> subGroups = mSubGroups.get(group);
            if(! subGroups.contains(subgroup)) subGroups.add(subgroup);  // now we have a subgroup in that group

            key = keyForGroupAndSubGroup(group, subgroup);
            if(!mProductsByGroupAndSubGroup.containsKey(key)) { // ensure a list exists for the group and subgroup combo
                mProductsByGroupAndSubGroup.put(key, new ArrayList<Product>());
            }
            List<Product> products = mProductsByGroupAndSubGroup.get(key);
            products.add(product); // now we will be able to get the products for the group and subgroup
        }
    }

    public List<String> getGroups() {
        // Returns a new empty list before processGroups has run; otherwise it returns the live
        // list.
        if (mGroups == null) return new ArrayList<>();
        else return mGroups;
    }

    public List<String> getSubGroupsForGroup(String group) {
        // Matching is exact and case-sensitive against the normalised group name, unlike the
        // product lookup.
        if(mSubGroups != null && mSubGroups.containsKey(group) && mSubGroups.get(group) != null) return mSubGroups.get(group);
        return new ArrayList<>();
    }

    public List<Product> getProductsForGroupAndSubgroup(String group, String subgroup) {
        // Case-insensitive through the lowercased key; (null, null) returns every track and
        // bundle.
        String key = keyForGroupAndSubGroup(group, subgroup);
        if(mProductsByGroupAndSubGroup != null && mProductsByGroupAndSubGroup.containsKey(key) && mProductsByGroupAndSubGroup.get(key) != null) return mProductsByGroupAndSubGroup.get(key);
        return new ArrayList<>(); // return an empty product array if we can't find one
    }

} // class
