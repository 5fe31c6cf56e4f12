/*
 * Keeps a ViewGroup's children in step with a list. Each call removes or creates children until
 * their count equals the list size, then binds each item to the child at the same index. Existing
 * children are reused across calls rather than rebuilt.
 */
package com.belretor.advance.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewGroupAsList<V extends View, T> {

    private final ViewGroup viewGroup;

    private final OnCreateViewFunc<V> onCreateViewFunc;

    public ViewGroupAsList(ViewGroup root, OnCreateViewFunc<V> onCreateViewFunc) {
        this.viewGroup = root;
        this.onCreateViewFunc = onCreateViewFunc;
    }

    @SuppressWarnings("unchecked")
    public <U extends T> void bindItems(List<U> items, OnBindItemViewFunc<V, U> onBindItemViewFunc) {
        int viewCount = viewGroup.getChildCount();

        // Extra children are removed from the front: with 5 children and 3 items, two removals at
        // index 0 leave the last three children in their order.
        for (int dataIndex = items.size(); dataIndex < viewCount; dataIndex++) {
            viewGroup.removeViewAt(0);
        }

        // Missing children are appended: with 2 children and 4 items, two new views are created.
        for (int viewIndex = viewCount; viewIndex < items.size(); viewIndex++) {
            V view = onCreateViewFunc.onCreateView(viewGroup.getContext());
            viewGroup.addView(view);
        }

        for (int viewIndex = 0; viewIndex < items.size(); viewIndex++) {
            U item = items.get(viewIndex);
            // This unchecked cast assumes every child is a V, as holds when all children came from
            // onCreateViewFunc.
            onBindItemViewFunc.onBindViewItem((V) viewGroup.getChildAt(viewIndex), item);
        }
    }

    public interface OnBindItemViewFunc<V, T> {
        void onBindViewItem(@NonNull V view, @NonNull T item);
    }

    public interface OnCreateViewFunc<V> {
        @NonNull V onCreateView(Context context);
    }
}
