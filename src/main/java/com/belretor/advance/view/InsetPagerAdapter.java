/*
 * Pager adapter over pages that already exist as children of the pager. Each position maps to a
 * view id, and instantiateItem finds that view in the container instead of creating one. The
 * optional listener is told each time a page is looked up, so callers can set it up. The page
 * count is fixed by the ids passed to the constructor.
 */
package com.belretor.advance.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InsetPagerAdapter extends PagerAdapter {

    private int[] layoutIds;

    private OnPageInitListener onPageInitListener = null;

    public InsetPagerAdapter(int... layoutIds) {
        this.layoutIds = layoutIds;
    }

    public void setOnPageInitListener(OnPageInitListener onPageInitListener) {
        this.onPageInitListener = onPageInitListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;

        // Positions past the id array throw UnsupportedOperationException naming both the position
        // and the page count.
        if (position < layoutIds.length) {
            int res = layoutIds[position];
            v = container.findViewById(res);

            if (onPageInitListener != null) {
                onPageInitListener.onPageInit(position, v);
            }
        } else {
            throw new UnsupportedOperationException("Couldn't create page #" + position
                    + ". Adapter has only " + layoutIds.length + " page(s)");
        }

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are existing children of the pager, so they stay in place.
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity comparison matches a page key
        // to its view.
        return arg0 == arg1;
    }

    public interface OnPageInitListener {

        void onPageInit(int position, View view);

    }
}
