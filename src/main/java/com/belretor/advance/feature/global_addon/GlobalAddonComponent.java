/*
 * Entry point through which GlobalAddonActivity receives its presenter and event bus.
 */
package com.belretor.advance.feature.global_addon;

public interface GlobalAddonComponent {

  void inject(GlobalAddonActivity globalAddonView);
}
