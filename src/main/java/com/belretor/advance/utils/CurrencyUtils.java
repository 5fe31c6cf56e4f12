/*
 * Formats a BigDecimal as a dollar amount with thousands separators and two decimals.
 */
package com.belretor.advance.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CurrencyUtils {

	/**
	 * With the default HALF_EVEN rounding, 1234.5 gives "$1,234.50", 2.345 gives "$2.34", and -3
	 * gives "-$3.00".
	 */
	private static DecimalFormat currencyFormat = new DecimalFormat("$#,##0.00");

	public static String toCurrencyString(BigDecimal bigDecimal) {
		// A null amount gives an empty string instead of throwing.
		return bigDecimal == null ? "" : currencyFormat.format(bigDecimal);
	}
}
