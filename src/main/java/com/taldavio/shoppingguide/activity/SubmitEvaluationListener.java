/*
 * Submits a review from OrderEvalution's rating bar, review text and anonymous checkbox, with the
 * rating truncated to an int. When singleProduct is set, only its goods id is sent. In that case
 * the last argument is 0 for a one-item order and 1 when the order lists several items. When
 * singleProduct is null, every product id is joined into one string and sent with 0.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

class SubmitEvaluationListener implements View.OnClickListener {

    final OrderEvalution evaluation;

    SubmitEvaluationListener(OrderEvalution ev) {
        evaluation = ev;
    }

    @Override
    public void onClick(View v) {

        String goodsId = "";
        if (null != evaluation.singleProduct) {
            goodsId = String.valueOf(evaluation.singleProduct.goods_id);
            if (evaluation.order.List.size() == 1) { // 一个订单只有一件商品的情况
                evaluation.submitReview(goodsId, (int) evaluation.ratingBar.getRating(),
                        evaluation.reviewEdit.getText().toString(), evaluation.anonymousCheckBox.isChecked(), 0);
            } else { // 一个订单多个商品的情况
                evaluation.submitReview(goodsId, (int) evaluation.ratingBar.getRating(),
                        evaluation.reviewEdit.getText().toString(), evaluation.anonymousCheckBox.isChecked(), 1);
            }
        } else { // 所有商品一次评论的情况
            // Joins the ids with commas and no trailing comma, so products 11, 12 and 13 give
            // "11,12,13". An empty product list leaves goodsId as "".
            for (int i = 0; i < evaluation.products.size(); i++) {
                if (i == evaluation.products.size() - 1) {
                    goodsId += evaluation.products.get(i).goods_id;
                } else {
                    goodsId += evaluation.products.get(i).goods_id + ",";
                }
            }
            evaluation.submitReview(goodsId, (int) evaluation.ratingBar.getRating(),
                    evaluation.reviewEdit.getText().toString(), evaluation.anonymousCheckBox.isChecked(), 0);
        }
    }
}
