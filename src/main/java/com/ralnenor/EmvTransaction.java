/*
 * Tracks one EMV charge from chip read to confirmation and calls the charges API through
 * ApiRequest. startDipTransaction sets PENDING, builds the charge request from CardFlight
 * credentials and the options map, and posts it. On success it stores the charge token, the
 * signature requirement and a Charge. confirmTransaction then posts TLV data to a URL built from
 * that token, so it needs an earlier successful start. retryOrFallback counts failed dips,
 * resolvePendingState turns PENDING_* into final states, and getMessage derives a UI message from
 * the state when none was set.
 */
package com.ralnenor;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.models.CFEMVMessage;
import com.ralnenor.models.CardFlight;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.Charge;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.Logging;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An EMV transaction.
 */
public class EmvTransaction extends ApiRequest {

    private Context context;
    /**
     * Stored from the constructor; startDipTransaction reads its own options argument instead.
     */
    private HashMap options;
    /** current state of EMV transaction */
    private EmvState state = EmvState.NEW;
    /** charge token returned for the transaction */
    private String chargeToken;
    /**
     * Set and read only through the accessors below.
     */
    private String transactionReference;
    private String encryptedData;
    private String tlvData;
    private String cardData;
    /** transaction amount */
    private int amount;
    /** number of failed dip attempts */
    private int fallbackCount = 0;
    /** UI message */
    private CFEMVMessage cfemvMessage;
    /**
     * Built from the response of a successful charge request, or set directly.
     */
    private Charge charge;
    /**
     * Set to true when the charge response's extra.cardholder_verification_method equals "sign",
     * ignoring case.
     */
    private Boolean signatureRequired = false;
    private String statusMessage = null;

    /**
     * Amount stays 0 here, so canFallBack returns false for such a transaction.
     */
    public EmvTransaction(Context context) {
        Logging.log("New EMVTransaction");
        this.context = context;
        this.fallbackCount = 0;
        this.amount = 0;
        this.state = EmvState.NEW;
    }

    public EmvTransaction(Context context, int amount, HashMap options) {
        Logging.log("New EMVTransaction");
        this.context = context;
        this.fallbackCount = 0;
        this.amount = amount;
        this.state = EmvState.NEW;
        this.options = options;
    }


    public int getAmount() {
        return amount;
    }

    public EmvState getState() {
        return state;
    }

    /**
     * An explicit message wins. Otherwise PENDING_APPROVAL and APPROVED give APPROVED;
     * PENDING_DENIAL, DECLINED, PENDING_ERROR and ERROR give DECLINED; anything else gives
     * UNKNOWN. Example: ERRORED_OUT with no message gives UNKNOWN.
     */
    public CFEMVMessage getMessage() {
        Logging.log("message=" + (this.cfemvMessage == null ? "null" : this.cfemvMessage.name()) + " currentState=" + (this.state == null ? "null" : this.state));
        return this.cfemvMessage != null ? this.cfemvMessage :
                this.state == EmvState.PENDING_APPROVAL || this.state == EmvState.APPROVED ?
                        CFEMVMessage.APPROVED : this.state == EmvState.PENDING_DENIAL ||
                        this.state == EmvState.DECLINED || this.state == EmvState.PENDING_ERROR ||
                        this.state == EmvState.ERROR ? CFEMVMessage.DECLINED : CFEMVMessage.UNKNOWN;
    }

    /**
     * cfemvMessage is left as it is, so getMessage keeps returning an earlier message.
     */
    public void setState(EmvState state) {
        Logging.log("state=" + state);
        this.state = state;
    }

    public void setStateWithMessage(EmvState state, CFEMVMessage message) {
        Logging.log("state=" + state + " message=" + message);
        this.state = state;
        this.cfemvMessage = message;
    }

