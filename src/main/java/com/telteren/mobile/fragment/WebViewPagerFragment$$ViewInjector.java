/*
 * Binds the pager view to WebViewPagerFragment.mPager, throwing IllegalStateException if the id is
 * missing. reset nulls the field again so the fragment stops holding the view.
 */
package com.telteren.mobile.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.telteren.R;

public class WebViewPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewPagerFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.pager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.pager + "' for field 'mPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPager = (ViewPager) view;
  }

  public static void reset(WebViewPagerFragment target) {
    target.mPager = null;
  }
}
