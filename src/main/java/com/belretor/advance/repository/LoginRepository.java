/*
 * Signs the user in through the API and keeps the session in PreferencesRepository. A successful
 * login stores the returned token along with the entered username and password, and being signed
 * in means a non-empty stored token. A forced sign-out clears the token, the password and
 * CacheManager data, while keeping the username for getLatestUsedUsername.
 */
package com.belretor.advance.repository;

import com.belretor.advance.api.ZoziApi;
import com.belretor.advance.api.error.ValidateApiResponse;
import com.belretor.advance.api.login.LoginCredentialsApiModel;
import com.belretor.advance.api.login.LoginResponse;
import com.belretor.advance.application.cache.CacheManager;
import com.belretor.advance.business_model.User;
import com.belretor.advance.transform.TransformUserApiModel;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoginRepository {

    @Inject ZoziApi zoziApi;

    @Inject PreferencesRepository preferencesRepository;

    @Inject CacheManager cacheManager;

    public LoginRepository() {
    }

    public Observable<User> rxLogin(final String username, final String password) {
        LoginCredentialsApiModel credentials = new LoginCredentialsApiModel(username, password);
        // Preferences are written only after ValidateApiResponse and the mapping have run, and
        // only when the Observable is subscribed. The stored username and password are the
        // arguments given, not values from the response.
        return zoziApi.login(credentials)
                .doOnNext(new ValidateApiResponse())
                .map(
                        new Func1<Response<LoginResponse>, User>() {
                            @Override
                            public User call(Response<LoginResponse> response) {
                                User user = TransformUserApiModel.toUser(response.body().user);
                                user.token = response.body().token;
                                return user;
                            }
                        }
                ).doOnNext(
                        new Action1<User>() {
                            @Override
                            public void call(User user) {
                                preferencesRepository.setAuthToken(user.token);
                                preferencesRepository.setUsername(username);
                                preferencesRepository.setPassword(password);
                            }
                        }
                );
    }

    public boolean isUserSignedIn() {
        String authToken = preferencesRepository.getAuthToken();
        // Both a null token and an empty string count as signed out.
        return authToken != null && !authToken.isEmpty();
    }

    public String getLatestUsedUsername() {
        return preferencesRepository.getUsername();
    }

    /**
     * The username is left in place, so getLatestUsedUsername still returns it after sign-out.
     */
    public void forceUserSignOut() {
        preferencesRepository.setAuthToken(null);
        preferencesRepository.setPassword(null);
        cacheManager.clearCache();
    }

}
