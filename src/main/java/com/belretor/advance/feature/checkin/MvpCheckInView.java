/*
 * Calls the presenter makes on the check-in screen: filling the active and checked-in ticket lists
 * and toggling the save action.
 */
package com.belretor.advance.feature.checkin;

import com.belretor.advance.business_model.booking_item.TicketCode;
import com.belretor.advance.view.MvpSubmitView;

import java.util.List;

public interface MvpCheckInView extends MvpSubmitView {
    void showActiveTicketCodes(List<TicketCode> activeTicketCodes);

    void showCheckedInTicketCodes(List<TicketCode> checkedInTicketCodes);

    void showSaveButton(boolean showSaveButton);

}