    /**
     * Other states are left unchanged. PENDING_ERROR becomes ERRORED_OUT, not ERROR, so getMessage
     * then gives UNKNOWN unless a message was set.
     */
    public void resolvePendingState() {
        Logging.log("currentState=" + this.state);
        switch (this.state) {
            case PENDING_APPROVAL:
                this.state = EmvState.APPROVED;
                break;

            case PENDING_DENIAL:
                this.state = EmvState.DECLINED;
                break;

            case PENDING_ERROR:
                this.state = EmvState.ERRORED_OUT;
                break;
        }
        Logging.log("newState=" + this.state);
    }

    public String getChargeToken() {
        return chargeToken;
    }

    /**
     * To be called when EMV dip failed, and card not removed.
     * If dip failed less than 3 times, retry dip
     * Else fallback to swipe
     */
    public void retryOrFallback() {
        // The counter is reset only by the constructors. Example: the third failed dip makes the
        // count 3, which moves the state to FALLBACK.
        this.fallbackCount++;
        if (this.fallbackCount < 3)
            this.state = EmvState.WAITING_FOR_DIP;
        else
            this.state = EmvState.FALLBACK;
    }

    /**
     * Check if fallback to swipe is permitted
     *
     * @return a boolean
     */
    public boolean canFallBack() {
        // An amount of 0 blocks fallback even in FALLBACK or WAITING_FOR_SWIPE.
        return (this.state == EmvState.FALLBACK

                || this.state == EmvState.WAITING_FOR_SWIPE) && this.amount != 0;
    }

