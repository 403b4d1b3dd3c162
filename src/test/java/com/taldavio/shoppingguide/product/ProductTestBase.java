/*
 * Gives product tests a common start: chooseSeedStore runs before each test, so every detail
 * screen opened through openProduct sees a chosen store.
 */
package com.taldavio.shoppingguide.product;

import android.content.Intent;

import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The user picked the seed store (mid 5, store 1). */
abstract class ProductTestBase extends ShopTestBase {

    @Before
    public void chooseSeedStore() {
        chooseStore(5, 1);
    }

    /** Opens a product the way every product list does. */
    ProductDetailActivity openProduct(int id, String name) {
        // The intent is built directly instead of coming from a list click, so tests can open ids
        // no list contains, such as 999.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("ProductId", id).putExtra("productName", name);
        // The activity is returned as soon as it starts; the server's answer arrives later, so
        // callers wait for it.
        return start(ProductDetailActivity.class, intent);
    }
}
