/*
 * Converts a product API model into a Product, turning string flags into booleans and the type
 * string into a ProductType. Booking rules and duration are flattened onto the product. It throws
 * if the type string is unknown or if the thumbnail, booking rules or duration is null.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.products.ProductApiModel;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.product.Product.ProductType;

public class TransformProductApiModel {

    public static Product toProduct(ProductApiModel apiProduct) {

        // productTypeForString throws IllegalStateException for an unknown type, so no Product is
        // returned for it.
        Product product = new Product(apiProduct.productID, apiProduct.name, productTypeForString(apiProduct.productType));
        product.color = apiProduct.color;
        product.thumbnail = apiProduct.thumbnail.contains("http") ? apiProduct.thumbnail : "https:" + apiProduct.thumbnail;
        product.checkInRequired = "required".equalsIgnoreCase(apiProduct.checkInRequired);
        // Individual check-in is on only for the "per_resitem_multiple" ticket code setting
        // (case-insensitive); any other value turns it off.
        product.allowIndividualCheckIn = "per_resitem_multiple".equalsIgnoreCase(apiProduct.allowTicketCode);
        product.waiverRequired = "required".equalsIgnoreCase(apiProduct.waiverRequired);
        product.allowWaitlist = apiProduct.allowWaitlist;
        product.minPersons = apiProduct.bookingRules.minPersons;
        product.maxPersons = apiProduct.bookingRules.maxPersons;
        product.durationDays = apiProduct.duration.days;
        product.durationHours = apiProduct.duration.hours;
        product.durationMinutes = apiProduct.duration.minutes;
        product.active = apiProduct.active;


        return product;
    }

    /**
     * Maps the API type names to ProductType, with "rental" meaning the hourly kind; the switch
     * throws NullPointerException on null and IllegalStateException on any unlisted name.
     */
    private static ProductType productTypeForString(String type) {
        ProductType theType;
        switch (type) {
            case "schedule":
                theType = ProductType.ACTIVITY;
                break;
            case "rental":
                theType = ProductType.RENTAL_HOURLY;
                break;
            case "rentalDaily":
                theType = ProductType.RENTAL_DAILY;
                break;
            case "rentalNightly":
                theType = ProductType.RENTAL_NIGHTLY;
                break;
            case "giftcard":
                theType = ProductType.GIFT_CARD;
                break;
            default:
                throw new IllegalStateException("Unexpected type: " + type);
        }
        return theType;
    }
}
