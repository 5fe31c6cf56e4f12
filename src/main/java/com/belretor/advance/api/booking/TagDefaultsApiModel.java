/*
 * A tag default record; all fields are primitives, so unset ids read 0 and defaultRequired false.
 */
package com.belretor.advance.api.booking;

public class TagDefaultsApiModel {
    public int tagDefaultID;
    public int locationID;
    public int status;
    public String application;
    public int defaultID;
    public boolean defaultRequired;
}
