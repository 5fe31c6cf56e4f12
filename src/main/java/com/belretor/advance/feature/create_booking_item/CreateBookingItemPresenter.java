/*
 * Drives the screen that creates or edits one booking item, moving the item from product choice
 * through date or time bounds, persons or units, addons and questions, to saving. Each user action
 * mutates the shared bookingItem, updates the view and, once time bounds are complete, asks the
 * repository for a new subtotal. Loads run on the io scheduler, deliver on the Android main thread
 * and are held in compositeSubscription; each success callback also registers the validators for
 * the fields it has just shown. On done, the item is checked locally, then priced on the server as
 * a check, and is finally posted as an event or written to the saved booking, depending on the
 * context passed to onCreate.
 */
package com.belretor.advance.feature.create_booking_item;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.belretor.advance.R;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.AddonOption;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.business_model.booking_item.BookingItemPrice;
import com.belretor.advance.business_model.booking_item.BookingItemValidator;
import com.belretor.advance.business_model.booking_item.Person;
import com.belretor.advance.business_model.booking_item.Question;
import com.belretor.advance.business_model.product.ActivityAvailability;
import com.belretor.advance.business_model.product.Product;
import com.belretor.advance.business_model.product.RentalAvailability;
import com.belretor.advance.business_model.product.RentalDuration;
import com.belretor.advance.business_model.product.RentalTimes;
import com.belretor.advance.business_model.product.Unit;
import com.belretor.advance.event.CancelProductSelectEvent;
import com.belretor.advance.event.CreateBookingItemEvent;
import com.belretor.advance.event.EditBookingItemEvent;
import com.belretor.advance.event.FinishProductsActivityEvent;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.event.RemoveBookingItemEvent;
import com.belretor.advance.repository.BookingItemRepository;
import com.belretor.advance.repository.ProductsRepository;
import com.belretor.advance.repository.StatisticsRepository;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CreateBookingItemPresenter extends BasePresenter<MvpCreateBookingItemView> {
    /**
     * Maps each validated field to the string resource shown for it; showValidationErrors throws
     * when a failing field has no entry here, so every field given to validatorItem.with needs a
     * mapping.
     */
    private final Map<BookingItemValidator.BookingField, Integer> validationMessages = new HashMap<>();
    /**
     * Fails when a required item-scoped addon has no chosen option; obtainAddons registers it
     * under the ADDON field.
     */
    private final RequiredAddonsNonNullValidator bookingAddonsValidator = new RequiredAddonsNonNullValidator(
            new Func1<BookingItem, List<Addon>>() {
                @Override
                public List<Addon> call(BookingItem bookingItem) {
                    return bookingItem.addons;
                }
            }
    );
    /**
     * Same check over the booking-scoped (global) addons; obtainAddons registers it only when
     * includeGlobalAddons is set.
     */
    private final RequiredAddonsNonNullValidator globalAddonsNonNullValidator = new RequiredAddonsNonNullValidator(
            new Func1<BookingItem, List<Addon>>() {
                @Override
                public List<Addon> call(BookingItem bookingItem) {
                    return bookingItem.globalAddons;
                }
            }
    );
    /**
     * The four repositories are package-visible and the constructor does not set them, so they
     * must be assigned before any load, price request or save runs.
     */
    ProductsRepository productsRepo;
    BookingItemRepository repository;
    StatisticsRepository statisticsRepository;
    ViewBookingRepository bookingRepo;
    /**
     * The item being built or edited; every selection method writes straight into it and the
     * validators read it.
     */
    private BookingItem bookingItem;
    /**
     * Collects activity slots per date across every load, so month changes add to it rather than
     * replace it.
     */
    private ActivityAvailabilityWrapper activityAvailability;
    /**
     * Sorted union of every rental date loaded so far; its first and last entries are the known
     * range that onMonthChanged compares against.
     */
    private List<LocalDate> rentalDates;
    /**
     * Start times and durations for the chosen rental start date; null until obtainRentalTimes
     * returns.
     */
    private RentalTimesWrapper rentalTimes;
    /**
     * Date picked by selectActivityDate; the start-date validator passes when either this or a
     * selected slot is set.
     */
    private LocalDate activityStartDate;
    private Booking booking;
    private boolean includeGlobalAddons;
    /**
     * Starts on the product list and switches to the details page once a product or an existing
     * item is shown; handleOnBackKeyPressed branches on it.
     */
    private BookingItemPage currentPage = BookingItemPage.PRODUCT_LIST;
    private List<Product> productList = Collections.emptyList();
    private boolean bookingItemCancellable = false;
    /**
     * Raised by most edits and cleared only by discardBookingItemChanges; when it is set, back
     * asks for confirmation instead of leaving.
     */
    private boolean isBookingItemChanged = false;
    private CreateBookingItemContext createBookingItemContext;
    private BookingItemValidator validatorItem;
    /**
     * Latest subtotal request; calculate cancels it before starting another so an older reply
     * cannot overwrite a newer price.
     */
    private Subscription lastCalculationSubscription = null;
    /**
     * When false, back never asks to discard, and the done and remove-item controls are hidden on
     * an existing item.
     */
    private Boolean editablePermission = true;
    /**
     * Count of units selected through this presenter. It is changed only by selectUnit, plusUnit
     * and minusUnit. showPersonsAndUnits counts the selected units in the list itself to decide
     * whether more can be added.
     */
    private int unitCount = 0;

    /**
     * Fills the validation message table at once, so showValidationErrors can resolve any field
     * from the first validation onward.
     */
    public CreateBookingItemPresenter(MvpCreateBookingItemView mvpCreateBookingItemView, EventBus eventBus) {
        super(mvpCreateBookingItemView, eventBus);
        initValidationMessages();
    }

    /**
     * Several fields share a message: both rental dates use the start-date text, rental start time
     * uses the start-time text, ADDON uses the question text and UNIT uses the person text.
     */
    private void initValidationMessages() {
        validationMessages.put(BookingItemValidator.BookingField.ACTIVITY_START_DATE, R.string.v_error_activity_start_date);
        validationMessages.put(BookingItemValidator.BookingField.ACTIVITY_START_TIME, R.string.v_error_activity_start_time);
        validationMessages.put(BookingItemValidator.BookingField.RENTAL_DURATION, R.string.v_error_rental_duration);
        validationMessages.put(BookingItemValidator.BookingField.RENTAL_START_DATE, R.string.v_error_activity_start_date);
        validationMessages.put(BookingItemValidator.BookingField.RENTAL_END_DATE, R.string.v_error_activity_start_date);
        validationMessages.put(BookingItemValidator.BookingField.RENTAL_START_TIME, R.string.v_error_activity_start_time);
        validationMessages.put(BookingItemValidator.BookingField.PERSON_COUNT, R.string.v_error_booking_person);
        validationMessages.put(BookingItemValidator.BookingField.QUESTION, R.string.v_error_booking_question);
        validationMessages.put(BookingItemValidator.BookingField.ADDON, R.string.v_error_booking_question);
        validationMessages.put(BookingItemValidator.BookingField.UNIT, R.string.v_error_booking_person);
    }

    /**
     * Entry point for the screen; it must run before any other call, because it sets the context,
     * booking and item that everything else reads.
     */
    public void onCreate(Booking bookingToModify,
                         BookingItem bookingItemToEdit,
                         boolean isBookingItemCancellable,
                         boolean includeGlobalAddons,
                         CreateBookingItemContext createBookingItemContext,
                         Boolean editablePermission,
                         Product product) {
        // The arguments are stored before the checks below, so the mode helpers can already read
        // createBookingItemContext.
        this.booking = bookingToModify;
        this.bookingItem = bookingItemToEdit;
        this.bookingItemCancellable = isBookingItemCancellable;
        this.includeGlobalAddons = includeGlobalAddons;
        this.createBookingItemContext = createBookingItemContext;
        this.editablePermission = editablePermission;

        if (createBookingItemContext == null) {
            throw new IllegalStateException("You forgot to provide booking item context in intent");
        }
        // Contexts that touch a saved booking later call bookingRepo with this booking, so they
        // fail fast here when it is absent.
        if ((createBookingItemContext == CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_SAVED_BOOKING
                || createBookingItemContext == CreateBookingItemContext.ADDING_BOOKING_ITEM_FOR_SAVED_BOOKING) && bookingToModify == null) {
            throw new IllegalStateException("You forgot to provide booking object to modify");
        }

        // Edit contexts require an existing item and show it; creation contexts jump straight to
        // the details page only when a product is passed in; otherwise the page stays on the
        // product list.
        if (isInEditMode()) {
            if (null == bookingItemToEdit) {
                throw new IllegalStateException("You forgot to provide booking item object to edit");
            }
            editBookingItem();
        } else if (product != null && isInCreationMode()) {
            onSelectedProduct(product);
        }
    }

    /**
     * Only the two ADDING contexts count; the from-availability context is treated as editing.
     */
    private boolean isInCreationMode() {
        switch (createBookingItemContext) {
            case ADDING_BOOKING_ITEM_FOR_NEW_BOOKING:
            case ADDING_BOOKING_ITEM_FOR_SAVED_BOOKING:
                return true;
            default:
                return false;
        }
    }

    /**
     * The three UPDATING contexts, including the one opened from availability, all start from an
     * existing item.
     */
    private boolean isInEditMode() {
        switch (createBookingItemContext) {
            case UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING:
            case UPDATING_BOOKING_ITEM_FOR_SAVED_BOOKING:
            case UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING_FROM_AVAILABILITY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Keeps the passed item and its selections and starts with empty availability caches, which
     * the loads in showExistingBookingItem then fill.
     */
    private void editBookingItem() {
        validatorItem = new BookingItemValidator(bookingItem);
        activityAvailability = new ActivityAvailabilityWrapper();
        rentalDates = new ArrayList<>();
        showExistingBookingItem();
    }

    /**
     * Starts a fresh item for the product and clears every per-product cache, so nothing from an
     * earlier product leaks into the new one.
     */
    private void onSelectedProduct(Product product) {
        bookingItem = new BookingItem(product);
        validatorItem = new BookingItemValidator(bookingItem);
        activityStartDate = null;
        activityAvailability = new ActivityAvailabilityWrapper();
        rentalDates = new ArrayList<>();
        rentalTimes = null;

        // The view is reset to a blank details page with the dependent rows disabled and progress
        // shown; the loads below fill and enable it as their replies arrive.
        view.showBookingItemDetailsPage(bookingItem.product);
        currentPage = BookingItemPage.BOOKING_ITEM_DETAILS;
        view.resetCurrentProductState();
        view.hideTimeBoundaries();
        view.showProgress(true);
        view.hideDateDependentFields();
        view.showAddons(Collections.<Addon>emptyList());
        view.showGlobalAddons(Collections.<Addon>emptyList());
        view.showQuestions(Collections.<Question>emptyList());
        view.disableDoneButton();
        view.disableActivityTimeRow();
        view.disableRentalEndDateRow();
        view.disableRentalTimeRow();
        view.disableRentalDurationRow();
        view.displayCancelItem(bookingItemCancellable);
        // Activities load dated slots; the three rental kinds load a window of rental dates;
        // addons and questions are loaded for every product type.
        if (product.productType == Product.ProductType.ACTIVITY) {
            updateActivityAvailabilities(product);
        } else if (product.productType == Product.ProductType.RENTAL_DAILY ||
                product.productType == Product.ProductType.RENTAL_NIGHTLY ||
                product.productType == Product.ProductType.RENTAL_HOURLY) {
            obtainRentalAvailability(product);
        }

        obtainAddons(bookingItem.product);
        obtainQuestions(bookingItem.product);
    }

    /**
     * Clears the current slot first, so the automatic choice below is always seen as a change,
     * then picks the earliest slot on that date that is still bookable.
     */
    void selectActivityDate(LocalDate date) {
        activityStartDate = date;
        bookingItem.selectedActivityAvailability = null;
        view.hideDateDependentFields();
        view.showSelectedActivityDate(date);
        List<ActivityAvailability> availabilitiesForDate = activityAvailability.getActivityAvailabilityForDate(date);
        ActivityAvailability closestAvailableTime = findFirstAvailableTime(availabilitiesForDate);
        // If no slot on that date is bookable, nothing is selected, but every slot for the date is
        // still listed so the user can see them.
        if (closestAvailableTime != null) {
            selectActivityAvailability(closestAvailableTime);
        }
        view.setActivityTimes(availabilitiesForDate);
        view.enableActivityTimeRow();
    }

    /**
     * Flags a change only when the slot's dates or times differ from the current one; choosing the
     * same times again leaves isBookingItemChanged untouched.
     */
    void selectActivityAvailability(ActivityAvailability selectedAvailability) {
        if (bookingItem.selectedActivityAvailability == null ||
                differs(bookingItem.selectedActivityAvailability.startDate, selectedAvailability.startDate) ||
                differs(bookingItem.selectedActivityAvailability.endDate, selectedAvailability.endDate) ||
                differs(bookingItem.selectedActivityAvailability.startTime, selectedAvailability.startTime) ||
                differs(bookingItem.selectedActivityAvailability.endTime, selectedAvailability.endTime)) {
            isBookingItemChanged = true;
        }
        bookingItem.selectedActivityAvailability = selectedAvailability;
        view.showSelectedActivityAvailability(selectedAvailability);
        // A null slot is stored and shown but triggers no person or pricing load.
        if (bookingItem.selectedActivityAvailability != null) {
            onSelectTimeBounds();
        }
    }

    /**
     * Equality that allows nulls: two nulls are equal, and one null against a value differs.
     */
    private static boolean differs(Object first, Object second) {
        return first == null ? second != null : !first.equals(second);
    }

    /**
     * A new start date invalidates time, end date and duration, so they are cleared both in the
     * item and on screen before the next step is offered.
     */
    public void selectRentalStartDate(LocalDate startDate) {
        bookingItem.rentalStartDate = startDate;
        bookingItem.rentalStartTime = null;
        bookingItem.rentalEndDate = null;
        bookingItem.rentalDuration = null;

        view.showSelectedRentalStartDate(startDate);
        view.showSelectedRentalEndDate(null);
        view.showSelectedRentalTime(null);
        view.showSelectedRentalDuration(null);
        view.hideDateDependentFields();
        view.setRentalDurations(Collections.<RentalDuration>emptyList());
        view.setRentalTimes(Collections.<LocalTime>emptyList());

        // Hourly rentals go on to pick a start time, for which times are fetched for this date;
        // daily and nightly rentals go on to pick an end date.
        if (bookingItem.product.productType == Product.ProductType.RENTAL_HOURLY) {
            view.enableRentalTimeRow();
            view.disableRentalDurationRow();
            obtainRentalTimes(bookingItem.product, bookingItem.rentalStartDate, null);
        } else {
            view.enableRentalEndDateRow();
        }
    }

    /**
     * Loads persons and units only for daily or nightly rentals with a real end date; hourly
     * rentals wait for a duration instead.
     */
    public void selectRentalEndDate(LocalDate endDate) {
        isBookingItemChanged = true;
        bookingItem.rentalEndDate = endDate;
        view.showSelectedRentalEndDate(endDate);
        view.hideDateDependentFields();
        if (endDate != null &&
                (bookingItem.product.productType == Product.ProductType.RENTAL_DAILY ||
                        bookingItem.product.productType == Product.ProductType.RENTAL_NIGHTLY)) {
            onSelectTimeBounds();
        }
    }

    /**
     * Picking a time clears the duration, since the durations on offer depend on the start time.
     */
    public void selectRentalTime(LocalTime startTime) {
        bookingItem.rentalStartTime = startTime;
        bookingItem.rentalDuration = null;
        view.showSelectedRentalTime(startTime);
        view.showSelectedRentalDuration(null);
        view.enableRentalDurationRow();
        view.hideDateDependentFields();
        if (startTime == null) {
            view.setRentalDurations(Collections.<RentalDuration>emptyList());
        } else if (bookingItem.product.productType == Product.ProductType.RENTAL_HOURLY) {
            // Relies on rentalTimes having been loaded for the current start date by
            // obtainRentalTimes.
            List<RentalDuration> durations = rentalTimes.getDurationsForTime(startTime);
            view.setRentalDurations(durations);
        }
    }

    /**
     * For hourly rentals a non-null duration completes the time bounds and triggers the person and
     * unit load.
     */
    public void selectRentalDuration(RentalDuration duration) {
        isBookingItemChanged = true;
        bookingItem.rentalDuration = duration;
        view.showSelectedRentalDuration(duration);
        view.hideDateDependentFields();
        if (duration != null && bookingItem.product.productType == Product.ProductType.RENTAL_HOURLY) {
            onSelectTimeBounds();
        }
    }

    /**
     * Gathers the bounds for the person, pricing and unit request: activities use the slot's start
     * date, start time and end date; rentals use start date and time, with the start date standing
     * in when no end date is set.
     */
    private void onSelectTimeBounds() {
        if (bookingItem.product.productType == Product.ProductType.ACTIVITY) {
            obtainPersonsPricingUnits(
                    bookingItem.product,
                    bookingItem.selectedActivityAvailability.startDate,
                    bookingItem.selectedActivityAvailability.startTime,
                    bookingItem.selectedActivityAvailability.endDate,
                    bookingItem.units
            );
        } else {
            LocalDate date = (bookingItem.rentalEndDate == null) ? bookingItem.rentalStartDate : bookingItem.rentalEndDate;
            obtainPersonsPricingUnits(bookingItem.product,
                    bookingItem.rentalStartDate,
                    bookingItem.rentalStartTime,
                    date,
                    bookingItem.units);
        }
    }

    /**
     * Adjusts a unit and a person together: for activities the unit step always succeeds, for
     * rentals it toggles one unit. The person step runs only if the unit step succeeded, and the
     * view refreshes only if both did; the price is recalculated either way.
     */
    public void changePerson(int participantIndex, int diff) {
        isBookingItemChanged = true;
        if (((diff < 0) ? minusUnit() : plusUnit()) && ((diff < 0) ? minusPerson(participantIndex) : plusPerson(participantIndex))) {
            showPersonsAndUnits();
        }
        calculate();
    }

    /**
     * Rental unit stepper: toggles one unit, then adds or removes one person of any category to
     * match, using the -100500 index that every person matches.
     */
    public void changeUnit(int diff) {
        isBookingItemChanged = true;
        if (((diff < 0) ? minusUnit() : plusUnit())) {
            if (diff < 0) minusPerson(-100500);
            if (diff > 0) plusPerson(-100500);
            showPersonsAndUnits();
        }
        calculate();
    }

    /**
     * Toggles the unit with the same id; changed stays false when the flag already had the asked
     * value or no unit matches, and then only the price is recalculated.
     */
    public void selectUnit(Unit selected, boolean isSelected) {
        boolean changed = false;
        for (Unit unit : bookingItem.units) {
            if (unit.unitId != selected.unitId) continue;
            changed = unit.isSelected != isSelected;
            unit.isSelected = isSelected;
            break;
        }
        // A newly selected unit also adds one person of any category, and a deselected one removes
        // one, keeping persons in step with units.
        if (changed && isSelected) {
            unitCount++;
            plusPerson(-100500);
        }
        if (changed && !isSelected) {
            --unitCount;
            minusPerson(-100500);
        }
        if (changed) showPersonsAndUnits();
        if (changed) {
            isBookingItemChanged = true;
        }
        calculate();
    }

    /**
     * Removes one from the last person (scanning backwards) whose index matches, or any person for
     * -100500, that has a count above zero. Returns false when none qualifies, so counts never go
     * below zero.
     */
    private boolean minusPerson(int targetIndex) {
        List<Person> persons = bookingItem.persons;

        for (int i = persons.size() - 1; i >= 0; i--) {
            Person person = persons.get(i);
            if ((targetIndex == person.participantIndex || targetIndex == -100500) && person.number > 0) {
                person.number--;
                // Returns one place to the selected slot's local availablePersons counter;
                // showPersonsAndUnits reads that counter to allow or block more persons.
                if (bookingItem.selectedActivityAvailability != null) {
                    bookingItem.selectedActivityAvailability.availablePersons++;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one to the first matching person, or to the first person at all for -100500. There is
     * no upper bound here; it returns false only when no person matches.
     */
    private boolean plusPerson(int targetIndex) {
        List<Person> persons = bookingItem.persons;

        for (Person person : persons) {
            if (targetIndex == person.participantIndex || targetIndex == -100500) {
                person.number++;
                // Takes one place from the slot's local counter; at zero or below
                // showPersonsAndUnits reports persons as unavailable.
                if (bookingItem.selectedActivityAvailability != null) {
                    bookingItem.selectedActivityAvailability.availablePersons--;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * For rentals, deselects the last selected unit and returns false when none is selected; for
     * activities it does nothing and returns true so the person step can go ahead.
     */
    private boolean minusUnit() {
        if (bookingItem.product.productType != Product.ProductType.ACTIVITY) {
            for (int i = bookingItem.units.size() - 1; i >= 0; i--) {
                Unit unit = bookingItem.units.get(i);
                if (unit.isSelected) {
                    unit.isSelected = false;
                    --unitCount;
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * For rentals, selects the first unselected unit and returns false when all are selected; for
     * activities it returns true without touching any unit.
     */
    private boolean plusUnit() {
        if (bookingItem.product.productType != Product.ProductType.ACTIVITY) {
            for (Unit unit : bookingItem.units) {
                if (!unit.isSelected) {
                    unit.isSelected = true;
                    unitCount++;
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Updates only when the option actually changes, so picking the option already set does not
     * flag the item as changed; the subtotal is recalculated in both cases.
     */
    public void selectAddonOption(Addon selectedAddon, AddonOption selectedOption) {
        for (Addon addon : bookingItem.addons) {
            if (addon.addonId == selectedAddon.addonId && !addonOptionsAreEquals(addon.selectedOption, selectedOption)) {
                addon.selectedOption = selectedOption;
                isBookingItemChanged = true;
                break;
            }
        }
        calculate();
    }

    /**
     * Compares by option id, with null counted as -1; for example null against an option whose id
     * is 5 gives -1 against 5, so they are not equal.
     */
    private boolean addonOptionsAreEquals(AddonOption first, AddonOption second) {
        long firstId = (first == null ? -1 : first.optionId);
        long secondId = (second == null ? -1 : second.optionId);
        return firstId == secondId;
    }

    /**
     * Marks the item changed even when no addon id matches, and sets the option on the first
     * global addon with the same id.
     */
    public void selectGlobalAddonOption(Addon selectedAddon, AddonOption selectedOption) {
        isBookingItemChanged = true;
        for (Addon addon : bookingItem.globalAddons) {
            if (addon.addonId == selectedAddon.addonId) {
                addon.selectedOption = selectedOption;
                break;
            }
        }
    }

    /**
     * Marks the item changed and stores the answer on the first question with the id; an unknown
     * id leaves every answer as it was.
     */
    public void changeAnswer(long questionId, String answer) {
        isBookingItemChanged = true;
        for (Question question : bookingItem.questions) {
            if (question.questionId == questionId) {
                question.answerText = answer;
                return;
            }
        }
    }

    /**
     * Only the first error is shown, through showValidationErrors; the caller continues only when
     * the list is empty.
     */
    private boolean validateAndNotifyOfInvalids() {
        List<BookingItemValidator.ValidationError> invalids = validatorItem.validate();
        if (invalids.isEmpty()) {
            return true;
        } else {
            showValidationErrors(invalids);
            return false;
        }
    }

    /**
     * FinishProductsActivityEvent is posted first in every context. Saved-booking contexts then
     * write through bookingRepo and exit when that returns, while new-booking contexts post the
     * item for the listener to handle and exit at once.
     */
    private void finishBookingItemCreation() {
        eventBus.post(new FinishProductsActivityEvent());
        if (createBookingItemContext == CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_SAVED_BOOKING) {
            saveBookingItemInPlaceAndExit();
        } else if (createBookingItemContext == CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING) {
            eventBus.post(new EditBookingItemEvent(bookingItem));
            view.exit();
        } else if (createBookingItemContext == CreateBookingItemContext.ADDING_BOOKING_ITEM_FOR_SAVED_BOOKING) {
            addBookingItemInPlaceAndExit();
        } else if (createBookingItemContext == CreateBookingItemContext.ADDING_BOOKING_ITEM_FOR_NEW_BOOKING) {
            eventBus.post(new CreateBookingItemEvent(bookingItem));
            view.exit();
        } else if (createBookingItemContext == CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING_FROM_AVAILABILITY) {
            eventBus.post(new CreateBookingItemEvent(bookingItem));
            view.exit();
        }
    }

    /**
     * Removal applies only to the two plain update contexts; in every other context this does
     * nothing.
     */
    void removeBookingItem() {
        if (createBookingItemContext == CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_SAVED_BOOKING) {
            removeBookingItemInPlaceAndExit();
        } else if (createBookingItemContext == CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING) {
            RemoveBookingItemEvent event = new RemoveBookingItemEvent(bookingItem);
            eventBus.post(event);
            view.exit();
        }
    }

    /**
     * Disables the view while the add request runs. On success the booking id is broadcast so
     * listeners can reload it; on failure the view is re-enabled for another try.
     */
    private void addBookingItemInPlaceAndExit() {
        view.showProgress(true);
        view.disable();

        compositeSubscription.add(
                bookingRepo.rxAddBookingItem(booking, bookingItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Booking>() {
                                    @Override
                                    public void call(Booking updatedBooking) {
                                        eventBus.post(new OnBookingChangedEvent(updatedBooking.bookingId));
                                        view.exit();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.enable();
                                        view.showProgress(false);
                                        handleError("Couldn't add booking item", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Mirrors addBookingItemInPlaceAndExit, but removes the item from the saved booking.
     */
    private void removeBookingItemInPlaceAndExit() {
        view.showProgress(true);
        view.disable();

        compositeSubscription.add(
                bookingRepo.rxRemoveBookingItem(booking, bookingItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Booking>() {
                                    @Override
                                    public void call(Booking updatedBooking) {
                                        eventBus.post(new OnBookingChangedEvent(updatedBooking.bookingId));
                                        view.exit();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.enable();
                                        view.showProgress(false);
                                        handleError("Couldn't remove booking item", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Local validation runs first; the server price check runs only when nothing is missing
     * locally.
     */
    void validateAndFinishBookingIfSuccess() {
        if (validateAndNotifyOfInvalids()) {
            validateOnServer();
        }
    }

    /**
     * Does nothing until time bounds are complete. With zero persons it sets an empty price
     * without asking the server; otherwise it cancels the pending request and starts a new one.
     */
    private void calculate() {
        if (timeBoundsAreSelected(bookingItem)) {
            if (lastCalculationSubscription != null) {
                lastCalculationSubscription.unsubscribe();
            }
            if (bookingItem.getTotalNumberOfPerson() == 0) {
                setBookingItemPriceAndUpdateView(BookingItemPrice.empty());
            } else {
                // A failed calculation leaves an empty price on the item, so no earlier subtotal
                // stays on screen.
                lastCalculationSubscription = repository
                        .rxCalculate(bookingItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<BookingItemPrice>() {
                                    @Override
                                    public void call(BookingItemPrice bookingItemPrice) {
                                        setBookingItemPriceAndUpdateView(bookingItemPrice);
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        setBookingItemPriceAndUpdateView(BookingItemPrice.empty());
                                        handleError("Couldn't calculate subtotal value", throwable);
                                    }
                                }
                        );
                // Also added to the composite so the request is cancelled with the presenter.
                compositeSubscription.add(lastCalculationSubscription);
            }
        }
    }

    /**
     * Refreshes persons and units along with the subtotal, because their per-person and per-unit
     * prices come from this price object.
     */
    private void setBookingItemPriceAndUpdateView(BookingItemPrice bookingItemPrice) {
        bookingItem.price = bookingItemPrice;
        view.showSubTotal(bookingItem.price.subTotal);
        showPersonsAndUnits();
    }

    /**
     * Uses a price calculation as the server-side check: the returned price is ignored, success
     * finishes the item, and failure shows a validation message and re-enables the view.
     */
    private void validateOnServer() {
        view.showProgress(true);
        view.disable();
        compositeSubscription.add(
                repository
                        .rxCalculate(bookingItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<BookingItemPrice>() {
                                    @Override
                                    public void call(BookingItemPrice bookingItemPrice) {
                                        finishBookingItemCreation();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.showProgress(false);
                                        view.enable();
                                        handleValidationError(throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Loads slots for the product, passing the selected slot's id or null, then registers the date
     * and time validators and restores or picks a selection.
     */
    private void updateActivityAvailabilities(Product product) {
        Long selectedAvailabilityId = bookingItem.selectedActivityAvailability == null ? null :
                bookingItem.selectedActivityAvailability.availabilityID;

        compositeSubscription.add(
                repository
                        .rxNonBlockedActivityAvailabilitiesMap(product.productId, selectedAvailabilityId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Map<LocalDate, List<ActivityAvailability>>>() {

                                    @Override
                                    public void call(Map<LocalDate, List<ActivityAvailability>> localDateListMap) {
                                        view.showProgress(false);
                                        view.showActivityTimeBoundaries();
                                        // Adds this reply to the availability already held, and
                                        // the calendar gets every date known so far.
                                        activityAvailability.addActivityAvailabilities(localDateListMap);
                                        view.putAvailabilitiesInCalendar(activityAvailability.getAvailableDates());
                                        validatorItem.with(BookingItemValidator.BookingField.ACTIVITY_START_DATE, new BookingItemValidator.BookingFieldValidator() {
                                            @Override
                                            public BookingItemValidator.ValidationError validate(BookingItem bookingItem) {
                                                // A date error is raised only when neither a slot
                                                // nor a date has been chosen; a date picked with no
                                                // bookable slot still passes here.
                                                return bookingItem.selectedActivityAvailability == null && activityStartDate == null ?
                                                        new BookingItemValidator.ValidationError(BookingItemValidator.BookingField.ACTIVITY_START_DATE)
                                                        : null;
                                            }
                                        });
                                        validatorItem.with(BookingItemValidator.BookingField.ACTIVITY_START_TIME);
                                        // Keeps the item's existing slot when there is one;
                                        // otherwise takes the earliest bookable slot from today
                                        // on.
                                        ActivityAvailability currentSelected = null;
                                        if (bookingItem.selectedActivityAvailability != null) {
                                            currentSelected = bookingItem.selectedActivityAvailability;
                                        } else {
                                            currentSelected = findFirstAvailable(localDateListMap);
                                        }
                                        if (currentSelected != null) {
                                            // Looks up the slot again by id among the freshly
                                            // loaded entries, so the item holds the loaded
                                            // instance whose availablePersons is current. Because
                                            // the field is assigned before
                                            // selectActivityAvailability runs, that call sees
                                            // identical times and does not flag a change.
                                            List<ActivityAvailability> availabilities = activityAvailability.getActivityAvailabilityForDate(currentSelected.startDate);
                                            ActivityAvailability realAvailability = findAvailabilityById(availabilities, currentSelected.availabilityID);
                                            if (realAvailability != null) {
                                                bookingItem.selectedActivityAvailability = realAvailability;
                                            }
                                            selectActivityAvailability(bookingItem.selectedActivityAvailability);
                                            view.setActivityTimes(availabilities);
                                            view.showActivityTimeBoundaries();
                                            view.enableActivityTimeRow();
                                        }
                                        view.setAvailableActivityDates(activityAvailability.getAvailableDates());
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.showProgress(false);
                                        handleError("Couldn't load product activityAvailability", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Walks the dates in ascending order, skips those before today, and returns the first bookable
     * slot found; null when none qualifies.
     */
    private ActivityAvailability findFirstAvailable(Map<LocalDate, List<ActivityAvailability>> availabilities) {
        LocalDate today = LocalDate.now();
        List<LocalDate> activityDates = new ArrayList<>(availabilities.keySet());
        Collections.sort(activityDates);

        for (LocalDate date : activityDates) {
            if (date.isEqual(today) || date.isAfter(today)) {
                List<ActivityAvailability> activityAvailabilities = availabilities.get(date);
                ActivityAvailability activityAvailability = findFirstAvailableTime(activityAvailabilities);
                if (activityAvailability != null) {
                    return activityAvailability;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first slot in list order that has a place left and starts later today or on a
     * later date. For example, at 10:00 a slot today at 09:00 is skipped as past, one today at
     * 11:00 with no places left is skipped, and one tomorrow with 2 places left is returned.
     */
    private ActivityAvailability findFirstAvailableTime(List<ActivityAvailability> activityAvailabilities) {
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        for (ActivityAvailability activityAvailability : activityAvailabilities) {
            boolean hasTicket = activityAvailability.availablePersons > 0;
            boolean sameDayLater = activityAvailability.startDate.isEqual(today) && activityAvailability.startTime.isAfter(now);
            boolean afterToday = activityAvailability.startDate.isAfter(today);
            if (hasTicket && (sameDayLater || afterToday)) {
                return activityAvailability;
            }
        }
        return null;
    }

    /**
     * Linear search by id; null when no slot matches, and the caller then keeps its current slot.
     */
    private ActivityAvailability findAvailabilityById(List<ActivityAvailability> all, long availabilityId) {
        for (ActivityAvailability availability : all) {
            if (availability.availabilityID == availabilityId) {
                return availability;
            }
        }
        return null;
    }

    /**
     * The first window spans from the first day two months before the current month to the last
     * day of the month after it. For example, if today is in month M, the window is from the first
     * of M-2 to the last day of M+1, which is four whole months.
     */
    private void obtainRentalAvailability(final Product product) {
        LocalDate from = LocalDate.now().minusMonths(2).withDayOfMonth(1);
        LocalDate to = from.plusMonths(3);
        to = to.withDayOfMonth(to.lengthOfMonth());

        compositeSubscription.add(
                repository
                        .rxRentalAvailability(product.productId, from, to)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Map<LocalDate, RentalAvailability>>() {
                                    @Override
                                    public void call(Map<LocalDate, RentalAvailability> rentalAvailabilityMap) {
                                        view.showProgress(false);
                                        showRentalAvailability(product, rentalAvailabilityMap);
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.showProgress(false);
                                        handleError("Couldn't load product selectedActivityAvailability", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Registers the date validators for the rental kind, then merges the new dates into
     * rentalDates with a set and sorts them, so repeated loads never duplicate a date and the
     * first and last entries stay the known range.
     */
    private void showRentalAvailability(Product product, Map<LocalDate, RentalAvailability> rentalAvailabilityMap) {
        if (product.productType == Product.ProductType.RENTAL_HOURLY) {
            view.showHourlyRentalTimeBoundaries();
            validatorItem.with(BookingItemValidator.BookingField.RENTAL_START_DATE);
            validatorItem.with(BookingItemValidator.BookingField.RENTAL_DURATION);
            validatorItem.with(BookingItemValidator.BookingField.RENTAL_START_TIME);
        } else {
            view.showRentalTimeBoundaries();
            validatorItem.with(BookingItemValidator.BookingField.RENTAL_START_DATE);
            validatorItem.with(BookingItemValidator.BookingField.RENTAL_END_DATE);
        }
        Set<LocalDate> existing = new HashSet<>(rentalDates);
        existing.addAll(rentalAvailabilityMap.keySet());
        rentalDates = new ArrayList<>(existing);
        Collections.sort(rentalDates);
        view.putAvailabilitiesInCalendar(rentalDates);
        if (product.productType == Product.ProductType.RENTAL_HOURLY) {
            view.setAvailableHourlyRentalDates(rentalDates);
        } else {
            view.setAvailableDailyRentalDates(rentalDates);
        }
    }

    /**
     * Replaces rentalTimes with the times for this start date. When selectedTime is given, as when
     * an existing item is restored, its durations are loaded and the duration row is enabled too.
     */
    private void obtainRentalTimes(Product product, final LocalDate rentalStartDate, final LocalTime selectedTime) {
        compositeSubscription.add(
                repository
                        .rxRentalTimes(product.productId, rentalStartDate)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<List<RentalTimes>>() {
                                    @Override
                                    public void call(List<RentalTimes> times) {
                                        rentalTimes = new RentalTimesWrapper(times);
                                        view.setRentalTimes(rentalTimes.getTimes());
                                        if (selectedTime != null) {
                                            view.setRentalDurations(rentalTimes.getDurationsForTime(selectedTime));
                                            view.enableRentalDurationRow();
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        handleError("Couldn't load available rental times", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Daily and nightly rentals have no start time, so midnight is sent instead. Units are fetched
     * only for rental products; activities get an empty unit list so the zip still emits.
     */
    private void obtainPersonsPricingUnits(Product product,
                                           LocalDate rentalStartDate,
                                           LocalTime rentalStartTime,
                                           LocalDate rentalEndDate,
                                           final List<Unit> selectedUnits) {
        LocalTime startTime = (rentalStartTime == null) ? LocalTime.MIDNIGHT : rentalStartTime;

        Observable<Pair<List<Person>, BookingItem.PriceType>> personsObservable = repository.rxPersonsAndPricing(
                product.productId,
                rentalStartDate,
                startTime
        );

        Observable<List<Unit>> unitsObservable = (product.productType.isRental()) ?
                repository.rxUnits(product.productId, rentalStartDate, rentalEndDate, selectedUnits) :
                Observable.just(Collections.<Unit>emptyList());

        // zip waits for both replies and packs them into an array that the subscriber unpacks by
        // position: the persons and price type first, the units second.
        compositeSubscription.add(
                Observable.zip(
                        personsObservable,
                        unitsObservable,
                        new Func2<Pair<List<Person>, BookingItem.PriceType>, List<Unit>, Object[]>() {
                            @Override
                            public Object[] call(Pair<List<Person>, BookingItem.PriceType> listPriceTypePair, List<Unit> units) {
                                return new Object[]{listPriceTypePair, units};
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Object[]>() {
                                    @Override
                                    public void call(Object[] results) {
                                        Pair<List<Person>, BookingItem.PriceType> personsAndPriceType = (Pair<List<Person>, BookingItem.PriceType>) results[0];
                                        // The fetched persons and units are combined with the
                                        // item's current lists through MergeExisted before being
                                        // shown; the price type is taken as returned.
                                        bookingItem.persons = MergeExisted.persons(bookingItem.persons, personsAndPriceType.first);
                                        bookingItem.priceType = personsAndPriceType.second;

                                        List<Unit> units = (List<Unit>) results[1];
                                        bookingItem.units = MergeExisted.units(bookingItem.units, units);
                                        showPersonsAndUnits();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        handleError("Couldn't load price categories or units", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Shows persons, units or both, depending on the product type and the price type, and
     * registers the matching count validator each time it runs. Persons count as available unless
     * a selected slot has no places left.
     */
    private void showPersonsAndUnits() {
        boolean personsAvailable = !((bookingItem.selectedActivityAvailability != null) && (bookingItem.selectedActivityAvailability.availablePersons <= 0));
        // Units stay addable while fewer are selected in the list than exist. A null unit
        // list never blocks.
        boolean unitsAvailable = !((bookingItem.units != null) && getNumberOfSelectedUnits() >= bookingItem.units.size());
        // Activities always price per person, so units and the unit stepper are hidden.
        if (bookingItem.product.productType == Product.ProductType.ACTIVITY) {
            view.showPersons(bookingItem.persons, bookingItem.price.personPriceMap, personsAvailable);
            view.hideUnits();
            view.hideUnitsStepper();
            validatorItem.with(BookingItemValidator.BookingField.PERSON_COUNT, new OneOrMorePersonsValidator());
        } else {
            // Rental
            if (bookingItem.priceType == BookingItem.PriceType.PER_UNIT) {
                view.hidePersons();
                view.showUnits(bookingItem.units);
                view.showUnitsStepper(String.valueOf(getNumberOfSelectedUnits()), bookingItem.price.unitsPrice, unitsAvailable);
                validatorItem.with(BookingItemValidator.BookingField.UNIT, new OneOrMoreUnitsValidator());
            } else {
                view.showPersons(bookingItem.persons, bookingItem.price.personPriceMap, personsAvailable);
                view.showUnits(bookingItem.units);
                view.hideUnitsStepper();
                validatorItem.with(BookingItemValidator.BookingField.PERSON_COUNT, new OneOrMorePersonsValidator());
            }
        }
        // The done button is enabled here, so it becomes usable only after persons or units have
        // been shown at least once.
        view.enableDoneButton();
    }

    /**
     * Splits the reply by scope: item-scoped addons are combined with the item's current ones
     * through MergeExisted and always shown, while booking-scoped addons replace globalAddons and
     * are shown only when includeGlobalAddons is set, and then only the required ones.
     */
    private void obtainAddons(Product product) {
        compositeSubscription.add(
                repository
                        .rxAddons(product.productId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<List<Addon>>() {
                                    @Override
                                    public void call(List<Addon> addons) {
                                        bookingItem.addons = MergeExisted.addons(
                                                bookingItem.addons,
                                                filterAddonsByScope(addons, Addon.AddonScope.BOOKING_ITEM)
                                        );
                                        view.showAddons(bookingItem.addons);
                                        validatorItem.with(BookingItemValidator.BookingField.ADDON, bookingAddonsValidator);

                                        bookingItem.globalAddons = filterAddonsByScope(addons, Addon.AddonScope.BOOKING);
                                        if (includeGlobalAddons) {
                                            view.showGlobalAddons(filterRequiredAddons(bookingItem.globalAddons));
                                            validatorItem.with(BookingItemValidator.BookingField.ADDON, globalAddonsNonNullValidator);
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        handleError("Couldn't load addons", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Combines the fetched questions with the item's current answers through MergeExisted and
     * registers a validator that reports the first required question whose answer is null or
     * empty.
     */
    private void obtainQuestions(Product product) {
        compositeSubscription.add(
                repository
                        .rxQuestions(product.productId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<List<Question>>() {

                                    @Override
                                    public void call(List<Question> questions) {
                                        bookingItem.questions = MergeExisted.questions(
                                                bookingItem.questions,
                                                questions
                                        );
                                        validatorItem.with(BookingItemValidator.BookingField.QUESTION, new BookingItemValidator.BookingFieldValidator() {
                                            @Override
                                            public BookingItemValidator.ValidationError validate(BookingItem bookingItem) {
                                                for (Question question : bookingItem.questions) {
                                                    if (question.isRequired && TextUtils.isEmpty(question.answerText)) {
                                                        // The question text is passed as the error context,
                                                        // which showValidationErrors supplies as the format
                                                        // argument of the message.
                                                        return new BookingItemValidator.ValidationError(BookingItemValidator.BookingField.QUESTION, question.questionsText);
                                                    }
                                                }
                                                return null;
                                            }
                                        });
                                        view.showQuestions(questions);
                                    }
                                },

                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        handleError("Couldn't load questions", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Keeps the addons whose scope equals the one given, in their original order; an empty input
     * gives an empty list.
     */
    private ArrayList<Addon> filterAddonsByScope(List<Addon> addons, Addon.AddonScope addonScope) {
        ArrayList<Addon> filteredAddons = new ArrayList<>();
        for (Addon addon : addons) {
            if (addon.scope == addonScope) {
                filteredAddons.add(addon);
            }
        }
        return filteredAddons;
    }

    /**
     * Keeps only the addons flagged as required, in their original order.
     */
    private ArrayList<Addon> filterRequiredAddons(List<Addon> addons) {
        ArrayList<Addon> filteredAddons = new ArrayList<>();
        for (Addon addon : addons) {
            if (addon.required) {
                filteredAddons.add(addon);
            }
        }
        return filteredAddons;
    }

    /**
     * The API exception type carries a message meant for the user, so that message is shown; any
     * other error shows the fixed text. Both cases are logged.
     */
    private void handleError(String errorMessage, Throwable throwable) {
        if (throwable instanceof ZoziApiException) {
            view.showError(throwable.getMessage());
        } else {
            view.showError(errorMessage);
        }

        Log.e(errorMessage, throwable);
    }

    /**
     * Like handleError but routed to the validation message, and nothing is logged.
     */
    private void handleValidationError(Throwable throwable) {
        if (throwable instanceof ZoziApiException) {
            view.showValidationError(throwable.getMessage());
        } else {
            view.showValidationError("Couldn't validate booking item");
        }
    }

    /**
     * Counts selected units in the list itself; the unit stepper label and the availability check
     * use this rather than unitCount.
     */
    private int getNumberOfSelectedUnits() {
        int numberOfSelectedUnits = 0;
        for (Unit unit : bookingItem.units) {
            if (unit.isSelected) numberOfSelectedUnits++;
        }
        return numberOfSelectedUnits;
    }

    /**
     * Shows only the first error. The message resource receives the error's context as its format
     * argument, and a field without a mapping throws rather than showing nothing.
     */
    public void showValidationErrors(List<BookingItemValidator.ValidationError> errorFields) {
        if (!errorFields.isEmpty()) {
            BookingItemValidator.ValidationError error = errorFields.get(0);
            Context context = view.getContext();
            Integer errorMessageId = validationMessages.get(error.field);
            if (errorMessageId != null) {
                view.showError(context.getString(errorMessageId, error.context));
            } else {
                throw new RuntimeException("Hey dev, don't forget to add validation message for the field " + error.field);
            }
        }
    }

    /**
     * Rebuilds the details page from an existing item: shows its stored selections, reloads
     * availability, times, persons, addons and questions, and merges what comes back into the
     * item.
     */
    private void showExistingBookingItem() {
        view.showBookingItemDetailsPage(bookingItem.product);
        currentPage = BookingItemPage.BOOKING_ITEM_DETAILS;
        view.hideTimeBoundaries();
        view.hideUnitsStepper();
        if (bookingItem.product.productType == Product.ProductType.ACTIVITY) {
            view.showActivityTimeBoundaries();
            view.showSelectedActivityAvailability(bookingItem.selectedActivityAvailability);
            updateActivityAvailabilities(bookingItem.product);
        } else {
            if (bookingItem.rentalStartDate != null) {
                view.showSelectedRentalStartDate(bookingItem.rentalStartDate);
                // Passes the stored start time so the durations for it are listed as soon as the
                // times arrive.
                obtainRentalTimes(bookingItem.product, bookingItem.rentalStartDate, bookingItem.rentalStartTime);
            }
            if (bookingItem.product.productType == Product.ProductType.RENTAL_HOURLY) {
                view.showHourlyRentalTimeBoundaries();
                if (bookingItem.rentalStartTime != null) {
                    view.showSelectedRentalTime(bookingItem.rentalStartTime);
                }
                if (bookingItem.rentalDuration != null) {
                    view.showSelectedRentalDuration(bookingItem.rentalDuration);
                }
            } else {
                view.showRentalTimeBoundaries();
                if (bookingItem.rentalEndDate != null) {
                    view.showSelectedRentalEndDate(bookingItem.rentalEndDate);
                }
            }
            obtainRentalAvailability(bookingItem.product);
        }
        view.showSubTotal(bookingItem.price.subTotal);
        // The remove-item control appears only when the item is cancellable and the user may edit.
        view.displayCancelItem(bookingItemCancellable && editablePermission);
        //show persons and units if time bounds are selected
        if (timeBoundsAreSelected(bookingItem)) {
            onSelectTimeBounds();
        }
        obtainAddons(bookingItem.product);
        obtainQuestions(bookingItem.product);
        view.displayDoneButton(editablePermission);
    }

    /**
     * Activities need a selected slot; hourly rentals need start date, start time and duration;
     * daily and nightly rentals need start and end dates.
     */
    private boolean timeBoundsAreSelected(BookingItem bi) {
        boolean result = true;
        if (bi.product.productType == Product.ProductType.ACTIVITY) {
            if (bi.selectedActivityAvailability == null) result = false;

        } else {
            if (bi.product.productType == Product.ProductType.RENTAL_HOURLY) {
                if ((bi.rentalStartDate == null) || (bi.rentalStartTime == null) || (bi.rentalDuration == null))
                    result = false;
            } else {
                if ((bi.rentalStartDate == null) || (bi.rentalEndDate == null)) result = false;
            }
        }
        return result;
    }

    /**
     * Clears the change flag and runs the back handling again, so the confirmation is not shown a
     * second time and the screen exits.
     */
    public void discardBookingItemChanges() {
        isBookingItemChanged = false;
        handleOnBackKeyPressed();
    }

    void handleOnBackKeyPressed() {
        // Asks before leaving only when the user may edit, is on the details page and has changed
        // something; otherwise it exits at once.
        if (editablePermission && currentPage == BookingItemPage.BOOKING_ITEM_DETAILS && isBookingItemChanged) {
            view.showDiscardBookingItemConfirmation();
        } else {
            // Leaving the details page in the from-availability context, or leaving the product
            // list while creating, also posts a cancel event before exiting.
            if (currentPage == BookingItemPage.BOOKING_ITEM_DETAILS &&
                    createBookingItemContext == CreateBookingItemContext.UPDATING_BOOKING_ITEM_FOR_NEW_BOOKING_FROM_AVAILABILITY) {
                eventBus.post(new CancelProductSelectEvent());
            }
            if (currentPage == BookingItemPage.PRODUCT_LIST && isInCreationMode()) {
                eventBus.post(new CancelProductSelectEvent());
            }
            view.exit();
        }
    }

    private enum BookingItemPage {
        PRODUCT_LIST,
        BOOKING_ITEM_DETAILS,
    }

    /**
     * Loads more availability around the shown month, from the first day two months before it to
     * the last day two months after, trimming away any part the cache already covers. For example,
     * if the cache holds March to August and June is shown, April and August both fall inside it,
     * so start becomes August and end becomes March, and nothing is fetched.
     */
    void onMonthChanged(LocalDate month) {
        final int monthBuffer = 2;
        LocalDate startDate = month.minusMonths(monthBuffer).withDayOfMonth(1);
        LocalDate endDate = month.plusMonths(monthBuffer);
        endDate = endDate.withDayOfMonth(endDate.lengthOfMonth());
        final Product product = bookingItem.product;
        if (product.productType == Product.ProductType.ACTIVITY) {
            // Nothing loads until the first availability reply has filled the cache, because the
            // cache's range is the reference.
            if (!activityAvailability.getAvailableDates().isEmpty()) {
                LocalDate currentMinDate = activityAvailability.minDate();
                LocalDate currentMaxDate = activityAvailability.maxDate();
                // A start inside the cached range moves up to the cached maximum and an end inside
                // it moves down to the cached minimum, so the request covers only the new side;
                // the fetch runs only while start stays before end.
                if (currentMaxDate != null && currentMinDate != null &&
                        startDate.isAfter(currentMinDate) && startDate.isBefore(currentMaxDate)) {
                    startDate = currentMaxDate;
                }
                if (currentMinDate != null && currentMaxDate != null &&
                        endDate.isAfter(currentMinDate) && endDate.isBefore(currentMaxDate)) {
                    endDate = currentMinDate;
                }
                if (startDate.isBefore(endDate)) {
                    updateActivityAvailabilities(product, startDate, endDate);
                }
            }
        } else if (product.productType == Product.ProductType.RENTAL_DAILY ||
                product.productType == Product.ProductType.RENTAL_NIGHTLY ||
                product.productType == Product.ProductType.RENTAL_HOURLY) {
            // The same trimming as for activities, using the first and last entries of the sorted
            // rentalDates as the cached range.
            if (!rentalDates.isEmpty()) {
                LocalDate currentMinDate = rentalDates.get(0);
                LocalDate currentMaxDate = rentalDates.get(rentalDates.size()-1);
                if (startDate.isAfter(currentMinDate) && startDate.isBefore(currentMaxDate)) {
                    startDate = currentMaxDate;
                }
                if (endDate.isAfter(currentMinDate) && endDate.isBefore(currentMaxDate)) {
                    endDate = currentMinDate;
                }
                if (startDate.isBefore(endDate)) {
                    updateRentalAvailability(product, startDate, endDate);
                }
            }
        }
    }

    /**
     * Loads one extra range of slots into the cache and refreshes the calendar dates and
     * validators, but unlike the first load it does not change the selected slot.
     */
    private void updateActivityAvailabilities(Product product, LocalDate from, LocalDate to) {
        Long selectedAvailabilityId = bookingItem.selectedActivityAvailability == null ? null :
                bookingItem.selectedActivityAvailability.availabilityID;

        compositeSubscription.add(
                repository
                        .rxNonBlockedActivityAvailabilitiesMap(product.productId, from, to, selectedAvailabilityId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Map<LocalDate, List<ActivityAvailability>>>() {

                                    @Override
                                    public void call(Map<LocalDate, List<ActivityAvailability>> localDateListMap) {
                                        activityAvailability.addActivityAvailabilities(localDateListMap);
                                        view.setAvailableActivityDates(activityAvailability.getAvailableDates());
                                        validatorItem.with(BookingItemValidator.BookingField.ACTIVITY_START_DATE, new BookingItemValidator.BookingFieldValidator() {
                                            @Override
                                            public BookingItemValidator.ValidationError validate(BookingItem bookingItem) {
                                                return bookingItem.selectedActivityAvailability == null && activityStartDate == null ?
                                                        new BookingItemValidator.ValidationError(BookingItemValidator.BookingField.ACTIVITY_START_DATE)
                                                        : null;
                                            }
                                        });
                                        validatorItem.with(BookingItemValidator.BookingField.ACTIVITY_START_TIME);
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.showProgress(false);
                                        handleError("Couldn't load product activityAvailability", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Loads one extra range of rental dates and merges it into rentalDates through
     * showRentalAvailability.
     */
    private void updateRentalAvailability(final Product product, LocalDate from, LocalDate to) {
        compositeSubscription.add(
                repository
                        .rxRentalAvailability(product.productId, from, to)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Map<LocalDate, RentalAvailability>>() {
                                    @Override
                                    public void call(Map<LocalDate, RentalAvailability> rentalAvailabilityMap) {
                                        view.showProgress(false);
                                        showRentalAvailability(product, rentalAvailabilityMap);
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.showProgress(false);
                                        handleError("Couldn't load product selectedActivityAvailability", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Writes the edited item into the saved booking; on success it broadcasts the booking id and
     * exits, and on failure it re-enables the view for another try.
     */
    private void saveBookingItemInPlaceAndExit() {
        view.showProgress(true);
        view.disable();
        compositeSubscription.add(
                bookingRepo
                        .rxEditBookingItem(booking, bookingItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<Booking>() {
                                    @Override
                                    public void call(Booking updatedBooking) {
                                        eventBus.post(new OnBookingChangedEvent(updatedBooking.bookingId));
                                        view.showProgress(false);
                                        view.exit();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        view.showProgress(false);
                                        view.enable();
                                        handleError("Couldn't change booking item", throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Validator for required addons, where the selector chooses which addon list of the item to
     * check; it reports the first required addon without a chosen option, with the addon name as
     * the message context.
     */
    private static class RequiredAddonsNonNullValidator implements BookingItemValidator.BookingFieldValidator {
        private final Func1<BookingItem, List<Addon>> addonSelector;

        private RequiredAddonsNonNullValidator(Func1<BookingItem, List<Addon>> addonSelector) {
            this.addonSelector = addonSelector;
        }

        @Override
        public BookingItemValidator.ValidationError validate(BookingItem bookingItem) {
            List<Addon> addons = addonSelector.call(bookingItem);
            for (Addon addon : addons) {
                if (addon.required && addon.selectedOption == null) {
                    return new BookingItemValidator.ValidationError(BookingItemValidator.BookingField.ADDON, addon.name);
                }
            }
            return null;
        }
    }

    /**
     * Passes once any unit in the item is selected; an empty unit list fails.
     */
    private static class OneOrMoreUnitsValidator implements BookingItemValidator.BookingFieldValidator {
        @Override
        public BookingItemValidator.ValidationError validate(BookingItem bookingItem) {
            boolean hasSelectedUnit = false;
            for (Unit unit : bookingItem.units) {
                if (unit.isSelected) {
                    hasSelectedUnit = true;
                    break;
                }
            }
            return hasSelectedUnit ? null : new BookingItemValidator.ValidationError(BookingItemValidator.BookingField.UNIT);
        }
    }

    /**
     * Sums the counts of every person category and fails only when the total is zero.
     */
    private static class OneOrMorePersonsValidator implements BookingItemValidator.BookingFieldValidator {
        @Override
        public BookingItemValidator.ValidationError validate(BookingItem bookingItem) {
            int personCount = 0;
            for (Person person : bookingItem.persons) {
                personCount += person.number;
            }
            return personCount == 0 ? new BookingItemValidator.ValidationError(BookingItemValidator.BookingField.PERSON_COUNT) : null;
        }
    }
}
