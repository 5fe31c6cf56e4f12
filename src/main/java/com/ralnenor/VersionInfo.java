/*
 * Holds versions of the os, mpi and config components, plus their file URL lists, parsed from a
 * server JSON reply or filled through setters. Comparison methods tell whether another VersionInfo
 * differs, returning null when either side lacks the data to compare. Config keys are lowercased
 * by both the constructor and the setter. Each setter fills its field only while it is still null,
 * then checks whether all three versions are present to notify a listener.
 */
package com.ralnenor;

import com.ralnenor.util.Logging;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {
    private VersionListener listener;
    private String mpiVersion = null;
    private String osVersion = null;
    private JSONObject configVersions = null;

    /**
     * File lists come only from the constructor; no setter fills them.
     */
    private JSONArray osFiles = null;
    private JSONArray mpiFiles = null;
    private JSONArray configFiles = null;

    /**
     * A null obj leaves every field null. Each section is parsed in its own try, so a malformed os
     * part does not stop mpi or config from loading.
     */
    public VersionInfo(JSONObject obj) {
        // Config version keys are always set to lower case so we can easily check if the values match up.
        if (obj != null) {
            try {
                // Type checks make a wrong-typed value, such as a numeric version, leave the field
                // null instead of throwing.
                if (obj.has("os") && obj.get("os") instanceof JSONObject) {
                    JSONObject os = obj.getJSONObject("os");
                    if (os.has("version") && os.get("version") instanceof String) { osVersion = os.getString("version"); }
                    if (os.has("files") && os.get("files") instanceof JSONArray) { osFiles = os.getJSONArray("files"); }
                }
            } catch (JSONException e) {
                // hide exception
                e.printStackTrace();
            }
            try {
                if (obj.has("mpi") && obj.get("mpi") instanceof JSONObject) {
                    JSONObject mpi = obj.getJSONObject("mpi");
                    if (mpi.has("version") && mpi.get("version") instanceof String) { mpiVersion = mpi.getString("version"); }
                    if (mpi.has("files") && mpi.get("files") instanceof JSONArray) { mpiFiles = mpi.getJSONArray("files"); }
                }
            } catch (JSONException e) {
                // hide exception
                e.printStackTrace();
            }
            try {
                if (obj.has("config") && obj.get("config") instanceof JSONObject) {
                    JSONObject config = obj.getJSONObject("config");
                    // The config version must be an object of name-to-version pairs, unlike the
                    // plain string used for os and mpi.
                    if (config.has("version") && config.get("version") instanceof JSONObject) {
                        configVersions = toLowerCaseKeys(config.getJSONObject("version"));
                    }
                    if (config.has("files") && config.get("files") instanceof JSONArray) { configFiles = config.getJSONArray("files"); }
                }
            } catch (JSONException e) {
                // hide exception
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares case-insensitively: "1.2A" against "1.2a" gives false, "1.2" against "1.3" gives
     * true, and a null on either side gives null.
     */
    public Boolean shouldUpdateOs(VersionInfo other) {
        return (osVersion != null && other.getOsVersion() != null) ? (!osVersion.equalsIgnoreCase(other.getOsVersion())) : null;
    }

    public Boolean shouldUpdateMpi(VersionInfo other) {
        return (mpiVersion != null && other.getMpiVersion() != null) ? (!mpiVersion.equalsIgnoreCase(other.getMpiVersion())) : null;
    }

    /**
     * An mpi difference forces true first; an unknown mpi result (null) does not, and the config
     * maps are compared instead. Only this object's keys are checked, so keys present only in
     * version2 never trigger an update. Example: current {emv=1.2} against reply {EMV=1.3}
     * lowercases both keys to "emv", the values differ, and the result is true.
     */
    public Boolean shouldUpdateConfig(VersionInfo version2) {
        Boolean shouldUpdateMpi = shouldUpdateMpi(version2);
        if (Boolean.TRUE.equals(shouldUpdateMpi)) {
            Logging.debug("case 1");
            return true;
        } else {
            if (configVersions != null && version2.getConfigVersions() != null) {
                Iterator<String> it = configVersions.keys();
                // Iterate through each key, checking if version1 in versions2
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    // keys containing '(' are not compared
                    if (key.contains("(")) {
                        continue;
                    }
                    // A key missing from version2 is logged and ignored rather than treated as a
                    // change.
                    if (version2.getConfigVersions().has(key)) {
                        try {
                            Logging.debug(String.format(Locale.US, "config keys match: %s (response=%s current=%s)", key, version2.getConfigVersions().get(key), configVersions.get(key)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // hide exception
                        }
                        try {
                            // Both maps hold strings after toLowerCaseKeys, so this compares text
                            // case-insensitively; a JSONException here is printed and the key is
                            // treated as matching.
                            if (!configVersions.getString(key).equalsIgnoreCase(version2.getConfigVersions().getString(key))) {
                                // return immediately upon finding any mismatch
                                Logging.log(String.format(Locale.US, "config key values are different: %s (response=%s current=%s)", key, version2.getConfigVersions().get(key), configVersions.get(key)));
                                Logging.debug("case 3");
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logging.debug(String.format(Locale.US, "config key not found: %s", key));
                    }
                }
                Logging.debug("case 4");
                return false;
            } else {
                Logging.debug("case 2 (configVersions=" + (configVersions == null ? "null" : configVersions.toString()) + " version2.getConfigVersions()=" + (version2.getConfigVersions() == null ? "null" : version2.getConfigVersions().toString()) + ")");
                // null when either side has no config versions, so the caller can tell unknown
                // from up to date.
                return null;
            }
        }
    }

    /**
     * Write-once: a later call is ignored while the field is non-null, so the first value sticks.
     */
    public void setMpiVersion(String mpiVersion) {
        if (this.mpiVersion == null) {
            this.mpiVersion = mpiVersion;
            notifyIfComplete();
        }
    }

    public String getMpiVersion() {
        return this.mpiVersion;
    }

    public void setOsVersion(String osVersion) {
        if (this.osVersion == null) {
            this.osVersion = osVersion;
            notifyIfComplete();
        }
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    /**
     * Passing null throws NullPointerException inside toLowerCaseKeys.
     */
    public void setConfigVersions(JSONObject configVersions) {
        if (this.configVersions == null) {
            this.configVersions = toLowerCaseKeys(configVersions);
            notifyIfComplete();
        }
    }

    public JSONObject  getConfigVersions() {
        return this.configVersions;
    }

    public JSONArray getOsFiles() { return osFiles; }

    public JSONArray getMpiFiles() { return mpiFiles; }

    public JSONArray getConfigFiles() { return configFiles; }

    /**
     * Fires only when all three values are present and non-empty and a listener is set.
     * Because each setter accepts a single value, this can fire at most once through the setters.
     */
    private void notifyIfComplete() {
        // Example: versions "1", "2" and {emv=3} with a listener set fire the callback; an empty
        // config object does not.
        if (mpiVersion != null && mpiVersion.length() > 0 &&
                osVersion != null && osVersion.length() > 0 &&
                configVersions != null && configVersions.length() > 0 && listener != null) {
            listener.onVersionsChanged(this);
        }
    }

    /**
     * Builds a new object and leaves obj unchanged; values become strings through getString, and
     * keys that differ only in case collapse to one, with the last one iterated winning.
     */
    private JSONObject toLowerCaseKeys(JSONObject obj) {
        JSONObject lowerCaseVersion = new JSONObject();
        Iterator<String> it = obj.keys();
        String key;
        while (it.hasNext()) {
            key = it.next();
            try {
                lowerCaseVersion.put(key.toLowerCase(), obj.getString(key));
            } catch (JSONException e) {
                // hide exception
                e.printStackTrace();
            }
        }
        return lowerCaseVersion;
    }

    public interface VersionListener {
        void onVersionsChanged(VersionInfo versionInfo);
    }
}
