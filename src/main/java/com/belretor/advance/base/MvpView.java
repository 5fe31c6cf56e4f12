package com.belretor.advance.base;

import android.content.Context;

/**
 * Contract that every view passed to BasePresenter must fulfil.
 */
public interface MvpView {
    //This interface is primarily to know which method to force all Views to implement.
    //This is here to make sure that all Views have access to context.

    Context getContext(); // Can be used to get current Fragment context for presenter
}
