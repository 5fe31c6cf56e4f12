/*
 * Adds to the submit-view contract a call that displays the booking's current agent code.
 */
package com.belretor.advance.feature.view_booking.agent;

import com.belretor.advance.view.MvpSubmitView;

public interface MvpChangeAgentView extends MvpSubmitView {
    void showAgent(String currAgent);
}
