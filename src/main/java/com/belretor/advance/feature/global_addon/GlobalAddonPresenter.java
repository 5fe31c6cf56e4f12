/*
 * Keeps the Addon being edited, shows it, updates its selected option and posts it on save.
 * onCreate must run first, since the other methods use globalAddon.
 */
package com.belretor.advance.feature.global_addon;

import com.belretor.advance.application.EventBus;
import com.belretor.advance.base.BasePresenter;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.AddonOption;
import com.belretor.advance.event.OnAddonChangeEvent;

public class GlobalAddonPresenter extends BasePresenter<MVPGlobalAddonView> {
  private Addon globalAddon;

  public GlobalAddonPresenter(MVPGlobalAddonView view, EventBus eventBus) {
    super(view, eventBus);
  }

  public void onCreate(Addon addon) {
    globalAddon = addon;

    view.showAddonName(globalAddon.name);
    view.showAddonOptions(globalAddon);
  }

  public void onSelectAddonOption(AddonOption selectedOption) {
    // Cleared first so that a null or unmatched option leaves no selection. A match stores the
    // addon's own option instance: with option ids 1, 2 and 3 and a tap carrying id 2, the second
    // entry is selected.
    globalAddon.selectedOption = null;
    if (selectedOption != null) {
      for (AddonOption globalAddonOption : globalAddon.options) {
        if (globalAddonOption.optionId == selectedOption.optionId) {
          globalAddon.selectedOption = globalAddonOption;
          break;
        }
      }
    }
    view.showAddonOptions(globalAddon);
  }

  public void save() {
    eventBus.post(new OnAddonChangeEvent(globalAddon));
    view.exit();
  }
}
