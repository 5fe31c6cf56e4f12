/*
 * Validates a Retrofit response as an Rx action: successful responses pass untouched, and any
 * other response throws. The error body is parsed through ErrorUtils, and an IOException from that
 * parse becomes an IllegalStateException.
 */
package com.belretor.advance.api.error;

import com.belretor.advance.api.ApiResponse;
import com.belretor.advance.utils.ErrorUtils;

import java.io.IOException;

import retrofit2.Response;

import rx.functions.Action1;

/**
 * Check response status. If error throw {@link ZoziApiException}
 */
public class ValidateApiResponse<T extends ApiResponse> implements Action1<Response<? extends ApiResponse>> {
    @Override
    public void call(final Response<? extends ApiResponse> response) {
        // Retrofit counts only status codes 200 to 299 as successful.
        if (!response.isSuccessful()) {
            ErrorResponse errorModel;
            try {
                errorModel = ErrorUtils.getErrorModel(response);
            } catch (IOException e) {
                throw new IllegalStateException("Couldn't parse error model", e);
            }

            // With no error object, the status code, e.g. 500, becomes the message instead.
            if (errorModel.error != null) {
                throw new ZoziApiException(errorModel.error);
            } else {
                throw new ZoziApiException(response.code());
            }
        }
    }
}
