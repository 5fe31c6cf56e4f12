/*
 * Event subclass with no fields; only its type carries meaning for receivers.
 */
package com.belretor.advance.event;

import com.belretor.advance.base.Event;

public class FinishProductsActivityEvent extends Event {
}
