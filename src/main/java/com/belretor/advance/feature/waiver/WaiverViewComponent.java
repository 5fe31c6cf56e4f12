/*
 * Dagger component that injects WaiverViewActivity, using WaiverViewModule's bindings together
 * with those exposed by ApplicationComponent.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.application.ApplicationComponent;

import dagger.Component;

@Component(
        dependencies = ApplicationComponent.class,
        modules = {
                WaiverViewModule.class
        }
)
public interface WaiverViewComponent {
    void inject(WaiverViewActivity waiverViewActivity);
}
