package com.ralnenor;

import com.ralnenor.util.Logging;

import java.util.regex.Pattern;

/**
 * Logs HTTP traffic through Logging, with credentials, card data and signatures blanked out.
 */
public class LogManager {
    public enum LogCategory {
        REQUEST,
        RESPONSE
    }

    private static final Pattern SECRET = Pattern.compile(
            "\"(key|account_token|dip_data|tap_data|swipe_data|tlv|response_tlv|signature)\"\\s*:\\s*\"[^\"]*\"");

    public static void log(LogCategory category, String message) {
        Logging.log(category + ": " + redact(message));
    }

    /**
     * Connection details (url, status, headers); debug level only.
     */
    public static void record(LogCategory category, String message) {
        Logging.debug(category + ": " + redact(message));
    }

    private static String redact(String message) {
        return message == null ? null : SECRET.matcher(message).replaceAll("\"$1\": \"***\"");
    }
}
