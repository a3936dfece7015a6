/*
 * Keeps its pages as a list of ready-made views, each serving as its own key object, so
 * instantiateItem attaches the view at a position and destroyItem detaches it. setPrimaryItem
 * remembers the shown page. Only when that page changes to a web view holder does it mark the
 * holder current and record the selection.
 */
package com.telteren.mobile.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.mobile.views.WebViewHolder;

import java.util.ArrayList;

/**
 * One page per added view. The page that becomes the shown one is saved as the start panel.
 */
public class WebViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views = new ArrayList<View>();
    private Object currentPage;

    public void addView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    public View getView(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this on every populate pass, so the comparison keeps a page from being
        // marked and tracked again while it stays shown.
        if (object != currentPage) {
            currentPage = object;
            if (object instanceof WebViewHolder) {
                ((WebViewHolder) object).setAsCurrentPanel();
                ((WebViewHolder) object).trackPanelSelectedEvent();
            }
        }
    }
}
