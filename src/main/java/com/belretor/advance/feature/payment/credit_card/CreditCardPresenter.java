/*
 * Drives the card payment screen: it listens on the event bus for reader and payment status
 * events, starts swipe or chip-and-pin transactions, and reports outcomes to the view. A connected
 * reader with no stored EMV details fetches the gateway settings zipped with the user, fills the
 * shared EMV map, sets the library tokens and begins the transaction in ApiTokenListener. A swiped
 * card takes the same route with its own charge map and ends in transactionSuccessful or
 * transactionFailed. Saved cards skip the reader and go through the transaction repository. The
 * reader is configured only once audio permission is granted.
 */
package com.belretor.advance.feature.payment.credit_card;

import android.Manifest;
import android.util.Base64;

import com.ralnenor.interfaces.CardFlightApiKeyAccountTokenHandler;
import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.CardFlightSignatureHandler;
import com.ralnenor.models.Card;
import com.ralnenor.models.CardFlight;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.Charge;
import com.ralnenor.models.Reader;
import com.ralnenor.models.ReaderType;
import com.tbruyelle.rxpermissions.Permission;
import com.belretor.advance.api.error.ZoziApiException;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.base.Event;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.Booking;
import com.belretor.advance.business_model.payment.CardBusinessModel;
import com.belretor.advance.business_model.payment.PaymentGatewaySettingsBusinessModel;
import com.belretor.advance.business_model.payment.PaymentResponseBusinessModel;
import com.belretor.advance.event.CardFlightEvent;
import com.belretor.advance.event.PaymentStatusEvent;
import com.belretor.advance.feature.payment.cardflight_handler.ZoziAutoConfigHandler;
import com.belretor.advance.feature.payment.cardflight_handler.ZoziDeviceHandler;
import com.belretor.advance.feature.payment.manual_credit_card.ManualEntryActivity;
import com.belretor.advance.repository.TransactionRepository;
import com.belretor.advance.repository.UserRepository;
import com.belretor.advance.utils.CurrencyUtils;
import com.belretor.advance.utils.PermissionUtils;
import com.belretor.advance.utils.Utils;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Implements the library payment handler so a swiped card's charge reports back here, and Action1
 * so the presenter itself can subscribe to both event bus streams and handle them in call.
 */
public class CreditCardPresenter extends BasePresenter<MvpCreditCardView> implements CardFlightPaymentHandler, Action1<Event> {

    /**
     * Set by the members injector after the constructor returns, so it is still null inside the
     * constructor; used for card-on-file payments and for the gateway settings requests.
     */
    @Inject
    TransactionRepository repository;

    @Inject
    UserRepository userRepo;

    /**
     * Charge amount in currency units. Every payment path calls amount.doubleValue() or formats
     * it, so setInitialBooking must run before a reader connects or a card is paid.
     */
    private BigDecimal amount;
    private Booking booking;
    /**
     * Chip-and-pin charge details. An empty map means the gateway settings have not been fetched
     * yet, and call uses that to decide whether to request them on CONNECTED; once filled, later
     * connections reuse it.
     */
    private HashMap<String,Object> emvChargeDetailsHash = new HashMap<>();
    /**
     * Kept outside compositeSubscription so a new settings request can cancel the previous one;
     * detachView cancels it separately.
     */
    private Subscription paymentCardFlightSubscription;
    /**
     * Read for merchantId when the charge metadata is built; written both by the zip in
     * getPaymentCardFlightSettings and by UserSubscriber.
     */
    private User user;

