/*
 * Event that carries a ZoziActivityInfo, set at construction and exposed as a public, reassignable
 * field for subscribers.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;

public class ActivityChangedEvent extends Event {

    public ZoziActivityInfo activityInfo;

    public ActivityChangedEvent(ZoziActivityInfo activity) {
        this.activityInfo = activity;
    }
}
