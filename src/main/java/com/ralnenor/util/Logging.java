/*
 * Sends log messages to Android logcat and to an optional LoggingHandler, first masking digit runs
 * that look like card numbers. Two flags on CardFlight control the output. isLogging gates logcat,
 * and includeCaller adds a "[Class.method]" tag read from the stack. debug writes only when both
 * flags are on and never reaches the handler.
 */
package com.ralnenor.util;

import android.util.Log;

import com.ralnenor.interfaces.LoggingHandler;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlight;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logging {

    private static LoggingHandler handler;

   public static void log(String message) {
        if (CardFlight.includeCaller) {
            // A null message gives null from maskCardNumbers, which String.format writes as
            // "null".
            message = String.format("%s %s", callerTag(), maskCardNumbers(message));
        } else if (message != null) {
            message = maskCardNumbers(message);
        }
        if(CardFlight.isLogging) {
            Log.v("CardFlight", message);
        }

        // The handler receives the message even when isLogging is false.
        if (handler != null){
            handler.Log("CardFlight:  " + message);
        }
    }


    public static void info(String message){
        if (CardFlight.includeCaller) {
            message = String.format("%s %s", callerTag(), maskCardNumbers(message));
        } else if (message != null) {
            message = maskCardNumbers(message);
        }
        if(CardFlight.isLogging) {
            Log.i("CardFlight", message);
        }

        if (handler != null){
            handler.info("CardFlight:  " + message);
        }
    }

    public static void debug(String message) {

       if (CardFlight.isLogging && CardFlight.includeCaller) {
           message = maskCardNumbers(message);
           Log.d("CardFlightDebug", String.format("%s %s", callerTag(), maskCardNumbers(message)));
       }

    }

    private static String maskCardNumbers(String message){
        // Group 1 is a first digit from 2 to 5 plus five more digits, then come 4 to 6 middle
        // digits, then group 2 holds the last four, so runs of 14 to 16 digits match. Each match
        // keeps its first six and last four digits with exactly six asterisks between them,
        // whatever the middle length was.
        Pattern pattern = Pattern.compile("\\b([2-5]{1}\\d{5})\\d{4,6}(\\d{4})\\b");
        if (message == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(message);
        // Matches are Luhn-checked in turn. Once one passes, every match is masked; if none passes,
        // the message is returned unchanged.
        while (matcher.find()){
            String number = matcher.group();
            if (Card.isValidLuhn(number)){
                return matcher.replaceAll("$1******$2");
            }
        }
        return message;
    }

    private static String callerTag() {
        // Index 2 skips callerTag itself and the Logging method that called it, so it points at
        // the code that called log, info or debug; calling callerTag through any other depth would
        // tag the wrong frame.
        StackTraceElement element = new Exception().getStackTrace()[2];
        String classname = element.getClassName();

        int start = classname.lastIndexOf(".") + 1;
        //in case of anonymous subclass
        int end = classname.lastIndexOf("$");

        String className = classname.substring(start);
        if (end > start){
            // For "com.ralnenor.models.Charge$1", start falls after the last dot and end at "$",
            // giving "Charge". A name without "$" gives end -1 and keeps the whole simple name.
            className = classname.substring(start, end);
        }

        return String.format(Locale.US, "[%s.%s]", className, element.getMethodName());
    }
}
