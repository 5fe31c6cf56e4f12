/*
 * Relays a card reader controller's listener callbacks to a ReaderEventHandler, turning controller
 * enum values into the handler's own enum values. Many callbacks pass their arguments straight
 * through. A number of them have empty bodies, so those events go nowhere. The mapping methods use
 * a switch: a value that is not listed either hits a default that does nothing or returns before
 * the handler is called. The only state is the handler given at construction, which every
 * forwarding method reads. Charging sources are converted through ChargingSourceMapper.map rather
 * than a local switch.
 */
package com.ralnenor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Apart from the handler it keeps no state, so what a forwarded call does never depends on earlier
 * callbacks or on the order in which they arrive.
 */
final class ReaderCallbackForwarder implements CardReaderController.Listener {

	/**
	 * The handler is stored without a null check. A null handler makes the first forwarding
	 * callback throw NullPointerException, while the callbacks with empty bodies still return
	 * normally.
	 */
	protected ReaderCallbackForwarder(ReaderEventHandler ldr) {
		target = ldr;
	}

	@Override
	public void onDeviceConnected() {
		// The controller's connect and disconnect callbacks carry no reader identity, so both are
		// tagged CONTROLLER_READER here, and the handler can tell this source from other reader
		// types.
		target.onReaderConnected(ReaderType.CONTROLLER_READER);
	}

	@Override
	public void onTransactionRestarted() {
		// The restart is forwarded with no arguments; the handler gets no reason or reader type
		// with it.
		target.onTransactionRestarted();

	}

	@Override
	public void onDeviceDisconnected() {
		target.onReaderDisconnected(ReaderType.CONTROLLER_READER);
	}

	/**
	 * A reset is received and dropped, as are the audio plug events below; the handler is never
	 * told of them.
	 */
	@Override
	public void onDeviceReset() {
	}

	@Override
	public void onConnectionTimeout() {
		target.onConnectionTimeout();
	}

	@Override
	public void onDeviceUnavailable() {
		target.onDeviceUnavailable();
	}

	@Override
	public void onAudioPlugged() {
	}

	@Override
	public void onAudioUnplugged() {
	}

