/*
 * Carries one swiped card and charges it. A Card is built from the readable fields, and the
 * encrypted track data is attached afterwards through setCardData or setCardDataFromBytes.
 * chargeCard sends that payload with the caller's options to the gateway and reports the outcome
 * through a CardFlightPaymentHandler. The static helpers check and cut card numbers without
 * needing an instance.
 */
package com.ralnenor.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnenor.AmountExtractor;
import com.ralnenor.ApiRequest;
import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.util.CardType;
import com.ralnenor.util.ConnectionUtils;
import com.ralnenor.util.Logging;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A swiped card: what may be shown (masked number, first six, last four, expiry, name) and the
 * reader's encrypted track payload, which only the gateway reads.
 */
public class Card extends ApiRequest {
    private final String maskedPan;
    private final Integer expirationMonth;
    private final Integer expirationYear;
    private final String name;
    private final String first6;
    private final String last4;
    private final CardType cardType;
    /**
     * isFallback is set only at construction; it is sent as the "fallback" charge field and
     * written by toJson.
     */
    private final boolean isFallback;
    /**
     * readerType and cardData are the only mutable fields. Until setCardData runs both stay null,
     * and chargeCard then sends the UNKNOWN reader type's backend value and an empty swipe_data.
     */
    private ReaderType readerType;
    private String cardData;

    /**
     * The fourth argument is a stored-card token; readers pass "" for a fresh swipe.
     */
    public Card(String maskedPan, Integer expirationMonth, Integer expirationYear, String token, String name,
                String first6, String last4, CardType cardType, boolean isFallback) {
        this.maskedPan = maskedPan;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.name = name;
        this.first6 = first6;
        this.last4 = last4;
        this.cardType = cardType;
        this.isFallback = isFallback;
    }

    public void setCardData(ReaderType readerType, String encryptedPayload) {
        this.readerType = readerType;
        this.cardData = encryptedPayload;
    }

    /**
     * Raw reader bytes are kept as upper-case hex.
     */
    public void setCardDataFromBytes(ReaderType readerType, byte[] data) {
        // Each byte becomes two upper-case hex digits, with negative bytes read as unsigned, so
        // {0x0A, (byte) 0xFF} gives "0AFF".
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b));
        }
        setCardData(readerType, hex.toString());
    }

    /**
     * The displayable fields only; the track payload is left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("masked_pan", maskedPan);
            json.put("first_6", first6);
            json.put("last_4", last4);
            json.put("expiration_month", getExpirationMonth());
            json.put("expiration_year", getExpirationYear());
            json.put("name", name);
            // org.json drops a key that is put with null, so a card with no type, name or masked
            // number leaves those keys out.
            json.put("card_type", cardType == null ? null : cardType.getName());
            json.put("fallback", isFallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getLast4() {
        return last4;
    }

    /**
     * Two digits, e.g. "07"; "" when unknown.
     */
    public String getExpirationMonth() {
        // For example, 7 gives "07"; a value above 99 keeps all of its digits, so 2025 gives
        // "2025".
        return expirationMonth == null ? "" : String.format(Locale.US, "%02d", expirationMonth);
    }

    /**
     * Two digits, e.g. "25"; "" when unknown.
     */
    public String getExpirationYear() {
        return expirationYear == null ? "" : String.format(Locale.US, "%02d", expirationYear);
    }

    public String getName() {
        return name;
    }

    /**
     * Charges this swiped card: POST {root}/charges with the same fields as a chip charge, but
     * card {reader_type, swipe_data} and metadata.transaction_method "swiped". A 2xx answer is an
     * approved charge; anything else fails with the gateway's message.
     */
    public void chargeCard(Context context, HashMap<String, Object> options, final CardFlightPaymentHandler handler) {
        // Validation is checked before connectivity, so an unvalidated key fails with
        // API_ACCESS_NOT_VALIDATED even when the phone is offline. Both checks return before any
        // request is built.
        CardFlightError error = CardFlight.getInstance().ValidateApiAccess();
        if (error != null) {
            handler.transactionFailed(error);
            return;
        }
        if (ConnectionUtils.isDeviceOffline(context)) {
            handler.transactionFailed(CardFlightError.COMMUNCATION_ERROR);
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("account_token", CardFlight.getInstance().getAccountToken());
            params.put("key", CardFlight.getInstance().getApiToken());
            params.put("encrypted_manual_entry", false);
            params.put("amount", AmountExtractor.getAmount(options).toString());
            params.put("description", getDescription(options));
            params.put("currency", getCurrency(options));
            params.put("customer_id", getCustomerId(options));
            params.put("callback_url", getCallbackUrl(options));
            params.put("merchant_id", getMerchantId(options));
            params.put("service_fee", getServiceFee(options));
            params.put("fallback", isFallback);
            params.put("vault_card", getVaultCard(options));

            JSONObject jCard = new JSONObject();
            jCard.put("reader_type", readerType == null ? ReaderType.UNKNOWN.getBackendEnumeration() : readerType.getBackendEnumeration());
            jCard.put("swipe_data", cardData == null ? "" : cardData);
            params.put("card", jCard);

            // The "metadata" option must be a JSONObject or be absent. When one is given, that
            // same object has transaction_method "swiped" put into it before it is sent.
            JSONObject metadata = (JSONObject) options.get("metadata");
            if (metadata == null) metadata = new JSONObject();
            metadata.put("transaction_method", "swiped");
            params.put("metadata", metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logging.log("chargeCard: last4=" + last4);

        // A root stored under "_root_api_url" in the private "cf_pref" preferences takes
        // precedence over getRootApiUrl(); "/charges" is appended to either one.
        SharedPreferences prefs = context.getSharedPreferences("cf_pref", Context.MODE_PRIVATE);
        postRequest(prefs.getString("_root_api_url", getRootApiUrl()) + "/charges", params, new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject response) {
                handler.transactionSuccessful(new Charge(response));
            }

            @Override
            public void requestFailed(CardFlightError error, JSONObject response) {
                // Only the error reaches the payment handler; the gateway's response body is not
                // passed on.
                handler.transactionFailed(error);
            }
        });
    }

    /**
     * Luhn check over the digits of number; null or empty is not valid.
     */
    public static boolean isValidLuhn(String number) {
        if (number == null) {
            return false;
        }
        // Non-digits are stripped first, so "1-8" is checked as "18". Working from the right, 8
        // stays 8 and 1 doubles to 2, giving a sum of 10, which is valid. A doubled digit above 9
        // has 9 taken off, so 7 becomes 14 and then 5.
        String digits = number.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    public static String getFirst6FromNumber(String number) {
        if (number == null) return "";
        // A number of six characters or fewer comes back whole, so "4111" gives "4111"; no digit
        // check is made.
        return number.length() <= 6 ? number : number.substring(0, 6);
    }

    public static String getLast4FromNumber(String number) {
        if (number == null) return "";
        // For example, "4111111111111111" gives "1111"; a number of four characters or fewer comes
        // back whole.
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }
}
