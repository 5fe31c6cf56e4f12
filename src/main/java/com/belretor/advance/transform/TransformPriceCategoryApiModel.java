/*
 * Turns a price category from the API into a Person whose label and category index come from that
 * category.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.price_list.PriceCategoryApiModel;
import com.belretor.advance.business_model.booking_item.Person;

public class TransformPriceCategoryApiModel {

    public static Person toPerson(PriceCategoryApiModel priceCategory) {
        return new Person(priceCategory.label, priceCategory.personCategoryIndex);
    }
}
