/*
 * Connects a Bluetooth magnetic-stripe reader to ReaderManager. Commander callbacks become
 * connected, disconnected, not-supported and unavailable events, and received packets are either
 * parsed into a Card or stored. Swipe mode is switched by sending 0x31 or 0x30 through the
 * commander. When settingsRequired is set, a connection first sends a fixed series of
 * configuration commands and only then reports the reader as connected. lastData is static, so all
 * instances share it, and a disconnect resets it.
 */
package com.ralnenor;

import com.ralnenor.models.Card;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.CardType;
import com.ralnenor.util.Logging;

public class BluetoothMagReader implements BluetoothReaderListener {
    private ReaderManager readerManager;
    private BluetoothCommander commandSender;
    private BluetoothErrorListener errorListener;
    /**
     * When true, onConnected applies the default settings, and applyDefaultSettings then reports
     * the connection itself instead of onReaderConnected doing it.
     */
    public boolean settingsRequired;
    /**
     * Holds the payload of the last code-18 packet with its first two and last two bytes removed;
     * it is cleared to an empty string on disconnect.
     */
    public static String lastData = "";

    public interface BluetoothErrorListener {
        void onConnectionFailed();

        void onDeviceUnavailable();
    }


    public void startSwipe() {
        Logging.log("beginSwipe");
        // startSwipe sends 0x31 and stopSwipe sends 0x30; onConnected also sends 0x30 after every
        // connection.
        commandSender.setSwipeMode(0x31);
    }

    public void stopSwipe() {
        Logging.log("stopSwipe");
        commandSender.setSwipeMode(0x30);
    }


    public void onReaderConnected() {
        Logging.log("readerConnected");
        readerManager.onReaderConnected(ReaderType.BTMAG_READER);
    }

    public void onReaderDisconnected() {
        Logging.log("readerDisconnected");
        readerManager.onReaderDisconnected();
        lastData = "";
    }

    public void reportNotSupported() {
        readerManager.onDeviceNotSupported();
    }

    public void resetDevice() {
        commandSender.reset();
    }


    //-----------------------------------------------------------------------------------------
    @Override
    public void onConnected() {
        Logging.log("onConnected");
        // With settingsRequired set, applyDefaultSettings reports the connection after sending its
        // commands, so the connection is reported once either way.
        if (settingsRequired) {
            applyDefaultSettings();
        } else {
            onReaderConnected();
        }
        commandSender.setSwipeMode(0x30);
    }

    @Override
    public void onConnecting(int code, String statusInfo) {
        Logging.log("onConnecting - " + statusInfo + " (" + code + ")");

        // Codes 21 and 1 are connection failures, 3 and 2 mean the device is unavailable, and 0
        // means not supported; code 6 and any other code are only logged.
        switch (code) {
            case 6:
                Logging.log("OPERATION_OK");
                break;
            case 21:
                Logging.log("OPERATION_FAILED");
                errorListener.onConnectionFailed();
                break;
            case 0:
                Logging.log("ERROR_UNSUPPORTED");
                reportNotSupported();
                break;
            case 3:
                Logging.log("ERROR_INVALID_ADDRESS");
                errorListener.onDeviceUnavailable();
                break;
            case 2:
                Logging.log("ERROR_NO_BLUETOOTH_DEVICE");
                errorListener.onDeviceUnavailable();
                break;
            case 1:
                Logging.log("ERROR_EXCEPTION");
                errorListener.onConnectionFailed();
                break;
        }
    }

    @Override
    public void onDisconnected() {
        Logging.log("onDisconnected");
        onReaderDisconnected();
    }

    @Override
    public void onReceivedData(final int i, final byte[] bytes) {
        Logging.log("onReceivedData i=" + i + " bytes=" + bytes);
        int swipeMask;

        // Code 19 carries swipe data and code 18 a framed response; packets with other codes are
        // ignored.
        switch (i) {
            case 19:
                swipeMask = 12;
                String cardString = new String(bytes);
                Logging.log("waiting for swipe cardString length=" + cardString.length());

                // A payload of at most 12 characters only signals that a swipe was detected; a
                // longer one is parsed, and a null result from parsing is reported as a swipe
                // error.
                if (cardString.length() > swipeMask) {
                    Card card = parseSwipedCard(bytes);

                    if (card == null) {
                        readerManager.onSwipeError();
                        return;
                    }

                    readerManager.onCardSwiped(card);
                } else {
                    readerManager.onSwipeDetected();
                }
                return;
            case 18:
                // The packet must hold at least 4 bytes, or the array length is negative and
                // NegativeArraySizeException is thrown; for example, a 10-byte packet keeps bytes
                // 2 to 7.
                byte[] v70Results = new byte[bytes.length - 4];
                System.arraycopy(bytes, 2, v70Results, 0, bytes.length - 4);

                lastData = new String(v70Results);
                break;
        }
    }

