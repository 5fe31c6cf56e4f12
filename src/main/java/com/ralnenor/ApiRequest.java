/*
 * Base type for gateway requests, building on APIResource, whose post sends every request here.
 * sendSignature checks API access, then checks for a charge token, then builds a JSON body and
 * posts it. The protected getters read the optional charge fields out of a caller's options map. A
 * null map is treated as empty. Only the currency getter supplies a default.
 */
package com.ralnenor;

import android.content.Context;

import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.models.APIResource;
import com.ralnenor.models.CardFlight;
import com.ralnenor.models.CardFlightError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the gateway requests (charges, confirmations, voids, signatures), with readers for the
 * optional charge fields a caller may put in its options map.
 */
public class ApiRequest extends APIResource {

    public ApiRequest() {
    }

    /**
     * Does the same as postJson: both hand the url, body and handler straight to the inherited
     * post.
     */
    public static void postRequest(String url, JSONObject body, CardFlightRequestHandler handler) {
        post(url, body, handler);
    }

    public static void postJson(String url, JSONObject body, CardFlightRequestHandler handler) {
        post(url, body, handler);
    }

    /**
     * POST {root}/charges/{token}/signature {key, signature (base64 image)}.
     */
    public void sendSignature(Context context, String chargeToken, String signature, CardFlightRequestHandler handler) {
        // The access check runs before anything else. On an error the handler gets it with a null
        // second argument, and no request is sent.
        CardFlightError error = CardFlight.getInstance().ValidateApiAccess();
        if (error != null) {
            handler.requestFailed(error, null);
            return;
        }
        // Only a null token is rejected here. An empty string still builds a URL, for example root
        // + "/charges//signature".
        if (chargeToken == null) {
            handler.requestFailed(CardFlightError.CHARGE_TOKEN_MISSING, null);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("key", CardFlight.getInstance().getApiToken());
            // With org.json, putting a null value removes the key, so a null signature leaves
            // "signature" out of the body.
            body.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A token "abc" posts to getRootApiUrl() + "/charges/abc/signature", and the handler gets
        // the outcome.
        post(getRootApiUrl() + String.format("/charges/%s/signature", chargeToken), body, handler);
    }

    protected Object getDescription(HashMap options) {
        return option(options, "description");
    }

    /**
     * Defaults to USD, the currency the readers are set up with.
     */
    protected Object getCurrency(HashMap options) {
        // The value is "USD" when the map is null, when the key is absent, or when it maps to
        // null. Any other value is returned unchanged.
        Object currency = option(options, "currency");
        return currency == null ? "USD" : currency;
    }

    protected Object getCustomerId(HashMap options) {
        return option(options, "customer_id");
    }

    protected Object getCallbackUrl(HashMap options) {
        return option(options, "callback_url");
    }

    protected Object getMerchantId(HashMap options) {
        return option(options, "merchant_id");
    }

    protected Object getServiceFee(HashMap options) {
        return option(options, "service_fee");
    }

    protected Object getVaultCard(HashMap options) {
        return option(options, "vault_card");
    }

    /**
     * Values are returned untyped and unconverted, so callers must cast or convert them
     * themselves.
     */
    private static Object option(HashMap options, String key) {
        return options == null ? null : options.get(key);
    }
}
