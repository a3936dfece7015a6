/*
 * Gives the app's web views console logging and full-screen custom views, such as video, shown in
 * a separate container. While a custom view is shown, the content view is hidden and the activity
 * is set to sensor landscape; hiding removes it, shows the content again, reloads its web view and
 * sets portrait. The content view, container and activity come from setters; without a container
 * the custom view is never shown.
 */
package com.telteren.mobile.webkit;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.telteren.mobile.views.WebViewHolder;

public class MorningstarWebChromeClient extends WebChromeClient {
    private FrameLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private Activity activity;


    public void setContentView(final FrameLayout contentView) {
        this.mContentView = contentView;
    }

    public void setCustomViewContainer(final FrameLayout customViewContainer) {
        this.mCustomViewContainer = customViewContainer;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public View getmCustomView(){
        return this.mCustomView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // Logs the message with its line and source; returning true tells WebView the message was
        // handled.
        Log.d("Morningstar Chrome Error ", cm.message() + " -- From line "
                + cm.lineNumber() + " of "
                + cm.sourceId() );
        return true;
    }

    @Override
    public void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }

        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // View and callback are kept only when a container exists; otherwise onHideCustomView
        // returns early.
        if (mCustomViewContainer != null) {
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        // Removes the view and hides the container, then notifies WebView through the stored
        // callback before the content returns.
        mCustomViewContainer.removeView(mCustomView);
        mCustomView = null;
        mCustomViewContainer.setVisibility(View.GONE);
        mCustomViewCallback.onCustomViewHidden();
        if (mContentView != null) {
            // The content view is cast to WebViewHolder on the next line, so setContentView must
            // receive one; its web view reloads after full screen ends.
            mContentView.setVisibility(View.VISIBLE);
            ((WebViewHolder)mContentView).getWebView().reload();
        }

        if (activity != null) {
            // Sets portrait whatever the orientation was before the custom view appeared.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


}
