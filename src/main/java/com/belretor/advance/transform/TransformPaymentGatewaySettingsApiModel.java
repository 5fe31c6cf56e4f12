/*
 * Copies payment gateway settings from the API response into a
 * PaymentGatewaySettingsBusinessModel, field by field and without checks or conversion. The copied
 * fields are the gateway code and id, the key and token, the merchant account id, and the URL for
 * payment notifications.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.payment.PaymentGatewaySettingsApiModel;
import com.belretor.advance.business_model.payment.PaymentGatewaySettingsBusinessModel;

public class TransformPaymentGatewaySettingsApiModel {
    public static PaymentGatewaySettingsBusinessModel transformPaymentGatewaySettingsApiModel(PaymentGatewaySettingsApiModel response) {
        PaymentGatewaySettingsBusinessModel model = new PaymentGatewaySettingsBusinessModel();

        model.gatewayCode = response.gatewayCode;
        model.apiKey = response.apiKey;
        model.apiToken = response.apiToken;
        model.gatewayID = response.gatewayID;
        model.merchantAccountID = response.merchantAccountID;
        model.paymentNotificationURL = response.paymentNotificationURL;

        return model;
    }
}
