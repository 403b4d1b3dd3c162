/*
 * Base fragment that sends GET requests to AppConfig.INDEX_URL with a method string appended,
 * using the OkHttp client the application supplies. The reply or failure, tagged with the caller's
 * request code, goes to the abstract hooks that subclasses implement. onCreate sets httpClient, so
 * it must run before requestData.
 */
package com.taldavio.shoppingguide.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldavio.shoppingguide.AppConfig;
import com.taldavio.shoppingguide.FoodApplication;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class NetworkFragment extends Fragment {

    protected boolean loading = false;
    protected OkHttpClient httpClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = FoodApplication.getInstance().getBus();
    }

    protected void requestData(String method, int requestCode) {
        // method is appended as given, so callers must encode any values it carries.
        Request request = new Request.Builder().url(AppConfig.INDEX_URL + method).get().build();
        // Each call gets its own callback holding its request code, so replies that arrive out of
        // order are still routed correctly.
        httpClient.newCall(request).enqueue(new ResponseCallback(requestCode));
        loading = true;
    }

    protected abstract void onRequestStart(Request request);

    /**
     * Called when the request fails.
     */
    protected abstract void onRequestFailure(Request request, IOException e, int code);

    /**
     * Called with the server response.
     */
    protected abstract void onResponse(Response response, int code) throws IOException;

    protected abstract void onRequestFinished();


    class ResponseCallback implements com.squareup.okhttp.Callback {
        int requestCode;

        public ResponseCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // OkHttp runs these callbacks on a background thread, so the hooks must not touch
            // views directly.
            NetworkFragment.this.onResponse(response, requestCode);
        }

        @Override
        public void onFailure(Request request, IOException e) {
            onRequestFailure(request, e, requestCode);
        }
    }
}
