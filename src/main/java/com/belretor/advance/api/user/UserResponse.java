/*
 * Extends ApiResponse with one user, null until assigned.
 */
package com.belretor.advance.api.user;

import com.belretor.advance.api.ApiResponse;

public class UserResponse extends ApiResponse {
  public UserApiModel user;
}
