/*
 * Models a track that is both playable content, with chapters, lyrics, parts and a length, and a
 * store product with a price, availability and ownership. isOwned first checks group membership
 * through GroupTrackRepository, then sample-track status, then getPurchase. getPurchase prefers a
 * direct purchase and falls back to any purchase held by a containing bundle. setPurchase ignores
 * a null unless the stored purchase's SKU is this track's own, so bundle-derived purchases survive
 * inventory refreshes.
 */
package com.briredor.choirplayer.model.remote;

import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.billing.ProductBundle;
import com.briredor.choirplayer.data.GroupTrackRepository;
import com.briredor.choirplayer.data.SampleTrackManager;
import com.briredor.choirplayer.iab.Inventory;
import com.briredor.choirplayer.iab.Purchase;
import com.briredor.choirplayer.iab.SkuDetails;
import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayer.model.ILyric;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.util2.DateUtils;
import com.briredor.choirplayer.util2.EmulatorCheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackDTO implements ITrack, Product {

    String productId;
    String title;
    String artist;
    String decade;
    String genre;
    String group;
    String subGroup;
    String band;
    String key;
    String description;
    String directURL;
    String sampleURL;
    String partURL;
    String trackURL;
    String updatedDateUTC;

    float length;
    int skillLevel;
    int format;

    SkuDetails skuDetails;
    Purchase purchase;
    /**
     * Bundles that include this track, scanned in insertion order by getPurchase for a fallback
     * purchase.
     */
    ArrayList<ProductBundle> containingBundles = new ArrayList<>();

    boolean bundleOnly; // is this file only distributed with a bundle? (TRUE = yes)

    ArrayList<ChapterDTO> chapters;
    ArrayList<LyricDTO> lyrics;
    ArrayList<PartDTO> parts;

    @Override
    public void addContainingBundle(ProductBundle bundle) {
        containingBundles.add(bundle);
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public String getBand() {
        return band;
    }

    @Override
    public String getDecade() {
        return decade;
    }

    @Override
    public String getGenre() {
        return genre;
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
    public String getKey() {
        return key;
    }

    @Override
    public String getSubTitle() {
        return getArtist();
    }

    @Override
    public String getPrice() {
        // Returns an empty string when store details are missing, even on an emulator.
        if (skuDetails != null && isAvailable()) {
            return skuDetails.getPrice();
        } else {
            return "";
        }
    }

    @Override
    public boolean isBundleOnly() {
        return bundleOnly;
    }


    @Override
    public boolean isFree() {
        // Being free depends only on SampleTrackManager treating this track as a sample.
        return SampleTrackManager.isSampleTrack(this);
    }

    public float getLength() {
        // Scales the stored value by 1000, so a stored 3.5 gives 3500.
        return length * 1000;
    }

    public String getDirectURL() {
        return directURL;
    }

    @Override
    public String getPartURL() {
        return partURL;
    }

    @Override
    public String getSampleURL() {
        return sampleURL;
    }

    public String getTrackURL() {
        return trackURL;
    }

    @Override
    public int getSkillLevel() {
        return skillLevel;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getUpdateDate() {
        return updatedDateUTC;
    }

    @Override
    public void setUpdateDate(String date) {
        updatedDateUTC = date;
    }

    @Override
    public Date getParsedUpdateDate() {
        // Parses the raw updatedDateUTC string through DateUtils.
        return DateUtils.parseUtcDate(getUpdateDate());
    }

    @Override
    public Purchase getPurchase() {
        if (this.purchase != null) {
            return this.purchase;
        }
        // Returns the first purchased bundle in the order added, and later bundles are not
        // checked.
        if (containingBundles != null && containingBundles.size() >= 1) {
            for (ProductBundle bundle : containingBundles) {
                if (bundle.getPurchase() != null) {
                    return bundle.getPurchase();
                }
            }
        }
        return null; // no purchase discovered
    }

    @Override
    public void setPurchase(Purchase purchase) {
        // Clearing needs a matching SKU, ignoring case: with productId "song1", a stored sku
        // "SONG1" is cleared by null, while a stored bundle purchase with sku "bundleA" is kept.
        if (purchase == null &&
                this.purchase != null &&
                this.purchase.getSku() != null &&
                this.purchase.getSku().equalsIgnoreCase(getProductId())
        ) {
            this.purchase = null; // allow clearing exact purchase for product id here
        } else if (purchase != null) {
            this.purchase = purchase; // but don't allow unsetting bundle purchase in error here
        } else {
            return; // if the purchase to set is null, and the one we already have isn't for our product id, do nothing, it is bundle related
        }
    }


    public String getPurchaseToken() {
        // Because the token comes from getPurchase, a track without its own purchase yields the
        // token of the first purchased containing bundle.
        Purchase hint = getPurchase();
        if (hint != null) {
            return hint.getToken();
        } else return null;
    }

    @Override
    public boolean isOwned() {
        // Group membership makes the track owned even with no purchase and no free status.
        if (GroupTrackRepository.getInstance().hasGroupIds(productId)) {
            return true;
        }
        else
            return isFree() || (getPurchase() != null); // require a free track status OR an owned purchase to be owned here
    }

    @Override
    public boolean isAvailable() {
        // An emulator counts as available without store details, though getPrice still returns an
        // empty string there.
        return (EmulatorCheck.isEmulator() || (skuDetails != null));
    }

    @Override
    public List<ProductBundle> getContainingBundles() {
        return containingBundles;
    }

    public void clearContainingBundles() {
        containingBundles.clear();
    }

    @Override
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails detail) {
        skuDetails = detail;
    }

    @Override
    public void applyInventory(Inventory inventory) {
        // Store details are replaced even by null, and a null purchase only clears one whose SKU
        // matches this product.
        skuDetails = inventory.getSkuDetails(getProductId());
        setPurchase(inventory.getPurchase(getProductId()));
    }

    @Override
    public ArrayList<? extends IChapter> getIChapters() {
        // Returns the field list itself, which is null if it was never set.
        return chapters;
    }

    @Override
    public ArrayList<? extends ILyric> getILyrics() {
        return lyrics;
    }

    @Override
    public ArrayList<? extends IPart> getIParts() {
        return parts;
    }


} // class
