/*
 * Keeps a static table of card-number ranges, each tagged with a card type and built once when the
 * class loads, and offers a helper that strips non-digits from a string.
 */
package com.ralnenor;

import com.ralnenor.util.CardType;

public final class CardTypeDetector {

    private final static String TAG = CardTypeDetector.class.getSimpleName();

    private static CardRange[] cardRanges;

    /**
     * The pattern \D matches any non-digit, so "12-34 5" becomes "12345"; a null subject throws
     * NullPointerException.
     */
    public static String stripNonDigits(final String subject) {
        return subject.replaceAll("[\\D]", "");
    }

    static {
        // Static initialization fills cardRanges before any code of the class can read it.
        initCardRanges();
    }

    private static void initCardRanges() {


        // Bounds of 13 to 16 digits exceed int range, so each is written as a long literal.
        cardRanges = new CardRange[]{

                // 13-digit Visa
                new CardRange(4_000_000_000_000L,
                        4_999_999_999_999L,
                        CardType.VISA),

                // Amex 15 Digit
                new CardRange(3400_0000_0000_000L,
                        3499_9999_9999_999L,
                        CardType.AMERICAN_EXPRESS),

                new CardRange(3700_0000_0000_000L,
                        3799_9999_9999_999L,
                        CardType.AMERICAN_EXPRESS),

                // Remaining 16 digit Ranged Cards
                new CardRange(4000_0000_0000_0000L,
                        4999_9999_9999_9999L,
                        CardType.VISA),

                new CardRange(2221_0000_0000_0000L,
                        2720_9900_0000_0000L,
                        CardType.MASTERCARD),

                new CardRange(5100_0000_0000_0000L,
                        5599_9999_9999_9999L,
                        CardType.MASTERCARD),

                new CardRange(6011_0000_0000_0000L,
                        6011_9999_9999_9999L,
                        CardType.DISCOVER)

        };
    }
}
