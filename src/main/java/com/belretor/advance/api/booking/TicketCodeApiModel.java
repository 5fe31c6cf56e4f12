/*
 * One ticket code tied to a booking item, booking and merchant; all ids are boxed and may be null.
 */
package com.belretor.advance.api.booking;

public class TicketCodeApiModel {
    public Long ticketCodeID;
    public Long bookingItemID;
    public String code;
    public Long merchantID;
    public Long bookingID;
    public String status;
    public Integer personCategoryIndex;

}
