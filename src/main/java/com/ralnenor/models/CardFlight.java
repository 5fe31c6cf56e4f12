package com.ralnenor.models;

import android.content.Context;

import com.ralnenor.ApiRequest;
import com.ralnenor.interfaces.CardFlightApiKeyAccountTokenHandler;
import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.util.ConnectionUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the merchant's API key and account token. Nothing can be charged until the gateway has
 * accepted the pair; the gateway's answer also says which readers may take chip cards.
 */
public class CardFlight {
    public static boolean isLogging = false;
    public static boolean includeCaller = false;

    private static CardFlight instance;

    private String apiToken;
    private String accountToken;
    private boolean validated = false;
    private final Set<Integer> emvReaders = new HashSet<>();

    public static synchronized CardFlight getInstance() {
        if (instance == null) {
            instance = new CardFlight();
        }
        return instance;
    }

    /**
     * Sends the pair to POST {root}/validate {key, account_token}. A 2xx answer
     * {"valid": true, "emv_readers": [backend reader numbers]} validates it and names the readers
     * that may take chip cards; anything else fails.
     * Re-sending the pair that is already valid keeps it valid while the answer is pending.
     */
    public void setApiTokenAndAccountToken(Context context, final String apiToken, final String accountToken, final CardFlightApiKeyAccountTokenHandler handler) {
        if (!(validated && equal(apiToken, this.apiToken) && equal(accountToken, this.accountToken))) {
            validated = false;
            emvReaders.clear();
        }
        this.apiToken = apiToken;
        this.accountToken = accountToken;

        if (ConnectionUtils.isDeviceOffline(context)) {
            handler.onFailed(CardFlightError.COMMUNCATION_ERROR);
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("key", apiToken);
            body.put("account_token", accountToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.postJson(APIResource.getRootApiUrl() + "/validate", body, new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject response) {
                // An answer for a pair that has since been replaced is ignored.
                if (!equal(apiToken, CardFlight.this.apiToken) || !equal(accountToken, CardFlight.this.accountToken)) {
                    return;
                }
                if (!response.optBoolean("valid")) {
                    validated = false;
                    handler.onFailed(CardFlightError.INVALID_API_CREDENTIALS);
                    return;
                }
                emvReaders.clear();
                JSONArray readers = response.optJSONArray("emv_readers");
                for (int i = 0; readers != null && i < readers.length(); i++) {
                    emvReaders.add(readers.optInt(i));
                }
                validated = true;
                handler.onSuccess();
            }

            @Override
            public void requestFailed(CardFlightError error, JSONObject response) {
                validated = false;
                handler.onFailed(error == CardFlightError.COMMUNCATION_ERROR ? error : CardFlightError.INVALID_API_CREDENTIALS);
            }
        });
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getAccountToken() {
        return accountToken;
    }

    /**
     * Null when the gateway has accepted the current API key and account token.
     */
    public CardFlightError ValidateApiAccess() {
        return validated ? null : CardFlightError.API_ACCESS_NOT_VALIDATED;
    }

    public boolean readerIsEmvEnabled(ReaderType readerType) {
        return validated && readerType != null && emvReaders.contains(readerType.getBackendEnumeration());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
