package com.ralnenor;

import java.nio.charset.Charset;

public final class MediaType {
    final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /**
     * Null when text is not a media type such as "application/json; charset=utf-8".
     */
    public static MediaType parse(String text) {
        okhttp3.MediaType parsed = text == null ? null : okhttp3.MediaType.parse(text);
        return parsed == null ? null : new MediaType(parsed);
    }

    /**
     * The charset parameter, or null when there is none.
     */
    public Charset charset() {
        return delegate.charset();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
