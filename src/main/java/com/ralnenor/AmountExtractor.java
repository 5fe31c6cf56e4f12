/*
 * Reads the "amount" entry as an Integer, giving 0 when the key is absent.
 */
package com.ralnenor;

import java.util.HashMap;

public class AmountExtractor {
    public static Integer getAmount(HashMap options) {
        if (!options.containsKey("amount")) {
            return 0;
        } else {
            return (Integer) options.get("amount");
        }
    }
}
