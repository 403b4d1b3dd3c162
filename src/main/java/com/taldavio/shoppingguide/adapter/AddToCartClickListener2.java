/*
 * Handles the add button on a home grid product for a logged-in user. It checks stock and any
 * purchase limit, raises the adapter's shared cartCount, can start a fly-to-cart animation from
 * the product image, and reports the new quantity through the adapter's CartListener. The entity's
 * num is not changed here; the listener receives num + 1. A user who is not logged in is sent to
 * the login screen instead.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.facebook.drawee.view.SimpleDraweeView;

class AddToCartClickListener2 implements View.OnClickListener {

    final HomeAdapter adapter;
    final int position;
    /**
     * The holder lets the click read where the product image sits on screen; position is the index
     * captured at bind time, and each click rereads entities.get(position) at that index.
     */
    final HomeAdapter.HomeViewHolder holder;

    AddToCartClickListener2(HomeAdapter adapter, int position, HomeAdapter.HomeViewHolder holder) {
        this.adapter = adapter;

        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (FoodApplication.getInstance().getUserInfo().issuccess) {
            // Adding is allowed only while the cart quantity is below stock, so with num 5 and
            // stock 5 the out-of-stock toast shows instead.
            if (this.adapter.entities.get(this.position).subClassEntity.num < this.adapter.entities.get(this.position).subClassEntity.stock) {
                // A PurchaseNum of 0 or less means no limit; with PurchaseNum 3 and num 3 the
                // limit toast shows and nothing is counted.
                if (this.adapter.entities.get(this.position).subClassEntity.PurchaseNum > 0 && this.adapter.entities.get(this.position).subClassEntity.num >= this.adapter.entities.get(this.position).subClassEntity.PurchaseNum) {  //限购
                    FoodApplication.showToast("该商品限购" + this.adapter.entities.get(this.position).subClassEntity.PurchaseNum + "件");
                } else {
                    // Raised before any listener check, so the shared count goes up even when no
                    // CartListener is set.
                    this.adapter.cartCount++;
                    if (this.adapter.flyListener != null) {

                        //将图片的"x","y"信息返回出去
                        int[] images = new int[2];
                        // Fills images with the image's x and y in window coordinates, the start
                        // point the animation listener expects.
                        holder.productImage.getLocationInWindow(images);

                        SimpleDraweeView img = new SimpleDraweeView(this.adapter.context);
                        ImageLoader.loadImage(img, this.adapter.entities.get(this.position).subClassEntity.imgUrl);
                        Drawable drawable = img.getDrawable();
                        this.adapter.flyListener.startFlyAnimation(drawable, images);
                    }
                    if (this.adapter.cartListener != null) {

                        // The first add of this product (num 0) fires the count callback and then
                        // a detailed add request, where the price is salePrice × (num + 1), e.g.
                        // 12.5 × 1.0 gives "12.5" with quantity "1"; later adds go through
                        // updateCartItem.
                        if (this.adapter.entities.get(this.position).subClassEntity.num == 0) { //添加到购物车
                            this.adapter.cartListener.onCartCountChanged(this.adapter.cartCount);
                            //选择初始化数量
                            this.adapter.cartListener.addToCartDetailed(
                                    String.valueOf(this.adapter.entities.get(this.position).subClassEntity.id),
                                    OpenIdUtil.getOpenId(),
                                    String.valueOf(FoodApplication.getInstance().getUserInfo().id),
                                    FoodApplication.getInstance().getUserInfo().mobile,
                                    FoodApplication.getInstance().getUserInfo().address,
                                    String.valueOf(this.adapter.entities.get(this.position).subClassEntity.salePrice * (this.adapter.entities.get(this.position).subClassEntity.num + 1.0f)),
                                    String.valueOf(this.adapter.entities.get(this.position).subClassEntity.num + 1), this.position);
                        } else {
                            // Type 0 marks an increase; ReduceClickListener sends 1 for a
                            // decrease.
                            this.adapter.cartListener.updateCartItem(this.adapter.entities.get(this.position).subClassEntity.id, this.adapter.entities.get(this.position).subClassEntity.num + 1, 0, this.position);
                        }
                    }
                }

            } else {
                FoodApplication.showToast("库存不足");
            }
        } else {
            Intent intent = new Intent(this.adapter.context, LoginActivity.class);
            this.adapter.context.startActivity(intent);
        }
    }
}
