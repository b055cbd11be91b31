package com.briredor.choirplayer.sort;

import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.billing.ProductBundle;
import com.briredor.choirplayer.util2.FeatureFlags;

import java.util.Comparator;

/*
Compares two products using {@link String#compareTo} on their titles, putting null titles last.

If the app is in demo mode any bundles are sorted first
 */
public class ItemTitleComparator implements Comparator<Product>
{

    @Override
    public int compare(Product p1, Product p2)
    {
        // In demo mode a ProductBundle sorts before any other product, ahead of the title checks;
        // two bundles fall through to the title comparison.
        if (FeatureFlags.isDemoMode())
        {
            if (p1 instanceof ProductBundle && (p2 instanceof ProductBundle))
            {
                //Continue on to compare titles
            }
            else if (p1 instanceof ProductBundle)
            {
                return -1;
            }
            else if (p2 instanceof ProductBundle)
            {
                return 1;
            }
        }
        // Null titles sort last. p1 and p2 themselves must not be null, since getTitle is called
        // on both.
        if (p1.getTitle() == null && p2.getTitle() == null)
        {
            return 0;
        }
        else if (p1.getTitle() == null)
        {
            return 1;
        }
        else if (p2.getTitle() == null)
        {
            return -1;
        }
        return p1.getTitle().compareTo(p2.getTitle());
    }
}
