/*
 * Binds three views in a HelpDialogFragment's layout to its fields, looking each one up by id
 * through the given finder and throwing IllegalStateException when one is absent. reset nulls the
 * same three fields so the fragment stops holding the views.
 */
package com.telteren.mobile.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.telteren.R;

public class HelpDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HelpDialogFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.help_imageview);
    // Each lookup is checked before its field is assigned, so a missing view stops inject and the
    // later fields keep their old values.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.help_imageview + "' for field 'mHelpImageview' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mHelpImageview = (ImageView) view;
    view = finder.findById(source, R.id.help_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.help_container + "' for field 'mHelpContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mHelpContainer = (FrameLayout) view;
    view = finder.findById(source, R.id.activity_spinner);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.activity_spinner + "' for field 'mActivitySpinner' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mActivitySpinner = (ProgressBar) view;
  }

  /**
   * Clears exactly the fields that inject sets.
   */
  public static void reset(HelpDialogFragment target) {
    target.mHelpImageview = null;
    target.mHelpContainer = null;
    target.mActivitySpinner = null;
  }
}
