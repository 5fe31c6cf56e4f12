/*
 * Runs a ShuttleReader through connection, configuration and swiping, and turns its events into
 * calls on a ReaderController2 handler. connectReader opens the profile database, creates and
 * registers the reader, then loads either a stored profile or a configuration file copied from app
 * resources. Above API 11 the config load runs on an AsyncTask and then connects; the profile load
 * always connects in the background. Calibration requests, some status codes and failures can
 * start auto-configuration, and the profile it finds is stored and loaded. autoConfigRunning and
 * autoConfigRan decide whether a new run may start; otherwise the handler hears that the device is
 * not supported.
 */
package com.ralnenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;

import com.ralnenor.models.Card;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.CardType;
import com.ralnenor.util.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public final class ShuttleReaderController implements ShuttleEventListener {
    private Context context;
    private ReaderController2 handler;
    private ShuttleReader reader = null;

    /**
     * Set once the configuration file has loaded; onCalibrateRequest starts auto-configuration
     * only after that.
     */
    private boolean configReady = false;
    /**
     * Set by onConnected and cleared by onDisconnected; beginSwipe and stopSwipe do nothing while
     * it is false.
     */
    private boolean connected = false;
    /**
     * True from the first progress callback until a profile is found or the reader connects or
     * disconnects.
     */
    private boolean autoConfigRunning;
    /**
     * Set when a profile is found; once set, startAutoConfig no longer starts the reader's
     * auto-configuration.
     */
    private boolean autoConfigRan;

    /**
     * Set only after connectWithProfile returns; onConnected uses it to choose between
     * compatibility value 2 and 1.
     */
    private boolean profileLoaded = false;

    private ReaderSettings profile = null;
    private ProfileDatabase profileDatabase = null;

    /**
     * Static payload of the last well-framed result for command 0x07, with two leading and two
     * trailing bytes removed.
     */
    public static String lastResponse = "";

    /**
     * Only the context and handler are kept; connectReader creates the reader later.
     */
    public ShuttleReaderController(Context context, ReaderController2 handler, boolean testMode) {
        this.context = context;
        this.handler = handler;
        autoConfigRan = false;
    }

    /**
     * Order matters: the database must be open before hasProfile is checked, and the reader must
     * exist and be registered before either load uses it. A stored profile is used only when the
     * compatibility check says the Shuttle needs config; every other path loads the bundled
     * configuration.
     */
    public void connectReader() {
        setupProfileDatabase();
        reader = new ShuttleReader(this, context);
        reader.setLoggingEnabled(true);
        reader.setSwipeTimeout(20);
        reader.register();
        ReaderCompatibility compat = new ReaderCompatibility(context);
        boolean isAvailable = compat.isShuttleAvailable();
        if (isAvailable) {
            if (compat.shuttleNeedsConfig()) {
                if ((profileDatabase != null) && profileDatabase.hasProfile()) {
                    loadProfile();
                } else {
                    loadConfig();
                }
            } else {
                loadConfig();
            }
        } else {
            if (handler != null) {
                handler.deviceNotSupported();
            }
        }
    }

    /**
     * When not connected, the handler is told the reader disconnected; when connected, only the
     * swipe is stopped.
     */
    public void retryConnect() {
        if (!connected) {
            if (handler != null) {
                handler.readerDisconnected();
            }
        } else {
            reader.stopSwipe();
        }
    }

    public void overrideSwipeTimeout(boolean override) {
        Logging.log("ShuttleReader: override swipe timeout: " + override);
        // true restores the 20 set in connectReader, and false sets 0.
        reader.setSwipeTimeout(override ? 20 : 0);
    }

    /**
     * The handler is dropped first, so callbacks that arrive during release reach no one; the
     * database is closed only when a reader was created.
     */
    public void disconnect() {
        handler = null;
        if (reader != null) {
            reader.unregister();
            reader.release();
            if (profileDatabase != null) {
                profileDatabase.close();
            }
        }
    }

    public void beginSwipe() {
        if (connected) {
            reader.startSwipe();            
        }
    }

    public void stopSwipe() {
        if (connected) {
            reader.stopSwipe();
        }
    }

    private void loadConfig() {
        String configFilename = null;
        // Each copyConfigFromRaw call rewrites the file from resources and returns its path, or
        // null on failure; in that case configFilename stays null.
        if (configFileExists(copyConfigFromRaw())) {
            configFilename = copyConfigFromRaw();
        }
        Logging.debug("Config exists: " + configFileExists(copyConfigFromRaw()));
        // Only the background path calls connect, from onPostExecute on the main thread; the
        // foreground path only loads the file and marks the config ready.
        if (Build.VERSION.SDK_INT > 11) {
            final String defaultPath = configFilename;
            new AsyncTask<ShuttleReader, Void, Long>() {
                @Override
                protected Long doInBackground(ShuttleReader... arg0) {                    
                    Logging.debug("Loading config in background");
                    ShuttleReader readerTemp = arg0[0];
                    readerTemp.setConfigFilePath(defaultPath);
                    readerTemp.loadConfigFile(true);
                    return null;
                }

                @Override
                protected void onPostExecute(Long result) {
                    // configReady is set before connect, so from then on onCalibrateRequest treats
                    // the config as loaded.
                    configReady = true;
                    reader.connect();
                    super.onPostExecute(result);
                }
            }.execute(reader);

        } else {
            Logging.debug("Loading config in foreground");
            reader.setConfigFilePath(configFilename);
            reader.loadConfigFile(true);
            configReady = true;
        }

    }

    @Override
    public void onCardData(final byte flagOfCardData, final byte[] cardData) {
        Card card = null;
        try {
            card = parseCard(flagOfCardData, cardData);
        } catch (Exception exception) {
            Logging.debug("onReceiveMsgCardData crash, cardData: " + cardData.toString() + ", flagOfCardData: " + flagOfCardData);
            exception.printStackTrace();
        }

        if (handler != null) {
            if (card == null) {
                handler.swipeFailed();
            } else {
                handler.swipeCompleted(card);
            }
        }
    }

    @Override
    public void onAutoConfigProgress(int nPercent) {
        Logging.debug("onReceiveMsgAutoConfigProgress 1: " + nPercent);
        // Marking auto-config as running stops the status, failure and calibration paths from
        // starting another run.
        autoConfigRunning = true;
        if (handler != null) {            
            handler.autoConfigUpdate2(nPercent);
        }
    }

    @Override
    public void onProfileFound(ReaderSettings profile) {
        Logging.debug("A profile has been found, trying to connect...");
        autoConfigRunning = false;
        this.profile = profile;
        profileDatabase.storeProfile(profile);
        profileDatabase.commit();
        autoConfigRan = true;
        loadProfile();
        if (handler != null) {
            handler.autoConfigFinished();
        }
    }

    @Override
    public void onCalibrateRequest() {
        Logging.debug("onReceiveMsgToCalibrateReader called!");
        if (handler != null) {                
            // Auto-configuration needs an auto-config handler, no run in progress or finished, and
            // a loaded config; failing any of these reports the device as not supported.
            if (handler.hasAutoConfigHandler() && !autoConfigRunning && !autoConfigRan && configReady) {
                    startAutoConfig();
            } else {
                Logging.debug("deviceNotSupported case 2");
                handler.deviceNotSupported();
            }
        }
    }

    @Override
    public void onConnected() {
        Logging.debug("onReceiveMsgConnected");
        connected = true;
        autoConfigRunning = false;
        if (handler != null) {
            handler.readerConnected2(ReaderType.SHUTTLE_READER);
        }
        // Records in private shared preferences whether the connection used a loaded profile (2)
        // or the config file (1); apply writes to memory at once and to disk in the background.
        SharedPreferences shuttleSettings = context.getSharedPreferences("com.cardflight.sdk", 0);
        SharedPreferences.Editor editor = shuttleSettings.edit();
        if (profileLoaded) {
            editor.putInt("shuttle_compatibility", 2);
        } else {
            editor.putInt("shuttle_compatibility", 1);
        }
        editor.apply();
    }

    @Override
    public void onDisconnected() {
        Logging.debug("onReceiveMsgDisconnected");
        connected = false;
        autoConfigRunning = false;
        if (handler != null) {
            handler.readerDisconnected();
        }
    }

    @Override
    public void onTimeout(String reason) {
        Logging.log("onReceiveMsgTimeout : " + reason);
        if (handler != null) {
            handler.deviceTimeout();
        }
    }

    @Override
    public void onConnect() {
        Logging.debug("onReceiveMsgToConnect");
    }

    @Override
    public void onSwipeRequested() {
        Logging.debug("onReceiveMsgToSwipeCard");
        if (handler != null) {
            handler.readyToSwipe();
        }
    }

    @Override
    public void onIdle() {
    }

    @Override
    public boolean onStatusChanged(int code, String statusInfo) {
        boolean shouldShowMessage = false;
        if (handler != null) {
            Logging.debug(String.format(Locale.US, "type=%s message=%s autoConfigPresent=%s isAutoConfigRunning=%s autoConfigRan=%s", code, statusInfo, handler.hasAutoConfigHandler(), autoConfigRunning, autoConfigRan));

            switch (code) {
                case 1:
                    shouldShowMessage = false;

                    if (handler != null) {
                        if (autoConfigRunning || autoConfigRan) {
                            Logging.debug("deviceNotSupported case 5");
                            handler.deviceNotSupported();
                        } else {
                            startAutoConfig();
                        }
                    }

                    break;
                case 3:
                    shouldShowMessage = false;                    

                    if (handler != null) {
                        if (handler.hasAutoConfigHandler() && !autoConfigRunning && !autoConfigRan) {
                            startAutoConfig();
                        } else {
                            Logging.debug("deviceNotSupported case 4");
                            handler.deviceNotSupported();
                        }
                    }

                    break;
                case 0:
                case 2:
                case 4:
                    shouldShowMessage = true;
                    break;
            }
        }
        return shouldShowMessage;
    }

    /**
     * Passes the freshly copied config path, or null if the file is missing; nothing is started
     * once autoConfigRan is set or the handler is gone.
     */
    private void startAutoConfig() {
        if ((handler != null) && !autoConfigRan) {
            Logging.debug("Starting AutoConfigProcess");
            String defaultPath = getConfigPath();
            if (!configFileExists(defaultPath)) {
                defaultPath = null;
            }

            Logging.debug("AutoConfigProcess filename: " + defaultPath);
            reader.startAutoConfig(defaultPath, true);
        } else {
            Logging.debug("Unable to start AutoConfigProcess -- AutoConfigHanlder not configured");
        }
    }

    /**
     * Copies the resource again on each call and returns the new path, or null.
     */
    private String getConfigPath() {
        return copyConfigFromRaw();
    }

    @Override
    public void onFailure(int code, String statusInfo) {
        Logging.debug("onReceiveMsgFailureInfo: " + statusInfo);
        if ((profileDatabase != null) && profileDatabase.hasProfile()) {
            loadProfile();
        } else {
            if (handler != null) {
                if (handler.hasAutoConfigHandler() && !autoConfigRunning && !autoConfigRan) {
                    startAutoConfig();
                } else {
                    Logging.debug("deviceNotSupported case 6");
                    handler.deviceNotSupported();
                }
            }
        }
    }

    @Override
    public void onCommandResult(int commandID, byte[] result) {
        Logging.debug("onReceiveMsgCommandResult called. commandId: " + commandID);

        // Only results framed as 06 02 ... 03 xx are kept, and the two framing bytes at each end
        // are removed; for example, a 6-byte result keeps its middle two bytes.
        if (commandID == 0x07) {
            if (6 == result[0] && 2 == result[1] && 3 == result[result.length - 2]) {    // 06 02 ... 03 xx
                byte[] v70Results = new byte[result.length - 4];
                System.arraycopy(result, 2, v70Results, 0, result.length - 4);

                lastResponse = new String(v70Results);
            }
        }
    }



    /**
     * Turns the '^'-separated track text in cardData into a Card tagged as Shuttle data; a copy of
     * the raw bytes goes with the card.
     */
    private Card parseCard(byte flagOfCardData, byte[] cardData) {
        String cardDataString = null;
        Boolean isDecrypt = (byte) (flagOfCardData & 0x4) == 0;
        if (isDecrypt) {
            cardDataString = new String(cardData);
        }
        Boolean isEncrypt = (byte) (flagOfCardData & 0x4) == 0x4;
        if (isEncrypt) {
            cardDataString = new String(cardData);
        }

        byte[] cryptedCardData = new byte[cardData.length];
        System.arraycopy(cardData, 0, cryptedCardData, 0, cardData.length);
        String srcCardData = cardDataString;
        String[] listCardTrackDatas = srcCardData.split("\\^");
        // Fewer than three fields returns null, which onCardData reports as a failed swipe.
        if (listCardTrackDatas.length < 3) {
            return null;
        }
        // The first field must hold at least 18 characters; characters 12 to 17 become cardNumber
        // and the last four become cvv and the end of the masked PAN.
        String cardNumber = listCardTrackDatas[0].substring(12, 18);
        String cvv = listCardTrackDatas[0].substring(listCardTrackDatas[0].length() - 4, listCardTrackDatas[0].length());
        String maskedPAN = "**** **** ****" + cvv;
        // YYMM as in the Bluetooth parser ("2712" gives year 27 and month 12), but here a
        // non-numeric value throws NumberFormatException, which onCardData catches and reports as
        // a failed swipe.
        String tempExpiry = listCardTrackDatas[2].substring(0, 4);
        int expMonth = Integer.valueOf(tempExpiry.substring(2, 4));
        int expYear = Integer.valueOf(tempExpiry.substring(0, 2));
        String nameOnCard = listCardTrackDatas[1];
        String ksn = "";
        Card card = new Card(maskedPAN, expMonth, expYear, ksn, nameOnCard, cardNumber, cvv, CardType.fromFirstTwo(cardNumber), false);
        card.setCardDataFromBytes(ReaderType.SHUTTLE_READER, cryptedCardData);
        return card;
    }

    /**
     * Reads the bundled raw resource fully into memory, replaces the app-private file
     * filename5_0_7 with it and returns that file's absolute path; any exception is logged and the
     * result is null.
     */
    private String copyConfigFromRaw() {
        Logging.debug("getXMLFileFromRaw() called");
        String filename5_0_7 = "umcfg_5_0_7.xml";
        String dstPath = null;
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("raw/cardflight", "raw", context.getPackageName());
            InputStream configFile = resources.openRawResource(id);
            int size = configFile.available();
            byte[] buffer = new byte[size];
            configFile.read(buffer);
            configFile.close();
            context.deleteFile(filename5_0_7);
            // write data
            FileOutputStream fos = context.openFileOutput(filename5_0_7, Context.MODE_PRIVATE);
            fos.write(buffer);
            fos.close();
            File newDir = context.getFilesDir();
            dstPath = String.format(Locale.US, "%s/%s", newDir.getAbsolutePath(), filename5_0_7);
        } catch (Exception e) {
            Logging.debug("GetXML Error :" + e.getLocalizedMessage());
        }
        return dstPath;
    }

    /**
     * A null path counts as a missing file.
     */
    private boolean configFileExists(String path) {
        boolean fileExists = false;
        if (path != null) {
            File file = new File(path);
            fileExists = file.exists();
        }
        return fileExists;
    }

    public void loadProfile() {
        Logging.debug("Loading profile from database");
        // The database is read only when no profile is held yet, so a profile already set by
        // onProfileFound is used as it is.
        if (profile == null) {
            if (profileDatabase != null) {
                profile = profileDatabase.getProfile();
            }
        }

        Logging.debug("Auto config profile is loading. Profile: " + profile);
        // The connection runs on an AsyncTask; if the reader is null, nothing is attempted and no
        // error is reported.
        new AsyncTask<ShuttleReader, Void, Long>() {
            @Override
            protected Long doInBackground(ShuttleReader... arg0) {
                // profileLoaded is set only if connectWithProfile returns normally. A failed load
                // is reported to the handler as not supported.
                if (arg0[0] != null) {
                    try {
                        Logging.debug("Loading profile in background");
                        arg0[0].connectWithProfile(profile);
                        profileLoaded = true;
                    } catch (Exception e) {
                        Logging.debug("Loading profile failed: " + e.getLocalizedMessage());
                        return 1L;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Long result) {
                if ((result != null) && (handler != null)) {
                    handler.deviceNotSupported();
                }
                super.onPostExecute(result);
            }
        }.execute(reader);
    }

    /**
     * Each connectReader opens a new database; disconnect closes it when a reader exists.
     */
    private void setupProfileDatabase() {
        Logging.debug("Setting up ProfileDatabase...");
        profileDatabase = new ProfileDatabase(context);
        profileDatabase.open();
    }
}
