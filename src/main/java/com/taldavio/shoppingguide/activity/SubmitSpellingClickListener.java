/*
 * Dispatches every tap on the group order submit screen by view id: choosing an address, picking
 * one of three payment methods, toggling the invoice fields, submitting or updating the order, and
 * the two password popups. Payment and invoice choices live in the activity's paymentType and
 * needInvoice fields and are read again on submit. Most validation failures show a toast and break
 * out of the switch without sending a request.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.util.OpenIdUtil;

class SubmitSpellingClickListener implements View.OnClickListener {
	final SubmitSpellingActivity activity;

	SubmitSpellingClickListener(SubmitSpellingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{

        // Ids not listed below match no case and do nothing.
        switch (v.getId())
        {
            // The pick-up row and the address row open the same address picker, and its result
            // comes back under REQUEST_PICK_ADDRESS.
            case R.id.pick_up_point://选择自提点
            case R.id.line_personAddress:
                Intent intent = new Intent(activity, AddressSettingActivity.class);
                activity.startActivityForResult(intent,SubmitSpellingActivity.REQUEST_PICK_ADDRESS);
                break;
            case R.id.order_WeixinPay_layout://微信支付
            case R.id.order_is_WeixinPay_image:
                // Each payment case sets paymentType and checks exactly one of the three boxes,
                // keeping them in step with paymentType: 1 for WeChat, 2 for Alipay, 3 for
                // balance.
                activity.paymentType = 1;
                activity.alipayCheck.setChecked(false);
                activity.balanceCheck.setChecked(false);
                activity.weixinCheck.setChecked(true);
                break;
            case R.id.order_AlixPay_layout://支付宝支付
            case R.id.order_is_AlixPay_image:
                activity.paymentType = 2;
                activity.weixinCheck.setChecked(false);
                activity.balanceCheck.setChecked(false);
                activity.alipayCheck.setChecked(true);
                break;
            case R.id.order_yue_layout:
            case R.id.pay_yue:
                activity.paymentType = 3;
                activity.weixinCheck.setChecked(false);
                activity.alipayCheck.setChecked(false);
                activity.balanceCheck.setChecked(true);
                break;
            case R.id.invoice_layout:
                // Flips needInvoice on every tap and shows the title and content fields only while
                // it is true. Hidden fields keep their text, but submit checks them only when
                // needInvoice is set.
                activity.needInvoice = !activity.needInvoice;
                if (activity.needInvoice)
                {
                    activity.invoiceImage.setImageResource(R.mipmap.invoice_is_select_icon);
                    activity.invoiceTitleEdit.setVisibility(View.VISIBLE);
                    activity.invoiceContentEdit.setVisibility(View.VISIBLE);
                }
                else
                {
                    activity.invoiceImage.setImageResource(R.mipmap.invoice_is_noselect_icon);
                    activity.invoiceTitleEdit.setVisibility(View.GONE);
                    activity.invoiceContentEdit.setVisibility(View.GONE);
                }
                break;
            case R.id.submit_product_order:// 提交订单
                // Address, name and phone come from the editable pick-up fields when
                // pickUpSelected is true. Otherwise they come from the delivery address text
                // views, which are not checked.
                String newPickAddress = "";
                String newPickName = activity.pickUpNameEdit.getText().toString().trim();
                String newPickPhone = activity.pickUpPhoneEdit.getText().toString().trim();
                String invoiceTitle = activity.invoiceTitleEdit.getText().toString().trim();
                String invoiceContent = activity.invoiceContentEdit.getText().toString().trim();
                if (activity.pickUpSelected)
                {
                    newPickAddress = activity.pickUpPointText.getText().toString();
					// A pick-up order needs a non-empty name and a phone accepted by
					// OpenIdUtil.isPhoneNumber; the pick-up address itself is not checked.
					if ("".equals(newPickName))
					{
						FoodApplication.showToast("你还没有填写提货人姓名");
						break;
					}
                    else
                    {
                        if (!OpenIdUtil.isPhoneNumber(newPickPhone)){
                            FoodApplication.showToast("你输入的电话无效，请重新输入");
                            break;
                        }
                    }
                }
                else
                {
                    newPickAddress = activity.addressDetailText.getText().toString();
                    newPickName = activity.personNameText.getText().toString();
                    newPickPhone = activity.personPhoneText.getText().toString();
                }

                if (activity.needInvoice)
                {
                    // Title and content are required only when an invoice is wanted; without one,
                    // the trimmed values are still passed to the parameter builders.
                    if ("".equals(invoiceTitle))
                    {
                        FoodApplication.showToast("您还没有填写发票抬头");
                        break;
                    }
                    if ("".equals(invoiceContent))
                    {
                        FoodApplication.showToast("您还没有填写发票内容");
                        break;
                    }
                }
                // Maps paymentType to the paymentId given to the builders: 1 gives 4, 2 gives 3, 3
                // gives 2, and any other value keeps the default 4.
                int paymentId = 4;//微信支付
                if (activity.paymentType == 1)
                {
                    paymentId = 4;
                }
                if (activity.paymentType == 2)
                {
                    paymentId = 3;
                }
                if (activity.paymentType == 3)
                {
                    paymentId = 2;
                }
                // orderType 1 creates an order and 2 updates one; any other value sends nothing.
                // Both use REQUEST_CREATE_ORDER.
                if (activity.orderType == 1)
                {
                    // Both builders take the same six values in the same order: name, phone,
                    // address, invoice title, invoice content and paymentId.
                    String productsParams =  activity.buildGroupOrderParams(newPickName, newPickPhone, newPickAddress, invoiceTitle, invoiceContent,paymentId);
                    activity.sendRequest("AddActivityOrder&list=" + productsParams, null, SubmitSpellingActivity.REQUEST_CREATE_ORDER);
                }
                if (activity.orderType == 2)
                {
                    String productsParams =  activity.buildOrderUpdateParams(newPickName, newPickPhone, newPickAddress, invoiceTitle, invoiceContent,paymentId);
                    activity.sendRequest("UpdateActivityOrder&list=" + productsParams, null, SubmitSpellingActivity.REQUEST_CREATE_ORDER);
                }

                break;
            // Cancelling the set-pay-password popup dismisses it and also closes the whole order
            // screen.
            case R.id.tv_cancel:
                activity.dismissSetPayPwdPopup();
                activity.finish();
                break;
            case R.id.tv_sure://设置支付密码
                // Checks run in order: login password present, new pay password present, confirm
                // password present and at least 6 characters, and both pay passwords equal after
                // trimming, so "123456" and " 123456 " count as equal.
                if (activity.loginPwdEdit.getText().toString().trim().length() <= 0)
                {
                    FoodApplication.showToast("请输入登录密码");
                    break;
                }
                if (activity.newPwdEdit.getText().toString().trim().length() <= 0)
                {
                    FoodApplication.showToast("请输入支付密码");
                    break;
                }
                else if (activity.newPwdEdit.getText().toString().trim().length() < 6)
                {
                    FoodApplication.showToast("支付密码长度不正确");
                }
                if (activity.confirmPwdEdit.getText().toString().trim().length() <= 0)
                {
                    FoodApplication.showToast("请输入确认支付密码");
                    break;
                }
                else if (activity.confirmPwdEdit.getText().toString().trim().length() < 6)
                {
                    FoodApplication.showToast("支付密码长度不正确");
                    break;
                }
                else if (!activity.newPwdEdit.getText().toString().trim().equals(activity.confirmPwdEdit.getText().toString().trim()))
                {
                    FoodApplication.showToast("两次支付密码不相同，请确认");
                    break;
                }
                else
                {
                    // Both passwords go through OpenIdUtil.encrypt before entering the query, and
                    // the phone is the logged-in user's mobile.
                    String setPayStr = "SetPayPwd&phone=" + FoodApplication.getInstance().getUserInfo().mobile + "&pwd="
                            + OpenIdUtil.encrypt(activity.loginPwdEdit.getText().toString().trim()) + "&paypwd="
                            + OpenIdUtil.encrypt(activity.confirmPwdEdit.getText().toString().trim()) + "&type=1";
                    activity.sendRequest(setPayStr, null, SubmitSpellingActivity.REQUEST_SET_PAY_PWD);
                }
                break;
            // As with tv_cancel, cancelling the pay-password popup closes the screen as well.
            case R.id.tv_cancel_pay://支付密码
                activity.dismissPayPwdPopup();
                activity.finish();
                break;
            case R.id.tv_sure_pay://支付密码
                // Empty and too-short passwords both show the same prompt. A password of 6 or more
                // trimmed characters is sent with orderInfo.order_sn, so orderInfo must be set
                // before this popup is used.
                if (activity.payPwdEdit.getText().toString().trim().length() <= 0)
                {
                    FoodApplication.showToast("请输入支付密码");
                    break;
                }
                else if (activity.payPwdEdit.getText().toString().trim().length() < 6)
                {
                    FoodApplication.showToast("请输入支付密码");
                    break;
                }
                else
                {
                    // Sends the order number with the encrypted payment password.
                    String payStr = "AmountPay&orderNo=" + activity.orderInfo.order_sn + "&payPwd="
                            + OpenIdUtil.encrypt(activity.payPwdEdit.getText().toString().trim());
                    activity.sendRequest(payStr, null, SubmitSpellingActivity.REQUEST_SUBMIT_ORDER);
                }
                break;
        }
	}
}
