/*
 * Stand-in for Material Components' TabLayout (com.google.android.material:material). The served
 * versions carry aapt2-only resources (<macro>) that Debian's aapt cannot build, so this small
 * replacement has only the members the app calls: a row of tabs tied to a ViewPager, each tab
 * showing its custom view, a tap selects the page and the selected tab's view is marked selected.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager viewPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        // No XML attribute such as tabMode is read and no indicator is drawn, unlike Material's.
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab per page of the pager's adapter, titled by the page title until a custom view is set. */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        tabs.clear();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i);
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(adapter.getPageTitle(i));
            // The title becomes the custom view, so getCustomView() returns it before the app sets
            // one; Material's returns null.
            tab.setCustomView(title);
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Each call adds a listener without removing earlier ones, unlike Material's; a null pager
        // throws here, where Material's accepts it.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    /** The tab at index, or null when there is none. */
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void select(int position) {
        for (Tab tab : tabs) tab.view.setSelected(tab.position == position);
    }

    public class Tab {
        final int position;
        final FrameLayout view;
        private View customView;

        Tab(int position) {
            this.position = position;
            view = new FrameLayout(getContext());
            view.setOnClickListener(v -> select());
        }

        public Tab setCustomView(View customView) {
            view.removeAllViews();
            this.customView = customView;
            if (customView != null) view.addView(customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            if (customView != null) customView.setSelected(view.isSelected());
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public void select() {
            if (viewPager != null) viewPager.setCurrentItem(position);
            TabLayout.this.select(position);
        }
    }
}
