/*
 * Groups a payment gateway's identifiers, credentials and notification address as plain public
 * fields without logic.
 */
package com.belretor.advance.business_model.payment;

public class PaymentGatewaySettingsBusinessModel {
    public String gatewayID;
    public String gatewayCode;
    public String merchantAccountID;
    public String apiToken;
    public String apiKey;
    public String paymentNotificationURL;
}
