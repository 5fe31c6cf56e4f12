/*
 * Duration split into day, hour and minute counts, each defaulting to 0.
 */
package com.belretor.advance.api.booking;

public class BlockTimeApiModel {
    public long days;
    public long hours;
    public long minutes;
}
