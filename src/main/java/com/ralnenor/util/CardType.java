package com.ralnenor.util;

/**
 * Card brand, told from the first two digits of the card number.
 */
public enum CardType {
    VISA("Visa"),
    MASTERCARD("MasterCard"),
    AMERICAN_EXPRESS("American Express"),
    DISCOVER("Discover"),
    UNKNOWN_CARD("Unknown");

    private final String name;

    CardType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the first two characters of a card number or BIN, e.g. "41…" is Visa, "37…" American
     * Express, "51…"-"55…" and "22…"-"27…" MasterCard, "60…", "64…", "65…" Discover. Anything
     * else, or fewer than two digits, is UNKNOWN_CARD.
     */
    public static CardType fromFirstTwo(String number) {
        if (number == null || number.length() < 2) {
            return UNKNOWN_CARD;
        }
        int firstTwo;
        try {
            firstTwo = Integer.parseInt(number.substring(0, 2));
        } catch (NumberFormatException e) {
            return UNKNOWN_CARD;
        }
        if (firstTwo >= 40 && firstTwo <= 49) {
            return VISA;
        }
        if (firstTwo == 34 || firstTwo == 37) {
            return AMERICAN_EXPRESS;
        }
        if ((firstTwo >= 51 && firstTwo <= 55) || (firstTwo >= 22 && firstTwo <= 27)) {
            return MASTERCARD;
        }
        if (firstTwo == 60 || firstTwo == 64 || firstTwo == 65) {
            return DISCOVER;
        }
        return UNKNOWN_CARD;
    }
}
