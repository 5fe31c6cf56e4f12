/*
 * Adapter for a fixed drawer menu built from a table of string resource ids, where 0 stands for a
 * divider row. The table gives both the row type and whether a row is enabled. getView inflates
 * one of two layouts to match, and only item rows get text.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belretor.advance.R;

/**
 * Rows of the nav drawer. The positions are the ones ActivityNavigator switches on: 0 Bookings,
 * 1 Pending, 2 Waitlist, 3 divider, 4 Scan Barcode, 5 divider, 6 Account, 7 App information.
 * Dividers can't be clicked or checked.
 */
public class NavListAdapter extends BaseAdapter {

    /**
     * View type ids must run from 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_DIVIDER = 1;

    // 0 marks a divider row.
    private static final int[] ITEMS = {
            R.string.nav_item_bookings,
            R.string.nav_item_pending,
            R.string.nav_item_waitlist,
            0,
            R.string.nav_item_scan_barcode,
            0,
            R.string.nav_item_account,
            R.string.nav_item_app_information
    };

    private final LayoutInflater inflater;

    public NavListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Integer getItem(int position) {
        // Returns the string resource id, or 0 for a divider.
        return ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants. ListView keeps a separate recycle pool per
        // type, so a convertView never comes from the other layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEMS[position] == 0 ? TYPE_DIVIDER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes ListView ask isEnabled for each row, so divider rows are skipped for clicks
        // and checks.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return ITEMS[position] != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_DIVIDER) {
            // A divider has no content, so a recycled one is returned without changes.
            return convertView != null ? convertView
                    : inflater.inflate(R.layout.nav_list_divider, parent, false);
        }
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.nav_list_item, parent, false));
        // The int overload loads the text from the string resource id.
        view.setText(ITEMS[position]);
        return view;
    }
}
