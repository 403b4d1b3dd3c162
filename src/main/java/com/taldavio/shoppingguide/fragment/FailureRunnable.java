package com.taldavio.shoppingguide.fragment;

import android.util.Log;

import com.squareup.okhttp.Request;

/**
 * Posted to the UI thread after a transport failure; it shows the error area and logs the failed
 * request.
 */
class FailureRunnable implements Runnable {
    private final BaseFragment fragment;
    private final Request request;

    FailureRunnable(BaseFragment fragment, Request request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void run() {
        fragment.onRequestFinished();
        Log.e("BaseFragment", "网络异常--->>>" + request.toString());

    }
}
