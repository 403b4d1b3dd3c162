/*
 * A Runnable posted to the UI thread that sends one finished request to the listener. Status 200
 * goes to onSuccess. Any other status goes to onServerError with a log and a toast. A transport
 * failure goes to onNetworkError with a log and a toast. The constructor used decides which fields
 * are filled.
 */
package com.taldavio.shoppingguide.net;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.util.LogUtil;

public class ResultDispatcher implements Runnable {

    private int statusCode;

    private String responseBody;

    private int resultType;

    private int requestId;

    private ResponseListener listener;

    private String errorMessage;


    public ResultDispatcher(int statusCode, String responseBody, int resultType, int requestId, ResponseListener listener) {
        this.statusCode = statusCode;
        this.responseBody = responseBody;
        this.resultType = resultType;
        this.requestId = requestId;
        this.listener = listener;
    }

    public ResultDispatcher(String errorMessage, int resultType, int requestId, ResponseListener listener) {
        this.errorMessage = errorMessage;
        this.requestId = requestId;
        this.resultType = resultType;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only the two NetResponseCallback constants take a branch; any other resultType does
        // nothing. The listener is called without a null check.
        if (resultType == NetResponseCallback.RESULT_SUCCESS) {
            // Only exactly 200 counts as success. For example, 204 or 304 go to onServerError with
            // the body text.
            if (200 == statusCode) {
                listener.onSuccess(responseBody, requestId);
                LogUtil.log("9999","\u7f51\u7edc\u6210\u529f---->>>"+responseBody);
            } else {
                listener.onServerError(responseBody, requestId);
                LogUtil.log("9999","\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38---->>>"+responseBody);
                FoodApplication.showToast("\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
            }
        } else if (resultType == NetResponseCallback.RESULT_NETWORK_ERROR) {
            listener.onNetworkError(errorMessage, requestId);
            LogUtil.error("9999","\u7f51\u7edc\u5f02\u5e38--->>>"+errorMessage);
            FoodApplication.showToast("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
        }
    }
}
