/*
 * Binds the activity's view fields to views in its layout and clears them again. inject looks up
 * each id on source through the given finder and casts the found view to the field's type. It
 * stops with an IllegalStateException at the first id that is missing. reset sets the same twelve
 * fields back to null. The activity calls ButterKnife.inject(this) in onCreate before it attaches
 * click listeners to these fields.
 */
package com.telteren.mobile.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telteren.R;
import com.telteren.mobile.views.WebViewHolder;

/**
 * Has only static methods and keeps no state of its own.
 */
public class AppNavigatorActivity$$ViewInjector {
  /**
   * The finder searches source, and every view is required because there is no optional branch.
   * The lookup order decides which fields are already set when a failure happens. For example, if
   * drawer_layout is missing, the five buttons are already assigned and the remaining six fields
   * keep their old values.
   */
  public static void inject(ButterKnife.Finder finder, final AppNavigatorActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.navigation_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099670' for field 'mNavigationButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view that has the right id but a different class fails at this cast with a
    // ClassCastException, not with the IllegalStateException above.
    target.mNavigationButton = (ImageButton) view;
    view = finder.findById(source, R.id.search_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099675' for field 'mSearchButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSearchButton = (ImageButton) view;
    view = finder.findById(source, R.id.settings_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099674' for field 'mSettingsButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSettingsButton = (ImageButton) view;
    view = finder.findById(source, R.id.user_profile_signed_out_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099672' for field 'mUserProfileSignedOutButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUserProfileSignedOutButton = (ImageButton) view;
    view = finder.findById(source, R.id.user_profile_signed_in_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099673' for field 'mUserProfileSignedInButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUserProfileSignedInButton = (ImageButton) view;
    view = finder.findById(source, R.id.drawer_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099657' for field 'mDrawerLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findById(source, R.id.app_navigator_top_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099668' for field 'mAppNavigatorTopBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAppNavigatorTopBar = (FrameLayout) view;
    view = finder.findById(source, R.id.main_activity_spinner);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099659' for field 'mActivitySpinner' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mActivitySpinner = (ProgressBar) view;
    view = finder.findById(source, R.id.popover_menu);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099713' for field 'mPopoverMenu' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPopoverMenu = (LinearLayout) view;
    view = finder.findById(source, R.id.app_navigator_bottom_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099669' for field 'mAppNavigatorBottomBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The bottom bar is cast to RelativeLayout, while the top bar and the container are cast to
    // FrameLayout, so the layout has to use these view types.
    target.mAppNavigatorBottomBar = (RelativeLayout) view;
    view = finder.findById(source, R.id.popover_webviewholder);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099708' for field 'mPopoverWebViewHolder' was not found. If this view is optional add '@Optional' annotation.");
    }
    // WebViewHolder is the app's own view class, so the layout needs that class at
    // popover_webviewholder.
    target.mPopoverWebViewHolder = (WebViewHolder) view;
    view = finder.findById(source, R.id.container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099677' for field 'mContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContainer = (FrameLayout) view;
  }

  /**
   * Drops the references only and leaves the views themselves untouched. After this call, any code
   * on the activity that reads these fields gets null.
   */
  public static void reset(AppNavigatorActivity target) {
    target.mNavigationButton = null;
    target.mSearchButton = null;
    target.mSettingsButton = null;
    target.mUserProfileSignedOutButton = null;
    target.mUserProfileSignedInButton = null;
    target.mDrawerLayout = null;
    target.mAppNavigatorTopBar = null;
    target.mActivitySpinner = null;
    target.mPopoverMenu = null;
    target.mAppNavigatorBottomBar = null;
    target.mPopoverWebViewHolder = null;
    target.mContainer = null;
  }
}
