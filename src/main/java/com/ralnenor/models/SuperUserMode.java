/*
 * Four modes, each carrying a fixed integer code from 0 to 3.
 */
package com.ralnenor.models;

public enum SuperUserMode {
    PRODUCTION(0), STAGING(1), BETA(2), CUSTOM(3);

    int code;

    SuperUserMode(int i){
        code = i;
    }
}
