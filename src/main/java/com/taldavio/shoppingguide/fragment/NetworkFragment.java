package com.taldavio.shoppingguide.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldavio.shoppingguide.AppConfig;
import com.taldavio.shoppingguide.FoodApplication;
import com.squareup.a.ae;
import com.squareup.a.ah;
import com.squareup.a.am;

import java.io.IOException;

/**
 * Base for fragments that send a request to AppConfig.INDEX_URL plus a method string, with each
 * reply routed back by its request code.
 */
public abstract class NetworkFragment extends Fragment {

    protected boolean loading = false;
    protected ae httpClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // httpClient is set only here, so requestData must not run before onCreate.
        httpClient = FoodApplication.getInstance().getBus();
    }

    /**
     * method is appended to INDEX_URL as it is, so callers build the query themselves, e.g.
     * "GetIndex&mid=3".
     */
    protected void requestData(String method, int requestCode) {
        ah request = new ah.a_2().a(AppConfig.INDEX_URL + method).a().d();
        httpClient.a(request).a(new ResponseCallback(requestCode));
        loading = true;
    }

    protected abstract void onRequestStart(ah request);

    /**
     * Called when the request fails.
     */
    protected abstract void onRequestFailure(ah request, IOException e, int code);

    /**
     * Called with the server response.
     */
    protected abstract void onResponse(am response, int code) throws IOException;

    protected abstract void onRequestFinished();


    /**
     * Carries the request code so onResponse and onRequestFailure know which request they answer.
     */
    class ResponseCallback implements com.squareup.a.l {
        int requestCode;

        public ResponseCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void a(am response) throws IOException {
            onResponse(response, requestCode);
        }

        @Override
        public void a(ah request, IOException e) {
            onRequestFailure(request, e, requestCode);
        }
    }
}
