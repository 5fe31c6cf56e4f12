/*
 * Renders each booking entry as one row. onCreateViewHolder inflates a row into a
 * BookingViewHolder, and onBindViewHolder fills it from the BookingEntry at that position: renter
 * name, time, duration, product, status, colour strip, waiver count and extra guests. It also
 * routes a tap to the listener. isForViewType accepts every position, so this delegate draws all
 * rows of its adapter. The listener is a public field checked only when a row is clicked, so it
 * may be null or replaced at any time.
 */
package com.belretor.advance.feature.bookings;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;
import com.belretor.advance.R;
import com.belretor.advance.business_model.booking_item.BookingEntry;
import com.belretor.advance.utils.ResResolver;
import com.belretor.advance.utils.TextUtils;

import java.util.List;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * {@link AdapterDelegate} that renders rental bookings.
 */
public class RentalsAdapterDelegate extends AdapterDelegate<List<BookingEntry>> {

  public DashboardBookingListener parentListener;

  public RentalsAdapterDelegate(DashboardBookingListener parentListener) {
    this.parentListener = parentListener;
  }

  @Override
  public boolean isForViewType(List<BookingEntry> items, int position) {
    // we use this delegate for all our items!
    return true;
  }

    /*
     * Creates our viewHolder: BookingViewHolder
     */

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    // attachToRoot is false so the RecyclerView attaches the row itself, while the parent still
    // supplies layout params.
    return new BookingViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(2130968679, parent, false));
  }

  /*
   * Bind data
   */
  @Override
  protected void onBindViewHolder(List<BookingEntry> items, int position,
      RecyclerView.ViewHolder holder, List<Object> payloads) {

    BookingViewHolder bookingHolder = (BookingViewHolder) holder;
    // Final so the click listener below captures this row's entry rather than reading the list
    // again later.
    final BookingEntry booking = items.get(position);

    Context ctx = ((BookingViewHolder) holder).itemView.getContext();

    bookingHolder.txtRenterName.setText(TextUtils.getFullName(
        booking.firstName, booking.lastName, ctx));

    // Daily and nightly rentals show a fixed text instead of a clock time. Other types show the
    // start time, so 14:05 formats as "02:05PM" and is lowercased to "02:05pm".
    switch (booking.productType) {
      case RENTAL_DAILY:
        bookingHolder.txtTime.setText(2131296568);
        break;
      case RENTAL_NIGHTLY:
        bookingHolder.txtTime.setText(2131296729);
        break;
      default:
        bookingHolder.txtTime.setText(booking.startDateTime
            .format(DateTimeFormatter.ofPattern("hh:mma")).toLowerCase());
    }

    bookingHolder.txtDuration.setText(booking.bookingDurationText);

    bookingHolder.txtRentedObj.setText(booking.productName);

    // Check-in progress appears only when check-in is required and someone has checked in; for 2
    // of 5 guests, 2 and 5 fill the format string. Otherwise the status text and colour come from
    // ResResolver for the booking status.
    if (booking.isCheckinRequired && booking.noPersonsCheckedIn > 0) {
      bookingHolder.txtStatus.setText(ctx.getString(2131296414,
          booking.noPersonsCheckedIn,
          booking.noPersons));
      bookingHolder.txtStatus.setTextColor(ContextCompat.getColor(ctx, 2131624017));
    } else {
      bookingHolder.txtStatus.setText(ResResolver.getBookingStatusText(ctx, booking.bookingStatus));
      bookingHolder.txtStatus
          .setTextColor(ResResolver.getBookingStatusColor(ctx, booking.bookingStatus));
    }

    // The stored colour has no leading '#', so "FF8800" becomes "#FF8800"; parseColor throws
    // IllegalArgumentException if the result is not a valid colour.
    bookingHolder.color.setBackgroundColor(Color.parseColor("#" + booking.color));

    // Rows are recycled, so visibility is set on both branches; otherwise a reused row could keep
    // a waiver line from an earlier booking.
    if (booking.isWaiverRequired) {
      bookingHolder.txtWaivers.setVisibility(View.VISIBLE);
      bookingHolder.txtWaivers.setText(ctx.getString(2131296829,
          booking.noWaiversAccepted, booking.noPersons));
    } else {
      bookingHolder.txtWaivers.setVisibility(View.GONE);
    }

    // Each bind sets a new listener, replacing the one a recycled row had for its previous
    // booking.
    bookingHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (parentListener != null) {
          parentListener.onOpenRental(booking);
        }
      }

    });

    // The count shown excludes the renter: 3 persons passes 2 to the string, and 1 or fewer hides
    // the line.
    if (booking.noPersons > 1) {
      String noPersonsText = ctx.getString(2131296426,
          booking.noPersons - 1);
      bookingHolder.noPersons.setText(noPersonsText);
      bookingHolder.noPersons.setVisibility(View.VISIBLE);
    } else {
      bookingHolder.noPersons.setVisibility(View.GONE);
    }
  }

  public interface DashboardBookingListener {

    void onOpenRental(BookingEntry booking);
  }

  /**
   * Fields marked with BindView are filled by ButterKnife.bind in the constructor through the
   * matching binding class.
   */
  public static class BookingViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.txtRenterName)
    TextView txtRenterName;

    @BindView(R.id.txtTime)
    TextView txtTime;

    @BindView(R.id.txtDuration)
    TextView txtDuration;

    @BindView(R.id.txtRentedObj)
    TextView txtRentedObj;

    @BindView(R.id.txtStatus)
    TextView txtStatus;

    @BindView(R.id.txtWaivers)
    TextView txtWaivers;

    @BindView(R.id.color)
    View color;

    @BindView(R.id.bookingType)
    TextView bookingType;

    @BindView(R.id.noPersons)
    TextView noPersons;

    /**
     * Declared next to the inherited itemView and set to the same view, so both names refer to the
     * inflated row.
     */
    View itemView;

    public BookingViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      // Runs after super so the row is registered first; a missing required view makes this call
      // throw.
      ButterKnife.bind(this, itemView);
    }
  }
}
