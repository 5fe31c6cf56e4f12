/*
 * Reads per-reader compatibility codes from shared preferences at construction and answers
 * availability and configuration questions from them. A code of 3 means not available, and 0 or 2
 * means a config is needed. For code 2, the walker's stored settings string is loaded and the
 * shuttle's settings are rebuilt as JSON from ProfileDatabase. The static loggedOnce flag limits
 * the constructor's summary log to the first instance.
 */
package com.ralnenor;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnenor.util.Logging;

import org.json.JSONObject;

public class ReaderCompatibility {
    /**
     * A missing key reads as 0, which counts as available and needing config.
     */
    private int ramblerCompatibility = 0;
    private int walkerCompatibility = 0;
    private int shuttleCompatibility = 0;
    /**
     * Loaded only when the walker code is 2; otherwise it stays null.
     */
    private String walkerConfigSettings;
    /**
     * Empty unless the shuttle code is 2 and stored settings exist.
     */
    private String shuttleConfigJson;

    private final String logTag = "[" + getClass().getSimpleName() + "] - ";
    /**
     * Static, so it is shared by every instance; loadPreferences still logs on each construction.
     */
    private static boolean loggedOnce = false;

    public ReaderCompatibility(Context context) {
        loadPreferences(context);
        if (!loggedOnce) {
            loggedOnce = true;
            Logging.debug(logTag + "ramblerCompatibility: " + ramblerCompatibility);
            Logging.debug(logTag + "walkerCompatibility: " + walkerCompatibility);
            Logging.debug(logTag + "shuttleCompatibility: " + shuttleCompatibility);
        }
    }
    public boolean isWalkerAvailable() {
        // Example: code 1 means available and needing no config.
        return walkerCompatibility != 3;
    }

    public boolean isShuttleAvailable() {
        return shuttleCompatibility != 3;
    }

    // Walker needs a config when its compatibility is 0 or 2.
    public boolean walkerNeedsConfig() {
        return walkerCompatibility == 2 || walkerCompatibility == 0;
    }

    public boolean shuttleNeedsConfig() {
        return shuttleCompatibility == 2 || shuttleCompatibility == 0;
    }

    // loads up local storage, grabs the latest compatibilities.
    private void loadPreferences(Context context) {

        // This preference file is separate from the cf_pref file used by EmvTransaction.
        SharedPreferences sharedPref = context.getSharedPreferences("com.cardflight.sdk", Context.MODE_PRIVATE);

        ramblerCompatibility = sharedPref.getInt("rambler_compatibility", 0);
        walkerCompatibility = sharedPref.getInt("walker_compatibility", 0);
        shuttleCompatibility = sharedPref.getInt("shuttle_compatibility", 0);

        Logging.debug(logTag + "ramblerCompatibility: " + ramblerCompatibility);
        Logging.debug(logTag + "walkerCompatibility: " + walkerCompatibility);
        Logging.debug(logTag + "shuttleCompatibility: " + shuttleCompatibility);

        if(walkerCompatibility == 2) {

            walkerConfigSettings = sharedPref.getString("walker_config_settings", "");
        }

        if(shuttleCompatibility == 2) {
            shuttleConfigJson = buildShuttleConfigJson(context);
        }else{
            shuttleConfigJson = "";
        }

    }

    private String buildShuttleConfigJson(Context context) {

        // Stays empty when no settings are stored or when building the JSON throws.
        String shuttleRet = "";

        ProfileDatabase mProfileDb = new ProfileDatabase(context);
        mProfileDb.load();

        JSONObject jSettingsFromDb = new JSONObject();

        if(mProfileDb.hasSettings()) {
            ReaderSettings readerSettings = mProfileDb.getSettings();
            try {
                jSettingsFromDb.put("direction_output_wave", readerSettings.getDirectionOutputWave());
                jSettingsFromDb.put("input_frequency", readerSettings.getInputFrequency());
                jSettingsFromDb.put("output_frequency", readerSettings.getOutputFrequency());
                jSettingsFromDb.put("record_buffer_size", readerSettings.getRecordBufferSize());
                jSettingsFromDb.put("read_buffer_size", readerSettings.getReadBufferSize());
                jSettingsFromDb.put("wave_direction", readerSettings.getWaveDirection());
                // Key names, including the underscore prefixes and the spelling
                // use_voice_recognizition, are written exactly as shown, and consumers must match
                // them.
                jSettingsFromDb.put("_low", readerSettings.getLow());
                jSettingsFromDb.put("_high", readerSettings.getHigh());
                jSettingsFromDb.put("__low", readerSettings.getSecondLow());
                jSettingsFromDb.put("__high", readerSettings.getSecondHigh());
                jSettingsFromDb.put("high_threshold", readerSettings.getHighThreshold());
                jSettingsFromDb.put("low_threshold", readerSettings.getLowThreshold());
                jSettingsFromDb.put("device_apm_base", readerSettings.getDeviceApmBase());
                jSettingsFromDb.put("min", readerSettings.getMin());
                jSettingsFromDb.put("max", readerSettings.getMax());
                jSettingsFromDb.put("baud_rate", readerSettings.getBaudRate());
                jSettingsFromDb.put("preamble_factor", readerSettings.getPreambleFactor());
                jSettingsFromDb.put("shuttle_channel", readerSettings.getShuttleChannel());
                jSettingsFromDb.put("headset_force_plug", readerSettings.getHeadsetForcePlug());
                jSettingsFromDb.put("use_voice_recognizition", readerSettings.getUseVoiceRecognition());
                jSettingsFromDb.put("volumeLevelAdjust", readerSettings.getVolumeLevelAdjust());

                shuttleRet = jSettingsFromDb.toString();

            }catch (Exception ex){
                Logging.debug(logTag + "error: " + ex.getLocalizedMessage());
                ex.printStackTrace();
            }
        }

        return shuttleRet;
    }
}
