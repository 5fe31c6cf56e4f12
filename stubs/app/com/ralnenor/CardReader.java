/*
 * Stand-in for the driver of the audio-jack chip-and-swipe reader (the "walker", reader type
 * A200). No reader can be plugged into a build machine, so this class plays the reader: it answers
 * the SDK's commands the way the device does and reports the cards that a test (or the start
 * script) presents through plugIn, insertCard, swipeCard, removeCard and unplug. Every callback is
 * posted to the main looper, as the device's callbacks are.
 *
 * Chip transaction, as the reader runs it: checkCard -> ICC when a card is in the slot;
 * startChipRead -> application selection (cards with several applications) -> onEmvCardNumber;
 * setAmount + START -> onRequestFinalConfirm; confirmed -> onRequestOnlineProcess(ARQC TLV);
 * sendOnlineProcessResult: an answer whose tag 8A is "00" (hex 3030) approves (batch data, then
 * APPROVED), anything else declines. Removing the card during the transaction ends it with
 * ICC_CARD_REMOVED. Card data is not really encrypted here: the "encrypted" tracks are the hex of
 * the track text.
 */
package com.ralnenor;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class CardReader {

    public enum CardCheckResult {
        NONE, MCR, MAG_HEAD_FAIL, BAD_SWIPE, NOT_ICC, ICC, USE_ICC_CARD, NO_RESPONSE, TRACK2_ONLY
    }

    public enum TransactionResult {
        APPROVED, APPLICATION_BLOCKED, CAPK_FAIL, CARD_BLOCKED, CARD_NOT_SUPPORTED, CONDITION_NOT_SATISFIED,
        DECLINED, DEVICE_ERROR, ICC_CARD_REMOVED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NO_EMV_APPS,
        NOT_ICC, TERMINATED
    }

    public enum DisplayText {
        AMOUNT, AMOUNT_OK_OR_NOT, CALL_YOUR_BANK, CARD_ERROR, DECLINED, ENTER_AMOUNT, ENTER_PIN, INCORRECT_PIN,
        INSERT_CARD, NOT_ACCEPTED, ONLINE_REQUIRED, PIN_OK, PLEASE_WAIT, PRESENT_ONLY_ONE_CARD, PROCESSING,
        PROCESSING_ERROR, TRANSACTION_TERMINATED, TRY_AGAIN, USE_CHIP_READER, USE_MAG_STRIPE, WELCOME
    }

    public enum ReaderError {
        CASHBACK_NOT_SUPPORTED, CMD_NOT_AVAILABLE, CRC_ERROR, DEVICE_BUSY, INPUT_INVALID, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_OUT_OF_RANGE, COMM_ERROR, TIMEOUT, UNKNOWN
    }

    public enum AutoConfigError {
        PHONE_NOT_SUPPORTED, INTERRUPTED
    }

    public enum ReaderCommand {
        START
    }

    public enum TransactionType {
        GOODS
    }

    public enum WaitEvent {
        INSERT_OR_SWIPE_CARD
    }

    public enum BatteryEvent {
        LOW
    }

    public enum NfcStatus {
    }

    public enum ReaderParam {
    }

    public enum TerminalSetting {
    }

    public interface ReaderListener {
        void onWaitingForCard(WaitEvent waitStates);
        void onCheckCardResult(CardCheckResult cardResult, Hashtable<String, String> decodeData);
        void onReaderIdle();
        void onReaderReset();
        void onReaderAck();
        void onEncryptPinResult(boolean status);
        void onEncryptPinResult(Hashtable<String, String> encryptedData);
        void onEncryptDataResult(boolean success, Hashtable<String, String> tlv);
        void onReaderParam(ReaderParam param, String value);
        void onInfo(Hashtable<String, String> readerInfo);
        void onCapkList(List<CapkEntry> capkList);
        void onCapkDetail(CapkEntry capkData);
        void onCapkLocation(String location);
        void onUpdateCapkResult(boolean updateSuccess);
        void onEmvReportList(Hashtable<String, String> emvReport);
        void onEmvReport(String report);
        void onTransactionResult(TransactionResult result, Hashtable<String, String> data);
        void onTerminalSetting(TerminalSetting setting);
        void onTerminalSettingResult(TerminalSetting setting, String value);
        void onEmvCardNumber(String cardNumber);
        void onReversalData(String reversalData);
        void onPowerOnIccResult(boolean t, String dateElementsTlv, String strCardSerialNo, int cardType);
        void onPowerOffIccResult(boolean t);
        void onApduResult(boolean t, String apduResponse, int response);
        void onApduResultWithPkcs7Padding(boolean t, String apduResponse);
        void onViposExchangeApduResult(String apduResponse);
        void onViposBatchExchangeApduResult(Hashtable<Integer, String> batchResponse);
        void onEmvCardBalance(boolean b, String s);
        void onEmvCardDataResult(boolean t, String adata);
        void onEmvLoadLog(String[] emvloadResult);
        void onEmvTransactionLog(String[] transLog);
        void onNfcDataResult(NfcStatus status, String response, int r);
        void onPowerOffNfcResult(boolean t);
        void onPowerOnNfcResult(boolean t, String atrData, int response);
        void onKsn(Hashtable<String, String> ksns);
        void onRequestSetAmount();
        void onRequestPinEntry();
        void onRequestVerifyId(String idNumber);
        void onRequestTerminalTime();
        void onRequestDisplayText(DisplayText text);
        void onRequestClearDisplay();
        void onRequestSelectApplication(ArrayList<String> applicationList);
        void onRequestFinalConfirm();
        void onRequestOnlineProcess(String tlvData);
        void onRequestCheckServerConnectivity();
        void onReturnBatchData(String batchData);
        void onReturnTransactionLog(String log);
        void onDeprecatedRequest(String msg);
        void onDeprecatedResponse(String msg);
        void onAutoConfigProgressUpdate(double progress);
        void onAutoConfigCompleted(boolean isDefaultConfig, String config);
        void onAutoConfigError(AutoConfigError autoConfigError);
        void onBatteryLow(BatteryEvent batteryEvent);
        void onDeviceHere(boolean isHere);
        void onError(ReaderError error, String additionalInfo);
        void onPowerDown();
        void onNoDeviceDetected();
        void onDevicePlugged();
        void onDeviceUnplugged();
    }

    /** Serial number of the one simulated reader; the KSNs derive from it. */
    private static final String SERIAL = "9876543210";

    private static CardReader instance;
    private static Handler mainHandler;

    // The physical situation, shared with the other reader stand-ins: which reader is in the jack
    // and which card sits in the chip slot.
    static boolean plugged;
    private static ChipCard chip;

    private ReaderListener listener;
    private boolean listening;
    private int session;
    private boolean checking;
    private boolean emv;
    private int application;
    private String amount = "0";
    private String currencyCode = "840";
    private int ksnCounter;
    private int transactionCounter;
    private String autoConfig;
    private final Map<String, CapkEntry> capks = new HashMap<>();
    private final Random random = new Random();

    private CardReader() {
    }

    public static CardReader getInstance(Context context, ReaderListener listener) {
        if (instance == null) {
            instance = new CardReader();
        }
        instance.listener = listener;
        return instance;
    }

    // ---------------------------------------------------------------- the physical reader

    /**
     * Plugs this reader into the phone's jack: the headset state goes on and the (sticky)
     * ACTION_HEADSET_PLUG broadcast is sent, as the phone does when a jack plug goes in.
     */
    public static void plugIn(Context context) {
        choose(true, false, false);
        jack(context, true);
    }

    /**
     * Pulls whichever reader is in the jack.
     */
    public static void unplug(Context context) {
        choose(false, false, false);
        jack(context, false);
    }

    /**
     * Puts a chip card in the slot. pan is the full card number, expiry YYMM; with several
     * application labels the reader asks which one to use.
     */
    public static void insertCard(String pan, String expiry, String cardholderName, String... applications) {
        chip = new ChipCard(pan, expiry, cardholderName,
                applications.length == 0 ? new String[]{"CREDIT"} : applications);
        if (instance != null) {
            instance.cardInserted();
        }
    }

    /**
     * Takes the chip card out of the slot.
     */
    public static void removeCard() {
        chip = null;
        if (instance != null) {
            instance.cardRemoved();
        }
    }

    /**
     * Swipes a card through the reader. It is read only while the reader waits for a card
     * (after checkCard). serviceCode "101" is a plain stripe card, "201" a chip card.
     */
    public static void swipeCard(String pan, String expiry, String cardholderName, String serviceCode) {
        if (instance != null && plugged) {
            instance.cardSwiped(pan, expiry, cardholderName, serviceCode);
        }
    }

    static void choose(boolean walker, boolean rambler, boolean shuttle) {
        plugged = walker;
        CardReader2.plugged = rambler;
        ShuttleReader.plugged = shuttle;
        chip = null;
    }

    @SuppressWarnings("deprecation")
    static void jack(Context context, boolean inserted) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(inserted);
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
        intent.putExtra("state", inserted ? 1 : 0);
        intent.putExtra("microphone", 1);
        context.getApplicationContext().sendStickyBroadcast(intent);
    }

    // ---------------------------------------------------------------- driver API

    public static Hashtable<String, String> decodeTlv(String hex) {
        Hashtable<String, String> tags = new Hashtable<>();
        decodeTlv(hex == null ? new byte[0] : ByteUtils.fromHex(hex), tags);
        return tags;
    }

    public boolean isDevicePresent() {
        return plugged;
    }

    public void initDevice() {
        checking = false;
        emv = false;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
        if (!listening) {
            stopAll();
        }
    }

    public void release() {
        listening = false;
        stopAll();
    }

    public void stopReader() {
        stopAll();
    }

    public void getKsn() {
        if (!plugged) {
            error(ReaderError.TIMEOUT, "no reader");
            return;
        }
        final Hashtable<String, String> ksns = new Hashtable<>();
        ksns.put("trackKsn", ksn("00"));
        ksns.put("pinKsn", ksn("01"));
        ksns.put("emvKsn", ksn("02"));
        ksns.put("uid", SERIAL);
        ksns.put("csn", SERIAL);
        post(new Runnable() {
            public void run() {
                listener.onKsn(ksns);
            }
        });
    }

    /**
     * Waits for a card. A card already in the slot is reported once per insertion; after that
     * the reader stays silent until it comes out or a card is swiped.
     */
    public void checkCard() {
        if (!plugged) {
            post(new Runnable() {
                public void run() {
                    listener.onNoDeviceDetected();
                }
            });
            return;
        }
        checking = true;
        if (chip == null) {
            waitingForCard();
        } else if (!chip.reported) {
            cardInserted();
        }
    }

    public void cancelCheckCard() {
        checking = false;
    }

    public void resetCardState() {
        emv = false;
        if (chip != null) {
            chip.reported = false;
        }
    }

    public void startChipRead() {
        if (chip == null) {
            result(TransactionResult.ICC_CARD_REMOVED);
            return;
        }
        emv = true;
        application = 0;
        transactionCounter++;
        if (chip.applications.length > 1) {
            final ArrayList<String> labels = new ArrayList<>(Arrays.asList(chip.applications));
            post(new Runnable() {
                public void run() {
                    listener.onRequestSelectApplication(labels);
                }
            });
        } else {
            cardNumber();
        }
    }

    public void selectApplication(int index) {
        if (!emv || chip == null) {
            return;
        }
        if (index < 0 || index >= chip.applications.length) {
            error(ReaderError.INPUT_OUT_OF_RANGE, "application " + index);
            return;
        }
        application = index;
        cardNumber();
    }

    public void setAmount(String amount, String cashback, String currencyCode, TransactionType type) {
        try {
            Double.parseDouble(amount);
        } catch (RuntimeException e) {
            error(ReaderError.INPUT_INVALID_FORMAT, amount);
            return;
        }
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public void sendCommand(ReaderCommand command) {
        if (!emv) {
            error(ReaderError.CMD_NOT_AVAILABLE, String.valueOf(command));
            return;
        }
        post(new Runnable() {
            public void run() {
                listener.onRequestFinalConfirm();
            }
        });
    }

    public void sendFinalConfirmResult(boolean confirmed) {
        if (!emv) {
            return;
        }
        if (!confirmed) {
            emv = false;
            result(TransactionResult.TERMINATED);
            return;
        }
        final String arqc = authorisationRequest();
        post(new Runnable() {
            public void run() {
                listener.onRequestOnlineProcess(arqc);
            }
        });
    }

    /**
     * The issuer's answer as TLV hex (null when there was none). Tag 8A "00" approves.
     */
    public void sendOnlineProcessResult(String tlv) {
        if (!emv) {
            return;
        }
        emv = false;
        String responseCode = tlv == null ? null : decodeTlv(tlv).get("8A");
        if ("3030".equals(responseCode)) {
            final String batch = batchData(responseCode);
            post(new Runnable() {
                public void run() {
                    listener.onReturnBatchData(batch);
                }
            });
            result(TransactionResult.APPROVED);
        } else {
            post(new Runnable() {
                public void run() {
                    listener.onRequestDisplayText(DisplayText.DECLINED);
                }
            });
            result(TransactionResult.DECLINED);
        }
    }

    public void sendServerConnectivityResult(boolean connected) {
    }

    public void sendTerminalTime(String time) {
    }

    public void sendVerifyIdResult(boolean verified) {
    }

    public void setAutoConfig(String config) {
        autoConfig = config;
    }

    /**
     * Calibrates against the phone's audio: progress in quarters, then the settings found.
     */
    public void startAutoConfig() {
        if (!plugged) {
            post(new Runnable() {
                public void run() {
                    listener.onAutoConfigError(AutoConfigError.INTERRUPTED);
                }
            });
            return;
        }
        for (int step = 0; step <= 100; step += 25) {
            final double progress = step;
            post(new Runnable() {
                public void run() {
                    listener.onAutoConfigProgressUpdate(progress);
                }
            });
        }
        autoConfig = "reader=" + SERIAL + ";volume=max;wave=default";
        final String config = autoConfig;
        post(new Runnable() {
            public void run() {
                listener.onAutoConfigCompleted(false, config);
            }
        });
    }

    public void getCapkDetail(String location) {
        final CapkEntry entry = capks.get(location);
        if (entry == null) {
            error(ReaderError.INPUT_INVALID, "no key at " + location);
            return;
        }
        post(new Runnable() {
            public void run() {
                listener.onCapkDetail(entry);
            }
        });
    }

    public void updateCapk(CapkEntry entry) {
        capks.put(entry.location, entry);
        post(new Runnable() {
            public void run() {
                listener.onUpdateCapkResult(true);
            }
        });
    }

    // ---------------------------------------------------------------- reader behaviour

    private void cardInserted() {
        if (!checking || chip == null) {
            return;
        }
        checking = false;
        chip.reported = true;
        final Hashtable<String, String> none = new Hashtable<>();
        post(new Runnable() {
            public void run() {
                listener.onCheckCardResult(CardCheckResult.ICC, none);
            }
        });
    }

    private void cardRemoved() {
        if (emv) {
            emv = false;
            result(TransactionResult.ICC_CARD_REMOVED);
        } else if (checking) {
            waitingForCard();
        }
    }

    private void cardSwiped(String pan, String expiry, String name, String serviceCode) {
        if (!checking) {
            return;
        }
        checking = false;
        String track1 = track1(pan, expiry, name, serviceCode);
        String track2 = track2(pan, expiry, serviceCode);
        final Hashtable<String, String> data = new Hashtable<>();
        data.put("formatID", "38");
        data.put("maskedPAN", mask(pan));
        data.put("PAN", mask(pan));
        data.put("expiryDate", expiry);
        data.put("serviceCode", serviceCode);
        data.put("cardholderName", name);
        data.put("ksn", ksn("00"));
        data.put("encTrack1", ByteUtils.toHex(track1.getBytes()));
        data.put("encTrack2", ByteUtils.toHex(track2.getBytes()));
        data.put("encTrack3", "");
        data.put("encTracks", ByteUtils.toHex((track1 + track2).getBytes()));
        data.put("track1Length", String.valueOf(track1.length()));
        data.put("track2Length", String.valueOf(track2.length()));
        ksnCounter++;
        post(new Runnable() {
            public void run() {
                listener.onCheckCardResult(CardCheckResult.MCR, data);
            }
        });
    }

    private void waitingForCard() {
        post(new Runnable() {
            public void run() {
                listener.onWaitingForCard(WaitEvent.INSERT_OR_SWIPE_CARD);
            }
        });
    }

    private void cardNumber() {
        final String pan = chip.pan;
        post(new Runnable() {
            public void run() {
                listener.onEmvCardNumber(pan);
            }
        });
    }

    private void result(final TransactionResult result) {
        final Hashtable<String, String> data = new Hashtable<>();
        post(new Runnable() {
            public void run() {
                listener.onTransactionResult(result, data);
            }
        });
    }

    private void error(final ReaderError error, final String info) {
        post(new Runnable() {
            public void run() {
                listener.onError(error, info);
            }
        });
    }

    private void stopAll() {
        session++;
        checking = false;
        emv = false;
    }

    /**
     * Delivers on the main looper, unless the reader was stopped or released meanwhile.
     */
    private void post(final Runnable callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        final int posted = session;
        mainHandler.post(new Runnable() {
            public void run() {
                if (posted == session && listening && listener != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * 20 hex digits: a key set id, the reader serial, the key kind and a counter.
     */
    private String ksn(String kind) {
        return String.format(Locale.US, "FFFF%s%s%04X", SERIAL, kind, ksnCounter & 0xFFFF);
    }

    /**
     * The authorisation request the chip builds: application, card, amount and a fresh ARQC.
     */
    private String authorisationRequest() {
        long cents = Math.round(Double.parseDouble(amount) * 100);
        String today = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
        StringBuilder tlv = new StringBuilder();
        tlv.append(tlv("4F", aid(chip.pan)));
        tlv.append(tlv("50", ByteUtils.toHex(chip.applications[application].getBytes())));
        String pan = chip.pan.length() % 2 == 0 ? chip.pan : chip.pan + "F";
        tlv.append(tlv("5A", pan));
        tlv.append(tlv("5F20", ByteUtils.toHex(chip.name.getBytes())));
        tlv.append(tlv("5F24", chip.expiry + "31"));
        tlv.append(tlv("5F2A", String.format(Locale.US, "%04d", Integer.parseInt(currencyCode))));
        tlv.append(tlv("9A", today));
        tlv.append(tlv("9C", "00"));
        tlv.append(tlv("9F02", String.format(Locale.US, "%012d", cents)));
        tlv.append(tlv("9F26", randomHex(8)));
        tlv.append(tlv("9F27", "80"));
        tlv.append(tlv("9F36", String.format(Locale.US, "%04X", transactionCounter & 0xFFFF)));
        tlv.append(tlv("9F37", randomHex(4)));
        return tlv.toString();
    }

    /**
     * The record of an approved transaction: the transaction certificate and the issuer's code.
     */
    private String batchData(String responseCode) {
        return tlv("8A", responseCode) + tlv("9F26", randomHex(8)) + tlv("9F27", "40")
                + tlv("9F36", String.format(Locale.US, "%04X", transactionCounter & 0xFFFF));
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return ByteUtils.toHex(value);
    }

    private static String aid(String pan) {
        switch (pan.charAt(0)) {
            case '4': return "A0000000031010";
            case '5':
            case '2': return "A0000000041010";
            case '3': return "A00000002501";
            default: return "A0000001523010";
        }
    }

    private static String tlv(String tag, String valueHex) {
        return tag + String.format(Locale.US, "%02X", valueHex.length() / 2) + valueHex;
    }

    static String mask(String pan) {
        StringBuilder masked = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            masked.append('X');
        }
        return masked.append(pan.substring(pan.length() - 4)).toString();
    }

    static String track1(String pan, String expiry, String name, String serviceCode) {
        return "%B" + pan + "^" + name + "^" + expiry + serviceCode + "0000000000000?";
    }

    static String track2(String pan, String expiry, String serviceCode) {
        return ";" + pan + "=" + expiry + serviceCode + "0000000000?";
    }

    private static void decodeTlv(byte[] data, Hashtable<String, String> tags) {
        int pos = 0;
        while (pos < data.length) {
            int start = pos;
            boolean constructed = (data[pos] & 0x20) != 0;
            if ((data[pos++] & 0x1F) == 0x1F) {
                while (pos < data.length && (data[pos] & 0x80) != 0) {
                    pos++;
                }
                pos++;
            }
            if (pos >= data.length) {
                return;
            }
            String tag = ByteUtils.toHex(ByteArrays.copyRange(data, start, pos - start));
            int length = data[pos++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                while (count-- > 0 && pos < data.length) {
                    length = (length << 8) | (data[pos++] & 0xFF);
                }
            }
            if (length > data.length - pos) {
                return;
            }
            byte[] value = ByteArrays.copyRange(data, pos, length);
            tags.put(tag, ByteUtils.toHex(value));
            if (constructed) {
                decodeTlv(value, tags);
            }
            pos += length;
        }
    }

    private static class ChipCard {
        final String pan;
        final String expiry;
        final String name;
        final String[] applications;
        boolean reported;

        ChipCard(String pan, String expiry, String name, String[] applications) {
            this.pan = pan;
            this.expiry = expiry;
            this.name = name;
            this.applications = applications;
        }
    }
}
