/*
 * Robolectric tests that add, edit and remove charges, discounts and promo codes on a saved
 * booking and on a booking being created, and that check in tickets. They assert both the totals
 * the screens show and what the BackendServer stores. setUp starts a fresh server, signs in,
 * builds the dashboard and waits for today's two bookings; openBooking then opens one and keeps
 * its id for reading the stored copy. Each form is opened by clicking a row with open, filled in
 * with type and sent with submit. save and saved wait for the booking screen's total to match the
 * server's; closes checks a new booking's summary instead, which nothing on the server holds yet.
 */
package com.belretor.advance.feature.view_booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belretor.advance.R;
import com.belretor.advance.api.booking.AdjustmentApiModel;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.booking.BookingItemApiModel;
import com.belretor.advance.feature.availability.ViewAvailabilityActivity;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.checkin.CheckInActivity;
import com.belretor.advance.feature.create_booking.CreateBookingActivity;
import com.belretor.advance.feature.create_booking.CreateBookingTest;
import com.belretor.advance.feature.create_booking_item.CreateBookingItemActivity;
import com.belretor.advance.feature.view_booking.charge.AddChargeActivity;
import com.belretor.advance.feature.view_booking.discount.AddDiscountActivity;
import com.belretor.advance.feature.view_booking.promo_code.AddPromoCodeActivity;
import com.belretor.advance.testsupport.TestApp;

