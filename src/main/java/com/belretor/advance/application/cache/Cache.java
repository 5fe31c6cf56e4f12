package com.belretor.advance.application.cache;

/**
 * Cache with optional data expiration timeout (see constructor description).
 */
public class Cache<T> {

    private long updateTimestamp = 0; // timestamp of the cached data

    private T data = null; // cached data

    private final long expireTimeout; // data expiration timeout

    /**
     * Construct new instance with data expiration timeout.
     *
     * @param expireTimeout maximal data validity time after last update. (0 = unlimited)
     */
    public Cache(long expireTimeout) {
        this.expireTimeout = expireTimeout;
    }


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        // A null value counts as not up to date, so setData(null) behaves like clear() except that
        // the timestamp is set.
        this.updateTimestamp = System.currentTimeMillis();
    }

    public void clear() {
        this.data = null;
        this.updateTimestamp = 0;
    }

    /**
     * @return true if data is set and has not expired yet.
     */
    public boolean isUpToDate() {
        // With a 300000 ms timeout, data set at time t stays valid through t + 300000 inclusive. A
        // timeout of 0 means the data never expires.
        return data != null && (
                expireTimeout == 0 || System.currentTimeMillis() - updateTimestamp <= expireTimeout
        );

    }

}
