/*
 * Base for fragments with a title bar and a content area that switches between content, loading
 * and error states. onCreateView inflates a fixed layout, looks up the title, content, error and
 * loading views, shows the content state, and lets the subclass fill content through addContent.
 * Network callbacks clear the loading flag and post ResponseRunnable or FailureRunnable through
 * runOnUiThread. Those runnables then call onRequestSuccess, onRequestFailure or
 * onRequestFinished. Tapping the error area switches to the loading state.
 */
package com.taldavio.shoppingguide.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.view.LoadingView;
import com.taldavio.shoppingguide.view.TitleView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class BaseFragment extends NetworkFragment {
	private static final String TAG = BaseFragment.class.getSimpleName();
	public LinearLayout contentLayout = null;
	protected RelativeLayout centerLayout = null;// 正常显示的view
	protected RelativeLayout errorLayout = null;// 出现错误显示的view
	protected LoadingView loadingView = null;// 加载中显示的view
	protected TitleView titleView = null;// title标题

	@Override
	protected void onRequestStart(Request request) {
	}

	protected void onRequestSuccess(String content, int requestCode) {
	}

	protected void onRequestFailure(String content, int requestCode) {
	}

	@Override
	protected void onRequestFinished() {
		// Switches to the error state: the error area is shown and loading and content are hidden.
		// FailureRunnable calls this after a transport failure.
		errorLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibilyView(false);
		centerLayout.setVisibility(View.GONE);
	}

	@Override
	public void onResponse(Response response, int requestCode) throws IOException {
		int statusCode = response.code();
		// The body is read here on the calling thread, before posting, so the UI-thread runnable
		// receives a plain string. OkHttp's string() consumes the body, so it can be read only
		// once.
		String responseData = response.body().string();
		Log.i(TAG, "网络响应码----->>>" + statusCode);
		loading = false;
		// getActivity() is null once the fragment is detached; the response is then dropped and no
		// UI callback runs.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new ResponseRunnable(this, response, responseData, requestCode));
		}
	}


	@Override
	public void onRequestFailure(Request request, IOException arg1, int requestCode) {
		loading = false;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new FailureRunnable(this, request));
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every state method uses the views found here, so those methods must run only after
		// onCreateView.
		contentLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_base_lay, container, false);
		titleView = (TitleView) contentLayout
				.findViewById(R.id.base_fragment_title_view);
		centerLayout = (RelativeLayout) contentLayout
				.findViewById(R.id.base_fragment_center_lay);
		errorLayout = (RelativeLayout) contentLayout
				.findViewById(R.id.base_fragment_error_lay);
		loadingView = (LoadingView) contentLayout
				.findViewById(R.id.base_fragment_loading_view);
		centerLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		errorLayout.setOnClickListener(new BaseFragmentClickListener(this));
		// Called last, after the views are found and visibility is set, so subclasses can already
		// use addContentView and titleView.
		addContent(contentLayout);
		return contentLayout;
	}
	

	/**
	 * Inflates with a null parent, then adds the view to the center layout so it fills it in both
	 * directions.
	 */
	protected void addViewFromResource(int id) {
		addContentView(View.inflate(getActivity(), id, null));
	}

	protected void addContentView(View view) {
		addContentView(view, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void addContentView(View view, ViewGroup.LayoutParams params) {
		centerLayout.addView(view, params);
	}

	protected void setTitleVisible(boolean visible) {
		if (visible) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes visibility only; no request is sent here, including when triggered by a tap on the
	 * error area.
	 */
	protected void showLoading() {
		loadingView.setVisibilyView(true);
		errorLayout.setVisibility(View.GONE);
		centerLayout.setVisibility(View.GONE);
	}
	

	protected abstract void addContent(LinearLayout content);
}
