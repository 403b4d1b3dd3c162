/*
 * Inflates order_product_item straight into this vertical LinearLayout, so the row's views become
 * its direct children.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.taldavio.shoppingguide.R;

/**
 * One product row of an order, inflated from order_product_item; OrderGoodsAdapter fills its
 * children by id.
 */
public class OderProductView extends LinearLayout {

    public OderProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot set to true adds the inflated views to this layout instead of returning a
        // separate tree.
        LayoutInflater.from(context).inflate(R.layout.order_product_item, this, true);
    }
}