    /**
     * The permission result comes back through onPermissionGranted or onPermissionDenied, and only
     * the audio grant sets up the reader, so the view starts in the DISCONNECTED state.
     */
    public CreditCardPresenter(MvpCreditCardView view, EventBus eventBus) {
        super(view, eventBus);
        compositeSubscription.add(eventBus.observe(CardFlightEvent.class).subscribe(this));
        compositeSubscription.add(eventBus.observe(PaymentStatusEvent.class).subscribe(this));
        //request record audio at the presenter
        PermissionUtils.requestPermissions((BaseActivity) view.getContext(), this, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE);
        //set initial state for reader status
        view.onReaderStatusChanged(ZoziDeviceHandler.ReaderStatus.DISCONNECTED);
    }

    /**
     * Stores the booking and amount that every payment path reads, shows the formatted amount as
     * the title, then offers the saved cards.
     */
    public void setInitialBooking(Booking booking, BigDecimal amount) {
        this.booking = booking;
        this.amount = amount;

        view.setUpTitle(CurrencyUtils.toCurrencyString(amount));
        view.showSavedCardDialog(booking);
    }

    private boolean isEMVCompatible() {
        // readerType is the stored backend enumeration value; it is converted for the library's
        // EMV check and also compared with the A200 ordinal, and both tests must pass for the EMV
        // route to be used.
        int readerType = Reader.getDefault(view.getContext().getApplicationContext()).getReaderType();
        //return true only if CF says the reader supports EMV and it is an A200 reader
        return CardFlight.getInstance().readerIsEmvEnabled(ReaderType.fromBackendEnumeration(readerType)) && readerType == ReaderType.A200_READER.ordinal();
    }

    public void makePaymentWithCardOnFile(CardBusinessModel card) {
        view.displayProgressBar(true);
        // Runs on the io scheduler and reports on the main thread through PaySubscriber. The
        // constant 3 is the same value that every success and failure report in this class passes
        // to the view.
        compositeSubscription.add(repository.sendPayment(booking, 3, amount, card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaySubscriber())
        );
    }

    /**
     * Called once for each permission; the ACCESS_NETWORK_STATE grant does nothing here. Both
     * handlers receive the event bus, and call listens on that bus for reader state.
     */
    @Override
    public void onPermissionGranted(Permission permission) {
        //permission was given, setup the swiper
        if (permission.name.equals(Manifest.permission.RECORD_AUDIO)) {
            //disable swipe timeouts so the reader is always on
            Reader.getDefault(view.getContext()).swipeHasTimeout(false);
            //pass a device handler listener to the reader, which will listen to audio jack events
            Reader.getDefault(view.getContext()).setDeviceHandler(new ZoziDeviceHandler(eventBus)).setAutoConfigHandler(new ZoziAutoConfigHandler(eventBus));
        }
    }

    /**
     * A denial leaves the reader without handlers, so the view keeps the DISCONNECTED state set in
     * the constructor.
     */
    @Override
    public void onPermissionDenied(Permission permission) {
    }

    /**
     * Passes the same booking and amount to the manual entry screen.
     */
    public void showManualEntryScreen() {
        ManualEntryActivity.makeManualCreditCardPayment(view.getContext(), booking, amount);
    }

    /**
     * Keeps the scheme and host of the endpoint, up to the first "/" after "//".
     */
    private String getDomainName() {
        String url = BaseApplication.getApplicationComponent().getEndpoint();
        int index = url.indexOf("/", url.indexOf("//") + 2);
        return url.substring(0,index);
    }

    @Override
    public void detachView() {
        // Base cleanup runs first. The settings request is not in compositeSubscription, so it is
        // cancelled here by hand before the reader is torn down.
        super.detachView();
        unsubscribeCFSettings();
        //clean up swipe listener
        Reader.tearDown();
    }

