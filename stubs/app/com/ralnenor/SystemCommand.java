/*
 * Stand-in for the Bluetooth chip reader driver: reader reset commands.
 */
package com.ralnenor;

public enum SystemCommand {
    Soft_Reset,
    Hard_Reset
}
