/*
 * Pairs lower and upper card-number bounds with a card type; all three fields are final.
 */
package com.ralnenor;

import com.ralnenor.util.CardType;

final class CardRange {
    public final long lowerBound;
    public final long upperBound;
    public final CardType cardType;

    public CardRange(long l, long u, CardType ct) {
        lowerBound = l;
        upperBound = u;
        cardType = ct;
    }
}
