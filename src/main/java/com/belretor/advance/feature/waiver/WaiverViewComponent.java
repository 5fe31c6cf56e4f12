package com.belretor.advance.feature.waiver;

import dagger.Subcomponent;

/**
 * Injects WaiverViewActivity using the view supplied by WaiverViewModule.
 */
@Subcomponent(
        modules = {
                WaiverViewModule.class
        }
)
public interface WaiverViewComponent {
    void inject(WaiverViewActivity waiverViewActivity);
}
