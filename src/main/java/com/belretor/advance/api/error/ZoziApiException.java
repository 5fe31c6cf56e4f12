package com.belretor.advance.api.error;

public class ZoziApiException extends IllegalStateException {
    /**
     * Requires a non-null message list with at least one entry.
     */
    public ZoziApiException(ErrorApiModel errorApiModel) {
        super(errorApiModel.message.get(0));
    }

    /**
     * Creates {@link ZoziApiException} with error code.
     *
     * @param errorCode given error code
     */
    public ZoziApiException(int errorCode) {
        // Used when the error body has no error object.
        super("Server is unreachable. Error code: " + errorCode);
    }
}
