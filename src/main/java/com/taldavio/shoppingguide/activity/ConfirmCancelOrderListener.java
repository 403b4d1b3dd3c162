/*
 * On confirm, builds a CancelOrder query string from the stored order id and the current user's
 * id, then sends it through the order form's sendRequest tagged REQ_CANCEL_ORDER. Cancelling the
 * dialog sends nothing.
 */
package com.taldavio.shoppingguide.activity;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.callback.ConfirmCallback;

class ConfirmCancelOrderListener implements ConfirmCallback {

    final OrderFormActivity orderForm;

    final int orderId;

    ConfirmCancelOrderListener(OrderFormActivity of,int id) {
        orderForm = of;
        orderId = id;
    }

    @Override
    public void onConfirm() {
        String params = "CancelOrder&OrderId="
                + orderId +"&user_id="+ FoodApplication.getInstance().getUserInfo().id;
        orderForm.sendRequest(params, null, OrderFormActivity.REQ_CANCEL_ORDER);
    }

    @Override
    public void onCancel() {
    }
}
