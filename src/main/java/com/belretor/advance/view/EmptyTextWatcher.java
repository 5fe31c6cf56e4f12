package com.belretor.advance.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * {@link TextWatcher} whose callbacks do nothing, so a watcher overrides only the one it needs.
 */
public class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