    @Override
    public void onReceiveFailed(int i) {
        Logging.log("onReceivedFailed - " + i);
    }

    @Override
    public void onReceiveSuccess(int i) {
        Logging.log("onReceivedSuccess - " + i);
    }

    /**
     * Splits the swipe text on '^' and builds a Card from the first three fields; fewer than three
     * fields returns null.
     */
    private Card parseSwipedCard(byte[] btCardData) {
        Card card = null;

        Integer expMonth;
        Integer expYear;

        Logging.log("getBTSwipedCardData");

        String strBuff = new String(btCardData);

        SecureBytes.inspect(btCardData);

        // The card receives its own copy of the raw bytes, not the caller's array.
        byte[] cryptedCardData = new byte[btCardData.length];
        System.arraycopy(btCardData, 0, cryptedCardData, 0, btCardData.length);

        String[] listCardTrackDatas = strBuff.split("\\^");
        if (listCardTrackDatas.length < 3) {
            Logging.log("swipe failed");
        } else {
            // The first field must hold at least 18 characters, or substring throws; characters 12
            // to 17 become cardNumber and the last four become cvv, which also ends the masked
            // PAN.
            String cardNumber = listCardTrackDatas[0].substring(12, 18);
            String cvv = listCardTrackDatas[0].substring(listCardTrackDatas[0].length() - 4, listCardTrackDatas[0].length());

            String maskedPAN = "**** **** ****" + cvv;

            // The third field starts with YYMM, so "2712" gives expYear 27 and expMonth 12; the
            // month is parsed first, so a non-numeric year leaves the month set and the year null.
            String tempExpiration = listCardTrackDatas[2].substring(0, 4);
            expMonth = null;
            expYear = null;
            try {
                expMonth = Integer.valueOf(tempExpiration.substring(2, 4));
                expYear = Integer.valueOf(tempExpiration.substring(0, 2));
            } catch (NumberFormatException e) {
                // Nothing to do
            }
            String nameOnCard = listCardTrackDatas[1];
            String ksn = "";

            card = new Card(maskedPAN, expMonth, expYear, ksn, nameOnCard, cardNumber, cvv, CardType.fromFirstTwo(cardNumber), false);
            card.setCardDataFromBytes(ReaderType.BTMAG_READER, cryptedCardData);
        }

        return card;
    }


    //******************************** Set Mag config parameters ********************************
    private void applyDefaultSettings(){
        // Sends the device type, data format and track mode, then two fixed framed commands; a
        // command that fails to send causes a reset, but the commands after it are still sent.
        Logging.log("setDefaultSettings");

        commandSender.setDeviceType(0x33);
        commandSender.setDataFormat(0x31);
        commandSender.setTrackMode(0x31);
        byte[] cmd_encodingType = hexToBytes("025385013103E7");
        if (!commandSender.sendCommand(cmd_encodingType)) {
            Logging.log("Encoding command failed to send! Please check status of BT Reader.");
            commandSender.reset();
        }
        byte[] cmd_exp_date = hexToBytes("02535001310332");
        if (!commandSender.sendCommand(cmd_exp_date)) {
            Logging.log("ExpirationDate command failed to send! Please check status of BT Reader.");
            commandSender.reset();
        }
        // This is where the connection is reported when onConnected skipped it because
        // settingsRequired was set.
        if (settingsRequired) {
            readerManager.onReaderConnected(ReaderType.BTMAG_READER);
        }
    }

    /**
     * Turns each pair of hex digits into one byte, high digit first, so "3A" gives (3 << 4) + 10 =
     * 0x3A; an odd-length string reads past its end and throws.
     */
    private static byte[] hexToBytes(String str) {
        int i;
        byte[] bArr = new byte[(str.length() / 2)];
        for (i = 0; i < str.length(); i += 2) {
            bArr[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        return bArr;
    }
}
