/*
 * Robolectric tests that drive the time-slot screen against a backend server that each test starts
 * in setUp and stops in tearDown. Most tests reach the screen through openSlot, which signs in,
 * builds the dashboard, steps forward a number of days, taps a row and waits for the slot's data.
 * The other helpers open the edit screen, set times and answer dialogs. Each outcome is checked in
 * the UI and in the backend's stored availability, looked up by the id in the slot's intent.
 * Reopening the slot afterwards shows whether the change outlasts the screen that made it.
 */
package com.belretor.advance.feature.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingApiModel;
import com.belretor.advance.api.calendar.CalendarEntryApiModel;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.feature.availability.edit_availability.EditAvailabilityActivity;
import com.belretor.advance.feature.bookings.BookingActivity;
import com.belretor.advance.feature.create_booking.CreateBookingActivity;
import com.belretor.advance.feature.create_booking.CreateBookingTest;
import com.belretor.advance.feature.create_booking_item.CreateBookingItemActivity;
import com.belretor.advance.feature.products.ProductsActivity;
import com.belretor.advance.feature.view_booking.ViewBookingActivity;
import com.belretor.advance.testsupport.TestApp;
import com.belretor.advance.view.ImprovedStepperView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A time slot opened from the dashboard, checked in, noted, edited, created, deleted, booked onto. */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityTest {
    private BackendServer backend;
    private BookingActivity dashboard;
    /**
     * Keeps openSlot from signing in again when a test opens a slot a second time. JUnit 4 makes a
     * new instance for each test, so this starts false in every test.
     */
    private boolean signedIn;

    @Before
    public void setUp() {
        // Each test gets its own running backend, and every assertion on stored data reads from
        // it.
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in, opens the dashboard days ahead and taps the activity row showing the text (a text that day alone shows). */
    private ViewAvailabilityActivity openSlot(int days, String rowText) {
        // The flag is set after the check, so a test that signed in some other way (the viewer
        // test) keeps that session.
        if (!signedIn) TestApp.signIn();
        signedIn = true;
        dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
        TestApp.await(dashboardRows(), "9:00am"); // today's load, which would overwrite a later day's if it came last
        // Each click moves the dashboard one day forward, so days = 1 opens tomorrow and 0 stays
        // on today.
        for (int i = 0; i < days; i++) TestApp.click(dashboard.findViewById(R.id.btnNextDate));
        // The row is picked by its text, and that text must appear only on the chosen day.
        TestApp.click(TestApp.await(dashboardRows(), rowText));
        // Takes the activity the dashboard started from that tap.
        ViewAvailabilityActivity slot = TestApp.next(dashboard, ViewAvailabilityActivity.class);
        // The slot counts as loaded once the bookings count is filled and either the check-in line
        // is visible or the reserved text starts with "0/". The second case lets a slot with no
        // reservations count as loaded without a check-in line.
        TestApp.waitUntil("the slot's bookings and check-ins", () -> !text(slot, R.id.txtPendingBookings).isEmpty()
                && (slot.findViewById(R.id.txtCheckins).getVisibility() == View.VISIBLE || text(slot, R.id.txtReserved).startsWith("0/")));
        return slot;
    }

    private View dashboardRows() {
        return dashboard.findViewById(R.id.rvActivities);
    }

    /**
     * Reads the availability id from the parcelable extra the dashboard put in the intent; tests
     * pass it to backend.availability to read what was stored.
     */
    private static long id(ViewAvailabilityActivity slot) {
        ZoziActivityInfo info = slot.getIntent().getParcelableExtra("com.belretor.advance.feature.zozi_activity.ACTIVITY_INFO");
        return info.availabilityId;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the latest dialog is still showing before clicking the button, so a dialog that
     * closed or never opened fails here and not later. A latest dialog that is not a
     * MaterialDialog fails on the cast.
     */
    private static void answerDialog(DialogAction which) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TestApp.click(d.getActionButton(which));
    }

    /**
     * Opens the time picker by clicking the field, sets the time in 24-hour form and confirms it.
     * For example, (14, 0) is shown as 2:00PM.
     */
    private static void setTime(EditAvailabilityActivity edit, int id, int hour, int minute) {
        TestApp.click(edit.findViewById(id));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        TestApp.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static EditAvailabilityActivity editScreen(Activity from) {
        EditAvailabilityActivity edit = TestApp.next(from, EditAvailabilityActivity.class);
        // Waits until the guides list layout has two children, which the guide steps below need
        // before they can tap "Bo Diaz".
        TestApp.waitUntil("the guides", () -> ((ViewGroup) edit.findViewById(R.id.guides_lists_layout)).getChildCount() == 2);
        return edit;
    }

    @Test
    public void dashboardRowOpensTheSlot() {
        // "2/12 reserved" is the reserved text of tomorrow's row, which is only present when days
        // = 1.
        ViewAvailabilityActivity slot = openSlot(1, "2/12 reserved");
        String shown = TestApp.text(slot);
        assertTrue(shown, shown.startsWith("Harbor Kayak Tour\n"));
        assertTrue(shown, shown.contains("9:00AM – 11:00AM\n2/12 reserved\n, 0/2 checked in\nGuides: Ann L.\nCheck in all"));
        assertTrue(shown, shown.contains("Meet at the north dock.\nBookings: \n1\nOmar Haddad\n2 Adult\n0/2 waivers\nPartly paid\nConfirmed"));
        TestApp.click(TestApp.await(slot.findViewById(R.id.activity_bookings_list), "Omar Haddad"));
        // Robolectric hands back the intent the row tap started, so no booking screen is built
        // here.
        Intent booking = shadowOf(slot).getNextStartedActivity();
        assertEquals(ViewBookingActivity.class.getName(), booking.getComponent().getClassName());
        // The booking id carried by the intent is looked up in the backend to show it is Omar's
        // booking.
        assertEquals("Omar", backend.booking((Long) booking.getSerializableExtra("extra-booking-id")).customer.firstName);
    }

    @Test
    public void checkInEveryone() {
        ViewAvailabilityActivity slot = openSlot(0, "9:00am");
        TestApp.click(slot.findViewById(R.id.txtCheckinAll));
        // Check-in all asks for confirmation first; nothing is sent until the positive button is
        // pressed.
        answerDialog(DialogAction.POSITIVE);
        TestApp.waitUntil("the check-in", () -> text(slot, R.id.txtCheckinAll).equals("All checked in"));
        // Today's slot holds three reserved persons, so checking everyone in stores 3.
        assertEquals(3, backend.availability(id(slot)).noPersonsCheckedIn.intValue());
        // Opening the slot again from a new dashboard shows the count came back from the backend
        // and not from the old screen.
        String shown = TestApp.text(openSlot(0, "9:00am"));
        assertTrue(shown, shown.contains("3/12 reserved\n, 3/3 checked in\nAll checked in"));
    }

    @Test
    public void saveNotes() {
        ViewAvailabilityActivity slot = openSlot(0, "9:00am");
        ((TextView) slot.findViewById(R.id.etNotes)).setText("Bring spare paddles");
        TestApp.click(slot.findViewById(R.id.btnNotesSave));
        // The toast is checked right after the click, while the stored notes are only checked
        // after waiting.
        assertEquals("Notes saved", ShadowToast.getTextOfLatestToast());
        TestApp.waitUntil("the notes", () -> "Bring spare paddles".equals(backend.availability(id(slot)).notes));
        // The notes field of a freshly opened slot shows the stored text.
        assertEquals("Bring spare paddles", text(openSlot(0, "9:00am"), R.id.etNotes));
    }

    @Test
    public void editTimesCapacityGuidesAndSubtitle() {
        ViewAvailabilityActivity slot = openSlot(1, "2/12 reserved");
        TestApp.click(slot.findViewById(R.id.btnEdit));
        EditAvailabilityActivity edit = editScreen(slot);
        ((TextView) edit.findViewById(R.id.subtitle)).setText("Sunrise paddle");
        TextView minimum = ((ImprovedStepperView) edit.findViewById(R.id.stepperMinimum)).numberValue;
        minimum.setText("99999999999"); // past int: the field falls back to 1, as for 0
        // Input past the int range is replaced by 1, and the test checks this before typing a
        // valid value.
        assertEquals("1", minimum.getText().toString());
        // Minimum 2 plus one step gives 3; maximum 12 plus one step gives 13. The backend check
        // below expects "3..13".
        minimum.setText("2");
        TestApp.click(((ImprovedStepperView) edit.findViewById(R.id.stepperMaximum)).btnPlus);
        TestApp.click(((ImprovedStepperView) edit.findViewById(R.id.stepperMinimum)).btnPlus);
        setTime(edit, R.id.start_time, 8, 30);
        // The end time field is set only after this switch is clicked.
        TestApp.click(edit.findViewById(R.id.switchEndDatetime));
        // An end of 8:00 before the 8:30 start is refused with a toast; the valid end of 11:00 is
        // set next.
        setTime(edit, R.id.end_time, 8, 0);
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        setTime(edit, R.id.end_time, 11, 0);
        // Adds Bo Diaz to the existing Ann L., which makes the two guides asserted below.
        TestApp.click(edit.findViewById(R.id.guide_row));
        TestApp.click(TestApp.await(edit.findViewById(R.id.guides_lists_layout), "Bo Diaz"));
        TestApp.click(edit.findViewById(R.id.btnSave));
        // The edit screen finishes only when the save has gone through.
        TestApp.waitUntil("the save", edit::isFinishing);
        // The slot screen already shows the new subtitle and times when the edit screen closes,
        // before any reload.
        assertEquals("Sunrise paddle", text(slot, R.id.tvSubtitle));
        assertTrue(text(slot, R.id.txtTime).endsWith("8:30AM – 11:00AM"));

        CalendarEntryApiModel a = backend.availability(id(slot));
        assertEquals("Sunrise paddle", a.activitySubtitle);
        assertEquals("3..13", a.minPersons + ".." + a.maxPersons);
        // The times are stored as local date-times, so only the time-of-day suffix is compared.
        assertTrue(a.startDateTime + " " + a.endDateTime, a.startDateTime.endsWith("T08:30:00") && a.endDateTime.endsWith("T11:00:00"));
        assertEquals(2, a.guides.size());
        // The raised maximum changes tomorrow's row text to "2/13 reserved", so the row is found
        // by that text.
        String shown = TestApp.text(openSlot(1, "2/13 reserved"));
        assertTrue(shown, shown.contains("Sunrise paddle\n") && shown.contains("8:30AM – 11:00AM\n2/13 reserved") && shown.contains("Guides: Ann L., Bo D."));
    }

    @Test
    public void busyGuideBringsTheDialogAndOkSavesAnyway() {
        ViewAvailabilityActivity slot = openSlot(1, "2/12 reserved");
        TestApp.click(slot.findViewById(R.id.btnEdit));
        EditAvailabilityActivity edit = editScreen(slot);
        TestApp.click(edit.findViewById(R.id.guide_row));
        TestApp.click(TestApp.await(edit.findViewById(R.id.guides_lists_layout), "Bo Diaz"));
        setTime(edit, R.id.start_time, 14, 0); // Bo has time off from 13:00 to 18:00
        TestApp.click(edit.findViewById(R.id.btnSave));
        TestApp.waitUntil("the guide check", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bo D. not available", dialog.getTitleView().getText().toString());
        // While the warning dialog is up nothing has been saved yet, so the stored slot still has
        // one guide.
        assertEquals(1, backend.availability(id(slot)).guides.size());
        // The positive button saves despite the warning, adding Bo and moving the start to 14:00.
        answerDialog(DialogAction.POSITIVE);
        TestApp.waitUntil("the save", edit::isFinishing);
        CalendarEntryApiModel a = backend.availability(id(slot));
        assertTrue(a.startDateTime, a.startDateTime.endsWith("T14:00:00"));
        assertEquals(2, a.guides.size());
    }

    @Test
    public void createSlotFromTheDashboard() {
        // Signs in directly because this test opens the dashboard itself and never calls openSlot.
        TestApp.signIn();
        dashboard = Robolectric.buildActivity(BookingActivity.class).setup().get();
        // Waiting for the 2:00pm row makes sure today's load has finished before the new-slot flow
        // starts.
        TestApp.await(dashboardRows(), "2:00pm");
        // The first button opens the new-item choices and the second picks a new availability.
        TestApp.click(dashboard.findViewById(R.id.fabNewBooking));
        TestApp.click(dashboard.findViewById(R.id.btn_new_availability));
        ProductsActivity products = TestApp.next(dashboard, ProductsActivity.class);
        TestApp.waitUntil("the products", () -> TestApp.text(products).contains("Harbor Kayak Tour"));
        // The list of products for a new slot leaves out the rental product.
        assertFalse(TestApp.text(products).contains("Paddle Board Rental"));
        TestApp.click(TestApp.await(products.findViewById(R.id.recycler_list), "Harbor Kayak Tour"));
        EditAvailabilityActivity edit = editScreen(products);
        ((TextView) edit.findViewById(R.id.subtitle)).setText("Evening paddle");
        // Only the start is set. The 20:00 end and the 1..8 range asserted below are filled in by
        // the app, not by this test.
        setTime(edit, R.id.start_time, 18, 0);
        TestApp.click(edit.findViewById(R.id.btnSave));
        TestApp.waitUntil("the save", edit::isFinishing);

        // After saving a new slot, the edit screen starts the slot screen for it.
        ViewAvailabilityActivity slot = TestApp.next(edit, ViewAvailabilityActivity.class);
        CalendarEntryApiModel a = backend.availability(id(slot));
        assertEquals("Evening paddle", a.activitySubtitle);
        assertTrue(a.startDateTime.contains("T18:00") && a.endDateTime.contains("T20:00"));
        assertEquals("1..8", a.minPersons + ".." + a.maxPersons);
        assertTrue(TestApp.text(slot).contains("Evening paddle\n"));
        assertTrue(TestApp.text(slot).contains("6:00PM – 8:00PM\n0/8 reserved"));
        TestApp.await(dashboardRows(), "Evening paddle"); // the dashboard reloads and lists it
    }

    @Test
    public void deleteSlot() {
        // Today's 2:00pm slot is the one deleteSlot can remove; the 9:00am slot is refused for
        // having bookings.
        ViewAvailabilityActivity slot = openSlot(0, "2:00pm");
        TestApp.click(slot.findViewById(R.id.btnDelete));
        answerDialog(DialogAction.POSITIVE);
        TestApp.waitUntil("the delete", slot::isFinishing);
        // A deleted slot is still returned by the backend, only with status "deleted".
        assertEquals("deleted", backend.availability(id(slot)).status);
        // Also requires the 9:00am row, so an empty list from a reload still in progress cannot
        // pass the check.
        TestApp.waitUntil("the dashboard to drop it", () -> TestApp.find(dashboardRows(), "2:00pm") == null && TestApp.find(dashboardRows(), "9:00am") != null);
    }

    @Test
    public void slotWithBookingsIsNotDeleted() {
        ViewAvailabilityActivity slot = openSlot(0, "9:00am");
        TestApp.click(slot.findViewById(R.id.btnDelete));
        answerDialog(DialogAction.POSITIVE);
        // Waits for any toast, then checks its text, so the refusal comes from the server's
        // answer.
        TestApp.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This availability has bookings; cancel or move them first", ShadowToast.getTextOfLatestToast());
        // The screen stays open when the delete is refused.
        assertFalse(slot.isFinishing());
        assertEquals("active", backend.availability(id(slot)).status);
    }

    @Test
    public void viewerCannotChangeTheSlot() {
        // Signs in as the viewer and sets the flag so openSlot does not sign in again with the
        // default account.
        TestApp.signIn("viewer@example.com", "viewer12345");
        signedIn = true;
        ViewAvailabilityActivity slot = openSlot(0, "9:00am");
        // For a viewer, the edit and delete sections are gone and the notes and check-in controls
        // do not respond.
        assertEquals(View.GONE, slot.findViewById(R.id.activity_edit_details).getVisibility());
        assertEquals(View.GONE, slot.findViewById(R.id.delete_availability).getVisibility());
        assertFalse(slot.findViewById(R.id.etNotes).isEnabled());
        assertFalse(slot.findViewById(R.id.txtCheckinAll).isClickable());
    }

    @Test
    public void bookOntoTheSlot() {
        ViewAvailabilityActivity slot = openSlot(1, "2/12 reserved");
        TestApp.click(slot.findViewById(R.id.fab_new_booking));
        // Builds the booking wizard from the intent the floating button started, so it gets the
        // slot's extras.
        ActivityController<CreateBookingActivity> wizard = Robolectric.buildActivity(CreateBookingActivity.class,
                shadowOf(slot).getNextStartedActivity()).setup();
        CreateBookingActivity create = wizard.get();
        // Pauses and stops the wizard as if the item screen had come on top of it.
        wizard.pause().stop();
        // Setting up the wizard starts the item screen for this slot, which shows the slot's
        // 9:00AM time.
        CreateBookingItemActivity item = TestApp.next(create, CreateBookingItemActivity.class);
        TestApp.waitUntil("the item", () -> TestApp.text(item).contains("Adult"));
        assertTrue(TestApp.text(item).contains("9:00AM"));
        // Two adults are added, and the one required question is answered before the subtotal is
        // awaited.
        CreateBookingTest.plus(item, "Adult");
        CreateBookingTest.plus(item, "Adult");
        CreateBookingTest.answer(item, "Any medical conditions?*", "None");
        TestApp.waitUntil("the subtotal", () -> TestApp.text(item).contains("$118.00"));
        TestApp.menu(item, R.id.action_finish_booking);
        TestApp.waitUntil("the item screen to close", item::isFinishing);
        // Restarting and resuming the wizard brings it back to the front as if the item screen had
        // closed, so it shows the new item.
        wizard.restart().resume();
        TestApp.waitUntil("the item in the booking", () -> TestApp.text(create).contains("$118.00"));
        // Save is pressed once before the customer fields are filled and once after. The confirm
        // button is pressed only after the second save.
        TestApp.menu(create, R.id.action_save);
        ((TextView) create.findViewById(R.id.txt_booking_customer_first_name)).setText("Rita");
        ((TextView) create.findViewById(R.id.txt_booking_customer_last_name)).setText("Moreno");
        ((TextView) create.findViewById(R.id.txt_booking_customer_email)).setText("rita@example.com");
        ((TextView) create.findViewById(R.id.txt_booking_customer_phone)).setText("555 0142");
        TestApp.menu(create, R.id.action_save);
        TestApp.click(create.findViewById(R.id.button_confirm));
        TestApp.waitUntil("the booking", create::isFinishing);

        List<BookingApiModel> all = backend.bookings();
        // The last booking in the backend's list is taken to be the new one.
        BookingApiModel b = all.get(all.size() - 1);
        assertEquals("Rita confirmed", b.customer.firstName + " " + b.status);
        assertEquals(Long.valueOf(id(slot)), b.bookingItems.get(0).availabilityID);
        // The slot had 2 reserved; two adults make 4.
        assertEquals(4, backend.availability(id(slot)).reserved.intValue());
        // The reopened row now reads "4/12 reserved", which is how openSlot finds it.
        String shown = TestApp.text(openSlot(1, "4/12 reserved"));
        assertTrue(shown, shown.contains("Bookings: \n2\n") && shown.contains("Rita Moreno\n2 Adult\n"));
    }
}
