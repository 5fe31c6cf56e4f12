/*
 * Stand-in for the Bluetooth chip reader driver: how the reader's log is cleared.
 */
package com.ralnenor;

public enum LogCommand {
    Remove_Mode
}
