/*
 * Holds the view handed in at construction and returns that same object from provideView.
 */
package com.belretor.advance.feature.global_addon;

public class GlobalAddonModule {
  private MVPGlobalAddonView viewGlobalAddon;

  public GlobalAddonModule(MVPGlobalAddonView viewGlobalAddon) {
    this.viewGlobalAddon = viewGlobalAddon;
  }

  MVPGlobalAddonView provideView() {
    return viewGlobalAddon;
  }
}
