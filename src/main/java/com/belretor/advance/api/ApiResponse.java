/*
 * Locale and server-time metadata fields read from an API response body.
 */
package com.belretor.advance.api;

public class ApiResponse {
    public String requestedLocale;
    public String languageLocale;
    public String formattingLocale;
    public long serverTime;
    public long timestamp;
}
