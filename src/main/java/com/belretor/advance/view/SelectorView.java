/*
 * Shows a label above a spinner and fills the spinner from a caller-supplied list. The label shows
 * the title, plus a colored trailing asterisk when the field is required. When the field is not
 * required, the nested adapter puts a placeholder row before the data, and every position shifts
 * by one to allow for it. The label and spinner fields are filled by the companion binding class,
 * so that binding must run before any setter that touches them. Rows get their text from an
 * OnBindItem callback, which returns two strings, one for each label.
 */
package com.belretor.advance.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;

import java.util.List;

public class SelectorView<T> extends LinearLayout {

    @BindView(R.id.selector_view_label)
    TextView labelView;
    @BindView(R.id.selector_view_spinner)
    Spinner spinnerView;

    private String title;
    private boolean isRequired;
    private int asteriskTextColorRes;

    private OnSelectItem<T> onSelectItem;
    private OnSelectNothing onSelectNothing;

    /**
     * Created up front so setters can configure it before any data arrives; it is attached to the
     * spinner only when the data is first set.
     */
    private SelectorAdapter<T> adapter = new SelectorAdapter<>();

    public List<T> getDataItems() {
        return adapter.dataItems;
    }

    public void setDataItems(List<T> dataItems) {
        adapter.setDataItems(dataItems);
        // The spinner is attached on the first call only; later calls rely on the adapter's
        // notifyDataSetChanged to refresh it.
        if (spinnerView.getAdapter() != adapter) spinnerView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        this.title = title;
        resetTitle();
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
        resetTitle();
        // A field that is not required gets a placeholder first row, so nothing can be chosen.
        adapter.setHasTopEmptyItem(!isRequired);
    }

    /**
     * Requires setDataItems to have run first, because the search walks the data list. An item
     * that is not found leaves the selection unchanged.
     */
    public void setPreselected(T item) {
        int position = adapter.getItemPosition(item);
        if (position >= 0) spinnerView.setSelection(position);
    }

    public void setAsteriskTextColorRes(int asteriskTextColorRes) {
        this.asteriskTextColorRes = asteriskTextColorRes;
        resetTitle();
    }

    public void setEmptyItemTextListener(@NonNull String text) {
        // Sets the placeholder row's text without notifying the adapter, so the change appears on
        // the next redraw.
        adapter.topEmptyItemText = text;
    }

    public void setOnSelectItemListener(@Nullable OnSelectItem<T> onSelectItem) {
        this.onSelectItem = onSelectItem;
    }

    public void setOnSelectNothingListener(@Nullable OnSelectNothing onSelectNothing) {
        this.onSelectNothing = onSelectNothing;
    }

    public void setOnBindItemListener(@NonNull OnBindItem<T> onBindItem) {
        adapter.setOnBindItem(onBindItem);
    }

    @SuppressWarnings("all")
    private void resetTitle() {
        // For example, a required title "Type" becomes "Type*", and the span below colors only
        // index 4 to 5, the asterisk.
        String titleText = isRequired ? (title + "*") : title;
        SpannableString ss1 = new SpannableString(titleText);
        if (isRequired) {
            // When isRequired is true this resolves asteriskTextColorRes at once, so it needs a
            // valid color resource at that point.
            int color = ContextCompat.getColor(getContext(), asteriskTextColorRes);
            ss1.setSpan(new ForegroundColorSpan(color), ss1.length() - 1, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        labelView.setText(ss1);
    }

    /**
     * The returned array needs at least two entries: index 0 fills the left label and index 1
     * fills the right one.
     */
    public interface OnBindItem<T> {
        /**
         * @param item the element
         * @return the texts for the row's left and right labels
         */
        String[] invoke(T item);
    }

    public interface OnSelectItem<T> {
    }

    public interface OnSelectNothing {
    }

    @SuppressWarnings("unused")
    protected SelectorView() {
        super(null);
    }

    /**
     * Maps spinner positions to list indexes, with an offset of one while the placeholder row is
     * shown.
     */
    private class SelectorAdapter<C> extends BaseAdapter {

        private List<C> dataItems;
        private int itemLayoutId;
        private String topEmptyItemText;
        private boolean hasTopEmptyItem;
        private OnBindItem<C> onBindItem;

        private void setDataItems(List<C> dataItems) {
            this.dataItems = dataItems;
            notifyDataSetChanged();
        }

        public void setHasTopEmptyItem(boolean hasTopEmptyItem) {
            this.hasTopEmptyItem = hasTopEmptyItem;
            notifyDataSetChanged();
        }

        /**
         * This is a linear search using equals on each stored element, so no element may be null.
         * The placeholder offset is added, so the item at index 2 is found at position 3.
         */
        private int getItemPosition(C item) {
            for (int i = 0; i < dataItems.size(); i++){
                if (dataItems.get(i).equals(item))
                    return i + (hasTopEmptyItem ? 1 : 0);
            }
            return -1;
        }

        /**
         * Reuses convertView when the spinner supplies one, but looks up both labels on every
         * call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            View v = convertView;
            if (v == null) {
                v = layoutInflater.inflate(itemLayoutId, parent, false);
            }

            String[] itemStrings;
            TextView label1 = ButterKnife.findById(v, R.id.selector_view_row_label1);
            TextView label2 = ButterKnife.findById(v, R.id.selector_view_row_label2);

            // The placeholder row never reaches getItem, which would otherwise compute list index
            // -1.
            if (hasTopEmptyItem && position == 0) {
                itemStrings = new String[2];
                itemStrings[0] = topEmptyItemText;
                itemStrings[1] = "";
            } else {
                if (onBindItem != null) {
                    itemStrings = onBindItem.invoke(getItem(position));
                } else {
                    itemStrings = new String[2];
                    itemStrings[0] = "";
                    itemStrings[1] = "";
                }
            }

            label1.setText(itemStrings[0]);
            label2.setText(itemStrings[1]);

            return v;
        }

        @Override
        public int getCount() {
            // For example, three items plus the placeholder give a count of 4.
            return dataItems.size() + (hasTopEmptyItem ? 1 : 0);
        }

        @Override
        public C getItem(int position) {
            // With the placeholder shown, position 1 maps to list index 0.
            return dataItems.get(position - (hasTopEmptyItem ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            // The id is the raw position, so the ids shift whenever the placeholder is toggled.
            return position;
        }

        public void setOnBindItem(OnBindItem<C> onBindItem) {
            this.onBindItem = onBindItem;
        }
    }
}
