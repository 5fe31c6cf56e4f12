/*
 * Declares the injection graph for the participants screen: shared objects come from
 * ApplicationComponent, the view comes from WaiverParticipantsModule, and one inject call fills
 * the activity.
 */
package com.belretor.advance.feature.waiver;

import com.belretor.advance.application.ApplicationComponent;

import dagger.Component;

@WaiverParticipantsScope
@Component(
        dependencies = ApplicationComponent.class,
        modules = {WaiverParticipantsModule.class}
)
public interface WaiverParticipantsComponent {
    void inject(WaiverParticipantsActivity activity);
}