	@Override
	public void onWaitingForCard(CardReaderController.CheckCardMode mode) {
		// A null mode makes the switch throw NullPointerException before any call. A mode other
		// than the four listed reaches the default, and the handler is not told the reader is
		// waiting. SWIPE_OR_INSERT passes on as the single combined constant, not as two separate
		// calls.
		switch (mode) {
		case SWIPE:
			target.onWaitingForCard(ReaderEventHandler.CardEntryMode.SWIPE);
			break;
		case INSERT:
			target.onWaitingForCard(ReaderEventHandler.CardEntryMode.INSERT);
			break;
		case TAP:
			target.onWaitingForCard(ReaderEventHandler.CardEntryMode.TAP);
			break;
		case SWIPE_OR_INSERT:
			target.onWaitingForCard(ReaderEventHandler.CardEntryMode.SWIPE_OR_INSERT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestConfirmation() {
		target.onRequestConfirmation();
	}

	@Override
	public void onRequestClearDisplay() {
	}

	@Override
	public void onRequestResetAmount() {
	}

	@Override
	public void onRequestResetTransactionData() {
	}

	@Override
	public void onRequestOnlineProcess() {
		target.onRequestOnlineProcess();
	}

	/**
	 * Each listed display text maps to the handler constant of the same name, except ENTER_PIN,
	 * which becomes a keypad PIN-entry request instead of a message. Any text not listed falls to
	 * the default branch, and nothing reaches the handler.
	 */
	@Override
	public void onRequestDisplayText(CardReaderController.DisplayText text) {
		// amount prompts are not forwarded
		switch (text) {
		case AMOUNT_OK_OR_NOT:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.AMOUNT_OK_OR_NOT);
			break;
		case APPROVED:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.APPROVED);
			break;
		case CALL_YOUR_BANK:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.CALL_YOUR_BANK);
			break;
		case CANCEL_OR_ENTER:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.CANCEL_OR_ENTER);
			break;
		case CARD_ERROR:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.CARD_ERROR);
			break;
		case DECLINED:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.DECLINED);
			break;
		case ENTER_PIN:
			// a PIN prompt is forwarded as a keypad PIN request
			target.onRequestPinEntry(ReaderEventHandler.PinSource.KEYPAD);
			break;
		case INCORRECT_PIN:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.INCORRECT_PIN);
			break;
		case INSERT_CARD:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.INSERT_CARD);
			break;
		case NOT_ACCEPTED:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.NOT_ACCEPTED);
			break;
		case PIN_OK:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.PIN_OK);
			break;
		case PLEASE_WAIT:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.PLEASE_WAIT);
			break;
		case PROCESSING_ERROR:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.PROCESSING_ERROR);
			break;
		case REMOVE_CARD:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.REMOVE_CARD);
			break;
		case USE_CHIP_READER:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.USE_CHIP_READER);
			break;
		case USE_MAG_STRIPE:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.USE_MAG_STRIPE);
			break;
		case TRY_AGAIN:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.TRY_AGAIN);
			break;
		case REFER_TO_YOUR_PAYMENT_DEVICE:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE);
			break;
		case TRANSACTION_TERMINATED:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.TRANSACTION_TERMINATED);
			break;
		case TRY_ANOTHER_INTERFACE:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.TRY_ANOTHER_INTERFACE);
			break;
		case ONLINE_REQUIRED:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.ONLINE_REQUIRED);
			break;
		case PROCESSING:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.PROCESSING);
			break;
		case WELCOME:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.WELCOME);
			break;
		case PRESENT_ONLY_ONE_CARD:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.PRESENT_ONLY_ONE_CARD);
			break;
		case CAPK_LOADING_FAILED:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.CAPK_LOADING_FAILED);
			break;
		case LAST_PIN_TRY:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.LAST_PIN_TRY);
			break;
		case INSERT_OR_TAP_CARD:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.INSERT_OR_TAP_CARD);
			break;
		case SELECT_ACCOUNT:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.SELECT_ACCOUNT);
			break;
		case APPROVED_PLEASE_SIGN:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.APPROVED_PLEASE_SIGN);
			break;
		case TAP_CARD_AGAIN:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.TAP_CARD_AGAIN);
			break;
		case AUTHORISING:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.AUTHORISING);
			break;
		case INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD);
			break;
		case INSERT_OR_SWIPE_CARD:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.INSERT_OR_SWIPE_CARD);
			break;
		case MULTIPLE_CARDS_DETECTED:
			target.onDisplayMessage(ReaderEventHandler.DisplayMessage.MULTIPLE_CARDS_DETECTED);
			break;
		// A display text that has no case here is dropped silently, so showing a new prompt needs
		// both a case in this switch and a matching DisplayMessage constant.
		default:
			break;
		}
	}

	@Override
	public void onRequestTerminalTime() {
		target.onRequestTerminalTime();
	}

	@Override
	public void onRequestPinEntry(CardReaderController.PinEntrySource source) {
		// PHONE and KEYPAD map one to one. The handler can also receive a KEYPAD request from
		// onRequestDisplayText's ENTER_PIN case, so one PIN prompt may reach it along either path.
		switch (source) {
		case PHONE:
			target.onRequestPinEntry(ReaderEventHandler.PinSource.PHONE);
			break;
		case KEYPAD:
			target.onRequestPinEntry(ReaderEventHandler.PinSource.KEYPAD);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestAmount() {
		target.onRequestAmount();
	}

	@Override
	public void onRequestServerConnectivity() {
		target.onRequestServerConnectivity();
	}

	/**
	 * Busy notices through this callback are dropped, yet a DEVICE_BUSY or WAITING_FOR_DEVICE
	 * error through onError still reaches the handler as DEVICE_BUSY.
	 */
	@Override
	public void onDeviceBusy() {
	}

	@Override
	public void onScanStarted() {
		target.onScanStarted();
	}

	@Override
	public void onScanStopped() {
		target.onScanStopped();
	}

	/**
	 * Assigned once in the constructor and never reassigned in this class; every forwarding method
	 * calls through it.
	 */
	private ReaderEventHandler target;

	@Override
	public void onDeviceDetected() {

	}

	@Override
	public void onContactlessEnabled(boolean arg0) {
	}

	@Override
	public void onInsertResult(boolean arg0) {
	}

	@Override
	public void onMessageReceived(String s) {
		target.onMessageReceived(s);
	}

	@Override
	public void onOperationResult(boolean success) {
		target.onOperationResult(success);
	}

	@Override
	public void onSerialNumberReceived(String serialnumber) {
		target.onSerialNumberReceived(serialnumber);
	}

	@Override
	public void onFirmwareVersionReceived(String firmwareNumber) {
		target.onFirmwareVersionReceived(firmwareNumber);
	}

	/**
	 * Reader status and reader lists are dropped, so the handler learns about readers only from
	 * the connect, disconnect and scan callbacks.
	 */
	@Override
	public void onReaderStatus(ReaderStatus contactlessReaderStatus) {
	}

	@Override
	public void onReadersFound(List<ReaderStatus> readers) {
	}

	@Override
	public void onResultMessage(boolean success, String message) {
		target.onResultMessage(success, message);
	}

	/**
	 * Text from this callback is discarded; error text reaches the handler only through
	 * onReaderErrorMessage and onError.
	 */
	@Override
	public void onErrorMessage(String error) {
	}

	@Override
	public void onStatusMessage(boolean success, String message) {
		target.onStatusMessage(success, message);
	}

	/**
	 * The flag passes unchanged; whatever true means to the controller, it means the same to the
	 * handler.
	 */
	@Override
	public void onResetResult(boolean err) {
		target.onResetResult(err);
	}

	@Override
	public void onReaderErrorMessage(String errorMessage) {
		target.onReaderErrorMessage(errorMessage);
	}

	@Override
	public void onCapkList(String[] capks) {
		target.onCapkList(capks);
	}

	@Override
	public void onRevokedCapkList(String[] revoked) {
		target.onRevokedCapkList(revoked);
	}

	@Override
	public void onErrorStateReceived(boolean error) {
		target.onErrorStateReceived(error);

	}

	@Override
	public void onFileMessage(String err) {
	}

	@Override
	public void onPriceReceived(double price) {
	}

	/**
	 * The same Hashtable object is handed on, and this class makes no copy, so the handler and the
	 * controller refer to one table.
	 */
	@Override
	public void onEncryptedTracks(Hashtable<String, String> tags) {
		target.onEncryptedTracks(tags);
	}

	@Override
	public void onDeviceInfoReceived(Hashtable<String, String> tags) {
		target.onDeviceInfoReceived(tags);
	}

	@Override
	public void onClockReceived(Hashtable<String, String> clock) {
	}

	@Override
	public void onDataDecoded(Hashtable<String, String> tags) {
		target.onDataDecoded(tags);

	}

	/**
	 * EMV tags from this callback are dropped; the handler receives EMV tags only through
	 * onEmvTagsResult.
	 */
	@Override
	public void onEmvTagsReceived(Hashtable<String, String> emvTags) {
	}

	/**
	 * This table is keyed by Integer, unlike the String-keyed tables elsewhere, and it is passed
	 * on as is.
	 */
	@Override
	public void onTlvData(Hashtable<Integer, String> ttpTags) {
		target.onTlvData(ttpTags);
	}

	@Override
	public void onCardDataResult(boolean success, Hashtable<String, String> tags) {
		target.onCardDataResult(success, tags);
	}

	@Override
	public void onTagReadResult(boolean err, Hashtable<String, String> tags) {
		target.onTagReadResult(err, tags);
	}

	/**
	 * Condition results and their tags are dropped with no handler call.
	 */
	@Override
	public void onConditionResult(boolean condition, Hashtable<String, String> tags) {
	}

	@Override
	public void onCommandResult(int result, boolean restart) {
		target.onCommandResult(result, restart);
	}

	@Override
	public void onSupportedProtocols(List<String> supportedProtocol) {
		// The raw cast requires the runtime object to be an ArrayList; any other List
		// implementation throws ClassCastException here, before the handler is called.
		target.onSupportedProtocols((ArrayList) supportedProtocol);
	}

	/**
	 * Operation messages are dropped; only onResultMessage and onStatusMessage carry
	 * success-and-text pairs to the handler.
	 */
	@Override
	public void onOperationMessage(boolean success, String message) {
	}

	@Override
	public void onCardCheckedWithKsn(CardReaderController.CheckCardResult status, String sKsn) {
		// aStatus is assigned only in the listed cases. The default returns, so the variable is
		// definitely assigned at the call, and an unmapped result calls nothing. For example,
		// NO_CARD becomes NONE, the one case whose name changes.
		ReaderEventHandler.CardStatus aStatus;

		// This path maps the same results that onCardChecked forwards.
		switch (status) {
		case NO_CARD:
			aStatus = ReaderEventHandler.CardStatus.NONE;
			break;
		case ICC:
			aStatus = ReaderEventHandler.CardStatus.ICC;
			break;
		case NOT_ICC:
			aStatus = ReaderEventHandler.CardStatus.NOT_ICC;
			break;
		case BAD_SWIPE:
			aStatus = ReaderEventHandler.CardStatus.BAD_SWIPE;
			break;
		case MCR:
			aStatus = ReaderEventHandler.CardStatus.MCR;
			break;
		case MAG_HEAD_FAIL:
			aStatus = ReaderEventHandler.CardStatus.MAG_HEAD_FAIL;
			break;
		case TAP_CARD_DETECTED:
			aStatus = ReaderEventHandler.CardStatus.TAP_CARD_DETECTED;
			break;
		case USE_ICC_CARD:
			aStatus = ReaderEventHandler.CardStatus.USE_ICC_CARD;
			break;
		case KEY_ERROR:
			aStatus = ReaderEventHandler.CardStatus.KEY_ERROR;
			break;
		default:
			return;

		}

		target.onCardCheckedWithKsn(aStatus, sKsn);
	}

	@Override
	public void onModeResult(boolean arg0) {
		target.onModeResult(arg0);
	}

	@Override
	public void onCardChecked(CardReaderController.CheckCardResult status, Hashtable<String, String> decodeData) {
		// This switch is a separate copy of the one in onCardCheckedWithKsn; a case added to one
		// must be added to the other, or the two callbacks will forward different sets of results.
		// decodeData passes through untouched.
		ReaderEventHandler.CardStatus aStatus;

		switch (status) {
		case NO_CARD:
			aStatus = ReaderEventHandler.CardStatus.NONE;
			break;
		case ICC:
			aStatus = ReaderEventHandler.CardStatus.ICC;
			break;
		case NOT_ICC:
			aStatus = ReaderEventHandler.CardStatus.NOT_ICC;
			break;
		case BAD_SWIPE:
			aStatus = ReaderEventHandler.CardStatus.BAD_SWIPE;
			break;
		case MCR:
			aStatus = ReaderEventHandler.CardStatus.MCR;
			break;
		case MAG_HEAD_FAIL:
			aStatus = ReaderEventHandler.CardStatus.MAG_HEAD_FAIL;
			break;
		case TAP_CARD_DETECTED:
			aStatus = ReaderEventHandler.CardStatus.TAP_CARD_DETECTED;
			break;
		case USE_ICC_CARD:
			aStatus = ReaderEventHandler.CardStatus.USE_ICC_CARD;
			break;
		case KEY_ERROR:
			aStatus = ReaderEventHandler.CardStatus.KEY_ERROR;
			break;
		default:
			return;

		}
		target.onCardChecked(aStatus, decodeData);
	}

	@Override
	public void onPinBlockResult(CardReaderController.PinEntryResult status, String encryptedPinBlock) {
		// Five pin-entry results are mapped; any other value returns without a call, so the
		// encrypted PIN block from that callback is never delivered.
		ReaderEventHandler.PinEntryStatus aStatus;

		switch (status) {
		case ENTERED:
			aStatus = ReaderEventHandler.PinEntryStatus.ENTERED;
			break;
		case TIMEOUT:
			aStatus = ReaderEventHandler.PinEntryStatus.TIMEOUT;
			break;
		case CANCEL:
			aStatus = ReaderEventHandler.PinEntryStatus.CANCEL;
			break;
		case WRONG_LENGTH:
			aStatus = ReaderEventHandler.PinEntryStatus.WRONG_LENGTH;
			break;
		case BYPASS:
			aStatus = ReaderEventHandler.PinEntryStatus.BYPASS;
			break;
		default:
			return;

		}
		target.onPinBlockResult(aStatus, encryptedPinBlock);
	}

	@Override
	public void onPinResult(CardReaderController.PinResult status, Hashtable<String, String> decodeData) {
		// Seven PIN results are mapped. Note WRONG_PIN_LENGTH here against WRONG_LENGTH in
		// onPinBlockResult; the two methods use different handler enums.
		ReaderEventHandler.PinStatus aStatus;

		switch (status) {
		case ENTERED:
			aStatus = ReaderEventHandler.PinStatus.ENTERED;
			break;
		case BYPASS:
			aStatus = ReaderEventHandler.PinStatus.BYPASS;
			break;
		case CANCEL:
			aStatus = ReaderEventHandler.PinStatus.CANCEL;
			break;
		case TIMEOUT:
			aStatus = ReaderEventHandler.PinStatus.TIMEOUT;
			break;
		case KEY_ERROR:
			aStatus = ReaderEventHandler.PinStatus.KEY_ERROR;
			break;
		case WRONG_PIN_LENGTH:
			aStatus = ReaderEventHandler.PinStatus.WRONG_PIN_LENGTH;
			break;
		case INCORRECT_PIN:
			aStatus = ReaderEventHandler.PinStatus.INCORRECT_PIN;
			break;
		default:
			return;

		}
		target.onPinResult(aStatus, decodeData);
	}

	/**
	 * Data from this callback is dropped; inserted-card data reaches the handler only through
	 * onInsertedCardData.
	 */
	@Override
	public void onInsertData(boolean result, Hashtable<String, String> decodeData) {

	}

	@Override
	public void onPrintResult(CardReaderController.PrintResult result) {
		// Five print results are mapped one to one; any other value returns, and the handler is
		// not told how the print ended.
		ReaderEventHandler.PrintStatus aStatus;

		switch (result) {
		case SUCCESS:
			aStatus = ReaderEventHandler.PrintStatus.SUCCESS;
			break;
		case NO_PAPER:
			aStatus = ReaderEventHandler.PrintStatus.NO_PAPER;
			break;
		case WRONG_CMD:
			aStatus = ReaderEventHandler.PrintStatus.WRONG_CMD;
			break;
		case OVERHEAT:
			aStatus = ReaderEventHandler.PrintStatus.OVERHEAT;
			break;
		case PRINTER_ERROR:
			aStatus = ReaderEventHandler.PrintStatus.PRINTER_ERROR;
			break;
		default:
			return;
		}
		target.onPrintResult(aStatus);
	}

	@Override
	public void onBatteryStatus(CardReaderController.ChargingSource chargingSource, String batteryLevel) {
		// The battery level is forwarded as the controller's string, with no parsing or range
		// check; only the charging source is converted.
		target.onBatteryStatus(ChargingSourceMapper.map(chargingSource), batteryLevel);

	}

	@Override
	public void onChargingSourceChanged(CardReaderController.ChargingSource chargingSource) {
		target.onChargingSourceChanged(ChargingSourceMapper.map(chargingSource));
	}

	@Override
	public void onBatteryLevel(String batteryLevel) {
		target.onBatteryLevel(batteryLevel);

	}

	@Override
	public void onTransactionResult(CardReaderController.TransactionResult result) {
		// Sixteen results are mapped, fifteen of them to the constant of the same name;
		// NOT_ACCEPTED is the one that changes.
		ReaderEventHandler.TransactionStatus aStatus;

		switch (result) {
		case APPROVED:
			aStatus = ReaderEventHandler.TransactionStatus.APPROVED;
			break;
		case TERMINATED:
			aStatus = ReaderEventHandler.TransactionStatus.TERMINATED;
			break;
		case DECLINED:
			aStatus = ReaderEventHandler.TransactionStatus.DECLINED;
			break;
		case CANCEL:
			aStatus = ReaderEventHandler.TransactionStatus.CANCEL;
			break;
		case CAPK_FAIL:
			aStatus = ReaderEventHandler.TransactionStatus.CAPK_FAIL;
			break;
		case NOT_ICC:
			aStatus = ReaderEventHandler.TransactionStatus.NOT_ICC;
			break;
		case CARD_BLOCKED:
			aStatus = ReaderEventHandler.TransactionStatus.CARD_BLOCKED;
			break;
		case DEVICE_ERROR:
			aStatus = ReaderEventHandler.TransactionStatus.DEVICE_ERROR;
			break;
		case CARD_NOT_SUPPORTED:
			aStatus = ReaderEventHandler.TransactionStatus.CARD_NOT_SUPPORTED;
			break;
		case MISSING_MANDATORY_DATA:
			aStatus = ReaderEventHandler.TransactionStatus.MISSING_MANDATORY_DATA;
			break;
		case NO_EMV_APPS:
			aStatus = ReaderEventHandler.TransactionStatus.NO_EMV_APPS;
			break;
		case INVALID_ICC_DATA:
			aStatus = ReaderEventHandler.TransactionStatus.INVALID_ICC_DATA;
			break;
		case CONDITION_NOT_SATISFIED:
			aStatus = ReaderEventHandler.TransactionStatus.CONDITION_NOT_SATISFIED;
			break;
		case APPLICATION_BLOCKED:
			aStatus = ReaderEventHandler.TransactionStatus.APPLICATION_BLOCKED;
			break;
		case ICC_CARD_REMOVED:
			aStatus = ReaderEventHandler.TransactionStatus.ICC_CARD_REMOVED;
			break;
		case NOT_ACCEPTED:
			// a not-accepted result is forwarded as declined
			aStatus = ReaderEventHandler.TransactionStatus.DECLINED;
			break;
		// Results other than those mapped above end here with no handler call.
		default:
			return;
		}
		// Each call creates a new empty Hashtable, so the handler never receives tag data with a
		// transaction result. Tags come only through callbacks such as onDataDecoded or
		// onEmvTagsResult.
		target.onTransactionResult(aStatus, new Hashtable<String, String>());
	}

	@Override
	public void onInsertedCardData(boolean result, Hashtable<String, String> decodeData) {
		target.onInsertedCardData(result, decodeData);
	}

	@Override
	public void onEmvTagsResult(boolean result, Hashtable<String, String> emvTags) {
		target.onEmvTagsResult(result, emvTags);
	}

	@Override
	public void onNumericKeyPressed(int nPressedKey) {
		// The key value passes as the controller reports it, with no range check.
		target.onNumericKeyPressed(nPressedKey);
	}

	@Override
	public void onCommandNotExecuted(String message) {
	}

	@Override
	public void onCsnReceived(String csn) {
		target.onCsnReceived(csn);
	}

	/**
	 * Unplug, interface, session, sleep and power-state events below are all dropped with no
	 * handler call.
	 */
	@Override
	public void onDeviceUnplugged() {
	}

	@Override
	public void onInterfaceDetected() {
	}

	@Override
	public void onInterfaceReady() {
	}

	@Override
	public void onSessionStarted() {
	}

	@Override
	public void onSessionEnded() {
	}

	@Override
	public void onSleepMode() {
	}

	@Override
	public void onPowerStateChanged(boolean arg0) {
	}

	@Override
	public void onEncryptionStateChanged(boolean arg0) {
		// Encryption state changes are forwarded, unlike the power state change just above.
		target.onEncryptionStateChanged(arg0);
	}

	@Override
	public void onError(CardReaderController.ErrorType code, String error) {
		// Several controller errors collapse onto one handler value: CMD_NOT_SUPPORT and
		// CMD_NOT_AVAILABLE both become CMD_NOT_AVAILABLE; WAITING_FOR_DEVICE and DEVICE_BUSY both
		// become DEVICE_BUSY; ILLEGAL_STATE and FAIL_TO_START_BTV2 both become FAIL_TO_START_BTV2.
		// The handler cannot tell those pairs apart except by the error text. An unlisted code
		// hits the default, and its text is lost.
		switch (code) {
		case CMD_NOT_AVAILABLE:
			target.onError(ReaderEventHandler.ReaderError.CMD_NOT_AVAILABLE, error);
			break;
		case CMD_NOT_SUPPORT:
			target.onError(ReaderEventHandler.ReaderError.CMD_NOT_AVAILABLE, error);
			break;
		case COMM_ERROR:
			target.onError(ReaderEventHandler.ReaderError.COMM_ERROR, error);
			break;
		case COMM_LINK_UNINITIALIZED:
			target.onError(ReaderEventHandler.ReaderError.COMM_LINK_UNINITIALIZED, error);
			break;
		case CRC_ERROR:
			target.onError(ReaderEventHandler.ReaderError.CRC_ERROR, error);
			break;
		case DEVICE_BUSY:
			target.onError(ReaderEventHandler.ReaderError.DEVICE_BUSY, error);
			break;
		case INPUT_INVALID:
			target.onError(ReaderEventHandler.ReaderError.INPUT_INVALID, error);
			break;
		case TIMEOUT:
			target.onError(ReaderEventHandler.ReaderError.TIMEOUT, error);
			break;
		case UNKNOWN:
			target.onError(ReaderEventHandler.ReaderError.UNKNOWN, error);
			break;
		case WAITING_FOR_DEVICE:
			target.onError(ReaderEventHandler.ReaderError.DEVICE_BUSY, error);
			break;
		case INVALID_FUNCTION_IN_CURRENT_MODE:
			target.onError(ReaderEventHandler.ReaderError.INVALID_FUNCTION_IN_CURRENT_MODE, error);
			break;
		case ILLEGAL_STATE:
			target.onError(ReaderEventHandler.ReaderError.FAIL_TO_START_BTV2, error);
			break;
		case FAIL_TO_START_BTV2:
			target.onError(ReaderEventHandler.ReaderError.FAIL_TO_START_BTV2, error);
			break;
		case FAIL_TO_START_SERIAL:
			target.onError(ReaderEventHandler.ReaderError.FAIL_TO_START_SERIAL, error);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBatteryLow(CardReaderController.BatteryStatus status) {
		// Only LOW and CRITICALLY_LOW are forwarded; any other battery status reaches the default,
		// and the handler is not called.
		switch (status) {
		case LOW:
			target.onBatteryLow(ReaderEventHandler.BatteryLevel.LOW);
			break;
		case CRITICALLY_LOW:
			target.onBatteryLow(ReaderEventHandler.BatteryLevel.CRITICALLY_LOW);
			break;
		default:
			break;
		}

	}

	/**
	 * Status requests are received and dropped; the handler is never told of them.
	 */
	@Override
	public void onStatusRequested(CardReaderController.StatusType status) {

	}

}
