/*
 * Wraps the error details; ValidateApiResponse treats a null error as a response with no details.
 */
package com.belretor.advance.api.error;

import com.belretor.advance.api.ApiResponse;

public class ErrorResponse extends ApiResponse {
    public ErrorApiModel error;
}
