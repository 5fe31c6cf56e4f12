/*
 * Credentials sent to the login call; RetryTokenInterceptor fills it from the stored username and
 * password.
 */
package com.belretor.advance.api.login;

public class LoginCredentialsApiModel {
    public String username;
    public String password;

    public LoginCredentialsApiModel(final String username, final String password) {
        this.username = username;
        this.password = password;
    }
}
