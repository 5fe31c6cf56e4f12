/*
 * Calls the presenter makes on its screen: set the title, render the addon's options, and close.
 */
package com.belretor.advance.feature.global_addon;

import com.belretor.advance.base.MvpView;
import com.belretor.advance.business_model.booking_item.Addon;

public interface MVPGlobalAddonView extends MvpView {
  void showAddonName(String addonName);
  void showAddonOptions(Addon globalAddon);
  void exit();
}
