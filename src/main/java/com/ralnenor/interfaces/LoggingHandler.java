package com.ralnenor.interfaces;

/**
 * Lets the host app collect the SDK log lines.
 */
public interface LoggingHandler {
    void Log(String message);

    void info(String message);
}
