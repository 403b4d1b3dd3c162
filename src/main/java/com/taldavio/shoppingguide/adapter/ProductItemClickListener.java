/*
 * Routes a tap on one image of a three-image home row. The adapter position picks the row, and
 * itemIndex picks the entry in its proItemList, whose ObjectType decides the destination. Type 1
 * opens product detail with ObjectId as "ProductId", type 2 opens the category screen with it as
 * "id", and type 3 opens a web view at the entry's Url, each also passing the entry's Name. Any
 * other type does nothing.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.SpecifiedCategoryActivity;
import com.taldavio.shoppingguide.activity.WebViewActivity;

class ProductItemClickListener implements View.OnClickListener {

    final HomeAdapter adapter;
    final int position;
    /**
     * Index into the row's proItemList, fixed when the row was bound.
     */
    final int itemIndex;

    ProductItemClickListener(HomeAdapter adapter, int position, int itemIndex) {
        this.adapter = adapter;

        this.position = position;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // The row and entry are looked up again at click time, so both must still exist at these
        // indices.
        switch (this.adapter.entities.get(this.position).proItemList.get(this.itemIndex).ObjectType) {
            case 1:  //商品详情
                intent = new Intent(this.adapter.context, ProductDetailActivity.class);
                intent.putExtra("ProductId", this.adapter.entities.get(this.position).proItemList.get(this.itemIndex).ObjectId);
                intent.putExtra("productName", this.adapter.entities.get(this.position).proItemList.get(this.itemIndex).Name);
                this.adapter.context.startActivity(intent);
                break;
            case 2: //分类
                intent = new Intent(this.adapter.context, SpecifiedCategoryActivity.class);
                intent.putExtra("title", this.adapter.entities.get(this.position).proItemList.get(this.itemIndex).Name);
                intent.putExtra("id", this.adapter.entities.get(this.position).proItemList.get(this.itemIndex).ObjectId);
                this.adapter.context.startActivity(intent);
                break;
            case 3: //跳转内页
                intent = new Intent(this.adapter.context, WebViewActivity.class);
                intent.putExtra("title", this.adapter.entities.get(this.position).proItemList.get(this.itemIndex).Name);
                intent.putExtra("url", this.adapter.entities.get(this.position).proItemList.get(this.itemIndex).Url);
                this.adapter.context.startActivity(intent);
                break;
        }
    }
}
