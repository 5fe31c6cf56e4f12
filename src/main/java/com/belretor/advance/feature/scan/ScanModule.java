/*
 * Provides the view passed to the constructor, the ScanActivity, as the scan-scoped MvpScanView.
 */
package com.belretor.advance.feature.scan;

import dagger.Module;
import dagger.Provides;

@Module
public class ScanModule {

    private MvpScanView view;

    ScanModule(MvpScanView view) {
        this.view = view;
    }

    @ScanScope
    @Provides
    MvpScanView provideView() {
        return view;
    }
}
