/*
 * Models a payment charge and wraps the server calls that void it, reverse it, or attach a
 * signature to it. The void and reversal operations build a JSON body holding the API key from the
 * CardFlight singleton. They post it to a URL made from the charge token, then turn the JSON reply
 * into a new Charge for the payment handler, or into an error. A reply counts as success only when
 * its status flag ("voided" or "reversed") is true; otherwise UNKNOWN_ERROR is reported. Instances
 * come either from the no-argument constructor with defaults or from the constructor that parses a
 * server reply.
 */
package com.ralnenor.models;

import android.content.Context;

import com.ralnenor.ApiRequest;
import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.interfaces.CardFlightSignatureHandler;
import com.ralnenor.util.Logging;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class Charge extends ApiRequest {
    protected String token;
    protected String currency;
    protected String referenceId;
    protected Integer amount;
    protected Integer amountRefunded;
    protected Date date;
    protected Boolean refunded;
    protected Boolean captured;
    protected Boolean voided;
    protected HashMap<String,String> metadata;

    /**
     * Defaults are an empty token and reference, USD, zero amounts and the current time; refunded,
     * captured, voided and metadata are left null.
     */
    public Charge(){
        this.token = "";
        this.currency = "USD";
        this.referenceId = "";
        this.amount = 0;
        this.amountRefunded = 0;
        this.date = new Date();
    }

    /**
     * The opt calls fall back to an empty string, false or 0 when a key is absent. Only amount
     * uses getInt, so a missing or non-numeric amount throws. That exception is logged, and every
     * field set after it, refunded through date, stays unset.
     */
    public Charge(JSONObject result) {
        try {
            this.token = result.optString("token");
            this.currency = result.optString("currency");
            this.amount = result.getInt("amount");
            this.refunded = result.optBoolean("refunded");
            this.captured = result.optBoolean("captured");
            this.voided = result.optBoolean("voided");
            this.amountRefunded = result.optInt("amount_refunded");
            this.referenceId = result.optString("reference_id");
            JSONObject dict = result.optJSONObject("metadata");
            // putMetadata always creates the map, so after a successful parse metadata is non-null
            // even when the reply has no "metadata" object.
            putMetadata(dict);
            // The date is when the reply was parsed, not a time taken from the reply.
            this.date = new Date();
        } catch (JSONException e){
            Logging.log("Charge: JSONException caught: " + e.getLocalizedMessage());
        }
    }

    public String getToken() {
        return token;
    }

    //Copy the entries of the metadata JSON object into the metadata map
    private void putMetadata(JSONObject dict) {
        // The map is created lazily and existing entries are kept; a key already present is
        // overwritten by the new value.
        if(metadata == null){
            metadata = new HashMap<String,String>();
        }
        if (dict != null){
            Iterator<?> keys = dict.keys();
            while(keys.hasNext()) {
                String key = (String)keys.next();
                // optString turns non-string values into text, so a numeric value 5 is stored as
                // "5".
                String value = dict.optString(key);
                metadata.put(key,value);
            }
        }
    }

    //Void a charge
    public static void processVoid(String token, final CardFlightPaymentHandler handler){
        Logging.log("Charge void");
        JSONObject json = new JSONObject();
        try {
            // A JSONException here is only printed; the request is still sent with whatever the
            // body holds.
            json.put("key", CardFlight.getInstance().getApiToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The token is put into the path as given, with no escaping.
        String url = buildVoidUrl(token);
        postJson(url, json, new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject result) {
                // optBoolean defaults to false, so a reply without a "voided" key is reported as
                // UNKNOWN_ERROR even though the request itself succeeded.
                boolean voided = result.optBoolean("voided");
                if (voided){
                    Charge charge = new Charge(result);
                    handler.transactionSuccessful(charge);
                } else {
                    handler.transactionFailed(CardFlightError.UNKNOWN_ERROR);
                }
            }

            @Override
            public void requestFailed(CardFlightError cardFlightError, JSONObject result) {
                // The error from the request layer is passed through unchanged; the reply body is
                // dropped.
                handler.transactionFailed(cardFlightError);
            }
        });
    }

    /**
     * Same flow as processVoid, but the body also carries the tlv string and success depends on
     * the "reversed" flag.
     */
    public static void reverse(String token, String tlv, final CardFlightPaymentHandler handler){
        Logging.log("Charge reversal");
        JSONObject json = new JSONObject();
        try {
            json.put("key", CardFlight.getInstance().getApiToken());
            json.put("tlv", tlv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = buildReversalUrl(token);
        postJson(url, json, new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject result) {
                boolean reversed = result.optBoolean("reversed");
                if (reversed){
                    Charge charge = new Charge(result);
                    handler.transactionSuccessful(charge);
                } else {
                    handler.transactionFailed(CardFlightError.UNKNOWN_ERROR);
                }
            }

            @Override
            public void requestFailed(CardFlightError cardFlightError, JSONObject result) {
                handler.transactionFailed(cardFlightError);
            }
        });
    }

    /**
     * Success only requires a non-null reply; its contents are not inspected and no Charge is
     * built.
     */
    public static void sendSignatureData(Context context, String token, String signature, final CardFlightSignatureHandler handler){
        ApiRequest request = new ApiRequest();
        request.sendSignature(context, token, signature, new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject result) {
                if(result != null){
                    handler.signatureSuccessful();
                }else{
                    handler.signatureFailed(CardFlightError.UNKNOWN_ERROR);
                }
            }

            @Override
            public void requestFailed(CardFlightError cardFlightError, JSONObject result) {
                handler.signatureFailed(cardFlightError);
            }
        });

    }

    //Build url for voiding a charge
    private static String buildVoidUrl(String chargeId) {
        // For example, token "abc" gives the root URL followed by "/charges/abc/void".
        String url = APIResource.getRootApiUrl();
        url += String.format("/charges/%s/void",chargeId);
        return url;
    }

    //Build url for reversing a charge
    private static String buildReversalUrl(String chargeId) {
        String url = APIResource.getRootApiUrl();
        url += String.format("/charges/%s/reversal",chargeId);
        return url;
    }
}
