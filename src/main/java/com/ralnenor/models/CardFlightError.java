/*
 * Defines the SDK's errors, each a message plus a numeric code. The shared constants take codes
 * 100 to 114 in declaration order and are single instances, so code such as CardFlight compares
 * them with ==. There is no equals override, so a constructed error with the same message and code
 * is still a different object and never matches a constant.
 */
package com.ralnenor.models;

/**
 * An SDK error: a message for the merchant and a code. The shared constants are compared by
 * identity; other errors (reader faults, gateway refusals) are built with the constructor.
 */
public class CardFlightError {
    public static final CardFlightError UNKNOWN_ERROR = new CardFlightError("An unknown error occurred", 100);
    public static final CardFlightError DEVICE_TIMEOUT = new CardFlightError("The card reader did not respond", 101);
    public static final CardFlightError DEVICE_NOT_SUPPORTED = new CardFlightError("This card reader is not supported on this device", 102);
    public static final CardFlightError SWIPE_ERROR = new CardFlightError("The card could not be read, swipe again", 103);
    public static final CardFlightError SWIPE_TIMEOUT = new CardFlightError("No card was swiped in time", 104);
    public static final CardFlightError SWIPE_INVALID = new CardFlightError("The swipe was invalid, swipe again", 105);
    public static final CardFlightError EMV_READER_NOT_CONNECTED = new CardFlightError("No chip card reader is connected", 106);
    public static final CardFlightError TRANSACTION_CANCELLED = new CardFlightError("The transaction was cancelled", 107);
    public static final CardFlightError DIP_NOT_SUPPORTED = new CardFlightError("Chip cards are not enabled for this account", 108);
    public static final CardFlightError COMMUNCATION_ERROR = new CardFlightError("The payment gateway could not be reached", 109);
    public static final CardFlightError READER_BUSY = new CardFlightError("The card reader is busy", 110);
    public static final CardFlightError TRANSACTION_AMOUNT_CANNOT_BE_ZERO = new CardFlightError("The amount cannot be zero", 111);
    public static final CardFlightError CHARGE_TOKEN_MISSING = new CardFlightError("The charge token is missing", 112);
    public static final CardFlightError API_ACCESS_NOT_VALIDATED = new CardFlightError("Set a valid API key and account token first", 113);
    public static final CardFlightError INVALID_API_CREDENTIALS = new CardFlightError("The API key or account token was not accepted", 114);

    private final String message;
    private final int code;

    /**
     * APIResource builds gateway refusals here from the response's message and its "code", which
     * is 0 when the response has none.
     */
    public CardFlightError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, COMMUNCATION_ERROR prints "CardFlightError(109): The payment gateway could
        // not be reached"; there is no getter for the code, so this string is the only place it
        // appears.
        return "CardFlightError(" + code + "): " + message;
    }
}