    /**
     * Start an EMV transaction
     *
     * @param tag     EMV tag represented as a hex string
     * @param options transaction options - e.g. amount, metadata, reader type
     * @param handler the interface to run code for specific actions
     */
    public void startDipTransaction(String tag, HashMap options, final CardFlightRequestHandler handler) {
        // set state to pending
        setState(EmvState.PENDING);

        // On a validation error no request is sent and the state stays PENDING.
        CardFlightError error = CardFlight.getInstance().ValidateApiAccess();
        if (error != null) {
            handler.requestFailed(error, null);
        } else {

            JSONObject params = new JSONObject();
            try {
                params.put("account_token", CardFlight.getInstance().getAccountToken());
                params.put("key", CardFlight.getInstance().getApiToken());
                params.put("encrypted_manual_entry", false);
                // The amount comes from the options map through AmountExtractor, not from the
                // amount field.
                params.put("amount", AmountExtractor.getAmount(options).toString());
                // This placeholder is replaced by the card object further down.
                params.put("card", "");

                params.put("description", getDescription(options));
                params.put("currency", getCurrency(options));
                params.put("customer_id", getCustomerId(options));
                params.put("callback_url", getCallbackUrl(options));
                params.put("merchant_id", getMerchantId(options));
                params.put("service_fee", getServiceFee(options));
                params.put("fallback", false);
                params.put("vault_card", getVaultCard(options));

                JSONObject jCard = new JSONObject();

                // options must hold a ReaderType under reader_type; the cast and the call fail
                // otherwise.
                jCard.put("reader_type", ((ReaderType)options.get("reader_type")).getBackendEnumeration());
                // An isNfc of true sends tap_data; false or absent sends dip_data. A null tag is
                // sent as an empty string.
                if(options.get("isNfc")!=null) {
                    Logging.log("isNfc != null");
                    Logging.log("isNfc = " + options.get("isNfc"));

                    if((boolean)options.get("isNfc")) {
                        jCard.put("tap_data", tag == null ? "" : tag);
                    }else{
                        jCard.put("dip_data", tag == null ? "" : tag);
                    }
                }else{
                    Logging.log("isNfc == null");
                    jCard.put("dip_data", tag == null ? "" : tag);
                }
                params.put("card", jCard);

                // A caller-supplied metadata object is changed in place by the transaction_method
                // put below.
                JSONObject metaData = (JSONObject) options.get("metadata");

                if(metaData == null) metaData = new JSONObject();

                metaData.put("transaction_method", "dipped");

                params.put("metadata", metaData);

            } catch (JSONException e) {
                // After a JSONException the request is still posted with the fields added before
                // the failure.
                e.printStackTrace();
            }

            try {
                // keep credentials out of the log
                JSONObject loggedParams = new JSONObject(params.toString());
                loggedParams.remove("key");
                loggedParams.remove("account_token");
                Logging.debug(loggedParams.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = buildTransactionUrl(context);

            postRequest(url, params, new CardFlightRequestHandler() {
                @Override
                public void requestSuccessful(JSONObject jsonObject) {
                    // Token and signature are read only when token is present, but the Charge is
                    // built and the handler is called on every success.
                    if(jsonObject.has("token")) {
                        try {
                            chargeToken = jsonObject.getString("token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            if(jsonObject.getJSONObject("extra").getString("cardholder_verification_method").equalsIgnoreCase("sign")) {
                                signatureRequired = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    charge = new Charge(jsonObject);

                    handler.requestSuccessful(jsonObject);
                }

                @Override
                public void requestFailed(CardFlightError error, JSONObject errorResponse) {
                    handler.requestFailed(error, errorResponse);
                }
            });

        }
    }

    /**
     * Confirm a transaction
     *
     * @param cardData an EMV tag represented as a hex String
     * @param handler  the interface to run code for specific actions
     */
    public void confirmTransaction(String cardData, final CardFlightRequestHandler handler) {
        CardFlightError error = CardFlight.getInstance().ValidateApiAccess();
        if (error != null) {
            handler.requestFailed(error, null);
        } else {
            // The token comes from an earlier successful startDipTransaction.
            if (this.chargeToken == null) {
                handler.requestFailed(CardFlightError.CHARGE_TOKEN_MISSING, null);
            } else {
                JSONObject params = new JSONObject();
                try {
                    params.put("key", CardFlight.getInstance().getApiToken());
                    // A null cardData is sent as an empty tlv.
                    params.put("tlv", cardData == null ? "" : cardData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // keep credentials out of the log
                    JSONObject loggedParams = new JSONObject(params.toString());
                    loggedParams.remove("key");
                    Logging.debug(loggedParams.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String confirmationUrl = buildConfirmationUrl(context);
                ApiRequest.postRequest(confirmationUrl, params, handler);
            }
        }
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getEncryptedData() {
        return this.encryptedData;
    }
    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }
    public String getTransactionReference() {
        return this.transactionReference;
    }
    public void setTlvData(String tlvData) {
        this.tlvData = tlvData;
    }
    public String getTlvData() {
        return this.tlvData;
    }
    public void setCardData(String cardData) {
        this.cardData = cardData;
    }
    public String getCardData() {
        return this.cardData;
    }
    public Charge getCharge() {
        return this.charge;
    }
    public Boolean getSignatureRequired(){
        return this.signatureRequired;
    }
    public void setCharge(Charge charge) {
        this.charge = charge;
    }
    /* Url Methods */

    /**
     * build url for dip transaction
     *
     * @param context the context
     * @return a String url
     */
    private String buildTransactionUrl(Context context) {
        // A stored _root_api_url overrides the default root; a stored root R gives R/charges.
        SharedPreferences sharedMemory = context.getSharedPreferences("cf_pref", Context.MODE_PRIVATE);
        return sharedMemory.getString("_root_api_url", this.getRootApiUrl()) + "/charges";
    }

    /**
     * build url for confirm transaction
     *
     * @param context the context
     * @return a String url
     */
    private String buildConfirmationUrl(Context context) {
        SharedPreferences sharedMemory = context.getSharedPreferences("cf_pref", Context.MODE_PRIVATE);
        // Example: token abc with root R gives R/charges/abc/confirmation.
        return sharedMemory.getString("_root_api_url", this.getRootApiUrl()) + String.format("/charges/%s/confirmation", this.chargeToken);
    }



}
