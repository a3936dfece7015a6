/*
 * Shows a list of rows as swipeable web pages in a ViewPager, with one WebViewHolder per row and
 * URLs rewritten for the current portfolio id and type. onCreate injects dependencies and
 * registers on the event bus, and onCreateView builds the adapter and the pages. Bus events either
 * rebuild the pages for another snapshot or post a help-image URL for the current page. The
 * selected panel index survives rebuilds and is reported to analytics when set. onResume reloads
 * pages whose URL contains "snapshot", and onDestroy unregisters from the bus and clears the saved
 * snapshot hash.
 */
package com.telteren.mobile.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telteren.R;
import com.telteren.mobile.adapter.WebViewPagerAdapter;
import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.ConfigurationManager;
import com.telteren.mobile.common.Injector;
import com.telteren.mobile.common.MorningstarApplication;
import com.telteren.mobile.common.MorningstarURLHelper;
import com.telteren.mobile.common.ShareFacebookCallback;
import com.telteren.mobile.otto.HelpRequestedEvent;
import com.telteren.mobile.otto.HelpUrlTappedEvent;
import com.telteren.mobile.otto.ShowSnapshotEvent;
import com.telteren.mobile.otto.UpdateSnapshotHeaderEvent;
import com.telteren.mobile.service.model.InlineNavigation;
import com.telteren.mobile.service.model.Row;
import com.telteren.mobile.views.WebViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

public class WebViewPagerFragment extends Fragment {

    private static final String ARG_ROWS = "webview_rows";
    private UiLifecycleHelper uiHelper;
    private WebViewPagerAdapter mPagerAdapter;
    @InjectView(R.id.pager) ViewPager mPager;

    @Inject AndroidBus androidBus;
    @Inject ConfigurationManager configurationManager;
    @Inject MorningstarURLHelper urlHelper;

    /**
     * Kept so that a rebuild of the pager, or a call made before the view exists, lands on the
     * same page.
     */
    private int selectedPanel = 0;

