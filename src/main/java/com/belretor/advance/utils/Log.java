/*
 * Wraps android.util.Log with one fixed tag and puts a "[Class:method:line]: " prefix of the
 * caller, found on the current stack, before each message. Debug messages are written until
 * disableDebugMessages is called, and error messages are always written.
 */
package com.belretor.advance.utils;

/**
 * Utility class for logging messages.
 */
@SuppressWarnings("WeakerAccess")
public final class Log {

    private static final String TAG = "ZOZI";
    /**
     * A static flag shared by the whole process. Once it is turned off, nothing here turns it back
     * on.
     */
    private static boolean DEBUG = true;

    public static void disableDebugMessages() {
        DEBUG = false;
    }

    public static void d(String msg) {
        if (DEBUG) {
            android.util.Log.d(TAG, getLocation() + msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        android.util.Log.e(TAG, getLocation() + msg, tr);
    }

    private static String getLocation() {
        // Skips stack frames until the first one from this class, then skips this class's own
        // frames (getLocation, d, e). The first frame after those is the caller.
        final String logClassName = Log.class.getName();
        // Get the current callstack so we can pull the class of the caller off of it.
        final StackTraceElement[] callstack = Thread.currentThread().getStackTrace();
        boolean found = false;
        for (final StackTraceElement caller : callstack) {
            try {
                if (!found) {
                    // startsWith also matches nested classes of Log, whose names start with the
                    // same prefix.
                    if (caller.getClassName().startsWith(logClassName)) {
                        found = true;
                    }
                    continue;
                }
                // Caller of Log.java
                if (caller.getClassName().startsWith(logClassName)) {
                    continue;
                }
                // The class is loaded only for its simple name. If loading fails, the loop moves
                // on to the next frame.
                final Class<?> clazz = Class.forName(caller.getClassName());
                return "[" + getClassName(clazz) + ":" + caller.getMethodName() + ":" + caller.getLineNumber() + "]: ";
            } catch (final ClassNotFoundException ex) {
                // Do nothing
            }
        }
        // Returned when no frame outside this class is found after a Log frame.
        return "[]: ";
    }

    private static String getClassName(final Class<?> clazz) {
        if (clazz != null) {
            // Anonymous classes have an empty simple name, so the name of the enclosing class is
            // used instead. For example, a Runnable inside TransitionController logs as
            // TransitionController.
            if (!android.text.TextUtils.isEmpty(clazz.getSimpleName())) {
                return clazz.getSimpleName();
            }
            return getClassName(clazz.getEnclosingClass());
        }
        return "";
    }

}
