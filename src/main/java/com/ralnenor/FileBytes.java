package com.ralnenor;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileBytes {
    /**
     * Up to len bytes of the file at path, starting at offset; fewer at the end of the file, null
     * when the file cannot be read.
     */
    public static byte[] read(String path, int offset, int len) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long available = Math.max(0, file.length() - offset);
            byte[] bytes = new byte[(int) Math.min(len, available)];
            file.seek(offset);
            file.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}
