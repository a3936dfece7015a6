/*
 * Rebuilds the drawer menu from scratch whenever an UpdateMenuEvent arrives. The current locale's
 * menu is flattened into one list of sections, each followed by its rows. The adapter shows
 * sections as headers and rows as tappable items. The host activity must implement the callback
 * interface, and setUp must run before toggling does anything. The fragment is on the bus from
 * onCreate to onDestroy, so updates reach it even while its view is gone.
 */
package com.telteren.mobile.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.mobile.common.AndroidBus;
import com.telteren.mobile.common.ConfigurationManager;
import com.telteren.mobile.common.Injector;
import com.telteren.mobile.otto.UpdateMenuEvent;
import com.telteren.mobile.service.model.Menu;
import com.telteren.mobile.service.model.Row;
import com.telteren.mobile.service.model.Section;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The drawer's menu: a header per section and an item per row, labelled in the current locale.
 * Tapping a row closes the drawer and hands the row's key to the activity.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the host activity; it receives the row's label key, the same key used to look
     * up the row's text.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(String labelLocalizedKey);
    }

    @Inject AndroidBus androidBus;
    @Inject ConfigurationManager configurationManager;

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mMenuListView;
    private final MenuAdapter mMenuAdapter = new MenuAdapter();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at once if the host activity does not implement the
        // callbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected before registering, so the bus and configuration manager are set by the time
        // any event reaches updateMenu.
        Injector.inject(this);
        androidBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mMenuListView = (ListView) view.findViewById(R.id.menu_list_view);
        mMenuListView.setAdapter(mMenuAdapter);
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mMenuAdapter.getItem(position);
                // Only rows act; sections are headers. The drawer is toggled before the activity
                // is told. The callback is skipped if the fragment has been detached in the
                // meantime.
                if (item instanceof Row) {
                    toggleDrawer();
                    if (mCallbacks != null) {
                        mCallbacks.onNavigationDrawerItemSelected(((Row) item).labelLocalizedKey);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, pairing with the register in onCreate rather than with the
        // view's lifecycle.
        androidBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * fragmentId is this drawer's view in the activity's layout, navigationContentId the content
     * beside it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, int navigationContentId) {
        // Looks the drawer view up in the activity's layout, so the activity's content view must
        // already be set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        } else if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    @Subscribe
    public void updateMenu(UpdateMenuEvent event) {
        // Clearing first means a null menu leaves an empty drawer rather than the old entries.
        mMenuAdapter.items.clear();
        Menu menu = configurationManager.getMenuForCurrentLocale();
        if (menu != null) {
            for (Section section : menu.sections) {
                // For section A with rows a1 and a2, then B with b1, the list becomes A, a1, a2,
                // B, b1. Adapter positions therefore match what getView and the click handler see.
                mMenuAdapter.items.add(section);
                mMenuAdapter.items.addAll(section.rows);
            }
        }
        mMenuAdapter.notifyDataSetChanged();
    }

    private class MenuAdapter extends BaseAdapter {
        final ArrayList<Object> items = new ArrayList<Object>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the list recycle header views only for headers and item views
            // only for rows. getView relies on that when it reuses convertView without checking
            // its layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof Section ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return items.get(position) instanceof Row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = items.get(position);
            boolean header = item instanceof Section;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        header ? R.layout.menu_header_template : R.layout.menu_item_template, parent, false);
            }
            TextView label = (TextView) view.findViewById(header ? R.id.menu_header_textview : R.id.menu_item_textview);
            String key = header ? ((Section) item).labelLocalizedKey : ((Row) item).labelLocalizedKey;
            // The item carries only the key; the text is looked up again on every bind.
            label.setText(configurationManager.getLocalizedString(key));
            return view;
        }
    }
}
