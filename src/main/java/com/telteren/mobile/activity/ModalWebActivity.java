/*
 * Base of the app's web screens. onCreate inflates the layout from contentLayout, finds the web
 * view holder in it and loads the URL from pageUrl, so subclasses change the screen by overriding
 * those two methods and onPageChanged. The holder's callback routes its requests back to this
 * activity. The holder is registered while the screen is resumed and unregistered when it pauses.
 */
package com.telteren.mobile.activity;

import android.os.Bundle;

import com.telteren.R;
import com.telteren.mobile.common.BaseActivity;
import com.telteren.mobile.common.Constants;
import com.telteren.mobile.otto.ShowAlertEvent;
import com.telteren.mobile.otto.ShowGeneralErrorEvent;
import com.telteren.mobile.views.WebViewHolder;
import com.squareup.otto.Subscribe;

/**
 * A full-screen web page over the app (sign in, profile, settings, search, configured modals).
 * A close link in the page finishes the screen; a share link goes to Facebook.
 */
public class ModalWebActivity extends BaseActivity {

	/**
	 * Set in onCreate, so subclasses may read it only after calling super.onCreate.
	 */
	protected WebViewHolder webViewHolder;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentLayout());
		webViewHolder = findById(R.id.webview_holder);
		webViewHolder.setWebViewHolderCallback(new WebViewHolder.WebViewHolderCallback() {
			@Override public void processClose() { finish(); }
			@Override public void processFacebookShare(String url, String contentTitle) { shareFacebook(url, contentTitle); }
			@Override public void pageChanged() { onPageChanged(); }
		});
		webViewHolder.setup(pageUrl(), -1);
	}

	protected int contentLayout() {
		return R.layout.activity_modal_web;
	}

	protected String pageUrl() {
		return getIntent().getStringExtra(Constants.MODAL_URL);
	}

	/**
	 * Empty hook, called each time the holder reports a page change; subclasses override it to
	 * react.
	 */
	protected void onPageChanged() {
	}

	@Override protected void onResume() {
		super.onResume();
		webViewHolder.register();
	}

	@Override protected void onPause() {
		super.onPause();
		webViewHolder.unregister();
	}

	@Override @Subscribe public void showAlertRequested(ShowAlertEvent event) {
		super.showAlertRequested(event);
	}

	@Override @Subscribe public void showBadConfiguration(ShowGeneralErrorEvent event) {
		super.showBadConfiguration(event);
	}
}
