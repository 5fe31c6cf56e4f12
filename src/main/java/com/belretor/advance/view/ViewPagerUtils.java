package com.belretor.advance.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerUtils {

    /**
     * Adds one tab per view, in order, with the view as the tab's content, and keeps the tabs and
     * the pager's pages in step both ways. Page i belongs to tab i. Each view is taken out of its
     * current parent first, since a tab can only hold a view that has none.
     */
    public static void addTabs(ViewPager viewPager, TabLayout tabLayout, View... tabViews) {
        tabLayout.removeAllTabs();
        for (View tabView : tabViews) {
            if (tabView.getParent() != null) {
                ((ViewGroup) tabView.getParent()).removeView(tabView);
            }
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
