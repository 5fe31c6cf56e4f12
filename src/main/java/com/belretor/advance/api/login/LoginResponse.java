package com.belretor.advance.api.login;

import com.belretor.advance.api.ApiResponse;
import com.belretor.advance.api.user.UserApiModel;

/**
 * The token is stored and sent as the Bearer header.
 */
public class LoginResponse extends ApiResponse {
    public String token;
    public UserApiModel user; // TODO: user model instead of api model?
}
