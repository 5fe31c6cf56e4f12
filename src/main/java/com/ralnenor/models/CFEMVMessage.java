/*
 * Maps each transaction prompt or outcome to a fixed English text, which the private constructor
 * sets once for each constant and getMessage reads back.
 */
package com.ralnenor.models;

/**
 * Prompts and outcomes of a card transaction, each with the text to show the merchant.
 */
public enum CFEMVMessage {
    UNKNOWN("Unknown"),
    AMOUNT_OK("Amount OK?"),
    APPLICATION_BLOCKED("Application blocked"),
    APPROVED("Approved"),
    CALL_BANK("Call your bank"),
    CAPK_FAIL("Card authentication key failure"),
    CARD_BLOCKED("Card blocked"),
    CARD_ERROR("Card error"),
    CARD_NOT_SUPPORTED("Card not supported"),
    COMMUNICATIONS_ERROR("Communications error"),
    CONDITIONS_NOT_SATISFIED("Conditions not satisfied"),
    DECLINED("Declined"),
    DEVICE_ERROR("Reader error"),
    DIP_OR_SWIPE("Insert or swipe card"),
    ENTER_AMOUNT("Enter amount"),
    ENTER_PIN("Enter PIN"),
    ICC_CARD_REMOVED("Card removed"),
    INCORRECT_PIN("Incorrect PIN"),
    INSERT_CARD("Insert card"),
    INVALID_ICC_DATA("Invalid card data"),
    MISSING_DATA("Missing card data"),
    NOT_ACCEPTED("Not accepted"),
    NO_EMV_APP("No supported application on the card"),
    NO_MICROPHONE_PERMISSION("The card reader needs the microphone permission"),
    ONLINE_REQUIRED("Online authorisation required"),
    PIN_OK("PIN OK"),
    PLEASE_WAIT("Please wait"),
    PRESENT_ONLY_ONE_CARD("Present only one card"),
    PROCESSING("Processing"),
    PROCESSING_ERROR("Processing error"),
    REMOVE_CARD("Remove card"),
    TAP_DIP_OR_SWIPE("Tap, insert or swipe card"),
    TERMINATED("Transaction terminated"),
    TRANSACTION_CANCELLED("Transaction cancelled"),
    TRY_AGAIN("Try again"),
    TRY_DIP_AGAIN("Insert the card again"),
    TRY_TAP_AGAIN("Tap the card again"),
    USE_CHIP_READER("Insert the card into the chip reader"),
    USE_MAG_READER("Swipe card"),
    WELCOME("Welcome");

    /**
     * This field is final and set only by the constructor, so the text cannot change at run time;
     * valueOf and equality work on the constant itself, not on this text.
     */
    private final String message;

    CFEMVMessage(String message) {
        this.message = message;
    }

    /**
     * For example, TAP_DIP_OR_SWIPE.getMessage() returns "Tap, insert or swipe card".
     */
    public String getMessage() {
        return message;
    }
}
