/*
 * Receives clicks from the payment popup. For each of the three method buttons it closes the
 * popup, then passes the method code, selectedPosition and selectedOrderNo to
 * OrderFormActivity.updatePayment.
 */
package com.taldavio.shoppingguide.adapter;

import android.view.View;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.OrderFormActivity;

class PayMethodClickListener implements View.OnClickListener {
    final OrderGoodsAdapter adapter;

    PayMethodClickListener(OrderGoodsAdapter adapter) {
        this.adapter = adapter;
    }

    // Payment type passed on: 4 WeChat, 3 Alipay, 2 account balance
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_pay:
                // The popup closes even when the host is not an OrderFormActivity; in that case no
                // payment update happens.
                this.adapter.dismissPopup();
                if ((this.adapter.activity instanceof OrderFormActivity)) {
                    ((OrderFormActivity) this.adapter.activity).updatePayment(4,
                            this.adapter.selectedPosition, this.adapter.selectedOrderNo);
                }
                break;
            case R.id.alipay_pay:
                this.adapter.dismissPopup();
                if ((this.adapter.activity instanceof OrderFormActivity)) {
                    ((OrderFormActivity) this.adapter.activity).updatePayment(
                            3, this.adapter.selectedPosition, this.adapter.selectedOrderNo);
                }
                break;
            case R.id.yue_pay:
                this.adapter.dismissPopup();
                if ((this.adapter.activity instanceof OrderFormActivity)) {
                    ((OrderFormActivity) this.adapter.activity).updatePayment(2, this.adapter.selectedPosition,
                            this.adapter.selectedOrderNo);
                }
                break;
            // The popup's pop_main background also uses this listener, and its id lands here, so a
            // tap on it changes nothing.
            default:
                break;
        }
    }
}