import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Charges, discounts and promo codes on a saved booking and while creating one, and
 * ticket check-in, run against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustmentsTest {
    private BackendServer backend;
    private BookingActivity dashboard;
    /**
     * Set by openBooking, or by the creation test once its new booking opens; total() reads from
     * it.
     */
    private ViewBookingActivity screen;
    /**
     * Taken from the booking screen's intent extra; stored() looks the booking up by it.
     */
    private long bookingId;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
        TestApp.signIn();
        dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
        // Two rows in the all-bookings list mean today's data has loaded; opening a booking before
        // that would find no row.
        TestApp.waitUntil("today's bookings", () -> list(R.id.rvAll).getChildCount() == 2);
    }

    @After
    public void tearDown() {
        // Stopping the server keeps each test's adjustments from reaching the next, since setUp
        // starts a new one.
        backend.stop();
    }

    @Test
    public void chargeWithATaxRateIsCheckedAddedEditedAndRemoved() {
        openBooking(false);
        // $169.96 is the booking's total before any adjustment; the totals below are compared
        // against it.
        assertEquals("$169.96", total());
        AddChargeActivity form = open(screen, screen.findViewById(R.id.layout_add_charge), AddChargeActivity.class);
        ViewGroup rates = form.findViewById(R.id.radiogroup_values);
        // The rates arrive after the form opens. The three rows are None and two rates in that
        // order, so child 1 is Sales tax and child 2 is Rental tax.
        TestApp.waitUntil("the tax rates", () -> rates.getChildCount() == 3);
        assertEquals(List.of("None", "Sales tax", "Rental tax"), TestApp.texts(rates));
        // Submitting with nothing typed shows the amount error; then a description of only a space
        // is rejected too, and the form stays open.
        submit(form);
        assertTrue(TestApp.text(form).contains("Please enter a valid amount"));
        type(form, R.id.txtChargeAmount, "20");
        type(form, R.id.txtChargeDescription, " ");
        submit(form);
        assertTrue(TestApp.text(form).contains("Please enter a description"));
        assertFalse(form.isFinishing());
        type(form, R.id.txtChargeDescription, "Late return");
        // With Sales tax, the $20.00 charge takes the total from $169.96 to $191.61, a rise of
        // $21.65: the charge plus $1.65 more from the rate.
        rates.getChildAt(1).performClick();
        save(form, "$191.61");
        assertEquals(List.of("Late return", "$20.00"), TestApp.texts(screen.layoutAdditionalSummaryItems));
        assertEquals("$14.61", screen.txtSummaryTaxesAndFees.getText().toString());
        // Sales tax is stored as tax rate id 2001.
        assertEquals(Long.valueOf(2001), stored().adjustments.get(0).taxrateID);

        // Clicking the charge's summary row reopens the same charge prefilled, so this edits it
        // instead of adding a second one.
        AddChargeActivity edit = open(screen, screen.layoutAdditionalSummaryItems.getChildAt(0), AddChargeActivity.class);
        TestApp.waitUntil("the tax rates", () -> ((ViewGroup) edit.findViewById(R.id.radiogroup_values)).getChildCount() == 3);
        assertEquals("Late return", ((EditText) edit.findViewById(R.id.txtChargeDescription)).getText().toString());
        type(edit, R.id.txtChargeAmount, "30");
        ((ViewGroup) edit.findViewById(R.id.radiogroup_values)).getChildAt(2).performClick();
        // $30.00 with Rental tax comes to $31.50 above $169.96, and the server still holds one
        // adjustment, now with rate 2002.
        save(edit, "$201.46");
        AdjustmentApiModel charge = stored().adjustments.get(0);
        assertEquals(1, stored().adjustments.size());
        assertEquals(Long.valueOf(2002), charge.taxrateID);
        assertEquals(30, charge.value.intValue());

        AddChargeActivity remove = open(screen, screen.layoutAdditionalSummaryItems.getChildAt(0), AddChargeActivity.class);
        // The remove link sends the removal itself, so only saved follows it, without submit.
        remove.findViewById(R.id.txtRemoveCharge).performClick();
        saved(remove, "$169.96");
        assertTrue(stored().adjustments.isEmpty());
        assertEquals(0, screen.layoutAdditionalSummaryItems.getChildCount());
    }

    @Test
    public void amountAndPercentDiscountsAreAddedEditedAndRemoved() {
        openBooking(false);
        AddDiscountActivity form = open(screen, screen.findViewById(R.id.layout_add_discount), AddDiscountActivity.class);
        type(form, R.id.add_discount_txt_amount, "10");
        type(form, R.id.add_discount_txt_description, "Regular");
        // An amount discount comes straight off the total: $169.96 − $10.00 = $159.96.
        save(form, "$159.96");
        AddDiscountActivity percent = open(screen, screen.findViewById(R.id.layout_add_discount), AddDiscountActivity.class);
        // The percent button makes the typed 10 a percentage; it comes out as −$15.70, taking
        // $159.96 to $144.26.
        percent.findViewById(R.id.add_discount_btn_percent).performClick();
        type(percent, R.id.add_discount_txt_amount, "10");
        type(percent, R.id.add_discount_txt_description, "Group");
        save(percent, "$144.26");
        assertEquals(List.of("Regular", "-$10.00", "Group", "(10%)", "-$15.70"), TestApp.texts(screen.layoutAdditionalSummaryItems));

        // Summary row 1 is the percent discount; raising it from 10 to 20 doubles its amount to
        // −$31.40, giving $128.56.
        AddDiscountActivity edit = open(screen, screen.layoutAdditionalSummaryItems.getChildAt(1), AddDiscountActivity.class);
        type(edit, R.id.add_discount_txt_amount, "20");
        save(edit, "$128.56");
        // Removing the $10.00 discount adds it back ($138.56), while the percent discount stays at
        // −$31.40, so its amount does not change with the other discount.
        AddDiscountActivity remove = open(screen, screen.layoutAdditionalSummaryItems.getChildAt(0), AddDiscountActivity.class);
        remove.findViewById(R.id.add_discount_txt_remove_discount).performClick();
        saved(remove, "$138.56");
        assertEquals(List.of("Group", "(20%)", "-$31.40"), TestApp.texts(screen.layoutAdditionalSummaryItems));
        AdjustmentApiModel left = stored().adjustments.get(0);
        assertEquals(1, stored().adjustments.size());
        assertEquals("percent", left.valueType);
        // The server keeps the percent discount's computed amount in its pricing, as a negative
        // number.
        assertEquals("-31.40", stored().pricing.priceAdjustments.get(0).amount.toPlainString());
    }

    @Test
    public void knownPromoCodesLowerTheTotalAndAnUnknownOneShowsItsMessage() {
        openBooking(false);
        AddPromoCodeActivity form = open(screen, screen.findViewById(R.id.layout_promo_code), AddPromoCodeActivity.class);
        // The codes are typed lowercase and comma-separated. The summary lists each one
        // upper-cased with its amount, −$15.70 and −$5.00, so the total falls by $20.70, from
        // $169.96 to $149.26.
        type(form, R.id.txtPromoCodes, "spring10, FIVEOFF");
        save(form, "$149.26");
        assertEquals(List.of("Promo code SPRING10", "-$15.70", "Promo code FIVEOFF", "-$5.00"),
                TestApp.texts(screen.layoutPromoDiscountSummaryItems));
        assertEquals("-$20.70", screen.txtSummaryBalance.getText().toString());

        AddPromoCodeActivity other = open(screen, screen.layoutPromoDiscountSummaryItems.getChildAt(0), AddPromoCodeActivity.class);
        EditText codes = other.findViewById(R.id.txtPromoCodes);
        // The form reopens with the codes exactly as stored, not upper-cased.
        assertEquals("spring10, FIVEOFF", codes.getText().toString());
        // A space also separates codes. NOPE is unknown, so the change is refused as a whole: the
        // form stays open with the message, and the stored codes are unchanged.
        codes.setText("SPRING10 NOPE");
        submit(other);
        TestApp.waitUntil("the message", () -> TestApp.text(other).contains("Promo code NOPE is not valid"));
        assertFalse(other.isFinishing());
        assertEquals("spring10, FIVEOFF", stored().promotionVoucherCodes);
    }

    @Test
    public void participantsAreCheckedInOneByOneByTicketCode() {
        // Tomorrow's first booking has one item with two adult tickets, and none is checked in
        // yet.
        openBooking(true);
        assertTrue(TestApp.texts(screen.layoutBookingItems).contains("0/2 checked in"));
        CheckInActivity form = open(screen, screen.findViewById(R.id.booking_item_layout_check_in), CheckInActivity.class);
        ViewGroup active = form.findViewById(R.id.active_tickets_list);
        BookingItemApiModel item = stored().bookingItems.get(0);
        // Each active row gives two texts, the ticket type and its code, so child 1 of this list
        // is the second ticket.
        assertEquals(List.of("Adult", item.ticketCodes.get(0).code, "Adult", item.ticketCodes.get(1).code), TestApp.texts(active));
        assertEquals(View.GONE, form.findViewById(R.id.section_checked_in).getVisibility());
        MenuItem save = TestApp.toolbar(form).getMenu().findItem(R.id.action_submit);
        // Save is hidden until a ticket is selected; each click toggles the selection, so three
        // clicks leave the second ticket selected.
        assertFalse(save.isVisible());
        active.getChildAt(1).performClick();
        assertTrue(save.isVisible());
        assertEquals("Save", save.getTitle().toString());
        active.getChildAt(1).performClick();
        assertFalse(save.isVisible());
        active.getChildAt(1).performClick();
        submit(form);
        // After the form closes, the booking screen reloads to 1/2, and the server has the second
        // ticket checked_in and the first still active.
        TestApp.waitUntil("the form to close", form::isFinishing);
        TestApp.waitUntil("the new count", () -> TestApp.texts(screen.layoutBookingItems).contains("1/2 checked in"));
        item = stored().bookingItems.get(0);
        assertEquals(Integer.valueOf(1), item.noPersonsCheckedIn);
        assertEquals(List.of("active", "checked_in"), List.of(item.ticketCodes.get(0).status, item.ticketCodes.get(1).status));

        // Reopened, the form lists only the still-active ticket and shows the other one in the
        // checked-in section, which was hidden while that section was empty.
        CheckInActivity again = open(screen, screen.findViewById(R.id.booking_item_layout_check_in), CheckInActivity.class);
        assertEquals(List.of("Adult", item.ticketCodes.get(0).code), TestApp.texts(again.findViewById(R.id.active_tickets_list)));
        assertTrue(TestApp.texts(again.findViewById(R.id.section_checked_in)).contains(item.ticketCodes.get(1).code));
    }

    @Test
    public void chargeDiscountAndPromoCodeWhileCreatingABookingAreKeptWithIt() {
        // Tomorrow's 9:00 kayak slot -> new booking for one adult.
        dashboard.findViewById(R.id.btnNextDate).performClick();
        // Tomorrow shows one booking and two activities; the first activity row opens its
        // availability slot.
        TestApp.waitUntil("tomorrow's slots", () -> list(R.id.rvAll).getChildCount() == 1 && list(R.id.rvActivities).getChildCount() == 2);
        list(R.id.rvActivities).getChildAt(0).performClick();
        ViewAvailabilityActivity slot = TestApp.next(dashboard, ViewAvailabilityActivity.class);
        TestApp.waitUntil("the slot", () -> slot.findViewById(R.id.fab_new_booking).getVisibility() == View.VISIBLE);
        slot.findViewById(R.id.fab_new_booking).performClick();
        CreateBookingActivity create = TestApp.next(slot, CreateBookingActivity.class);
        // Creating a booking goes straight on to adding its first item.
        CreateBookingItemActivity item = TestApp.next(create, CreateBookingItemActivity.class);
        // One adult makes the item $59.00; the required medical question is answered before the
        // item can be finished.
        CreateBookingTest.plus(item, "Adult");
        TestApp.waitUntil("the subtotal", () -> TestApp.text(item).contains("$59.00"));
        CreateBookingTest.answer(item, "Any medical conditions?*", "None");
        TestApp.menu(item, R.id.action_finish_booking);
        TestApp.waitUntil("the item", item::isFinishing);
        TestApp.menu(create, R.id.action_save);
        type(create, R.id.txt_booking_customer_first_name, "Ida");
        type(create, R.id.txt_booking_customer_last_name, "Moss");
        type(create, R.id.txt_booking_customer_email, "ida@mail.example");
        type(create, R.id.txt_booking_customer_phone, "+1 555 0199");
        TestApp.menu(create, R.id.action_save);
        TextView total = create.findViewById(R.id.txt_booking_summary_total);
        // $63.87 is $4.87 above the $59.00 item; after the Sales tax charge, the taxes-and-fees
        // line reads $6.52, which is that $4.87 plus the charge's $1.65.
        TestApp.waitUntil("the summary", () -> "$63.87".equals(total.getText().toString()));
        ViewGroup adjustments = create.findViewById(R.id.linear_layout_booking_summary_addons);
        // The server stores nothing until the booking is confirmed, so these checks read the
        // summary's total.
        Supplier<String> summary = () -> total.getText().toString();

        AddChargeActivity charge = open(create, create.findViewById(R.id.linear_layout_booking_summary_additional_items), AddChargeActivity.class);
        TestApp.waitUntil("the tax rates", () -> ((ViewGroup) charge.findViewById(R.id.radiogroup_values)).getChildCount() == 3);
        type(charge, R.id.txtChargeAmount, "20");
        type(charge, R.id.txtChargeDescription, "Late return");
        ((ViewGroup) charge.findViewById(R.id.radiogroup_values)).getChildAt(1).performClick();
        // $20.00 with Sales tax adds $21.65, the same as on a saved booking: $63.87 becomes
        // $85.52.
        closes(charge, summary, "$85.52");
        assertEquals("$6.52", ((TextView) create.findViewById(R.id.txt_booking_summary_taxes_and_fees)).getText().toString());
        AddDiscountActivity discount = open(create, create.findViewById(R.id.linear_layout_booking_summary_discount_items), AddDiscountActivity.class);
        type(discount, R.id.add_discount_txt_amount, "10");
        type(discount, R.id.add_discount_txt_description, "Regular");
        closes(discount, summary, "$75.52");
        // Row 1 is the $10 Regular discount. Switching it to percent makes its 10 a percentage;
        // the result, −$5.90, matches 10% of the $59.00 item, so $75.52 becomes $79.62.
        AddDiscountActivity percent = open(create, adjustments.getChildAt(1), AddDiscountActivity.class);
        percent.findViewById(R.id.add_discount_btn_percent).performClick();
        closes(percent, summary, "$79.62");
        assertEquals(List.of("Late return", "$20.00", "Regular", "(10%)", "-$5.90"), TestApp.texts(adjustments));
        // Changing the charge to $30.00 with Rental tax swaps $21.65 for $31.50: $79.62 + $9.85 =
        // $89.47.
        AddChargeActivity edit = open(create, adjustments.getChildAt(0), AddChargeActivity.class);
        TestApp.waitUntil("the tax rates", () -> ((ViewGroup) edit.findViewById(R.id.radiogroup_values)).getChildCount() == 3);
        type(edit, R.id.txtChargeAmount, "30");
        ((ViewGroup) edit.findViewById(R.id.radiogroup_values)).getChildAt(2).performClick();
        closes(edit, summary, "$89.47");
        // Removing the discount adds back its $5.90, giving $95.37.
        AddDiscountActivity remove = open(create, adjustments.getChildAt(1), AddDiscountActivity.class);
        remove.findViewById(R.id.add_discount_txt_remove_discount).performClick();
        closes(remove, summary, "$95.37");
        // after a removal, new ones take the id after the highest, so none replaces another
        AddDiscountActivity tip = open(create, create.findViewById(R.id.linear_layout_booking_summary_discount_items), AddDiscountActivity.class);
        type(tip, R.id.add_discount_txt_amount, "2");
        type(tip, R.id.add_discount_txt_description, "Tip");
        // $95.37 − $2.00 = $93.37.
        closes(tip, summary, "$93.37");
        // Row 0 is still the charge; removing its $31.50 leaves $61.87.
        AddChargeActivity removeCharge = open(create, adjustments.getChildAt(0), AddChargeActivity.class);
        removeCharge.findViewById(R.id.txtRemoveCharge).performClick();
        closes(removeCharge, summary, "$61.87");
        // Adding the same charge again restores $93.37, and the $1 Extra gives $92.37; the rows
        // then list the charge after Tip, in the order they were added.
        AddChargeActivity again = open(create, create.findViewById(R.id.linear_layout_booking_summary_additional_items), AddChargeActivity.class);
        TestApp.waitUntil("the tax rates", () -> ((ViewGroup) again.findViewById(R.id.radiogroup_values)).getChildCount() == 3);
        type(again, R.id.txtChargeAmount, "30");
        type(again, R.id.txtChargeDescription, "Late return");
        ((ViewGroup) again.findViewById(R.id.radiogroup_values)).getChildAt(2).performClick();
        closes(again, summary, "$93.37");
        AddDiscountActivity extra = open(create, create.findViewById(R.id.linear_layout_booking_summary_discount_items), AddDiscountActivity.class);
        type(extra, R.id.add_discount_txt_amount, "1");
        type(extra, R.id.add_discount_txt_description, "Extra");
        closes(extra, summary, "$92.37");
        assertEquals(List.of("Tip", "-$2.00", "Late return", "$30.00", "Extra", "-$1.00"), TestApp.texts(adjustments));
        // Row 2 (Extra) goes first so that row 0 (Tip) keeps its index; the total steps back to
        // $93.37 and then to $95.37.
        for (int row : new int[] {2, 0}) {
            AddDiscountActivity drop = open(create, adjustments.getChildAt(row), AddDiscountActivity.class);
            drop.findViewById(R.id.add_discount_txt_remove_discount).performClick();
            closes(drop, summary, row == 2 ? "$93.37" : "$95.37");
        }

        // The message for an unknown code is looked for on the creation screen, not on the form.
        AddPromoCodeActivity unknown = open(create, create.findViewById(R.id.button_promo_code), AddPromoCodeActivity.class);
        type(unknown, R.id.txtPromoCodes, "NOPE");
        submit(unknown);
        TestApp.waitUntil("the message", () -> TestApp.text(create).contains("Promo code NOPE is not valid"));
        AddPromoCodeActivity promo = open(create, create.findViewById(R.id.button_promo_code), AddPromoCodeActivity.class);
        type(promo, R.id.txtPromoCodes, "SPRING10");
        // SPRING10 takes $5.90 off $95.37 here, giving $89.47.
        closes(promo, summary, "$89.47");
        assertTrue(TestApp.texts(create.findViewById(R.id.linear_layout_booking_summary_promotions)).contains("Promo code SPRING10"));

        // Confirming stores the booking and opens it. The server's newest booking must then carry
        // the same total and code, and only the re-added Rental-tax charge.
        create.findViewById(R.id.button_confirm).performClick();
        TestApp.waitUntil("the booking to be created", create::isFinishing);
        screen = TestApp.next(create, ViewBookingActivity.class);
        TestApp.waitUntil("the booking", () -> "$89.47".equals(total()));
        // The created booking is the last one in the server's list.
        BookingApiModel created = backend.bookings().get(backend.bookings().size() - 1);
        assertEquals("89.47", created.pricing.totalAmount.toPlainString());
        assertEquals("SPRING10", created.promotionVoucherCodes);
        assertEquals(1, created.adjustments.size());
        assertEquals(Long.valueOf(2002), created.adjustments.get(0).taxrateID);
        assertEquals(List.of("Late return", "$30.00"), TestApp.texts(screen.layoutAdditionalSummaryItems));
    }

    /** Opens today's (or tomorrow's) first booking from the dashboard. */
    private void openBooking(boolean tomorrow) {
        // Tomorrow holds one booking, so the wait is for a single row.
        if (tomorrow) {
            dashboard.findViewById(R.id.btnNextDate).performClick();
            TestApp.waitUntil("tomorrow's bookings", () -> list(R.id.rvAll).getChildCount() == 1);
        }
        screen = TestApp.openFromDashboard(dashboard, 0);
        bookingId = screen.getIntent().getLongExtra("extra-booking-id", 0);
    }

    private RecyclerView list(int id) {
        return dashboard.findViewById(id);
    }

    private String total() {
        return screen.txtSummaryTotal.getText().toString();
    }

    private BookingApiModel stored() {
        return backend.booking(bookingId);
    }

    /**
     * The clicked row decides whether the form adds a new entry or edits an existing one;
     * TestApp.next returns the activity the click started.
     */
    private static <T extends Activity> T open(Activity from, View row, Class<T> form) {
        row.performClick();
        return TestApp.next(from, form);
    }

    private static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static void submit(Activity form) {
        // A form opened from the new booking takes the action yet answers false: no TestApp.menu here.
        TestApp.toolbar(form).getMenu().performIdentifierAction(R.id.action_submit, 0);
        TestApp.waitUntil("the submit", () -> true);
    }

    /** Submits the form; it closes and the booking screen shows the total the stand-in stored. */
    private void save(Activity form, String total) {
        submit(form);
        saved(form, total);
    }

    /**
     * Waits for the form to finish, then for the booking screen's total. It then compares that
     * text with "$" plus the server's totalAmount, e.g. "$191.61" for 191.61.
     */
    private void saved(Activity form, String total) {
        TestApp.waitUntil("the form to close", form::isFinishing);
        TestApp.waitUntil("the total " + total, () -> total.equals(total()));
        assertEquals(total, "$" + stored().pricing.totalAmount);
    }

    /** Submits the form; it closes and the summary shows the total the stand-in calculated. */
    private static void closes(Activity form, Supplier<String> summary, String total) {
        submit(form);
        // Only the summary can be checked, since nothing on the server holds a booking that is
        // still being created.
        TestApp.waitUntil("the form to close", form::isFinishing);
        TestApp.waitUntil("the summary " + total, () -> total.equals(summary.get()));
    }
}
