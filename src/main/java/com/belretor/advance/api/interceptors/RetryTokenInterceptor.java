/*
 * Retries a request once with a fresh auth token. After the first attempt returns 401, or 404 from
 * the current-user endpoint, it closes that response, logs in again synchronously with the stored
 * username and password, saves the new token and resends the request. The second response is
 * returned whatever its status.
 */
package com.belretor.advance.api.interceptors;

import com.belretor.advance.api.login.LoginCredentialsApiModel;
import com.belretor.advance.api.login.LoginResponse;
import com.belretor.advance.application.ApiModule;
import com.belretor.advance.repository.PreferencesRepository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryTokenInterceptor implements Interceptor {
    private PreferencesRepository preferencesRepository;

    public RetryTokenInterceptor(PreferencesRepository preferencesRepository) {
        this.preferencesRepository = preferencesRepository;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // a 404 on the current user request is also treated as an expired token
        if (response.code() == 404 &&
                chain.request().url().toString().contains("authorize/current-user")) {
            // The first response is closed before proceeding again so that its connection and body
            // are released.
            response.close();
            response = chain.proceed(getNewToken(chain.request()));
        } else if (response.code() == 401) {
            // making new login request with new token and retrying previous request
            response.close();
            response = chain.proceed(getNewToken(chain.request()));
        }
        return response;
    }

    private Request getNewToken(Request oldRequest) {
        Request.Builder requestBuilder = oldRequest.newBuilder();
        // synchronous login request
        LoginCredentialsApiModel loginRequest = new LoginCredentialsApiModel(
                preferencesRepository.getUsername(), preferencesRepository.getPassword());
        // toBlocking().first() blocks the OkHttp thread until the login reply arrives.
        retrofit2.Response<LoginResponse> loginResponse = ApiModule.zoziApi
                .login(loginRequest).toBlocking().first();
        // With no body, e.g. after a failed login, the original request is resent unchanged.
        if (loginResponse.body() == null) {
            return oldRequest;
        }
        preferencesRepository.setAuthToken(loginResponse.body().token);
        // header() replaces any existing Bearer value, where addHeader would add a second one.
        requestBuilder.header("Bearer", loginResponse.body().token);
        return requestBuilder.build();
    }
}
