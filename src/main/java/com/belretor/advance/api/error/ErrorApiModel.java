/*
 * Error payload; ZoziApiException uses only the first entry of message as its text.
 */
package com.belretor.advance.api.error;

import java.util.List;

public class ErrorApiModel {
    public List<String> message;
    public String type;
}
