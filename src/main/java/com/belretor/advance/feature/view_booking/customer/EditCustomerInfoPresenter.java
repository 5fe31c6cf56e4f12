/*
 * Drives an edit screen for a booking's customer details. onCreate fills the view from the
 * booking, then fetches the customer-info requirements on an IO thread. On the main thread it uses
 * them to show or hide the company, address and phone fields and to mark required labels with a
 * red asterisk. Each onChange method writes one field straight into currBooking.customerInfo, so
 * the booking object itself holds the edits. submit validates that object against fixed rules
 * (first name, last name, email) plus the fetched requirements, sends the whole booking to the
 * repository, and posts a change event on success. onCreate must run first, since submit and the
 * onChange methods read currBooking.
 */
package com.belretor.advance.feature.view_booking.customer;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.belretor.advance.R;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.booking.CustomerInfo;
import com.belretor.advance.business_model.booking.customer_info_recs.CustomerInfoRequirements;
import com.belretor.advance.event.OnBookingChangedEvent;
import com.belretor.advance.repository.CreateBookingRepository;
import com.belretor.advance.repository.ViewBookingRepository;
import com.belretor.advance.utils.CountryHelper;
import com.belretor.advance.utils.Log;
import com.belretor.advance.utils.TextUtils;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Both repository fields are filled by member injection after the constructor returns, so they can
 * be used from onCreate onward but not inside the constructor.
 */
class EditCustomerInfoPresenter extends BasePresenter<MvpEditCustomerInfoView> {
    @Inject ViewBookingRepository bookingRepo;
    @Inject CreateBookingRepository createBookingRepository;
    /**
     * The booking handed to onCreate; it is edited in place and is the same object sent to
     * rxChangeCustomerInfo on submit.
     */
    private Booking currBooking;
    /**
     * Null until the requirements request succeeds. setRequiredFieldHints reads it without a null
     * check, and validate skips the requirement-based checks while it is null.
     */
    private CustomerInfoRequirements customerInfoRequirements;
    EditCustomerInfoPresenter(MvpEditCustomerInfoView view, EventBus eventBus) {
        super(view, eventBus);
    }

    public void onCreate(Booking booking, Boolean editable) {
        this.currBooking = booking;
        // Shown before the country list, whose precheck pushes the field's country to the booking.
        view.showCustomerInfo(currBooking.customerInfo);
        view.setAvailableCustomerCountries(CountryHelper.getCountryNames());
        view.enableFields(editable);
        // Started last and asynchronous, so until its result arrives no required-field hints are
        // set, and validate checks only first name, last name and email.
        getCustomerInfoRequirements();
    }
    private void getCustomerInfoRequirements() {
        // The subscription is kept in the base presenter's compositeSubscription; the repository
        // call runs on an IO thread and both callbacks run on the Android main thread, where the
        // view may be touched.
        compositeSubscription.add(createBookingRepository.getCustomerInfoRequirements()
                                                         .subscribeOn(Schedulers.io())
                                                         .observeOn(AndroidSchedulers.mainThread())
                                                         .subscribe(new Action1<CustomerInfoRequirements>() {
                                                              @Override
                                                              public void call(CustomerInfoRequirements customerInfoRequirementsRs) {
                                                                  // Stored before setRequiredFieldHints runs, because
                                                                  // that method reads this field instead of taking a
                                                                  // parameter.
                                                                  customerInfoRequirements = customerInfoRequirementsRs;
                                                                  setRequiredFieldHints();

                                                                  // Visibility follows displayInBooking, which is
                                                                  // separate from the requiredInBooking flag used for
                                                                  // asterisks and validation.
                                                                  view.displayCompanyName(customerInfoRequirementsRs.companyName.displayInBooking());
                                                                  view.displayAddress(customerInfoRequirementsRs.address.displayInBooking());
                                                                  view.displayPhoneNumber(customerInfoRequirementsRs.phoneNumber.displayInBooking());
                                                              }
                                                          }, new Action1<Throwable>() {
                                                              @Override
                                                              public void call(Throwable throwable) {
                                                                  handleError("Couldn't get customer requirements", throwable);
                                                              }
                                                          })
        );
    }

