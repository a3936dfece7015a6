/*
 * Same modal web screen, but it reads its URL from READER_URL and uses a layout with a video
 * container. After the parent's onCreate, the holder's chrome client is handed the holder, that
 * container and this activity, so it can move a video between them.
 */
package com.telteren.mobile.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.telteren.R;
import com.telteren.mobile.common.Constants;
import com.telteren.mobile.otto.ShowAlertEvent;
import com.telteren.mobile.webkit.MorningstarWebChromeClient;
import com.squareup.otto.Subscribe;

/**
 * Shows an article from READER_URL; a video in it can go full screen in video_full_screen.
 */
public class ReaderWebActivity extends ModalWebActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MorningstarWebChromeClient chromeClient = webViewHolder.getWebChromeClient();
		// Must come after super.onCreate, which creates the holder and its chrome client.
		chromeClient.setContentView(webViewHolder);
		chromeClient.setCustomViewContainer((FrameLayout) findById(R.id.video_full_screen));
		chromeClient.setActivity(this);
	}

	@Override protected int contentLayout() {
		return R.layout.activity_video_web;
	}

	@Override protected String pageUrl() {
		return getIntent().getStringExtra(Constants.READER_URL);
	}

	@Override @Subscribe public void showAlertRequested(ShowAlertEvent event) {
		super.showAlertRequested(event);
	}
}
