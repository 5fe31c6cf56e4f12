/*
 * Single-choice list of options under a title. Each option is a row inflated from the radio option
 * layout, and ViewGroupAsList manages the rows inside the options container. setDataItems copies
 * the items, puts a leading null "none" entry first when a choice is optional, and binds every row
 * with its labels, click handler and checked icon; setSelectedItem later rebinds only the icons. A
 * click only reports the item to OnSelectItem and does not change any icon here. OnBindItem must
 * be set before setDataItems, because rows bound without it get no text, listener or icon.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupView<T> extends LinearLayout {

    @BindView(R.id.options_title) TextView txtTitle;
    @BindView(R.id.radiogroup_values) LinearLayout optionsList;
    /**
     * Copy of the caller's items, where a null entry stands for the "none" option.
     */
    private ArrayList<T> dataItems;
    private ViewGroupAsList<View, T> list;
    private int noneStringResId = R.string.none;
    private OnSelectItem<T> onSelectItem = null;
    private OnBindItem<T> onBindItem;
    private String title = "";
    private boolean isRequired = false;

    public RadioGroupView(Context context) {
        this(context, null);
    }

    public RadioGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.radio_group_view, this);
        ButterKnife.bind(this);
    }

    public void setDataItems(List<T> dataItems, final T selectedItem, boolean isRequired) {
        // Copying keeps the inserted null out of the caller's list.
        this.dataItems = new ArrayList<>(dataItems);

        if (!isRequired) {
            this.dataItems.add(0, null);
        }

        this.isRequired = isRequired;
        // The required flag comes only from this call, so the title's asterisk is refreshed here
        // as well as in setTitle.
        resetTitle();

        // Each call builds a new ViewGroupAsList. Its factory inflates rows with attachToRoot
        // false and leaves adding them to ViewGroupAsList.
        this.list = new ViewGroupAsList<View, T>(optionsList,
                new ViewGroupAsList.OnCreateViewFunc<View>() {
                    @Override
                   public View onCreateView(Context context) {
                        return LayoutInflater.from(context).inflate(R.layout.radio_option, optionsList, false);
                   }
                });

        list.bindItems(this.dataItems, new ViewGroupAsList.OnBindItemViewFunc<View, T>() {
            @Override
           public void onBindViewItem(View viewItem, T item) {
                bindItem(viewItem, item, selectedItem);
           }
       });
    }

    public void setNoneStringResId(int noneStringResId) {
        this.noneStringResId = noneStringResId;
    }

    /**
     * list and dataItems are assigned only in setDataItems, so this must run after it.
     */
    public void setSelectedItem(final T selectedItem) {
        list.bindItems(dataItems, new ViewGroupAsList.OnBindItemViewFunc<View, T>() {
            @Override
            public void onBindViewItem(View viewItem, T dataItem) {
                setSelectionStatus(viewItem, dataItem, selectedItem);
            }
        });
    }

    private void setSelectionStatus(View viewItem, T dataItem, T selectedItem) {
        TextView label1 = (TextView) ButterKnife.findById(viewItem, R.id.label1);

        // A null row is checked only when the selection is null; any other row uses equals. In an
        // optional group with no selection, the leading "none" row is the one checked.
        boolean isItemSelected = (dataItem == null)
                ? (selectedItem == null)
                : (dataItem.equals(selectedItem));

        int icon = isItemSelected ? R.drawable.ic_radio_button_checked_black : R.drawable.ic_radio_button_unchecked_black;
        label1.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

    }

    private void bindItem(View viewItem, final T item, final T selectedItem) {
        TextView label1 = (TextView) ButterKnife.findById(viewItem, R.id.label1);
        TextView label2 = (TextView) ButterKnife.findById(viewItem, R.id.label2);

        if (onBindItem != null) {
            // The null row's label comes from noneStringResId at bind time, so setNoneStringResId
            // must be called before setDataItems to take effect. Its sub-label is empty.
            String label1txt = (item == null) ? getResources().getString(noneStringResId) : onBindItem.getLabel(item);
            String label2txt = (item == null) ? "" : onBindItem.getSubLabel(item);
            label1.setText(label1txt);
            label2.setText(label2txt);

            // The listener captures this row's item, so the "none" row reports null.
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectItem != null)
                        onSelectItem.invoke(item);
                }
            });

            setSelectionStatus(viewItem, item, selectedItem);
        }
    }


    public void setTitle(String title) {
        this.title = title;
        resetTitle();
    }

    private void resetTitle() {
        String titleText = isRequired ? title + "*" : title;
        SpannableString titleSpan = new SpannableString(titleText);

        if (isRequired) {
            // Unlike NoteView, the asterisk color is fixed to red here.
            int asteriskTextColorRes = R.color.color_red;
            int color = ContextCompat.getColor(getContext(), asteriskTextColorRes);
            titleSpan.setSpan(new ForegroundColorSpan(color), titleSpan.length() - 1, titleSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        txtTitle.setText(titleSpan);
    }

    public void setOnSelectItemListener(OnSelectItem<T> onSelectItem) {
        this.onSelectItem = onSelectItem;
    }

    /**
     * The labels are read only while rows are bound, so setting this after setDataItems has no
     * effect until setDataItems is called again.
     */
    public void onBindItem(OnBindItem<T> onBindItem) {
        this.onBindItem = onBindItem;
    }

    public interface OnSelectItem<T> {
        void invoke(T item);
    }

    public interface OnBindItem<T> {

        String getLabel(T item);
        String getSubLabel(T item);
    }
}