    /**
     * Builds each label as its string resource followed by a red '*' and hands it to the view.
     * First name, last name and email are marked unconditionally; company, phone and the address
     * group (address 1 and 2, city, postal code, country) are marked only when their requirement
     * reports requiredInBooking. One builder and one span object are reused, with clear() between
     * labels.
     */
    private void setRequiredFieldHints(){
        final String required = "*";
        SpannableStringBuilder builder = new SpannableStringBuilder();

        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.red));
        builder.append(view.getContext().getString(R.string.first_name));
        // The asterisk range is measured from the builder rather than fixed: for a 10-character
        // label, startRequired is 10 and endRequired is 11, so only the '*' is coloured.
        int startRequired = builder.length();
        builder.append(required);
        int endRequired = builder.length();

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
        // of the asterisk.
        builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setFirstNameHint(builder);
        // Cleared so the next label starts at index 0; without it the last name hint would begin
        // with the first name text.
        builder.clear();

        builder.append(view.getContext().getString(R.string.last_name));
        startRequired = builder.length();
        builder.append(required);
        endRequired = builder.length();

        builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setLastNameHint(builder);
        builder.clear();

        builder.append(view.getContext().getString(R.string.email));
        startRequired = builder.length();
        builder.append(required);
        endRequired = builder.length();

        builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setEmailHint(builder);

        if (customerInfoRequirements.companyName.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.company));
            startRequired = builder.length();
            builder.append(required);
            endRequired = builder.length();

            builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setCompanyHint(builder);
        }

        if (customerInfoRequirements.phoneNumber.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.phone_number));
            startRequired = builder.length();
            builder.append(required);
            endRequired = builder.length();

            builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setPhoneHint(builder);
        }

        // Both address lines are marked when address is required, while validate treats them as
        // one requirement that either line satisfies.
        if (customerInfoRequirements.address.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.address_1));
            startRequired = builder.length();
            builder.append(required);
            endRequired = builder.length();

            builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setAddressOneHint(builder);

            builder.clear();
            builder.append(view.getContext().getString(R.string.address_2));
            startRequired = builder.length();
            builder.append(required);
            endRequired = builder.length();

            builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setAddressTwoHint(builder);
        }

        if (customerInfoRequirements.address.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.city));
            startRequired = builder.length();
            builder.append(required);
            endRequired = builder.length();

            builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setCityHint(builder);
        }

        if (customerInfoRequirements.address.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.postal_code));
            startRequired = builder.length();
            builder.append(required);
            endRequired = builder.length();

            builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setPostalCodeHint(builder);
        }

        if (customerInfoRequirements.address.requiredInBooking()) {
            builder.clear();
            builder.append(view.getContext().getString(R.string.country));
            startRequired = builder.length();
            builder.append(required);
            endRequired = builder.length();

            builder.setSpan(redSpan, startRequired, endRequired, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setCountryHint(builder);
        }
    }
    /**
     * With ignoreMissingFields set the booking is saved regardless of validation; validate copies
     * the flag onto the booking, so the repository receives it with the data.
     */
    public void submit(final boolean ignoreMissingFields) {

        // validate runs first in both modes, so errors are cleared and the flag recorded; when
        // ignoring, validate returns true because no check runs.
        if(validate(ignoreMissingFields) || ignoreMissingFields) {
            view.showLoadingProgress();
            // Disabled during the request; only the failure path re-enables it, since success
            // closes the screen.
            view.disable();
            compositeSubscription.add(bookingRepo.rxChangeCustomerInfo(currBooking)
                                                 .subscribeOn(Schedulers.io())
                                                 .observeOn(AndroidSchedulers.mainThread())
                                                 .subscribe(new Action1<Booking>() {
                                                                @Override
                                                                public void call(Booking booking) {
                                                                    // The event carries the id from the booking returned
                                                                    // by the repository, not from currBooking.
                                                                    eventBus.post(new OnBookingChangedEvent(booking.bookingId));

                                                                    view.hideLoadingProgress();
                                                                    view.exit();
                                                                }
                                                            }, new Action1<Throwable>() {
                                                                @Override
                                                                public void call(final Throwable throwable) {
                                                                    // On failure the edits stay in currBooking, so the
                                                                    // user can correct them and submit again.
                                                                    view.hideLoadingProgress();
                                                                    view.enable();

                                                                    handleError("Couldn't change customer info", throwable);
                                                                }
                                                            }
                                                 )
            );
        }
    }

    /**
     * Returns true when every applicable rule passes, and true unconditionally when
     * ignoreMissingFields is set. No check returns early, so all failing fields get an error in
     * one pass; the view is told to show errors only when at least one failed.
     */
    private boolean validate(boolean ignoreMissingFields) {
        boolean allValid = true;
        view.clearCustomerErrors();
        CustomerInfo customerInfo = currBooking.customerInfo;
        // Written before the checks in both modes, so a later submit without ignoring resets a
        // flag left by an earlier ignored one.
        currBooking.ignoreRequiredFields = ignoreMissingFields;
        if(!ignoreMissingFields){
            if(TextUtils.isTrimEmpty(customerInfo.firstName)){
                allValid = false;
                view.addErrorFirstNameIsRequired();
            }
            if(TextUtils.isTrimEmpty(customerInfo.lastName)){
                allValid = false;
                view.addErrorLastNameIsRequired();
            }
            if(TextUtils.isTrimEmpty(customerInfo.email)) {
                allValid = false;
                view.addErrorEmailIsRequired();
            }
            if(customerInfoRequirements != null) {
            // Country is checked against CountryHelper's known names rather than for emptiness, so
            // free text that matches no country fails.
            if(customerInfoRequirements.address.requiredInBooking() &&
                    !CountryHelper.isValidCountryName(customerInfo.country)){
                allValid = false;
                view.addErrorCountryIsRequired();
            }
            if(customerInfoRequirements.phoneNumber.requiredInBooking() &&
                    TextUtils.isTrimEmpty(customerInfo.phone)){
                allValid = false;
                view.addErrorPhoneNumberIsRequired();
            }
            if(customerInfoRequirements.companyName.requiredInBooking() &&
                    TextUtils.isTrimEmpty(customerInfo.companyName)) {
                allValid = false;
                view.addErrorCompanyNameIsRequired();
            }
            // Address passes if either line has non-blank text; for example, address1 blank and
            // address2 "12 Main St" raise no error.
            if(customerInfoRequirements.address.requiredInBooking() &&
                    (TextUtils.isTrimEmpty(customerInfo.address1) &&
                            TextUtils.isTrimEmpty(customerInfo.address2))){
                allValid = false;
                view.addErrorAddressIsRequired();
            }

            if(customerInfoRequirements.address.requiredInBooking() &&
                    TextUtils.isTrimEmpty(customerInfo.city)) {
                allValid = false;
                view.addErrorCityIsRequired();
            }
            if(customerInfoRequirements.address.requiredInBooking() &&
                    TextUtils.isTrimEmpty(customerInfo.postalCode)){
                allValid = false;
                view.addErrorPostalCodeIsRequired();
            }
            }

            if(!allValid){
                view.showCustomerErrors();
            }
        }

        return allValid;
    }

    /**
     * A ZoziApiException's own message is shown to the user; any other throwable shows the
     * caller's fixed message. Both kinds are logged with that fixed message.
     */
    private void handleError(String message, Throwable throwable) {
        if (throwable instanceof ZoziApiException) {
            view.showError(throwable.getMessage());
        } else {
            view.showError(message);
        }
        Log.e(message, throwable);
    }

    /**
     * The onChange setters store raw values as given, with blank checks happening only in
     * validate; they throw if called before onCreate sets currBooking.
     */
    void onChangeFirstName(String firstName) {
        currBooking.customerInfo.firstName = firstName;
    }
    void onChangeLastName(String lastName) {
        currBooking.customerInfo.lastName = lastName;
    }
    void onChangeEmail(String email) {
        currBooking.customerInfo.email = email;
    }
    void onChangeCountry(String country) {currBooking.customerInfo.country = country;}
    void onChangePhone(String phone) {currBooking.customerInfo.phone = phone;}
    void onChangePostalCode(String postalCode) {currBooking.customerInfo.postalCode = postalCode;}
    void onChangeCompany (String company) {currBooking.customerInfo.companyName = company;}
    void onChangeAddressOne(String address) {currBooking.customerInfo.address1 = address;}
    void onChangeAddressTwo(String address) {currBooking.customerInfo.address2 = address;}
    void onChangeCity(String city) {currBooking.customerInfo.city = city;}
}
