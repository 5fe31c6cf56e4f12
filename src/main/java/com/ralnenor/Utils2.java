package com.ralnenor;

import java.nio.charset.Charset;

public final class Utils2 {
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /**
     * Throws when [offset, offset + count) does not lie inside an array of arrayLength.
     */
    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("length=%d, offset=%d, count=%d", arrayLength, offset, count));
        }
    }
}
