/*
 * Runs on the UI thread with a response whose body was already read, and routes it by status code
 * to the owning BaseFragment. Only 200 counts as success: it hides loading, shows content, then
 * calls onRequestSuccess. Every other code goes to onRequestFailure with the body text.
 */
package com.taldavio.shoppingguide.fragment;

import android.util.Log;
import android.view.View;

import com.squareup.okhttp.Response;

import java.net.HttpURLConnection;

class ResponseRunnable implements Runnable {
    private final BaseFragment fragment;
    private final Response response;
    private final String responseData;
    private final int requestCode;

    ResponseRunnable(BaseFragment fragment, Response response, String responseData, int requestCode) {
        this.fragment = fragment;
        this.response = response;
        this.responseData = responseData;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        if (HttpURLConnection.HTTP_OK == response.code()) {
            // The null checks let this run even if the fragment's views were never created.
            if (fragment.loadingView != null) {
                fragment.loadingView.setVisibilyView(false);
            }
            if (fragment.centerLayout != null) {
                fragment.centerLayout.setVisibility(View.VISIBLE);
            }
            fragment.onRequestSuccess(responseData, requestCode);
            Log.i("BaseFragment", "网络成功---->>>" + responseData);
        } else {
            fragment.onRequestFailure(responseData, requestCode);
            Log.i("BaseFragment", "服务器数据异常---->>>" + responseData);
        }
    }
}
