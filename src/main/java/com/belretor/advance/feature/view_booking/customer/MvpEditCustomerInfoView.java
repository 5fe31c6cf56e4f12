/*
 * Screen contract the presenter drives: it fills fields, shows or hides the company, phone and
 * address groups, sets coloured hints, and reports validation errors through clear, add and show
 * calls.
 */
package com.belretor.advance.feature.view_booking.customer;

import android.text.SpannableStringBuilder;

import com.belretor.advance.business_model.booking.CustomerInfo;
import com.belretor.advance.view.MvpSubmitView;

import java.util.List;

public interface MvpEditCustomerInfoView extends MvpSubmitView {
    void setAvailableCustomerCountries(List<String> countryList);
    /**
     * The presenter calls clearCustomerErrors at the start of each validation, the add methods for
     * each failing field, then showCustomerErrors once if any were added.
     */
    void showCustomerErrors();
    void clearCustomerErrors();
    void addErrorFirstNameIsRequired();
    void addErrorLastNameIsRequired();
    void addErrorEmailIsRequired();
    void addErrorPhoneNumberIsRequired();
    void addErrorCountryIsRequired();
    void addErrorCompanyNameIsRequired();
    /**
     * Raised when address is required and both address lines are blank.
     */
    void addErrorAddressIsRequired();
    void addErrorPostalCodeIsRequired();
    void addErrorCityIsRequired();
    void showCustomerInfo(CustomerInfo customerInfo);
    void enableFields(Boolean editable);
    void displayCompanyName(boolean shouldDisplay);
    void displayPhoneNumber(boolean shouldDisplay);
    void displayAddress(boolean shouldDisplay);
    void setFirstNameHint(SpannableStringBuilder hint);
    void setLastNameHint(SpannableStringBuilder hint);
    void setEmailHint(SpannableStringBuilder hint);
    void setCountryHint(SpannableStringBuilder hint);
    void setPhoneHint(SpannableStringBuilder hint);
    void setAddressOneHint(SpannableStringBuilder hint);
    void setAddressTwoHint(SpannableStringBuilder hint);
    void setPostalCodeHint(SpannableStringBuilder hint);
    void setCityHint(SpannableStringBuilder hint);
    void setCompanyHint(SpannableStringBuilder hint);

}