    @Override
    public void call(Event event) {
        // Runs for each event from both bus subscriptions. Other event types, a null readerStatus
        // and statuses without a case are all ignored.
        if (event instanceof CardFlightEvent) {
            CardFlightEvent cfEvent = (CardFlightEvent)event;
            ZoziDeviceHandler.ReaderStatus status = cfEvent.readerStatus;
            if (status != null) {
                switch (status) {
                    case ATTACHED:
                    case CONNECTING:
                        view.onReaderStatusChanged(status);
                        break;
                    case CONNECTED:

                        // In the empty case this branch does not update the view;
                        // EMVPaymentGatewaySettingsSubscriber fills the map and its
                        // ApiTokenListener starts the reader and shows CONNECTED.
                        if(emvChargeDetailsHash.isEmpty()) {
                            //emv charge details hash not set, get from api using card == null to differentiate between swipe card and emv card
                            getPaymentCardFlightSettings(null);
                        } else {
                            //if we have hash details, we either start chip and pin or start the swipe
                            if(isEMVCompatible()) {

                                // Rounding rather than truncating keeps 19.99 at 1999 cents even
                                // if the double product lands just below it. The int cast wraps
                                // amounts above Integer.MAX_VALUE cents.
                                int amountInCents = (int) Math.round(amount.doubleValue() * 100);
                                Reader.getDefault(view.getContext()).beginEMVTransaction(amountInCents, emvChargeDetailsHash);
                                view.onReaderStatusChanged(status);
                            }
                            else {
                                Reader.getDefault(view.getContext()).beginSwipe();
                                view.onReaderStatusChanged(status);
                            }
                        }

                        break;
                    // DISCONNECTED, UNKNOWN and NOT_COMPATIBLE reset the screen the same way: hide
                    // progress, show the status and stop the reader listening.
                    case DISCONNECTED:
                        view.displayProgressBar(false);
                        view.onReaderStatusChanged(status);
                        //stop listening when we disconnect
                        Reader.getDefault(view.getContext()).stopSwipe();
                        break;
                    case UNKNOWN:
                        view.displayProgressBar(false);
                        view.onReaderStatusChanged(status);
                        Reader.getDefault(view.getContext()).stopSwipe();
                        break;
                    case NOT_COMPATIBLE:
                        view.displayProgressBar(false);
                        view.onReaderStatusChanged(status);
                        Reader.getDefault(view.getContext()).stopSwipe();
                        break;

                    // Only the status changes; the reader is not stopped.
                    case BATTERY_LOW:
                        view.onReaderStatusChanged(status);
                        break;

                    case CARD_SWIPED:
                        // A swipe with no card data is ignored. The card goes with the settings
                        // request so that PaymentGatewaySettingsSubscriber can charge it.
                        if (cfEvent.card != null) {
                            view.displayProgressBar(true);
                            //call the backend service to get swipe settings
                            getPaymentCardFlightSettings(cfEvent.card);
                        }
                        break;
                    // Progress stays visible until EMV_CARD_REMOVED or EMV_TRANSACTION_RESULT
                    // hides it.
                    case EMV_CARD_DIPPED:
                        //the card was inserted into the chip and pin reader
                        view.displayProgressBar(true);
                        view.onReaderStatusChanged(status);
                        break;
                    case EMV_CARD_REMOVED:
                        //card removed from chip and pin reader
                        view.displayProgressBar(false);
                        view.onReaderStatusChanged(status);
                        break;

                    case EMV_TRANSACTION_RESULT:
                        emvTransactionResult(cfEvent);
                        break;


                    case EMV_REQUEST_APP_SELECTION:
                        //we have multiple application labels, let the user pick one; the choice comes back through selectEMVApplication
                        view.emvApplicationResponse(cfEvent.emvApplicationList);
                        break;
                    // cfemvMessage, last4, cardType and cardFlightError are read without null
                    // checks, so the events for these cases must carry them.
                    case EMV_MESSAGE:
                        view.emvMessage(cfEvent.cfemvMessage.getMessage());
                        break;
                    case EMV_CARD_RESPONSE:
                        view.emvCardResponse(CurrencyUtils.toCurrencyString(amount), cfEvent.last4, cfEvent.cardType);
                        break;
                    case EMV_ERROR_RESPONSE:
                        view.emvError(cfEvent.cardFlightError.getMessage());
                        break;
                }
            }
        } else if (event instanceof PaymentStatusEvent) {
            PaymentStatusEvent paymentEvent = (PaymentStatusEvent)event;
            // A failed payment event leaves the screen open; only success finishes it.
            if (paymentEvent.isSuccessful) {
                //the booking has been paid, close the screen
                view.finish();
            }
        }
    }

