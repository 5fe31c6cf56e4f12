/*
 * Read-only view of response headers, addressed by index from 0 to size() - 1.
 */
package com.ralnenor;

public class Headers {
    private final okhttp3.Headers delegate;

    Headers(okhttp3.Headers delegate) {
        this.delegate = delegate;
    }

    public int size() {
        return delegate.size();
    }

    /**
     * The name and value at the same index form one header. A repeated header name takes several
     * indexes.
     */
    public String name(int index) {
        return delegate.name(index);
    }

    public String value(int index) {
        return delegate.value(index);
    }
}
