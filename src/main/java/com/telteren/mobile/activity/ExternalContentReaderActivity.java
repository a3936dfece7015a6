/*
 * Builds on the modal web screen. Once the parent's onCreate has set up the web view, the three
 * buttons are wired to it. The parent's page-changed hook then keeps back and forward matched to
 * the web view's history after every page change.
 */
package com.telteren.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telteren.R;
import com.telteren.mobile.otto.ShowAlertEvent;
import com.squareup.otto.Subscribe;

/**
 * Browses outside content from MODAL_URL inside the app, with back, forward and close buttons.
 * Back and forward are enabled only while the page history allows them.
 */
public class ExternalContentReaderActivity extends ModalWebActivity {

	private View backButton;
	private View forwardButton;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WebView webView = webViewHolder.getWebView();
		backButton = findById(R.id.external_reader_back_button);
		forwardButton = findById(R.id.external_reader_foward_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				webView.goBack();
			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				webView.goForward();
			}
		});
		findById(R.id.external_reader_close_button).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		// Sets the buttons' starting state here, since a page change may not have been reported
		// yet.
		onPageChanged();
	}

	@Override protected int contentLayout() {
		return R.layout.activity_external_content_reader;
	}

	@Override protected void onPageChanged() {
		// The holder callback is installed in the parent's onCreate, before these fields are
		// assigned, so this can run while they are still null. Both are set together, so one check
		// covers both.
		if (backButton != null) {
			backButton.setEnabled(webViewHolder.getWebView().canGoBack());
			forwardButton.setEnabled(webViewHolder.getWebView().canGoForward());
		}
	}

	@Override @Subscribe public void showAlertRequested(ShowAlertEvent event) {
		super.showAlertRequested(event);
	}
}
