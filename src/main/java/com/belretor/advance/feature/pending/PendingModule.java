/*
 * Holds the MvpPendingView given at construction and hands that same instance back from
 * provideView.
 */
package com.belretor.advance.feature.pending;

public class PendingModule {
    private MvpPendingView view;

    PendingModule(MvpPendingView view) {
        this.view = view;
    }

    MvpPendingView provideView(){
        return view;
    }
}
