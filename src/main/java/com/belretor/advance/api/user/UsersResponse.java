/*
 * Extends ApiResponse with a list of users, null until assigned.
 */
package com.belretor.advance.api.user;

import com.belretor.advance.api.ApiResponse;

import java.util.List;

public class UsersResponse extends ApiResponse {
  public List<UserApiModel> users;
}
