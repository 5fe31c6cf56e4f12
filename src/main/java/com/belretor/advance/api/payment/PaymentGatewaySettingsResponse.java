/*
 * Response that carries the payment gateway settings as a single nested object.
 */
package com.belretor.advance.api.payment;

import com.belretor.advance.api.ApiResponse;

public class PaymentGatewaySettingsResponse extends ApiResponse {
    public PaymentGatewaySettingsApiModel paymentGatewaySettings;
}
