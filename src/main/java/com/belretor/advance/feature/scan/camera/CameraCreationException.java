/*
 * Checked exception that carries only a message string, with no cause or extra fields.
 */
package com.belretor.advance.feature.scan.camera;

public class CameraCreationException extends Exception {
    public CameraCreationException(String message) {
        super(message);
    }
}
