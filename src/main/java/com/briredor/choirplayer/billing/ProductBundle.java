/*
 * A product that groups other products by ID and can hold the resolved products.
 */
package com.briredor.choirplayer.billing;

import com.briredor.choirplayer.model.IListRow;

import java.util.List;

public interface ProductBundle extends IListRow, Product {
    List<String> getProductIds();
    void setProducts(List<Product> products);
    @Override
    String getTitle();
}
