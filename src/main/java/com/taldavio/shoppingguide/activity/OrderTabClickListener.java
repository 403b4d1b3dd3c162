/*
 * Handles the order screen's five status tabs and its two password popups, working only on fields
 * of the OrderFormActivity it holds. A tab click stores a REQ_ constant in subOrderType and
 * repaints all five tabs so only the clicked one shows its "check" icon, text colour, count colour
 * and circle badge. The set-pay-password and pay buttons check the popup fields, encrypt the
 * trimmed passwords with OpenIdUtil and pass a query string to sendRequest. Unless a check returns
 * early, every click ends by resetting paging, emptying the list and reloading orders.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.util.OpenIdUtil;

/**
 * Keeps no state of its own. Everything it reads or writes lives on the OrderFormActivity it was
 * built with, so the same listener can be set on every tab and popup button.
 */
class OrderTabClickListener implements View.OnClickListener {

    /**
     * The activity whose views, paging fields, list and adapter this listener changes directly.
     * The views a case touches must exist before the view for that case can be clicked.
     */
    final OrderFormActivity orderForm;

    OrderTabClickListener(OrderFormActivity of) {
        orderForm = of;
    }

    /**
     * Switches on the clicked view's id. Tab ids change the highlighted tab, and popup ids submit
     * or dismiss a password popup. Any id not listed falls straight through to the reload at the
     * end.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // All-orders tab: selects REQ_MY_ORDERS and paints the first tab and circleIcon1 as
            // checked, with the other four reset to normal.
            case R.id.line_allorder:
                orderForm.subOrderType = OrderFormActivity.REQ_MY_ORDERS;
                orderForm.allOrderIcon.setImageResource(R.mipmap.all_order_check);
                orderForm.allOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_check));
                orderForm.payOrderIcon.setImageResource(R.mipmap.payment_normal);
                orderForm.payOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.receiveOrderIcon.setImageResource(R.mipmap.receive_normal);
                orderForm.receiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.isReceiveOrderIcon.setImageResource(R.mipmap.isreceive_normal);
                orderForm.isReceiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.evaluationOrderIcon.setImageResource(R.mipmap.evalution_normal);
                orderForm.evaluationOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                // The circle badges follow tab order, so circleIcon1 pairs with the all-orders tab
                // and circleIcon5 with the review tab. Each case gives cicle_num to exactly one
                // badge.
                orderForm.circleIcon1.setImageResource(R.mipmap.cicle_num);
                orderForm.circleIcon2.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon3.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon4.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon5.setImageResource(R.mipmap.cicle_num_normal);
                // The count labels use the same two colours as the tab text: order_check for the
                // selected tab and order_normal everywhere else.
                orderForm.allOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_check));
                orderForm.payOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.receiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.isReceiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.evaluationOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                break;
            // Pay tab: selects REQ_UNPAID_ORDERS and checks the second icon, text, count and
            // circleIcon2, leaving the rest normal.
            case R.id.line_payorder:
                orderForm.subOrderType = OrderFormActivity.REQ_UNPAID_ORDERS;
                orderForm.allOrderIcon.setImageResource(R.mipmap.all_order_normal);
                orderForm.allOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.payOrderIcon.setImageResource(R.mipmap.payment_check);
                orderForm.payOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_check));
                orderForm.receiveOrderIcon.setImageResource(R.mipmap.receive_normal);
                orderForm.receiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.isReceiveOrderIcon.setImageResource(R.mipmap.isreceive_normal);
                orderForm.isReceiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.evaluationOrderIcon.setImageResource(R.mipmap.evalution_normal);
                orderForm.evaluationOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.circleIcon1.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon2.setImageResource(R.mipmap.cicle_num);
                orderForm.circleIcon3.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon4.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon5.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.allOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.payOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_check));
                orderForm.receiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.isReceiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.evaluationOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                break;
            // Receive tab: selects REQ_UNSHIPPED_ORDERS and highlights the third tab and
            // circleIcon3.
            case R.id.line_receiveorder:
                orderForm.subOrderType = OrderFormActivity.REQ_UNSHIPPED_ORDERS;
                orderForm.allOrderIcon.setImageResource(R.mipmap.all_order_normal);
                orderForm.allOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.payOrderIcon.setImageResource(R.mipmap.payment_normal);
                orderForm.payOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.receiveOrderIcon.setImageResource(R.mipmap.receive_check);
                orderForm.receiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_check));
                orderForm.isReceiveOrderIcon.setImageResource(R.mipmap.isreceive_normal);
                orderForm.isReceiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.evaluationOrderIcon.setImageResource(R.mipmap.evalution_normal);
                orderForm.evaluationOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.circleIcon1.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon2.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon3.setImageResource(R.mipmap.cicle_num);
                orderForm.circleIcon4.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon5.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.allOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.payOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.receiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_check));
                orderForm.isReceiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.evaluationOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                break;
            // Received tab: selects REQ_RECEIVED_ORDERS and highlights the fourth tab and
            // circleIcon4.
            case R.id.line_isreceiveorder:
                orderForm.subOrderType = OrderFormActivity.REQ_RECEIVED_ORDERS;
                orderForm.allOrderIcon.setImageResource(R.mipmap.all_order_normal);
                orderForm.allOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.payOrderIcon.setImageResource(R.mipmap.payment_normal);
                orderForm.payOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.receiveOrderIcon.setImageResource(R.mipmap.receive_normal);
                orderForm.receiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.isReceiveOrderIcon.setImageResource(R.mipmap.isreceive_check);
                orderForm.isReceiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_check));
                orderForm.evaluationOrderIcon.setImageResource(R.mipmap.evalution_normal);
                orderForm.evaluationOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.circleIcon1.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon2.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon3.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon4.setImageResource(R.mipmap.cicle_num);
                orderForm.circleIcon5.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.allOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.payOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.receiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.isReceiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_check));
                orderForm.evaluationOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                break;
            // Review tab: selects REQ_REVIEW_ORDERS and highlights the fifth tab and circleIcon5.
            case R.id.line_evalutionorder:
                orderForm.subOrderType = OrderFormActivity.REQ_REVIEW_ORDERS;
                orderForm.allOrderIcon.setImageResource(R.mipmap.all_order_normal);
                orderForm.allOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.payOrderIcon.setImageResource(R.mipmap.payment_normal);
                orderForm.payOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.receiveOrderIcon.setImageResource(R.mipmap.receive_normal);
                orderForm.receiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.isReceiveOrderIcon.setImageResource(R.mipmap.isreceive_normal);
                orderForm.isReceiveOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_normal));
                orderForm.evaluationOrderIcon.setImageResource(R.mipmap.evalution_check);
                orderForm.evaluationOrderText.setTextColor(orderForm.getResources().
                        getColor(R.color.order_check));
                // Here the count colours are set before the circle icons, unlike in the other
                // tabs. The final state is the same because each setter touches a separate view.
                orderForm.allOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.payOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.receiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.isReceiveOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_normal));
                orderForm.evaluationOrderCount.setTextColor(orderForm.getResources().getColor(R.color.order_check));
                orderForm.circleIcon1.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon2.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon3.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon4.setImageResource(R.mipmap.cicle_num_normal);
                orderForm.circleIcon5.setImageResource(R.mipmap.cicle_num);
                break;
            // Confirm button of the set-pay-password popup. The checks run in order, and the first
            // one that fails shows a toast and returns. That return also skips the list reload
            // below.
            case R.id.tv_sure:
                // The value is trimmed before it is measured, so a field holding only spaces
                // counts as empty and asks for the login password.
                if(orderForm.loginPwdEdit.getText().toString().trim().length()<=0){
                    FoodApplication.showToast("请输入登录密码");
                    return ;
                }
                // The payment password must not be empty. The length check follows as a separate
                // step so each failure gets its own message.
                if(orderForm.setPayPwdEdit.getText().toString().trim().length()<=0){
                   FoodApplication.showToast("请输入支付密码");
                   return ;
                }
                // The minimum is six characters after trimming. For example, " 12345 " trims to
                // five characters and shows the "length incorrect" toast.
                if(orderForm.setPayPwdEdit.getText().toString().trim().length()<6){
                    FoodApplication.showToast("支付密码长度不正确");
                    return ;
                }
                // The confirmation field gets the same empty and six-character checks.
                if(orderForm.confirmPayPwdEdit.getText().toString().trim().length()<=0){
                  FoodApplication.showToast("请输入确认支付密码");
                  return ;
                }
                if(orderForm.confirmPayPwdEdit.getText().toString().trim().length()<6){
                    FoodApplication.showToast("支付密码长度不正确");
                    return ;
                }
                // Compares the trimmed values, so "123456" and "123456 " match because the
                // trailing space is dropped first.
                if(!orderForm.setPayPwdEdit.getText().toString().trim().equals(orderForm.confirmPayPwdEdit.getText().toString().trim())){
                   FoodApplication.showToast("两次支付密码不相同，请确认");
                   return;
                }
                // Sends the user's mobile number, the encrypted login password and the encrypted
                // confirmation value as paypwd, tagged CODE_SET_PAY_PWD. It then breaks rather
                // than returns, so the reload below still runs.
                orderForm.sendRequest("SetPayPwd&phone="+FoodApplication.getInstance().getUserInfo().mobile
                +"&pwd="+OpenIdUtil.encrypt(orderForm.loginPwdEdit.getText().toString().trim())+"&paypwd="
                        +OpenIdUtil.encrypt(orderForm.confirmPayPwdEdit.getText().toString().trim()),null, OrderFormActivity.CODE_SET_PAY_PWD);
                break;
            // Closing the set-password popup is still followed by the list reset and reload below.
            case R.id.tv_cancel:
                orderForm.dismissSetPayPwdPopup();
                break;
            // Confirm button of the pay popup, which pays for the order whose number is held in
            // payOrderNo.
            case R.id.tv_sure_pay:
                // Input made only of spaces is rejected here, since the value is trimmed before it
                // is measured.
                if(orderForm.payPwdEdit.getText().toString().trim().length()<=0){
                    FoodApplication.showToast("请输入支付密码");
                    return ;
                }
                // A value under six characters shows the same "please enter payment password"
                // prompt as an empty one.
                if(orderForm.payPwdEdit.getText().toString().trim().length()<6){
                    FoodApplication.showToast("请输入支付密码");
                    return ;
                }
                // The trimmed payment password is encrypted before it goes into the query, and the
                // request is tagged CODE_PAY.
                orderForm.sendRequest("AmountPay&orderNo="+orderForm.payOrderNo+"&payPwd="
                +OpenIdUtil.encrypt(orderForm.payPwdEdit.getText().toString().trim()),null, OrderFormActivity.CODE_PAY);
                break;
            // Dismissing the pay popup also leads into the reload.
            case R.id.tv_cancel_pay:
                orderForm.dismissPayPwdPopup();
                break;
        }

        // Restarts paging at page 1 with 10 rows per page, so the list is rebuilt from the start
        // for the current selection.
        orderForm.pageIndex = 1;
        orderForm.pageSize = 10;
        // Empties the shared list and notifies the adapter before loading, so rows from the
        // previous selection are not kept alongside the new page.
        orderForm.orderList.clear();
        orderForm.orderAdapter.notifyDataSetChanged();
        // Passes orderForm.orderType. The tab cases above change only subOrderType.
        orderForm.loadOrders(orderForm.orderType);
    }
}
