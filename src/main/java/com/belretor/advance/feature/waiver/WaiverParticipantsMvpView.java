/*
 * Calls the presenter makes on the participants screen: replace the row list, show loading, or
 * show an error title and text.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.base.MvpView;

import java.util.List;

public interface WaiverParticipantsMvpView extends MvpView {

    void setParticipant(List<Participant> participants);

    void showLoading();

    void showError(String title, String text);
}
