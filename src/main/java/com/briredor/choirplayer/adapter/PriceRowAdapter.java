/*
 * Builds on the base track row rendering so Product rows also show ownership and price: owned
 * products get the highlight colour and an empty price, others the normal background and their
 * price.
 */
package com.briredor.choirplayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.model.IListRow;
import com.briredor.choirplayers.R;

import java.util.List;

/**
 * Displays prices and ownership highlighting for product rows.
 */
public class PriceRowAdapter extends TrackListAdapter {

    public PriceRowAdapter(Context context, List<IListRow> items, int layoutResource) {
        super(context, items, layoutResource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter first inflates or reuses the row and fills its title and subtitle; only
        // the product views are changed afterwards.
        View view = super.getView(position, convertView, parent);
        IListRow item = getItem(position);
        if (item instanceof Product) {
            Product product = (Product)item;
            // Colour is set in both cases because a recycled row may still carry the highlight
            // from an owned product; the layout must contain itemBackground and itemPrice.
            view.findViewById(R.id.itemBackground).setBackgroundColor(
                    ResourcesCompat.getColor(getContext().getResources(),
                        product.isOwned() ? R.color.colorRowHighlight : R.color.colorRowBackground, null));
            TextView priceView = view.findViewById(R.id.itemPrice);
            priceView.setText(product.isOwned() ? "" : product.getPrice());
        }
        return view;
    }
}
