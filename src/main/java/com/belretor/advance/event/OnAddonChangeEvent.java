/*
 * Event holding a single Addon, fixed at construction through a final public field.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.booking_item.Addon;

public class OnAddonChangeEvent extends Event {

    public final Addon addon;

    public OnAddonChangeEvent(Addon addon) {
        this.addon = addon;
    }
}
