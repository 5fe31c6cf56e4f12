/*
 * Checks a server for new os, mpi and config components and downloads them. checkVersions sends
 * the platform name to a device configuration URL, compares the reply with the current
 * VersionInfo, and hands the callback a map from "os", "mpi" or "config" to the first file URL of
 * each component that needs updating. downloadUpdates then walks that map one file at a time
 * through static shared state, each request started from the previous one's success, and finally
 * reports one JSON object keyed by component. unzip and getUpdateDirectory handle local files
 * under the cache directory.
 */
package com.ralnenor;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnenor.interfaces.CardFlightRequestHandler;
import com.ralnenor.models.APIResource;
import com.ralnenor.models.CardFlightError;
import com.ralnenor.models.ReaderType;
import com.ralnenor.util.Logging;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    /**
     * onUpdateComplete may receive an empty map when nothing needs updating; onUpdateFailed gets
     * no error details.
     */
    public interface UpdateCallback {
        void onUpdateComplete(HashMap<String, String> urls);
        void onUpdateFailed();
    }

    /**
     * The current device's versions are only logged; the request itself carries just the platform
     * name.
     */
    public static void checkVersions(final Context context, String deviceId, final VersionInfo current, final UpdateCallback callback) {
        JSONObject deviceData = new JSONObject();
        try {
            deviceData.put("OS", current.getOsVersion());
            deviceData.put("MPI", current.getMpiVersion());
            deviceData.put("Config", current.getConfigVersions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Logging.log("Current Device: " + deviceData.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        APIResource.getJson(buildConfigUrl(context, deviceId), data, new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject result) {
                try {
                    Logging.debug("response: " + result.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is parsed by the same constructor rules, so missing or wrong-typed
                // sections leave fields null.
                VersionInfo version = new VersionInfo(result);
                HashMap<String, String> fileMap = new HashMap<>();

                // Each flag is tri-state: true means the versions differ, false means they are
                // equal, null means one side lacks a version so no comparison was possible.
                Boolean shouldUpdateOs = current.shouldUpdateOs(version),
                        shouldUpdateMpi = current.shouldUpdateMpi(version),
                        shouldUpdateConfig = current.shouldUpdateConfig(version);

                // Testing for null first avoids an unboxing NullPointerException on the Boolean.
                if (shouldUpdateOs != null && shouldUpdateOs) {
                    String message = String.format(Locale.US, "updating os (current=%s new=%s)", current.getOsVersion(), version.getOsVersion());
                    Logging.log(message);
                    try {
                        // Only the first file URL is used; with no files the key still maps to
                        // null, and a JSON null element read by getString comes back as the text
                        // "null", both of which requestFile skips.
                        fileMap.put("os", (version.getOsFiles() != null && version.getOsFiles().length() > 0) ? version.getOsFiles().getString(0) : null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (shouldUpdateOs == null) {
                    Logging.debug("skipping os update - shouldUpdateOs=null");
                } else {
                    Logging.log(String.format(Locale.US, "skipping os update (current=%s)", current.getOsVersion()));
                }

                if (shouldUpdateMpi != null && shouldUpdateMpi) {
                    Logging.log(String.format(Locale.US, "updating mpi (current=%s new=%s)", current.getMpiVersion(), version.getMpiVersion()));
                    try {
                        fileMap.put("mpi", (version.getMpiFiles() != null && version.getMpiFiles().length() > 0) ? version.getMpiFiles().getString(0) : null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (shouldUpdateMpi == null) {
                    Logging.debug("skipping mpi update - shouldUpdateMpi=null");
                } else {
                    Logging.log(String.format(Locale.US, "skipping mpi update (current=%s)", current.getMpiVersion()));
                }

                // shouldUpdateConfig already returns true whenever the mpi versions differ, so an
                // mpi update also pulls config files.
                if (shouldUpdateConfig != null && shouldUpdateConfig) {
                    Logging.debug("found non-matching values, ending search and updating config");
                    try {
                        fileMap.put("config", version.getConfigFiles() != null && version.getConfigFiles().length() > 0 ? version.getConfigFiles().getString(0) : null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (shouldUpdateConfig == null) {
                    Logging.debug("skipping config update - shouldUpdateConfig=null");
                } else {
                    Logging.log("skipping config update");
                }
                // Called for every successful reply, even when fileMap is empty.
                callback.onUpdateComplete(fileMap);
            }

            @Override
            public void requestFailed(CardFlightError error, JSONObject result) {
                // The error and body are dropped here; only the failure itself reaches the caller.
                callback.onUpdateFailed();
            }
        });
    }

    /**
     * This state is static and shared by every download chain, so one chain at a time is assumed.
     * responses is cleared at the start of each download run, so earlier results do not carry over.
     */
    private static Integer currentIndex;
    private static JSONArray responses;

    /**
     * Starts the chain with the first key of keySet; for a null or empty map nothing is requested
     * and callback is never called.
     */
    public static void downloadUpdates(Context context, final HashMap<String, String> files, final CardFlightRequestHandler callback) {
        if (files != null && files.size() > 0) {
            Logging.debug("files.size()=" + files.size());
            currentIndex = 0;
            responses = null;
            try {
                // Both directory calls resolve the same B550_READER cache path; if resolving
                // throws, the exception is printed and neither a request nor the callback happens.
                requestFile(files.get(files.keySet().toArray()[0]), getUpdateDirectory(context, ReaderType.B550_READER), chainFileRequests(files, getUpdateDirectory(context, ReaderType.B550_READER), callback));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each step finds its file by indexing keySet() with currentIndex, so the map must not change
     * while a chain runs. requestFailed stops the chain and passes the failure to
     * dispatchCallback.
     */
    private static CardFlightRequestHandler chainFileRequests(HashMap<String, String> files, String updateDirectory, final CardFlightRequestHandler dispatchCallback) {
        return new CardFlightRequestHandler() {
            @Override
            public void requestSuccessful(JSONObject result) {
                // 1. if this is the first request, then create the responses array
                // 2. tag the result with its type, then add it to responses
                // 3. increment current index
                // 4. determine if there are any more URLs to request, if yes recurse, if no dispatch callback
                if (responses == null) {
                    responses = new JSONArray();
                }
                // A null result, from a skipped URL, adds no entry, so that component is absent
                // from the final object.
                if (result != null && currentIndex < files.size()) {
                    try {
                        // The key is found by position in keySet, matching the order in which the
                        // requests were started.
                        String key = (String) files.keySet().toArray()[currentIndex];
                        result.put("type", key);
                        responses.put(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The index advances even for skipped files. Example: files {os=u1, config=null}
                // in that keySet order: u1 succeeds and is tagged "os", the index becomes 1 and
                // the null URL is passed on; requestFile calls back at once with null, the index
                // becomes 2, equal to size, and the callback gets {"os": result}.
                if (currentIndex != null && (currentIndex = currentIndex + 1) < files.size()) {
                    String nextFile = (String) files.keySet().toArray()[currentIndex];
                    requestFile(files.get(nextFile), updateDirectory, chainFileRequests(files, updateDirectory, dispatchCallback));
                } else if (currentIndex != null && currentIndex == files.size()) {
                    dispatchCallback.requestSuccessful(keyByType(responses));
                }
            }

            @Override
            public void requestFailed(CardFlightError error, JSONObject result) {
                dispatchCallback.requestFailed(error, result);
            }
        };
    }

    /**
     * Null or the text "null" in any case counts as no file; the callback then succeeds at once
     * with a null result, so the chain advances without a request.
     */
    private static void requestFile(String url, String outputDirectory, CardFlightRequestHandler callback) {
        Logging.debug("url=" + url);
        if (url == null || url.equalsIgnoreCase("null")) {
            callback.requestSuccessful(null);
        } else {
            // The URL and output directory go to APIResource.postString, whose reply reaches the
            // chain handler.
            APIResource.postString(url, outputDirectory, callback);
        }
    }

    /**
     * Turns the tagged array into an object keyed by each element's "type"; a repeated type keeps
     * the last element, and an element without "type" is printed and skipped.
     */
    private static JSONObject keyByType(JSONArray array) {
        JSONObject response = new JSONObject();
        for (int i=0; i<array.length(); i++) {
            try {
                response.put(((JSONObject) array.get(i)).getString("type"), array.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * A stored "_root_api_url" preference replaces only the root; the device path follows it.
     */
    private static String buildConfigUrl(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences("cf_pref", Context.MODE_PRIVATE);
        String baseUrl = APIResource.getRootApiUrl();
        // Example: with device id "abc" the result is root + "/device/abc/configuration", where
        // root is the stored value or APIResource.getRootApiUrl().
        return prefs.getString("_root_api_url", baseUrl) + String.format(Locale.US, "/device/%s/configuration", deviceId);
    }

    /**
     * Extracts every entry of zipFile under targetDirectory, creating folders as needed and
     * overwriting existing files; logs the directory contents before and after.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        Logging.log("1234 - zipped: zipFile=" + zipFile.getCanonicalPath() + " targetDir(" + targetDirectory.getCanonicalPath() + ")=" + Arrays.toString(targetDirectory.list()) + " targetDir.exists=" + targetDirectory.exists() + " targetDir.isDirectory=" + targetDirectory.isDirectory());
        String targetPath = targetDirectory.getCanonicalPath();
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));

        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // reject entries that would be written outside the target directory
                String filePath = file.getCanonicalPath();
                // Adding the separator stops a sibling from passing as inside: for target
                // "/a/update", an entry resolving to "/a/update2/x" starts with "/a/update" but
                // not "/a/update/"; an entry naming the directory itself is allowed.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                    throw new IOException("Zip entry outside of target directory: " + ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to verify directory : " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // Copies in 8 KB chunks until the entry ends; closing in finally releases the
                    // file even if a write fails.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }

        } finally {
            // The listing runs even when extraction threw; a null listFiles result, as for a
            // missing directory, becomes an empty array.
            zis.close();
            StringBuilder sb = new StringBuilder();
            int i=0;
            for (File file : targetDirectory.listFiles() != null ? targetDirectory.listFiles() : new File[0]) {
                sb.append(String.format(Locale.US, "\nFile %d: %s", ++i, file.getCanonicalPath()));
            }
            Logging.log("1234 - unzipped: tagetDir.exists=" + targetDirectory.exists() + " targetDir.isDirectory=" + targetDirectory.isDirectory() + " files:" + sb.toString());
        }
    }

    /**
     * Returns cacheDir/update/ plus the reader type's backend enumeration, built on the canonical
     * cache path and created if absent; getCanonicalPath can throw IOException, which callers must
     * handle.
     */
    public static String getUpdateDirectory(Context context, ReaderType readerType) throws IOException {
        File f = new File(context.getCacheDir().getCanonicalPath() + "/update/" + readerType.getBackendEnumeration());
        if (!f.exists()) {
            f.mkdirs();
        }
        return context.getCacheDir().getCanonicalPath() + "/update/" + readerType.getBackendEnumeration();
    }
}
