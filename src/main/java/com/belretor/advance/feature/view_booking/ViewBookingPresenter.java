/*
 * Drives a booking detail screen: it loads a booking by id (or takes one handed in), merges the
 * signed-in user's edit permission and agent code into it, and pushes every field to the MVP view
 * through showBooking. Repository calls run on the IO scheduler and deliver results on the Android
 * main thread, and every subscription is added to the base presenter's compositeSubscription.
 * currentBooking holds the booking being shown and is replaced by each server reply, while
 * editPermission, set from the user on each fetch, decides which rows and actions the view offers.
 * Event bus messages trigger an addon update or a refetch, and status changes and check-ins post a
 * booking-changed event in turn. The repository fields are assigned after construction by the
 * members injector, so they must be set before onCreate runs.
 */
package com.belretor.advance.feature.view_booking;

import com.belretor.advance.R;
import com.belretor.advance.api.booking.BookingItemCheckinResponse;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.AdjustmentType;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.PriceAdjustment;
import com.belretor.advance.business_model.booking.customer_info_recs.CustomerInfoRequirements;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.BookingItem;
import com.belretor.advance.event.OnAddonChangeEvent;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.TransactionRepository;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.utils.CurrencyUtils;
import com.belretor.advance.utils.DateTimeUtils;
import com.belretor.advance.utils.Log;
import com.belretor.advance.utils.TextUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ViewBookingPresenter extends BasePresenter<MVPViewBookingView> {

    /**
     * Package-private rather than private so the generated members injector in this package can
     * assign it after the constructor has run.
     */
    ViewBookingRepository viewBookingRepository;

    UserRepository userRepository;

    TransactionRepository paymentRepository;

    CreateBookingRepository createBookingRepository;

    /**
     * The booking shown on screen; every successful update reply replaces it, and the screen's
     * handlers read and edit it directly.
     */
    private Booking currentBooking;
    /**
     * Stays true until fetchBooking copies the user's canEditBooking, so a booking passed to
     * onCreate(Booking) without a later fetch is treated as editable.
     */
    private boolean editPermission = true;

    public ViewBookingPresenter(MVPViewBookingView view, EventBus eventBus) {
        super(view, eventBus);
        // An addon picked in the options dialog arrives here and is written into currentBooking,
        // then sent to the server.
        compositeSubscription.add(eventBus.observe(OnAddonChangeEvent.class)
                .subscribe(new Action1<OnAddonChangeEvent>() {
                    @Override
                    public void call(OnAddonChangeEvent event) {
                        onAddonChanged(event.addon);
                    }
                }));
        compositeSubscription.add(eventBus.observe(OnBookingChangedEvent.class)
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        // Refetches only when the event names the booking on screen, and ignores
                        // events while no booking id is known; check-ins and status updates on
                        // this screen post this event, so they are reloaded through this listener.
                        if (currentBooking != null && currentBooking.bookingId != null && currentBooking.bookingId == ((OnBookingChangedEvent) event).bookingId) {
                            fetchBooking(currentBooking.bookingId);
                        }
                    }
                }));
    }

    /**
     * A blank Booking holds the place until fetchBooking's reply replaces it.
     */
    public void onCreate(Long bookingId) {
        currentBooking = new Booking();
        getCustomerInfoRequirements();
        fetchBooking(bookingId);
    }

    /**
     * No fetch happens here, so editPermission keeps its current value and the agent is not filled
     * in from the user.
     */
    public void onCreate(Booking booking) {
        currentBooking = booking;
        getCustomerInfoRequirements();
        showBooking(booking);
    }

    /**
     * The requirements only decide whether the office notes and customer comments sections are
     * shown; a failure reports an error and leaves those sections as they are.
     */
    private void getCustomerInfoRequirements() {
        compositeSubscription.add(createBookingRepository.getCustomerInfoRequirements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CustomerInfoRequirements>() {
                    @Override
                    public void call(CustomerInfoRequirements customerInfoRequirements) {
                        view.displayOfficeNotes(customerInfoRequirements.officeNotes.displayInBooking());
                        view.displayCustomerComments(customerInfoRequirements.comments.displayInBooking());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError("Couldn't get customer requirements", throwable);
                    }
                }));
    }

    public void tryFetchBookingAgain(final Long bookingId) {
        fetchBooking(bookingId);
    }

    /**
     * zipWith waits for both the booking and the user and combines them in the function below,
     * which runs before observeOn moves delivery to the main thread.
     */
    private void fetchBooking(final Long bookingId) {
        view.showLoadingProgress();
        compositeSubscription.add(viewBookingRepository.rxBooking(bookingId)
                .zipWith(userRepository.rxUser(), new Func2<Booking, User, Booking>() {
                    @Override
                    public Booking call(Booking booking, User user) {
                        editPermission = user.canEditBooking;
                        // Example: a booking whose agent is empty after trimming is shown with the
                        // user's agentCode instead.
                        if (TextUtils.isTrimEmpty(booking.agent)) {
                            booking.agent = user.agentCode;
                        }
                        return booking;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Booking>() {
                    @Override
                    public void call(Booking booking) {
                        view.hideLoadingProgress();
                        currentBooking = booking;
                        showBooking(booking);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoadingProgress();
                        // The booking id travels with the error so the view can offer a retry
                        // through tryFetchBookingAgain.
                        view.hideBookingInfo();
                        view.showInitialLoadingError(bookingId, throwable);
                    }
                }));
    }

    public void cancelCurrentBooking() {
        updateBookingStatus(Booking.Status.CANCELED);
    }

    /**
     * Copies the new option onto the first global addon with the same addonId; if none matches,
     * the booking is still sent unchanged.
     */
    private void onAddonChanged(Addon changedAddon) {
        for (Addon globalAddon : currentBooking.globalAddons) {
            if (globalAddon.addonId == changedAddon.addonId) {
                globalAddon.selectedOption = changedAddon.selectedOption;
                break;
            }
        }

        updateBooking(currentBooking);
    }

    /**
     * The server reply, not the locally edited booking, becomes currentBooking and is redrawn.
     */
    private void updateBooking(final Booking booking) {
        view.showLoadingProgress();
        compositeSubscription.add(viewBookingRepository.rxUpdateBookingAddons(booking)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Booking>() {
                    @Override
                    public void call(Booking booking) {
                        currentBooking = booking;
                        view.hideLoadingProgress();
                        showBooking(booking);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoadingProgress();
                        handleError("Couldn't update booking " + booking.bookingId, throwable);
                    }
                }));
    }

    public void onSelectGlobalAddon(final Addon globalAddon) {
        if (editPermission) {
            // A copy is passed so edits in the options dialog do not touch currentBooking until an
            // OnAddonChangeEvent comes back.
            view.showGlobalAddonOptions(globalAddon.makeCopy());
        }
    }

    /**
     * Redraws the whole screen from the given booking; every caller has already stored the same
     * booking in currentBooking, which the items list and refund row read.
     */
    private void showBooking(final Booking booking) {
        view.showBookingControlButtons();

        final String bookingCode;
        // A code that is empty after trimming gives an empty title; otherwise it is shown
        // upper-cased.
        if (!TextUtils.isTrimEmpty(booking.bookingCode)) {
            bookingCode = booking.bookingCode.toUpperCase();
        } else {
            bookingCode = "";
        }
        view.showTitle(bookingCode);

        view.showStatus(booking.status);

        final String formattedBookingDate = DateTimeUtils.formatShortDateTime(booking.bookingDateTime);
        // Example: first name "Ann" with a blank last name gives "Ann " with a trailing space; a
        // blank first name and last name "Lee" gives "Lee".
        StringBuilder fullName = new StringBuilder();
        if (!TextUtils.isTrimEmpty(booking.customerInfo.firstName)) {
            fullName.append(booking.customerInfo.firstName).append(" ");
        }
        if (!TextUtils.isTrimEmpty(booking.customerInfo.lastName)) {
            fullName.append(booking.customerInfo.lastName);
        }
        view.showBookingNameDate(fullName.toString(), formattedBookingDate);

        view.showCustomerPhoneNumber(booking.customerInfo.phone);
        view.showCustomerEmail(booking.customerInfo.email);

        // Freshly loaded comments match the server, so there is nothing to save yet.
        view.disableSaveCommentsButton();
        // A null value is shown as empty text, and the field is editable only with edit
        // permission.
        view.showComments(booking.comments == null ? "" : booking.comments, editPermission);

        view.showNotes(booking.officeNotes == null ? "" : booking.officeNotes, editPermission);

        view.showBookingItems(currentBooking, booking.items);

        view.showGlobalAddons(booking.globalAddons);

        view.showSubtotalValue(CurrencyUtils.toCurrencyString(booking.summary.subTotal));

        view.showTaxesAndFeesValue(CurrencyUtils.toCurrencyString(booking.summary.taxesAndFees));

        view.showTotalValue(CurrencyUtils.toCurrencyString(booking.summary.total));

        view.showPaidAmountValue(CurrencyUtils.toCurrencyString(booking.summary.amountPaid));

        view.showBalanceValue(CurrencyUtils.toCurrencyString(booking.summary.balanceAmount));

        view.showAdjustments(booking.summary.adjustments, editPermission);

        if (booking.discountLines != null) {
            view.showPromoDiscounts(booking.discountLines);
        }

        if (editPermission && booking.status != Booking.Status.CANCELED) {
            view.showCancelBookingRow();
        } else {
            view.hideCancelBookingRow();
        }

        // compareTo ignores scale, so a balance of 0.00 counts as zero and hides payment; example:
        // balance 12.50 on a CONFIRMED booking with permission shows it, while the same balance on
        // a PENDING booking hides it.
        if (editPermission && booking.summary.balanceAmount.compareTo(new BigDecimal(0)) > 0 && booking.status != Booking.Status.PENDING) {
            view.showPayment();
        } else {
            view.hidePayment();
        }

        setUpRefundRow();

        handlePermissionDependentRows();

        view.showAgent(booking.agent);
    }

    private void handlePermissionDependentRows() {
        view.displayChargeRow(editPermission);
        view.displayDiscountRow(editPermission);
        view.displayPromoCodeRow(editPermission);
        view.displayAgentRow(editPermission);
        view.displayNewBookingItem(editPermission);
    }

    /**
     * Messages from ZoziApiException are shown as they come; any other failure shows the fixed
     * message, and both are logged with that fixed message.
     */
    private void handleError(String message, Throwable throwable) {
        if (throwable instanceof ZoziApiException) {
            view.showError(throwable.getMessage());
        } else {
            view.showError(message);
        }

        Log.e(message, throwable);
    }

    public void onAddNewBookingItem() {
        view.addNewBookingItem(currentBooking);
    }

    public void onEditBookingItem(BookingItem bookingItem) {
        view.showEditBookingItemScreen(currentBooking, bookingItem, editPermission);
    }

    public void onPay() {
        view.showTransactionScreen(currentBooking, false);
    }

    public void onRefund() {
        view.showTransactionScreen(currentBooking, true);
    }

    public void onCheckInAllClicked(BookingItem bookingItem) {
        // Example: 3 of 4 persons checked in opens the dialog; 4 of 4 does nothing.
        if (editPermission && bookingItem.numberOfPersonsCheckedIn < bookingItem.getTotalNumberOfPerson()) {
            view.showCheckinDialog(bookingItem);
        }
    }

    public void onCheckInIndividualsClicked(BookingItem bookingItem) {
        if (editPermission && currentBooking.isIndividualCheckInAllowedFor(bookingItem)) {
            view.showIndividualCheckinScreen(currentBooking, bookingItem);
        }
    }

    public void onCheckinConfirmed(final BookingItem bookingItemCheckedIn) {
        view.showLoadingProgress();
        // Success does not hide the progress or redraw; the posted OnBookingChangedEvent makes the
        // constructor's listener call fetchBooking, which does both.
        compositeSubscription.add(viewBookingRepository.checkinBookingItem(currentBooking, bookingItemCheckedIn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<BookingItemCheckinResponse>>() {
                    @Override
                    public void call(Response<BookingItemCheckinResponse> response) {
                        eventBus.post(new OnBookingChangedEvent(currentBooking.bookingId));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoadingProgress();
                        handleError("Couldn't perform check in", throwable);
                    }
                }));
    }

    public void onWaiverClicked(BookingItem bookingItem) {
        if (editPermission) {
            view.showWaiverParticipantsScreen(currentBooking, bookingItem);
        }
    }

    public void onAddCharge() {
        view.showAddChargeScreen(currentBooking);
    }

    public void onAddDiscount() {
        view.showAddDiscountScreen(currentBooking);
    }

    /**
     * CONFIRMED can only become CANCELED, CANCELED only CONFIRMED, and PENDING either one.
     */
    public void onChangeStatus() {
        if (currentBooking != null && editPermission) {
            List<Booking.Status> validStatuses;
            if (currentBooking.status == Booking.Status.CONFIRMED) {
                validStatuses = Collections.singletonList(Booking.Status.CANCELED);
            } else if (currentBooking.status == Booking.Status.CANCELED) {
                validStatuses = Collections.singletonList(Booking.Status.CONFIRMED);
            } else if (currentBooking.status == Booking.Status.PENDING) {
                validStatuses = Arrays.asList(Booking.Status.CONFIRMED, Booking.Status.CANCELED);
            } else {
                // Any other status can only stay as it is
                validStatuses = Collections.singletonList(currentBooking.status);
            }
            view.showChangeStatusScreen(currentBooking.status, validStatuses);
        }
    }

    public void updateBookingStatus(Booking.Status status) {
        // Held in a local so the error message names the booking the request was made for, even if
        // currentBooking is replaced meanwhile.
        final Booking booking = currentBooking;
        if (booking != null && booking.bookingId != null) {
            view.showLoadingProgress();
            compositeSubscription.add(viewBookingRepository.rxUpdateBookingStatus(booking.bookingId, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Booking>() {
                        @Override
                        public void call(Booking booking) {
                            currentBooking = booking;
                            view.hideLoadingProgress();
                            showBooking(booking);
                            // notify subscribers that the booking changed
                            eventBus.post(new OnBookingChangedEvent(booking.bookingId));

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            view.hideLoadingProgress();
                            handleError("Couldn't update booking " + booking.bookingId, throwable);
                        }
                    }));

        } else {
            // Reached when no booking, or no booking id, is loaded yet.
            view.showError(view.getContext().getString(R.string.booking_null_error_message));
        }
    }

    public void onChangeComment(String comment) {
        // Edits stay local until onSaveComment sends currentBooking.
        currentBooking.comments = comment;
        view.enableSaveCommentsButton();
    }

    public void onChangeNotes(String notes) {
        currentBooking.officeNotes = notes;
        view.enableSaveNotesButton();
    }

    public void onSaveComment() {
        view.disableSaveCommentsButton();
        // The save button stays disabled while the request runs; success replaces currentBooking
        // without a redraw, and failure enables the button again for a retry.
        compositeSubscription.add(viewBookingRepository.rxUpdateBookingComment(currentBooking)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Booking>() {
                    @Override
                    public void call(Booking booking) {
                        currentBooking = booking;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.enableSaveCommentsButton();
                        handleError("Couldn't update comment", throwable);
                    }
                }));
    }

    public void onSaveNotes() {
        view.disableSaveNotesButton();
        // Works like onSaveComment, for office notes.
        compositeSubscription.add(viewBookingRepository.rxUpdateBookingNotes(currentBooking)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Booking>() {
                    @Override
                    public void call(Booking booking) {
                        currentBooking = booking;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.enableSaveNotesButton();
                        handleError("Couldn't update notes", throwable);
                    }
                }));
    }

    public void onCallCustomer() {
        view.makeCall(currentBooking.customerInfo.phone);
    }

    public void onEmailCustomer() {
        view.sendEmailTo(currentBooking.customerInfo.email);
    }

    public void onAddPromoCode() {
        view.showAddPromoCodeScreen(currentBooking);
    }

    public void onChangeAgent() {
        view.showChangeAgentScreen(currentBooking);
    }

    public void onEditCustomerInfo() {
        view.showEditCustomerInfoScreen(currentBooking, editPermission);
    }

    public void setUpRefundRow() {
        // The refund row shows only for a negative balance, e.g. -5.00; a null or non-negative
        // balance hides it.
        boolean show = currentBooking.summary.balanceAmount != null && currentBooking.summary.balanceAmount.floatValue() < 0;
        view.displayRefundRow(show);
    }

    public void onShowPaymentHistory() {
        view.showPaymentHistory(currentBooking);
    }

    public void onEditPriceAdjustment(PriceAdjustment priceAdjustment) {
        // Only CHARGE and DISCOUNT adjustments open an editor; any other type is ignored.
        if (priceAdjustment.adjustmentType == AdjustmentType.CHARGE) {
            view.showEditChargeScreen(currentBooking, priceAdjustment);
        } else if (priceAdjustment.adjustmentType == AdjustmentType.DISCOUNT) {
            view.showEditDiscountScreen(currentBooking, priceAdjustment);
        }
    }
}
