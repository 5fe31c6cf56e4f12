/*
 * Helpers for styled and null-tolerant text. getFullName uses isTrimEmpty to decide which name
 * parts are present, and shows a grey italic placeholder when both are blank.
 */
package com.belretor.advance.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.belretor.advance.R;

public class TextUtils {

    public static SpannableString underlineText(String text) {
        SpannableString content = new SpannableString(text);
        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge is not underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    public static boolean isTrimEmpty(CharSequence str) {
        // Whitespace-only text counts as empty, so "  " gives true, as does null.
        return str == null || str.toString().trim().length() == 0;
    }

    public static CharSequence getFullName(String firstName, String lastName, Context context) {
        CharSequence name;
        // Both parts blank: a localized placeholder is shown in grey italics.
        if (isTrimEmpty(lastName) && isTrimEmpty(firstName)) {
            String emptyName = context.getString(R.string.empty_name);
            SpannableString emptyNameSpan = new SpannableString(emptyName);
            emptyNameSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, emptyName.length(), 0);
            emptyNameSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, emptyName.length(), 0);
            name = emptyNameSpan;
        } else if (isTrimEmpty(lastName) && !isTrimEmpty(firstName)) {
            // Returns the name untrimmed, so surrounding spaces are kept.
            name = firstName;
        } else if (isTrimEmpty(firstName) && !isTrimEmpty(lastName)) {
            name = lastName;
        } else {
            // The order and separator of the two parts come from the format resource.
            name = context.getString(R.string.full_name_format, firstName, lastName);
        }
        return name;
    }

    public static int compareStringsIgnoreCase(String lhs, String rhs) {
        // Null sorts before any string. For example, null, "b" and "A" sort as null, "A", "b".
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return +1;
        } else {
            return lhs.compareToIgnoreCase(rhs);
        }
    }
}
