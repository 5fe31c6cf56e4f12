/*
 * Screen contract for submitting input: showing and hiding load progress, enabling or disabling
 * input, showing an error message and exiting.
 */
package com.belretor.advance.view;

import com.belretor.advance.base.MvpView;

public interface MvpSubmitView extends MvpView {

    void showLoadingProgress();

    void hideLoadingProgress();

    void exit();

    void enable() ;

    void disable() ;

    void showError(CharSequence message);
}
