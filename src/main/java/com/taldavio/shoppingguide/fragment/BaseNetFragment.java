/*
 * Base for fragments without a title bar that send GET or form requests through an OkHttp client
 * and receive results through ResponseListener callbacks. The subclass's createView builds the
 * root view once, and it is reused whenever the view is recreated. requestData builds the request,
 * enqueues it with a NetResponseCallback and sets the loading flag; the success, server-error and
 * loading callbacks later reset or update that flag.
 */
package com.taldavio.shoppingguide.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavio.shoppingguide.AppConfig;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.net.NetResponseCallback;
import com.taldavio.shoppingguide.util.LogUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

/**
 * 适用于不含title的界面，并实现了ResponseListener的回调接口
 */
public abstract class BaseNetFragment extends Fragment implements com.taldavio.shoppingguide.net.ResponseListener {

    public static final MediaType JSON_TYPE = MediaType
            .parse("application/json; charset=utf-8");
    protected OkHttpClient client;
    private View rootView;
    protected boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client comes from the application singleton's getBus(). requestData depends on it,
        // so it must not run before onCreate.
        client = FoodApplication.getInstance().getBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per fragment instance; later calls return the same view. It is first detached
        // from its old parent, because a view can have only one parent and adding it again would
        // throw.
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public abstract View createView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState);


    protected void requestData(String url, String json, int requestCode) {
        Request request = null;
        // Without json the request is a GET to the base URL plus the path. Otherwise the json
        // string is posted as a single form field named json. Example: url "a/b" with json "{}"
        // posts json={} to INDEX_URL + "a/b".
        if (TextUtils.isEmpty(json)) {
            request = new Request.Builder().
                    url(AppConfig.INDEX_URL + url).build();
            LogUtil.log("111", AppConfig.INDEX_URL + url);
        } else {
            RequestBody body = new FormEncodingBuilder().add(
                    "json", json)
                    .build();
            request = new Request.Builder().
                    url(AppConfig.INDEX_URL + url).post(body).build();
            LogUtil.log("111", AppConfig.INDEX_URL + url + json.toString());
        }

        client.newCall(request).enqueue(new NetResponseCallback(requestCode, this, getActivity()));
        // Stays true until onSuccess, onServerError, onLoading(false) or onDestroy resets it.
        loading = true;
    }

    @Override
    public void onServerError(String error, int requestCode) {
        loading = false;
    }

    @Override
    public void onNetworkError(String error, int requestCode) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        loading = false;
    }

    @Override
    public void onLoading(boolean show) {
        loading = show;
    }

    @Override
    public void onDestroy() {
        loading = false;
        super.onDestroy();
    }
}