    public static WebViewPagerFragment newInstance(ArrayList<Row> rows) {
        WebViewPagerFragment fragment = new WebViewPagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ROWS, rows);
        fragment.setArguments(args);
        return fragment;
    }

    // Selects the panel and reports the screen view to analytics
    public void setSelectedPanel(int panel) {
        selectedPanel = panel;
        // Before onCreateView the pager is null, and the stored index is applied later by
        // setupWebViews.
        if (mPager != null) {
            mPager.setCurrentItem(selectedPanel);
        }

        if (getActivity() != null && getArguments() != null) {
            ArrayList<Row> rows = getArguments().getParcelableArrayList(ARG_ROWS);

            // An index past the end of the row list sends no analytics hit; for example, panel 3
            // with three rows sends nothing.
            if (rows != null && rows.size() > panel) {
                Row row = rows.get(panel);

                // replaceAll treats the pattern as a regex, so the dot matches any character. For
                // example, "Strings.Portfolio" yields "Portfolio".
                String screenName = row.labelLocalizedKey.replaceAll("Strings.", "");

                MorningstarApplication app = MorningstarApplication.getInstance();
                String deviceID = app.ga_deviceId();

                Tracker t = app.getTracker();
                t.setScreenName(screenName);

                // Custom dimension 1 carries the device id along with the screen view.
                t.send(new HitBuilders.AppViewBuilder()
                    .setCustomDimension(1, deviceID)
                    .build());
            }
        }
    }

    public WebViewPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because androidBus is null until it runs.
        Injector.inject(this);
        androidBus.register(this);
        // Facebook session lifecycle helper
        uiHelper = new UiLifecycleHelper(getActivity(), new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
            }
        });
        // The empty status callback ignores session state changes.
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Expects arguments with a row list. Index i matches the adapter page because
        // setupWebViews adds one page per row, in the same order.
        ArrayList<Row> arglist = getArguments().getParcelableArrayList(ARG_ROWS);
        for (int i = 0; i < arglist.size(); i++) {
            Row row = arglist.get(i);

            if (row.url.contains("snapshot")) {
                // With no current portfolio name, the snapshot header falls back to the sample
                // portfolio label.
                if (configurationManager.getCurrentPOWName() == null) {
                    androidBus.post(new UpdateSnapshotHeaderEvent("Sample Portfolio", null));
                }

                WebViewHolder holder = (WebViewHolder) mPagerAdapter.getView(i);
                holder.reloadPage();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        androidBus.unregister(this);
        configurationManager.saveCurrentHashSnapshot(""); // Clear the saved snapshot hash
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false so the view is not attached to the container here; the fragment returns it
        // instead.
        View view = inflater.inflate(R.layout.fragment_webview_pager, container, false);
        ButterKnife.inject(this, view);

        // Order matters, because setupWebViews fills the adapter that setupViewPager has just
        // created.
        setupViewPager();
        setupWebViews(configurationManager.getCurrentPOWId(), configurationManager.getCurrentPOWType());

        return view;
    }

    private void setupViewPager() {
        // Create the pager adapter
        mPagerAdapter = new WebViewPagerAdapter();
        mPager.setAdapter(mPagerAdapter);

        // Setup paging spacing
        mPager.setPageMargin((int) getResources().getDimension(R.dimen.pager_view_spacing));
        mPager.setPageMarginDrawable(android.R.color.transparent);
        // Lets page content draw outside each child's bounds, into the margin between pages.
        mPager.setClipChildren(false);
    }

    private void setupWebViews(String POWId, String POWType) {
        // Initialize WebViews with rows
        ArrayList<Row> rows = getArguments().getParcelableArrayList(ARG_ROWS);

        // Update WebViewPager to load all pages to start
        mPager.setOffscreenPageLimit(rows.size());
        for (Row row : rows) {
            WebViewHolder webViewHolder;

            // Rows that need an auth token get the native view variant. Both variants receive the
            // URL after treatUrl has applied the portfolio id and type.
            if (row.requiresAuthToken) {
                webViewHolder = WebViewHolder.inflateNativeView(getActivity(),
                    urlHelper.treatUrl(row.url, POWId, POWType), row.refresh);
            } else {
                webViewHolder = WebViewHolder.inflateView(getActivity(),
                    urlHelper.treatUrl(row.url, POWId, POWType), row.refresh);
            }
            webViewHolder.setRow(row);
            webViewHolder.setWebViewHolderCallback(new WebViewHolder.WebViewHolderCallback() {
                // The page-changed and close notifications are ignored here.
                @Override
                public void pageChanged() {
                }

                @Override
                public void processClose() {
                }

                @Override
                public void processFacebookShare(String url, String contentTitle) {
                    Activity activity = getActivity();
                    // The share is forwarded only when the hosting activity implements
                    // ShareFacebookCallback; otherwise it is dropped.
                    if (activity != null && activity instanceof ShareFacebookCallback) {
                        ((ShareFacebookCallback) activity).shareFacebook(url, contentTitle);
                    }
                }
            });
            mPagerAdapter.addView(webViewHolder);
        }

        // Restores the remembered panel after a rebuild.
        mPager.setCurrentItem(selectedPanel);
    }

    @Subscribe
    public void showSnapshot(ShowSnapshotEvent event) {
        // A fresh adapter replaces the old one, so every page is rebuilt with the event's id and
        // type, and the saved index returns the user to the same panel.
        selectedPanel = mPager.getCurrentItem(); // Save the selected panel so we don't lose our place
        setupViewPager();
        setupWebViews(event.id, event.type);
    }

    @Subscribe
    public void helpRequest(HelpRequestedEvent event) {
        // The help key is taken from the first inline navigation entry whose url is a substring of
        // the page's loaded URL, or else from the row itself. For example, a page at
        // ".../holdings?x" with an entry url of "holdings" takes that entry's key.
        int current = mPager.getCurrentItem();
        ArrayList<Row> rows = getArguments().getParcelableArrayList(ARG_ROWS);

        String helpImageURL = null;

        // Nothing is posted when no row exists at the current index.
        if (rows != null && rows.size() > current) {
            Row currentRow = rows.get(current);

            // check inline navigation
            if(currentRow.inlineNavigation.size() > 0) {
                WebViewHolder currentWebViewHolder = (WebViewHolder) mPagerAdapter.getView(current);
                String currentUrl = currentWebViewHolder.getWebView().getUrl();

                if(currentUrl != null) {
                    for(InlineNavigation nav : currentRow.inlineNavigation) {
                        if(currentUrl.contains(nav.url)) {
                            helpImageURL = nav.helpImageURLLocalizationKey;
                            break;
                        }
                    }
                }
            }

            if(helpImageURL == null) { // if no url is found in inline navigation, use url for tab
                helpImageURL = currentRow.helpImageURLLocalizationKey;
            }

            // The key is localized, run through treatUrl with no portfolio id or type, then passed
            // through urlForUrlWithPath. The event's second argument is null.
            androidBus.post(
                new HelpUrlTappedEvent(
                    MorningstarURLHelper.urlForUrlWithPath(urlHelper.treatUrl(configurationManager.getLocalizedString(helpImageURL), null, null)),
                    null
                )
            );
        }
    }
}
