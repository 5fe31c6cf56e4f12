/*
 * Screen operations the waiver presenter drives: loading, waiver text, page switching, and signing
 * success or failure.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.base.MvpView;

public interface WaiverViewMvpView extends MvpView {
    void showLoading();

    void setWaiverTitle(String title);

    void setWaiverBody(String body);

    void showWaiverSignedSuccess();

    void showWaiverSignedError();

    void showWaiverDetailsPage();
}
