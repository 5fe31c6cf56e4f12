/*
 * Labelled text field built from the note layout, with a title label above an editable text view.
 * The title, the required flag and the asterisk color are stored fields, and each of their setters
 * calls resetTitle to rebuild the label, so they may be set in any order. Text changes go through
 * an inner watcher to the optional AfterTextChanged callback. That callback is read on every
 * change and can be replaced at any time.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;

public class NoteView extends LinearLayout {

    @BindView(R.id.note_label) TextView labelView;
    @BindView(R.id.note_value) TextView editTextView;

    /**
     * The constructor calls none of the title setters, so the label keeps the layout's own text
     * until one of them runs.
     */
    private String title = "";
    private int asteriskTextColorRes = R.color.color_red;
    private boolean isRequired = false;

    private AfterTextChanged afterTextChanged = null;

    public NoteView(Context context) {
        this(context, null);
    }

    public NoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.note_view, this);
        ButterKnife.bind(this);

        // Only afterTextChanged is overridden. It forwards the edited text when a callback is set
        // and does nothing otherwise.
        editTextView.addTextChangedListener(new EmptyTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                if (afterTextChanged != null) {
                    afterTextChanged.invoke(s);
                }
            }
        });
    }

    public void setAsteriskTextColorRes(int asteriskTextColorRes) {
        this.asteriskTextColorRes = asteriskTextColorRes;
        resetTitle();
    }

    public void setTitle(String title) {
        this.title = title;
        resetTitle();
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
        resetTitle();
    }

    public void setNoteText(String text) {
        editTextView.setText(text);
    }

    public void setHint(String hint) {
        editTextView.setHint(hint);
    }

    public void setAfterTextChangedListener(AfterTextChanged afterTextChanged) {
        this.afterTextChanged = afterTextChanged;
    }

    private void resetTitle() {
        // Example: title "Notes" marked required becomes "Notes*", and the span runs from 5 to 6,
        // coloring only the asterisk. With an empty title, the text is "*" and the span covers 0
        // to 1.
        String titleText = isRequired ? title + "*" : title;
        SpannableString titleSpan = new SpannableString(titleText);

        if (isRequired) {
            int color = ContextCompat.getColor(getContext(), asteriskTextColorRes);
            titleSpan.setSpan(new ForegroundColorSpan(color), titleSpan.length() - 1, titleSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        labelView.setText(titleSpan);
    }

    public interface AfterTextChanged {
        void invoke(Editable editable);
    }
}
