package com.taldavio.shoppingguide.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.taldavio.shoppingguide.AppConfig;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.net.NetResponseCallback;
import com.taldavio.shoppingguide.net.ResponseListener;
import com.taldavio.shoppingguide.util.LogUtil;
import com.squareup.a.ae;
import com.squareup.a.ah;
import com.squareup.a.aj;
import com.squareup.a.x;

/**
 * 访问网络的Activity
 */
public abstract class BaseNetAccessActivity extends AppCompatActivity implements ResponseListener {
    protected ae httpClient;
    protected boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient =FoodApplication.getInstance().getBus();
    }

    protected void sendRequest(String method, String json, int loadsuccess) {
        ah request;
        if (TextUtils.isEmpty(json) == true) {
            request = new ah.a_2().a(AppConfig.INDEX_URL + method).d();
            LogUtil.debug("wh", "url"+AppConfig.INDEX_URL + method);
        } else {
            aj body = new x().a("json", json).a();
            request = new ah.a_2().a(AppConfig.INDEX_URL + method).a(body).d();
        }

        httpClient.a(request).a(
                new NetResponseCallback(loadsuccess, this, this));

        loading = true;
    }

    protected void sendRequestWithParam(String method, String param,
                                        String value, int loadsuccess) {
        ah request;
        if (TextUtils.isEmpty(value) == true) {
            request = new ah.a_2().a(AppConfig.INDEX_URL + method).d();
            LogUtil.debug("wh", "url"+AppConfig.INDEX_URL + method);
        } else {
            aj body = new x().a(param, value).a();
            request = new ah.a_2().a(AppConfig.INDEX_URL + method).a(body).d();
        }

        httpClient.a(request).a(
                new NetResponseCallback(loadsuccess, this, this));

        loading = true;
    }

    public void onSuccess(String result, int loadsuccess) {

    }

    public void onLoading(boolean isLoading) {

        this.loading = isLoading;

    }

    public void onNetworkError(String message, int loadfail) {

    }

    public void onServerError(String message, int loadfail) {

    }

}
