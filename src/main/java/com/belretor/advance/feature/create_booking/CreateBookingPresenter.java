/*
 * Drives a multi-page booking-creation screen: the view calls setters and actions on the
 * presenter, while event-bus subscriptions made in the constructor feed in added, edited and
 * removed booking items, addon changes and replaced bookings. Every change to the item list goes
 * through updateBookingItems, which redraws the list, rebuilds the shared global addons and calls
 * calculateSummary, whose result, zipped with the current user, updates the summary, the agent and
 * which adjustment rows are editable. All methods read and write one mutable Booking. The
 * customer-info requirements loaded in onStart decide which fields are shown, starred and
 * validated. Pages advance from items to customer info (page 1) to the summary (page 2), where
 * createPendingBooking or createConfirmedBooking sends the booking.
 */
package com.belretor.advance.feature.create_booking;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.Patterns;

import com.belretor.advance.R;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.AdjustmentType;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.BookingSummary;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.business_model.booking.ZoziActivityInfo;
import com.belretor.advance.business_model.booking.customer_info_recs.CustomerInfoRequirements;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.event.BookingCreatedEvent;
import com.belretor.advance.event.CancelProductSelectEvent;
import com.belretor.advance.event.CreateBookingItemEvent;
import com.belretor.advance.event.EditBookingItemEvent;
import com.belretor.advance.event.OnAddonChangeEvent;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.event.OnBookingSummaryChanged;
import com.belretor.advance.event.RemoveBookingItemEvent;
import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.utils.CountryHelper;
import com.belretor.advance.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import static com.belretor.advance.utils.TextUtils.isTrimEmpty;

class CreateBookingPresenter extends BasePresenter<MvpCreateBookingView> {
    @Inject
    CreateBookingRepository repository;
    @Inject
    UserRepository userRepository;
    /**
     * The booking being built; every setter, event handler and request reads or writes this one
     * instance, and an OnBookingSummaryChanged event replaces it entirely.
     */
    private Booking booking = new Booking();
    /**
     * Set when product selection is canceled so the next onStart does not reopen the add-item
     * screen; onStart clears it again, so it suppresses the prompt for only one start.
     */
    private boolean isBookingCreationCanceled = false;
    /**
     * Set by createFromAvailability so the next onStart skips its automatic add-item prompt,
     * because an item editor is already open; onStart consumes it by resetting it to false.
     */
    private Boolean availabilityBased = false;
    /**
     * Null until getCustomerInfoRequirements succeeds; until then customerInfoIsValid checks only
     * first name, last name and email.
     */
    private CustomerInfoRequirements customerInfoRequirements;
    /**
     * Starts true and is overwritten with the user's canEditBooking after each successful summary
     * calculation; it gates the charge, discount, promo code and agent rows and whether
     * adjustments are shown as editable.
     */
    private boolean editPermission = true;

    @SuppressWarnings("ConstantConditions")
    CreateBookingPresenter(MvpCreateBookingView view, EventBus eventBus) {
        super(view, eventBus);
        // Every subscription is added to compositeSubscription, so all event handlers share the
        // lifetime that BasePresenter gives that container.
        compositeSubscription.add(eventBus.observe(CreateBookingItemEvent.class)
                .subscribe(new Action1<CreateBookingItemEvent>() {
                    @Override
                    public void call(CreateBookingItemEvent event) {
                        addBookingItem(event.bookingItem);
                    }
                }));
        compositeSubscription.add(eventBus.observe(CancelProductSelectEvent.class)
                .subscribe(new Action1<CancelProductSelectEvent>() {
                    @Override
                    public void call(CancelProductSelectEvent event) {
                        isBookingCreationCanceled = true;
                        // Canceling while items exist keeps the screen open on those items; with
                        // an empty booking there is nothing to show, so the screen exits.
                        if (booking.items.isEmpty()) {
                            view.exit();
                        }
                    }
                }));
        compositeSubscription.add(eventBus.observe(EditBookingItemEvent.class).subscribe(new Action1<EditBookingItemEvent>() {
            @Override
            public void call(EditBookingItemEvent editBookingItemEvent) {
                changeBookingItem(editBookingItemEvent.bookingItem);
            }
        }));
        compositeSubscription.add(eventBus.observe(RemoveBookingItemEvent.class)
                .subscribe(new Action1<RemoveBookingItemEvent>() {
            @Override
            public void call(RemoveBookingItemEvent event) {
                onRemoveBookingEvent(event);
            }
        }));
        compositeSubscription.add(eventBus.observe(OnAddonChangeEvent.class)
                .subscribe(new Action1<OnAddonChangeEvent>() {
                    @Override
                    public void call(OnAddonChangeEvent event) {
                        onAddonChanged(event.addon);
                    }
                }));
        // A new booking has a null bookingId, so change events are ignored until it has one; only
        // an event whose id equals this booking's id triggers a recalculation.
        compositeSubscription.add(eventBus.observe(OnBookingChangedEvent.class).subscribe(new Action1<Event>() {
            @Override
            public void call(Event event) {
                // Checks if booking is opened, to refresh it's data
                if (booking != null && booking.bookingId != null
                        && booking.bookingId.longValue() == ((OnBookingChangedEvent) event).bookingId) {
                    calculateSummary();
                }
            }
        }));
        compositeSubscription.add(eventBus.observe(OnBookingSummaryChanged.class)
                .subscribe(new Action1<OnBookingSummaryChanged>() {
                    @Override
                    public void call(OnBookingSummaryChanged event) {
                        // The event's booking replaces the local one wholesale, so items, customer
                        // info and adjustments all come from it before the summary is
                        // recalculated.
                        booking = event.booking;
                        calculateSummary();
                    }
                }));
    }

