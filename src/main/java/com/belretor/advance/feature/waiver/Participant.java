/*
 * Plain holder that pairs a Person with whether they signed the waiver and an index; create sets
 * all three fields in one call.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.business_model.booking_item.Person;

class Participant {

    Person person;
    boolean signedWaiver;
    int index;

    static Participant create(Person person, boolean signedWaiver, int index) {
        Participant p = new Participant();
        p.person = person;
        p.signedWaiver = signedWaiver;
        p.index = index;

        return p;
    }
}
