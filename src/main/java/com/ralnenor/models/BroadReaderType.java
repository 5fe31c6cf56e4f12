package com.ralnenor.models;

/**
 * How a reader is attached to the phone.
 */
public enum BroadReaderType {
    UNKNOWN,
    AUDIOJACK,
    BLUETOOTH
}
