/*
 * Adapts an OkHttp callback to a ResponseListener. Both outcomes first clear the loading state,
 * then hand the result to a ResultDispatcher that runs on the owning activity's UI thread. The
 * activity is held weakly, so once it has been collected the result is dropped without reaching
 * the listener.
 */
package com.taldavio.shoppingguide.net;

import android.app.Activity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class NetResponseCallback implements com.squareup.okhttp.Callback {

	/**
	 * ResultDispatcher picks its branch by these two result types.
	 */
	public static final int RESULT_SUCCESS = 800;

	public static final int RESULT_NETWORK_ERROR = 801;

	private int requestId;

	private ResponseListener listener;

	private WeakReference<Activity> activityRef;

	public NetResponseCallback(int requestId, ResponseListener listener,
			Activity activity) {
		this.requestId = requestId;
		this.listener = listener;
		activityRef = new WeakReference<>(activity);
	}

	@Override
	public void onFailure(Request req, IOException e) {
        // onLoading runs on the OkHttp callback thread, not the UI thread.
        if(listener!=null){
            listener.onLoading(false);
        }
        Activity activity;
		if ((activity = activityRef.get()) != null) {
			// The request's string form becomes the error text passed to onNetworkError.
			String errorMessage = req.toString();
			activity.runOnUiThread(new ResultDispatcher(errorMessage, RESULT_NETWORK_ERROR, requestId, this.listener));
		}
	}

	@Override
	public void onResponse(Response resp) throws IOException {
        if(listener!=null){
            listener.onLoading(false);
        }
        Activity activity;
		if ((activity = activityRef.get()) != null) {
			int statusCode = resp.code();
			// The body is read here, off the UI thread. Non-200 codes are still sent as
			// RESULT_SUCCESS, and ResultDispatcher splits them by status code.
			String responseBody = resp.body().string();
			resp.request().urlString().split("\\?");
			activity.runOnUiThread(new ResultDispatcher(statusCode,
					responseBody, RESULT_SUCCESS, requestId, this.listener));
		}
	}

}
