/*
 * Base for activities that talk to the server. onCreate takes the shared OkHttpClient from
 * FoodApplication. sendRequest and sendRequestWithParam issue a GET when there is no payload and a
 * form POST otherwise, always to AppConfig.INDEX_URL plus the method string. Each call is enqueued
 * with a NetResponseCallback that carries the request code and this activity, and subclasses
 * override the no-op callbacks and switch on requestCode to tell their requests apart.
 */
package com.taldavio.shoppingguide.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.taldavio.shoppingguide.AppConfig;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.net.NetResponseCallback;
import com.taldavio.shoppingguide.net.ResponseListener;
import com.taldavio.shoppingguide.util.LogUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

/**
 * 访问网络的Activity
 */
public abstract class BaseNetAccessActivity extends AppCompatActivity implements ResponseListener {
    protected OkHttpClient httpClient;
    protected boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any request is sent, so subclasses may send requests only after
        // super.onCreate has returned.
        httpClient =FoodApplication.getInstance().getBus();
    }

    /**
     * Empty or null json sends a GET. Otherwise json goes in a single form field named "json":
     * e.g. method Login with json {} POSTs json={} to INDEX_URL + "Login".
     */
    protected void sendRequest(String method, String json, int requestCode) {
        Request request;
        if (TextUtils.isEmpty(json) == true) {
            request = new Request.Builder().url(AppConfig.INDEX_URL + method).build();
            LogUtil.log("wh", "url"+AppConfig.INDEX_URL + method);
        } else {
            RequestBody body = new FormEncodingBuilder().add("json", json).build();
            request = new Request.Builder().url(AppConfig.INDEX_URL + method).post(body).build();
        }

        httpClient.newCall(request).enqueue(
                new NetResponseCallback(requestCode, this, this));

        // Set after enqueueing; within this class only onLoading clears it again.
        loading = true;
    }

    /**
     * Same as sendRequest, but the form field is named by param; an empty value falls back to a
     * GET that sends neither param nor value.
     */
    protected void sendRequestWithParam(String method, String param,
                                        String value, int requestCode) {
        Request request;
        if (TextUtils.isEmpty(value) == true) {
            request = new Request.Builder().url(AppConfig.INDEX_URL + method).build();
            LogUtil.log("wh", "url"+AppConfig.INDEX_URL + method);
        } else {
            RequestBody body = new FormEncodingBuilder().add(param, value).build();
            request = new Request.Builder().url(AppConfig.INDEX_URL + method).post(body).build();
        }

        httpClient.newCall(request).enqueue(
                new NetResponseCallback(requestCode, this, this));

        loading = true;
    }

    public void onSuccess(String result, int requestCode) {

    }

    public void onLoading(boolean isLoading) {

        this.loading = isLoading;

    }

    public void onNetworkError(String message, int requestCode) {

    }

    public void onServerError(String message, int requestCode) {

    }

}
