/*
 * Turns OkHttp response bodies into JSONObjects. parseJson parses the text, while parseJsonTo
 * streams the body into a file and reports its path. Read, parse and file errors come out as
 * ApiException.
 */
package com.ralnenor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads gateway answers. An empty body reads as {}.
 */
public class ResponseBodies {

    public static JSONObject parseJson(okhttp3.ResponseBody body) throws ApiException {
        try {
            // OkHttp's string() reads the whole body and closes it. A null body counts as empty
            // text.
            String text = body == null ? "" : body.string();
            // Text that is empty or only whitespace gives {}. Text that is not a JSON object, such
            // as a top-level array, throws a JSONException.
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (IOException | JSONException e) {
            // The cause's message is kept in the text, but the exception itself is not attached.
            throw new ApiException("unreadable response: " + e.getMessage());
        }
    }

    /**
     * Saves the body to file and answers {"path": absolute path of the file}.
     */
    public static JSONObject parseJsonTo(okhttp3.ResponseBody body, File file) throws ApiException {
        // Unlike parseJson, a null body is an error here rather than {}.
        if (body == null) {
            throw new ApiException("empty response");
        }
        try {
            File dir = file.getParentFile();
            // Missing parent directories are created. If they cannot be created, the IOException
            // becomes an ApiException.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                // The body is copied in 8 KiB chunks, so it is never held in memory all at once.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // The file and the body are closed whether or not the copy succeeds.
                out.close();
                body.close();
            }
            return new JSONObject().put("path", file.getAbsolutePath());
        } catch (IOException | JSONException e) {
            // Also closes the body when a failure happens before the try/finally, for example when
            // the FileOutputStream cannot be opened.
            body.close();
            throw new ApiException("download failed: " + e.getMessage());
        }
    }
}
