/*
 * Event subclass with no fields, so receivers can react only to its type.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;

public class BookingCreatedEvent extends Event {
}