    /**
     * Replaces the first item whose uid matches, keeping its position in the list; if none matches
     * the list is unchanged, but the views and summary are still refreshed.
     */
    private void changeBookingItem(BookingItem editedBookingItem) {
        for (int i = 0; i < booking.items.size(); i++) {
            BookingItem item = booking.items.get(i);
            if (editedBookingItem.uid.equals(item.uid)) {
                booking.items.set(i, editedBookingItem);
                break;
            }
        }
        updateBookingItems();
    }

    private void onRemoveBookingEvent(RemoveBookingItemEvent event) {
        removeBookingItem(event.bookingItem);
    }

    @Override
    public void onStart() {
        // Requirements are fetched again on every start, each fetch adding its own subscription.
        getCustomerInfoRequirements();
        // An availability-based start has already opened an item editor, so the flag is consumed
        // once without prompting.
        if (availabilityBased) {
            availabilityBased = false;
        } else if (booking.items.isEmpty() && !isBookingCreationCanceled) {
            view.addNewBookingItem();
        }
        // Cleared on every start, so a cancel suppresses the add-item prompt only for the start
        // that follows it.
        isBookingCreationCanceled = false;
    }

    void addBookingItem(BookingItem createdBookingItem) {
        booking.items.add(createdBookingItem);
        updateBookingItems();
    }

    /**
     * Removes every item with the matching uid, not just the first, and refreshes only if
     * something was removed, so removing an unknown item sends no summary request.
     */
    void removeBookingItem(BookingItem bookingItem) {
        boolean removed = false;
        Iterator<BookingItem> it = booking.items.iterator();
        while (it.hasNext()) {
            BookingItem item = it.next();
            if (item.uid.equals(bookingItem.uid)) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            updateBookingItems();
        }
    }

    /**
     * Global addons are rebuilt from the current items before calculateSummary, so the summary
     * request sees the addon selections of exactly the items now in the list.
     */
    private void updateBookingItems() {
        view.showBookingItems(booking.items);
        view.setAvailableCustomerCountries(CountryHelper.getCountryNames());
        booking.globalAddons = getGlobalAddonsForAllBookingItems(booking.items);
        view.showGlobalAddons(booking.globalAddons);
        calculateSummary();
    }

    /**
     * Page 1 is the customer-info page; finishFillingCustomerInfo moves on to page 2, the summary.
     */
    void finishAddingBookingItems() {
        view.showPage(1);
    }

    /**
     * These setters only store values on the booking; nothing is checked until
     * finishFillingCustomerInfo runs validation.
     */
    void setCustomerCompany(String company) {
        booking.customerInfo.companyName = company;
    }

    void setCustomerAddressOne(String address) {
        booking.customerInfo.address1 = address;
    }

    void setCustomerAddressTwo(String address) {
        booking.customerInfo.address2 = address;
    }

    void setCustomerCity(String city) {
        booking.customerInfo.city = city;
    }

    void setCustomerFirstName(String firstName) {
        booking.customerInfo.firstName = firstName;
    }

    void setCustomerLastName(String lastName) {
        booking.customerInfo.lastName = lastName;
    }

    void setCustomerEmail(String email) {
        booking.customerInfo.email = email;
    }

    void setCustomerCountry(String country) {
        booking.customerInfo.country = country;
    }

    void setCustomerPhone(String phone) {
        booking.customerInfo.phone = phone;
    }