    @Override
    public void transactionSuccessful(Charge charge) {
        view.displayProgressBar(false);
        view.paymentSuccessful(booking, amount, 3, null);
    }

    @Override
    public void transactionFailed(CardFlightError cardFlightError) {
        view.displayProgressBar(false);
        view.paymentUnsuccessful(booking, amount, 3, cardFlightError.getMessage());
    }

    /**
     * Success needs a charge and no error. When a signature is required, the success report waits
     * until the view returns it through sendEMVSignature. Any other result stops the reader and
     * shows the library error in preference to the EMV message; with neither, it only stops the
     * reader.
     */
    private void emvTransactionResult(CardFlightEvent event) {
        view.displayProgressBar(false);
        if (event.emvCharge != null && event.cardFlightError == null) {
            if (event.requiresSignature) {
                //collect signature from merchant and pass it to the CF library
                view.emvSignature(event.emvCharge.getToken());
            } else {
                //we have an EMV charge object from the transaction
                view.paymentSuccessful(booking, amount, 3, null);
            }
        } else {
            // handle transaction result error for emv
            Reader.getDefault(view.getContext()).stopSwipe();
            //we either have an cardflight error or a cf emv message, handle both conditions
            if (event.cardFlightError != null) view.emvError(event.cardFlightError.getMessage());
            else if (event.cfemvMessage != null) view.emvError(event.cfemvMessage.getMessage());
        }
    }

    /**
     * A null or empty image is sent as an empty string instead of Base64 data. Success is reported
     * straight after the upload is handed off, not from EMVSignatureListener.
     */
    public void sendEMVSignature(String chargeToken, byte[] eSignatureImage) {
        String emvSignatureData = "";
        if (eSignatureImage != null && eSignatureImage.length > 0) {
            emvSignatureData = Base64.encodeToString(eSignatureImage, Base64.DEFAULT);
        }
        Charge.sendSignatureData(view.getContext(), chargeToken, emvSignatureData, new EMVSignatureListener());
        //send the signature and token and proceed to success
        view.paymentSuccessful(booking, amount, 3, null);
    }

    public void processEMVTransaction(boolean approved) {
        Reader.getDefault(view.getContext()).emvProcessTransaction(approved);
    }

    /**
     * Receives the choice the view makes from the list shown for EMV_REQUEST_APP_SELECTION.
     */
    public void selectEMVApplication(int appSelectionCount) {
        Reader.selectApplication(appSelectionCount);
    }



    // --- PRIVATE METHODS --->

    //cancel the pending card flight settings request, if any
    private void unsubscribeCFSettings() {
        if (paymentCardFlightSubscription != null) paymentCardFlightSubscription.unsubscribe();
    }

