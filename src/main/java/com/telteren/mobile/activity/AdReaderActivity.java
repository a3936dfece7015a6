/*
 * Reuses the modal web screen with a layout of its own that adds a close button. All page loading,
 * callbacks and bus handling come from the parent.
 */
package com.telteren.mobile.activity;

import android.os.Bundle;
import android.view.View;

import com.telteren.R;
import com.telteren.mobile.otto.ShowAlertEvent;
import com.squareup.otto.Subscribe;

/**
 * Shows an advertiser's page from MODAL_URL under a bar with its title and a close button. Links
 * in it stay inside this screen.
 */
public class AdReaderActivity extends ModalWebActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findById(R.id.ad_reader_close_button).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	@Override protected int contentLayout() {
		return R.layout.activity_ad_reader;
	}

	@Override @Subscribe public void showAlertRequested(ShowAlertEvent event) {
		super.showAlertRequested(event);
	}
}
