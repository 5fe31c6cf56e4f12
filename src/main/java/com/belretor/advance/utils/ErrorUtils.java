/*
 * Reads the error body of a Retrofit response and parses its JSON with Gson into an ErrorResponse.
 */
package com.belretor.advance.utils;

import com.google.gson.Gson;
import com.belretor.advance.api.error.ErrorResponse;

import java.io.IOException;

import retrofit2.Response;

public class ErrorUtils {

    public static ErrorResponse getErrorModel(Response response) throws IOException {
        // string() reads and consumes the body, so call this once per response. A read failure
        // surfaces as IOException.
        return new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
    }
}
