/*
 * Maps a booking status to a localized label and a display color, and a product type to a rental
 * or session label. Everything is looked up from resources through the given context.
 */
package com.belretor.advance.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.belretor.advance.R;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.product.Product;

public class ResResolver {

    public static String getBookingStatusText(Context context, Booking.Status status) {
        int resId;
        // Any status not listed, including values added later, is shown as completed. A null
        // status throws at the switch.
        switch (status) {
            case CANCELED:
                resId = R.string.status_cancelled;
                break;
            case DECLINED:
                resId = R.string.status_declined;
                break;
            case PENDING:
                resId = R.string.status_pending;
                break;
            case CONFIRMED:
                resId = R.string.status_confirmed;
                break;
            case CHECKED_OUT:
                resId = R.string.status_checked_out;
                break;
            default:
                resId = R.string.status_completed;
                break;
        }
        return context.getString(resId);
    }

    public static int getBookingStatusColor(Context context, Booking.Status status) {
        // Canceled, declined and any unlisted status all share the same grey.
        int resId = 0;
        switch (status) {
            case CANCELED:
            case DECLINED:
                resId = R.color.zozi_dark_blue_grey;
                break;
            case PENDING:
                resId = R.color.zozi_pale_yellow;
                break;
            case CONFIRMED:
                resId = R.color.zozi_pale_green;
                break;
            case CHECKED_OUT:
                resId = R.color.zozi_teal;
                break;
            default:
                resId = R.color.zozi_dark_blue_grey;
                break;
        }
        // Returns a resolved color value, not a resource id.
        return ContextCompat.getColor(context, resId);
    }

    public static String getProductTypeText(Context context, Product.ProductType productType) {
        // Only two labels exist, and every non-rental type reads as a session.
        return productType.isRental() ? context.getString(R.string.rental) : context.getString(R.string.session);
    }
}