    /**
     * A null card selects the EMV subscriber, which fills the shared map; a card selects the swipe
     * subscriber, which builds a map for that card only. Both zip the settings with the user, so
     * user is set before either onNext runs.
     */
    private void getPaymentCardFlightSettings(Card card) {
        //prevent multiple in progress calls
        unsubscribeCFSettings();
        if (card == null) {
            paymentCardFlightSubscription = repository.getPaymentCardFlightSettings().zipWith(userRepo.rxUser(), new WithUser()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EMVPaymentGatewaySettingsSubscriber());
        } else {
            paymentCardFlightSubscription = repository.getPaymentCardFlightSettings().zipWith(userRepo.rxUser(), new WithUser())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PaymentGatewaySettingsSubscriber(card));
        }
        // A second user request is added on each call as well; it also sets user and ignores its
        // own errors.
        compositeSubscription.add(userRepo.rxUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserSubscriber())
        );
    }

    // ---- INNER CLASSES --->

    /**
     * Keeps the user with the settings, as the UserSubscriber request may answer after them.
     */
    private class WithUser implements Func2<PaymentGatewaySettingsBusinessModel, User, PaymentGatewaySettingsBusinessModel> {

        /**
         * Runs once both streams have emitted and before the settings reach the subscriber, so
         * onNext there can read user.merchantId.
         */
        @Override
        public PaymentGatewaySettingsBusinessModel call(PaymentGatewaySettingsBusinessModel model, User user) {
            CreditCardPresenter.this.user = user;
            return model;
        }
    }

    /**
     * Completion and errors are ignored; a failed request leaves user as it was.
     */
    private class UserSubscriber extends Subscriber<User> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(User user) {
            CreditCardPresenter.this.user = user;
        }
    }

    /**
     * Handles the settings for a swiped card: builds a charge map just for this card and hands it,
     * with the card, to ApiTokenListener.
     */
    private class PaymentGatewaySettingsSubscriber extends Subscriber<PaymentGatewaySettingsBusinessModel> {

        private Card card;

        PaymentGatewaySettingsSubscriber(Card card) {
            this.card = card;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            view.displayProgressBar(false);
            // Only a ZoziApiException message is shown; any other error gives an empty reason.
            view.paymentUnsuccessful(booking, amount, 3, e instanceof ZoziApiException ? e.getMessage() : "");
        }

        @Override
        public void onNext(PaymentGatewaySettingsBusinessModel model) {
            HashMap<String,Object> chargeDetailsHash = new HashMap<>();

            JSONObject metadata = new JSONObject();
            // If any put throws, the error is printed and the remaining keys are skipped; the
            // charge still goes ahead with the partial metadata.
            try {
                metadata.put("accountNumber",card.getLast4());
                metadata.put("expiration", card.getExpirationMonth() + card.getExpirationYear());
                metadata.put("merchantAccountID", model.merchantAccountID);
                metadata.put("name", card.getName());
                metadata.put("orderID", booking.bookingCode);
                metadata.put("paymentGatewayID", model.gatewayID);
                metadata.put("userID", user.merchantId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int amountInCents = (int)Math.round(amount.doubleValue()*100);
            // The callback URL is the domain of the endpoint followed by the notification
            // path from the settings.
            String callBackUrl = getDomainName() + model.paymentNotificationURL;
            chargeDetailsHash.put("amount", amountInCents);
            chargeDetailsHash.put("callback_url", callBackUrl);
            chargeDetailsHash.put("metadata", metadata);

            //set the developer token and account token, then charge in ApiTokenListener
            CardFlight.getInstance().setApiTokenAndAccountToken(view.getContext().getApplicationContext(), model.apiKey, model.apiToken, new ApiTokenListener(card, chargeDetailsHash));
        }
    }


    /**
     * Result of the card-on-file payment; progress is hidden on both outcomes and only a
     * ZoziApiException supplies a reason.
     */
    private class PaySubscriber extends Subscriber<PaymentResponseBusinessModel> {

        @Override
        public void onCompleted() {
            //do nothing here
        }

        @Override
        public void onError(Throwable e) {
            String errorString = "";
            if (e instanceof ZoziApiException) {
                ZoziApiException exceptionCasted = (ZoziApiException) e;
                //Setting the message that comes from backend to the errorString
                errorString = exceptionCasted.getMessage();
            }
            view.displayProgressBar(false);
            view.paymentUnsuccessful(booking, amount, 3, errorString);
        }

        @Override
        public void onNext(PaymentResponseBusinessModel payment) {
            view.displayProgressBar(false);
            view.paymentSuccessful(booking, amount, 3, null);
        }
    }

    /**
     * Both callbacks are empty, so the result of the signature upload never reaches the view.
     */
    private class EMVSignatureListener implements CardFlightSignatureHandler {
        @Override
        public void signatureSuccessful() {
        }

        @Override
        public void signatureFailed(CardFlightError cardFlightError) {
        }
    }

    /**
     * Fills the shared emvChargeDetailsHash rather than a new map, so later CONNECTED events find
     * it non-empty and start the reader directly. onError only hides progress and leaves the map
     * empty, so the next CONNECTED event asks again.
     */
    private class EMVPaymentGatewaySettingsSubscriber extends Subscriber<PaymentGatewaySettingsBusinessModel> {

        EMVPaymentGatewaySettingsSubscriber() {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            view.displayProgressBar(false);
        }

        @Override
        public void onNext(PaymentGatewaySettingsBusinessModel model) {

            JSONObject metadata = new JSONObject();
            try {
                metadata.put("paymentGatewayID", model.gatewayID);
                metadata.put("orderID", booking.bookingCode);
                metadata.put("userID", user.merchantId);
                // Unlike the swipe metadata, this carries the device IP and no card fields, as no
                // card has been read on this route.
                metadata.put("ipAddress", Utils.getIpAddress());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int amountInCents = (int)Math.round(amount.doubleValue()*100);
            String callBackUrl = getDomainName() + model.paymentNotificationURL;
            emvChargeDetailsHash.put("amount", amountInCents);
            emvChargeDetailsHash.put("callback_url", callBackUrl);
            emvChargeDetailsHash.put("metadata", metadata);

            //set the developer token and account token, then start the EMV transaction in ApiTokenListener
            CardFlight.getInstance().setApiTokenAndAccountToken(view.getContext().getApplicationContext(), model.apiKey, model.apiToken, new ApiTokenListener(null, emvChargeDetailsHash));
        }
    }

    /**
     * Runs once the library accepts the tokens; card is null on the EMV route and set for a swiped
     * card.
     */
    private class ApiTokenListener implements CardFlightApiKeyAccountTokenHandler {

        private final Card card;
        private final HashMap<String,Object> chargeDetailsHash;

        public ApiTokenListener(Card card, HashMap<String, Object> chargeDetailsHash) {
            this.card = card;
            this.chargeDetailsHash = chargeDetailsHash;
        }

        /**
         * The EMV check comes first, so an EMV-capable A200 reader starts a chip transaction even
         * when a swiped card was passed. Otherwise a null card starts the swipe, and a card is
         * charged with this presenter as its payment handler.
         */
        @Override
        public void onSuccess() {
            //With your apiToken and accountToken set you're now ready to take payment
            if (isEMVCompatible()) {
                //pay with chip and pin reader
                int amountInCents = (int) Math.round(amount.doubleValue() * 100);
                Reader.getDefault(view.getContext()).beginEMVTransaction(amountInCents, chargeDetailsHash);
                //prompt user
                view.onReaderStatusChanged(ZoziDeviceHandler.ReaderStatus.CONNECTED);
            } else if (card == null) {
                //swipe reader connected, wait for the swipe
                Reader.getDefault(view.getContext()).beginSwipe();
                view.onReaderStatusChanged(ZoziDeviceHandler.ReaderStatus.CONNECTED);
            } else {
                //swipe reader
                card.chargeCard(view.getContext(), chargeDetailsHash, CreditCardPresenter.this);
            }
        }

        /**
         * Marks the reader UNKNOWN and shows the library error, with both view calls made through
         * view.runOnUI.
         */
        @Override
        public void onFailed(CardFlightError cardFlightError) {
            //Handle the card flight error on the UI thread
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    view.onReaderStatusChanged(ZoziDeviceHandler.ReaderStatus.UNKNOWN);
                    view.emvError(cardFlightError.getMessage());
                }
            };
            view.runOnUI(run);
        }
    }

}
