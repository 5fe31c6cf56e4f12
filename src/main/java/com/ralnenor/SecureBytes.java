package com.ralnenor;

import com.ralnenor.util.Logging;

public class SecureBytes {
    /**
     * Logs whether reader card data arrived encrypted (not plain track text), without logging the
     * data itself.
     */
    public static void inspect(byte[] data) {
        if (data == null) {
            Logging.debug("card data: none");
            return;
        }
        boolean plainText = true;
        for (byte b : data) {
            if (b < 0x20 || b > 0x7e) {
                plainText = false;
                break;
            }
        }
        Logging.debug("card data: " + data.length + " bytes, " + (plainText ? "plain track text" : "encrypted"));
    }
}
