package com.taldavio.shoppingguide.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;

import java.lang.ref.WeakReference;

/**
 * Loads the "url" extra under the "title" extra in a WebView placed in webView_layout, beside an
 * input_my_coupons text button wired to WebCouponsClickListener. The progress chrome client and
 * the page client share the pageLoaded flag: the page client clears it whenever a page starts, and
 * the chrome client sets it at 100% progress. That flag decides whether the progress bar is shown
 * and updated or hidden. Followed links stay in this WebView, while downloads go to an external
 * viewer. onDestroy wipes and destroys the WebView.
 */
public class WebViewCouponsActivity extends BaseViewActivity {

	private WebView webView;
	private LinearLayout webViewLayout;
	private TextView couponsButton;
	private ProgressBar progressBar;
	boolean pageLoaded = false;

	/**
	 * The bar is visible and tracks newProgress only while pageLoaded is false. The first callback
	 * at 100 or more marks the page loaded and hides the bar, and the else branch keeps it hidden
	 * on any repeat callbacks.
	 */
	private static class WebProgressChromeClient extends WebChromeClient {
		private WeakReference<WebViewCouponsActivity> activityRef = null;

		public WebProgressChromeClient(WebViewCouponsActivity activity) {
			activityRef = new WeakReference<WebViewCouponsActivity>(activity);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			WebViewCouponsActivity activity = activityRef.get();
			// If the activity is gone, only the superclass is told about the progress.
			if (activity == null) {
				super.onProgressChanged(view, newProgress);
				return;
			}

			if (!activity.pageLoaded) {
				if (activity.progressBar.getVisibility() != View.VISIBLE) {
					activity.progressBar.setVisibility(View.VISIBLE);
				}
				activity.progressBar.setProgress(newProgress);
			} else {
				activity.progressBar.setVisibility(View.GONE);
			}
			if (newProgress >= 100) {
				activity.pageLoaded = true;
				activity.progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private static class WebPageClient extends WebViewClient {
		private WeakReference<WebViewCouponsActivity> activityRef = null;

		public WebPageClient(WebViewCouponsActivity activity) {
			activityRef = new WeakReference<WebViewCouponsActivity>(activity);
		}

		/**
		 * Loads each requested URL in the same WebView and returns true, so no link opens outside
		 * this screen.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * Resetting pageLoaded on every page start lets the progress bar show again for the next
		 * page.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// 加载的是新页面
			WebViewCouponsActivity activity = activityRef.get();
			if (activity != null) {
				activity.pageLoaded = false;
			}
		}
	}

	private static class WebDownloadListener implements DownloadListener {
		private WeakReference<WebViewCouponsActivity> activityRef = null;

		public WebDownloadListener(WebViewCouponsActivity activity) {
			activityRef = new WeakReference<WebViewCouponsActivity>(activity);
		}

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {

			WebViewCouponsActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			// Passes the download URL to any app that handles ACTION_VIEW. When none exists, the
			// exception is caught, its stack trace printed, and the text_no_browser_tips toast
			// shown.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				FoodApplication.showToast(activity
						.getString(R.string.text_no_browser_tips));
			}
		}
	}

	@Override
	protected int getTitleType() {
		return 5;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view_coupons;
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		setTitleText(title);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		webViewLayout = (LinearLayout) findViewById(R.id.webView_layout);
		// The coupons button gets its own click listener, built with this activity, before the
		// WebView is attached.
		couponsButton = (TextView) findViewById(R.id.input_my_coupons);
		// Built from this activity, so page dialogs have a window.
		webView = new WebView(this);

		couponsButton.setOnClickListener(new WebCouponsClickListener(this));

		webViewLayout.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Same WebView settings as the plain web screen: JavaScript, wide viewport and zoom on,
		// with a 100% initial scale.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webView.setInitialScale(100);

		WebViewClient wvc = new WebPageClient(this);
		webView.setWebViewClient(wvc);

		WebChromeClient wcc = new WebProgressChromeClient(this);
		webView.setWebChromeClient(wcc);

		DownloadListener downloadListener = new WebDownloadListener(this);
		webView.setDownloadListener(downloadListener);

		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Wipes the cache, including disk files, and the history, then destroys the WebView before
		// emptying webView_layout and finishing the superclass teardown.
		webView.clearCache(true);
		webView.clearHistory();
		webView.removeAllViews();
		webView.destroy();
		webViewLayout.removeAllViews();
		super.onDestroy();
	}
}
