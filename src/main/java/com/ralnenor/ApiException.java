/*
 * Checked exception carrying only a message; ApiClient reports it through onFailure.
 */
package com.ralnenor;

public class ApiException extends Exception {
        public ApiException(String detailMessage) {
                super(detailMessage);
        }
}
