/*
 * Plain holder of a tag default's ids, location, status, application and required flag.
 */
package com.belretor.advance.business_model.booking;

public class TagDefaults {
        public int tagDefaultID;
        public int defaultID;
        public int locationID;
        public int status;
        public String application;
        public boolean defaultRequired;


}
