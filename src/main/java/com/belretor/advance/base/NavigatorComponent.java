/*
 * Dagger component contract with one method that fills an ActivityNavigator's @Inject fields.
 */
package com.belretor.advance.base;

public interface NavigatorComponent {
    void inject(ActivityNavigator activityNavigator);
}
