/*
 * Response that carries the recorded payment as one nested object.
 */
package com.belretor.advance.api.payment;

import com.belretor.advance.api.ApiResponse;

public class PaymentResponse extends ApiResponse {
    public PaymentResponseApiModel payment;
}
