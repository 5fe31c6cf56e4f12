/*
 * Payment gateway configuration: keys, merchant and gateway identifiers and a notification URL,
 * all as strings.
 */
package com.belretor.advance.api.payment;

public class PaymentGatewaySettingsApiModel {
    public String apiKey;
    public String apiToken;
    public String merchantAccountID;
    public String paymentNotificationURL;
    public String gatewayID;
    public String gatewayCode;
}
