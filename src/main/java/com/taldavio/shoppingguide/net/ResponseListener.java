/*
 * Contract for NetResponseCallback results. onLoading(false) comes first, and then one of the
 * other three methods runs on the UI thread with the request id.
 */
package com.taldavio.shoppingguide.net;

public interface ResponseListener {
    public void onSuccess(String dataBody,int requestId);

    public void onServerError(String errorMsg,int requestId);

    public void onNetworkError(String errorMsg,int requestId);

    /**
     * 网络请求加载
     */
    public void onLoading(boolean show);
}
