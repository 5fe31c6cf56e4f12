/*
 * Declares the login-scoped graph that needs LoginModule and ApplicationComponent and fills a
 * LoginActivity's injected fields.
 */
package com.belretor.advance.feature.login;

import com.belretor.advance.application.ApplicationComponent;

import dagger.Component;

@LoginScope
@Component(modules = LoginModule.class, dependencies = ApplicationComponent.class)
public interface LoginComponent {
    void inject(LoginActivity view);
}
