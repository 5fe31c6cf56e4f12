/*
 * Hands Okio's buffered sink to SDK request bodies through a single write that forwards the bytes
 * and returns this so calls can be chained. The constructor is package-private, so only this
 * package (RequestFactory's JSON body adapter, for one) creates instances.
 */
package com.ralnenor;

import java.io.IOException;

public class BufferedSink {
    private final okio.BufferedSink delegate;

    BufferedSink(okio.BufferedSink delegate) {
        this.delegate = delegate;
    }

    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        delegate.write(source, offset, byteCount);
        return this;
    }
}