    void setCustomerPostalCode(String postalCode) {
        booking.customerInfo.postalCode = postalCode;
    }

    void setBookingComments(String comments) {
        booking.comments = comments;
    }

    void setBookingNotes(String notes) {
        booking.officeNotes = notes;
    }

    /**
     * Old errors are cleared first so fields fixed since the last attempt lose their error.
     * ignoreErrors is stored on the booking and skips validation entirely, so the summary page
     * opens even with blank required fields.
     */
    void finishFillingCustomerInfo(boolean ignoreErrors) {
        view.clearCustomerErrors();
        booking.ignoreRequiredFields = ignoreErrors;
        if (ignoreErrors || customerInfoIsValid()) {
            view.showBookingSummary(booking.summary);
            view.showPage(2);
        } else {
            view.showCustomerErrors();
        }
    }

    /**
     * Builds each hint as the label text followed by an orange "*": start and end bracket only the
     * star, so a 10-character label gives a span from 10 to 11. Setting the same span object again
     * moves it to the new star. First name, last name and email are always starred, the rest only
     * when required; this runs only from the requirements callback, after customerInfoRequirements
     * is set.
     */
    private void setRequiredFieldHints() {
        final String required = "*";
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.orangeColor));
        int start;
        int end;

        builder.append(view.getContext().getString(R.string.customer_firstname));
        start = builder.length();
        builder.append(required);
        end = builder.length();
        builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setFirstNameHint(builder);

        builder.clear();
        builder.append(view.getContext().getString(R.string.customer_lastname));
        start = builder.length();
        builder.append(required);
        end = builder.length();
        builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setLastNameHint(builder);

        builder.clear();
        builder.append(view.getContext().getString(R.string.customer_email));
        start = builder.length();
        builder.append(required);
        end = builder.length();
        builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setEmailHint(builder);

        if (customerInfoRequirements.companyName.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.customer_company));
            start = builder.length();
            builder.append(required);
            end = builder.length();
            builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setCompanyHint(builder);
        }

        if (customerInfoRequirements.phoneNumber.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.customer_phone));
            start = builder.length();
            builder.append(required);
            end = builder.length();
            builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setPhoneHint(builder);
        }

        // One address requirement flag stars both address lines, city, postal code and country.
        if (customerInfoRequirements.address.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.customer_address_one));
            start = builder.length();
            builder.append(required);
            end = builder.length();
            builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setAddressOneHint(builder);

            builder.clear();
            builder.append(view.getContext().getString(R.string.customer_address_two));
            start = builder.length();
            builder.append(required);
            end = builder.length();
            builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setAddressTwoHint(builder);
        }

        if (customerInfoRequirements.address.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.customer_city));
            start = builder.length();
            builder.append(required);
            end = builder.length();
            builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setCityHint(builder);
        }

        if (customerInfoRequirements.address.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.customer_postal_code));
            start = builder.length();
            builder.append(required);
            end = builder.length();
            builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setPostalCodeHint(builder);
        }

        if (customerInfoRequirements.address.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.customer_country));
            start = builder.length();
            builder.append(required);
            end = builder.length();
            builder.setSpan(color, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setCountryHint(builder);
        }
    }

    /**
     * Checks every field without returning early, so all failing fields get their error added in
     * one pass; the result is false if any check failed.
     */
    private boolean customerInfoIsValid() {
        boolean result = true;
        if (isTrimEmpty(booking.customerInfo.firstName)) {
            view.addErrorFirstNameIsRequired();
            result = false;
        }
        if (isTrimEmpty(booking.customerInfo.lastName)) {
            view.addErrorLastNameIsRequired();
            result = false;
        }
        if (isTrimEmpty(booking.customerInfo.email)) {
            view.addErrorEmailIsRequired();
            result = false;
        } else {
            // The format is checked only for a non-blank email, so a blank one gets just the
            // required error, not both.
            if (!Patterns.EMAIL_ADDRESS.matcher(booking.customerInfo.email).matches()) {
                view.addErrorEmailIsInvalid();
                result = false;
            }
        }
        // Before the requirements have loaded, only the three always-required fields are
        // validated.
        if (customerInfoRequirements == null) {
            return result;
        }
        if (customerInfoRequirements.companyName.requiredInBooking()) {
            if (isTrimEmpty(booking.customerInfo.companyName)) {
                view.addErrorCompanyNameIsRequired();
                result = false;
            }
        }
        if (customerInfoRequirements.phoneNumber.requiredInBooking()) {
            if (isTrimEmpty(booking.customerInfo.phone)) {
                view.addErrorPhoneNumberIsRequired();
                result = false;
            }
        }
        if (customerInfoRequirements.address.requiredInBooking()) {
            // The address requirement is met when either address line has non-blank text.
            if (isTrimEmpty(booking.customerInfo.address1) && isTrimEmpty(booking.customerInfo.address2)) {
                view.addErrorAddressIsRequired();
                result = false;
            }
        }
        if (customerInfoRequirements.address.requiredInBooking()) {
            if (isTrimEmpty(booking.customerInfo.city)) {
                view.addErrorCityIsRequired();
                result = false;
            }
        }
        if (customerInfoRequirements.address.requiredInBooking()) {
            if (isTrimEmpty(booking.customerInfo.postalCode)) {
                view.addErrorPostalCodeIsRequired();
                result = false;
            }
        }
        if (customerInfoRequirements.address.requiredInBooking()) {
            if (isTrimEmpty(booking.customerInfo.country)) {
                view.addErrorCountryIsRequired();
                result = false;
            }
        }
        return result;
    }

    /**
     * These four actions open their screens with the booking object itself rather than a copy.
     */
    void onAddDiscount() {
        view.showAddDiscountScreen(booking);
    }

    void onAddCharge() {
        view.showAddChargeScreen(booking);
    }

    void onAddPromoCode() {
        view.showPromoCodeScreen(booking);
    }

    void onChangeAgent() {
        view.showChangeAgentScreen(booking);
    }

    void createPendingBooking() {
        // PENDING is set before sending. createConfirmedBooking clears it, so it sends no status, as
        // a new booking does.
        booking.status = Booking.Status.PENDING;
        createBooking();
    }

    void createConfirmedBooking() {
        booking.status = null;
        createBooking();
    }

    /**
     * Loads requirements on the io scheduler and applies them on the main thread. The field is
     * stored before setRequiredFieldHints runs because that method reads it; visibility of
     * company, address, phone, comments and notes follows each requirement's display flag.
     */
    private void getCustomerInfoRequirements() {
        compositeSubscription.add(repository.getCustomerInfoRequirements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CustomerInfoRequirements>() {
                    @Override
                    public void call(CustomerInfoRequirements customerInfoRequirements) {
                        CreateBookingPresenter.this.customerInfoRequirements = customerInfoRequirements;
                        view.displayCompanyName(customerInfoRequirements.companyName.displayInBooking());
                        view.displayAddress(customerInfoRequirements.address.displayInBooking());
                        view.displayPhoneNumber(customerInfoRequirements.phoneNumber.displayInBooking());
                        view.displayComments(customerInfoRequirements.comments.displayInBooking());
                        view.displayNotes(customerInfoRequirements.officeNotes.displayInBooking());
                        setRequiredFieldHints();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError("Couldn't get customer requirements", throwable);
                    }
                }));
    }

    /**
     * The view stays disabled with progress shown until the request finishes. Success exits the
     * screen, opens the new booking by its returned id and posts BookingCreatedEvent; failure
     * re-enables the view and hides progress so the user can try again.
     */
    private void createBooking() {
        view.disable();
        view.showProgress();
        compositeSubscription.add(repository.rxCreateBooking(booking)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long bookingId) {
                        view.exit();
                        view.showBooking(bookingId);
                        eventBus.post(new BookingCreatedEvent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.enable();
                        view.hideProgress();
                        handleError("Couldn't create booking", throwable);
                    }
                }));
    }

    /**
     * Requests the summary and the current user together; zipWith emits only once both have
     * emitted, pairing their first values. Each call adds a new subscription, so overlapping calls
     * can each update the view in turn.
     */
    private void calculateSummary() {
        compositeSubscription.add(repository.rxCalculateSummary(booking)
                .zipWith(userRepository.rxUser(), new Func2<BookingSummary, User, Pair<BookingSummary, User>>() {
                    @Override
                    public Pair<BookingSummary, User> call(BookingSummary summary, User user) {
                        return Pair.create(summary, user);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<BookingSummary, User>>() {
                    @Override
                    public void call(Pair<BookingSummary, User> result) {
                        BookingSummary bookingSummary = result.first;
                        User user = result.second;
                        editPermission = user.canEditBooking;
                        updatePermissions();
                        // The agent defaults to the user's agent code only while blank, so an
                        // agent already chosen is kept.
                        if (isTrimEmpty(booking.agent)) {
                            booking.agent = user.agentCode;
                        }
                        booking.summary = bookingSummary;
                        // Discount lines are copied from the summary so the promo-discount list
                        // shown matches what the booking holds.
                        booking.discountLines = bookingSummary.discountLines;
                        view.showBookingSummary(booking.summary);
                        view.showAdjustments(booking.summary.adjustments, editPermission);
                        view.showPromoDiscounts(booking.discountLines);
                        view.showAgent(booking.agent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the summary is reset to an empty BookingSummary so no stale
                        // total stays visible; the agent is still shown.
                        booking.summary = new BookingSummary();
                        view.showBookingSummary(booking.summary);
                        view.showAgent(booking.agent);
                        handleError("Couldn't calculate the summary", throwable);
                    }
                }));
    }

    private void updatePermissions() {
        view.displayChargeRow(editPermission);
        view.displayDiscountRow(editPermission);
        view.displayPromoCodeRow(editPermission);
        view.displayAgentRow(editPermission);
    }

    /**
     * Adjustment types other than CHARGE and DISCOUNT open no screen.
     */
    void onEditPriceAdjustment(PriceAdjustment priceAdjustment) {
        if (priceAdjustment.adjustmentType == AdjustmentType.CHARGE) {
            view.showEditChargeScreen(booking, priceAdjustment);
        } else if (priceAdjustment.adjustmentType == AdjustmentType.DISCOUNT) {
            view.showEditDiscountScreen(booking, priceAdjustment);
        }
    }

    /**
     * Merges global addons across items, keeping the first addon seen for each addonId: items with
     * addons {5} and {5, 7} give addon 5 from the first item plus addon 7. The order follows the
     * HashMap, not item order. A required addon with no selection gets its first option, set on
     * the addon object itself, which the item's list holds as well.
     */
    private List<Addon> getGlobalAddonsForAllBookingItems(final List<BookingItem> bookingItems) {
        Map<Long, Addon> globalAddons = new HashMap<>();
        for (BookingItem item : bookingItems) {
            for (Addon addon : item.globalAddons) {
                if (globalAddons.get(addon.addonId) == null) {
                    globalAddons.put(addon.addonId, addon);
                    if (addon.selectedOption == null && addon.required) addon.selectedOption = addon.options.get(0);
                }
            }
        }
        return new ArrayList<>(globalAddons.values());
    }

    /**
     * API exceptions show their own message to the user; any other error shows the fixed message.
     * Both cases are logged with the fixed message.
     */
    private void handleError(final String message, final Throwable throwable) {
        if (throwable instanceof ZoziApiException) {
            view.showError(throwable.getMessage());
        } else {
            view.showError(message);
        }
        Log.e(message, throwable);
    }

    /**
     * The editor gets a copy, so edits leave the booking untouched until an EditBookingItemEvent
     * replaces the item by uid.
     */
    void onEditBookingItem(BookingItem bookingItem) {
        view.editBookingItem(booking, bookingItem.makeCopy());
    }

    /**
     * The flag set here makes the following onStart skip its add-item prompt.
     */
    void createFromAvailability(ZoziActivityInfo activity) {
        availabilityBased = true;
        view.editBookingItemFromAvailability(booking, bookingItemFromAvailability(activity));
    }

    void handleOnBackKeyPressedOnFirstPage() {
        view.showDiscardBookingConfirmation();
    }

    void discardBookingChanges() {
        view.exit();
    }

    /**
     * Copies only the selected option onto the first global addon with the same addonId, then
     * redraws and recalculates; an unmatched id still triggers both.
     */
    private void onAddonChanged(Addon changedAddon) {
        for (Addon curr : booking.globalAddons) {
            if (curr.addonId == changedAddon.addonId) {
                curr.selectedOption = changedAddon.selectedOption;
                break;
            }
        }
        view.showGlobalAddons(booking.globalAddons);
        calculateSummary();
    }

    /**
     * A copy is shown so picking options leaves the booking unchanged until an OnAddonChangeEvent
     * copies the choice back.
     */
    void onSelectGlobalAddon(Addon globalAddon) {
        view.showGlobalAddonOptions(globalAddon.makeCopy());
    }

    /**
     * Splits the activity's start and end date-times into separate date and time parts and pairs
     * them with the product id and availability id.
     */
    private BookingItem bookingItemFromAvailability(ZoziActivityInfo activity) {
        BookingItem bookingItem = new BookingItem(activity.product);
        bookingItem.selectedActivityAvailability = new ActivityAvailability(
                activity.product.productId,
                activity.availabilityId,
                activity.startTime.toLocalDate(),
                activity.startTime.toLocalTime(),
                activity.endTime.toLocalDate(),
                activity.endTime.toLocalTime());
        return bookingItem;
    }
}
