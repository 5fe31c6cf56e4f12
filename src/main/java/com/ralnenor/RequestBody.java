/*
 * Request payload that reports its media type and length and writes itself to a BufferedSink; the
 * static create methods wrap a string or a byte range.
 */
package com.ralnenor;

import java.io.IOException;
import java.nio.charset.Charset;

public abstract class RequestBody {
    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(BufferedSink bufferedSink) throws IOException;

    //TODO how should a null string be interpreted?
    public static RequestBody create(MediaType contentType, String content) {
        Charset charset = Utils2.DEFAULT_CHARSET;
        // A media type without a charset gets a utf-8 charset parameter appended, while the bytes
        // are encoded with Utils2.DEFAULT_CHARSET; a null media type stays null.
        if (contentType != null && (charset = contentType.charset()) == null) {
            charset = Utils2.DEFAULT_CHARSET;
            contentType = MediaType.parse(contentType+"; charset=utf-8");
        }
        return create(contentType, content.getBytes(charset));
    }

    public static RequestBody create(final MediaType contentType, final byte[] content) {
        return create(contentType, content, 0, content.length);
    }

    /**
     * The array is captured, not copied, so changes to it before writeTo show up in the bytes
     * written; contentLength is byteCount, not the array length.
     */
    public static RequestBody create(final MediaType contentType, final byte[] content, final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        Utils2.checkOffsetAndCount(content.length, offset, byteCount);

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }
}
