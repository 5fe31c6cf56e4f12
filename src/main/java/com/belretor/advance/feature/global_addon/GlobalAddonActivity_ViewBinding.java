/*
 * Binds the option group view of a GlobalAddonActivity by id and clears it again on unbind.
 */
package com.belretor.advance.feature.global_addon;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretor.advance.R;
import com.belretor.advance.view.RadioGroupView;

public class GlobalAddonActivity_ViewBinding<T extends GlobalAddonActivity> implements Unbinder {
  protected T target;

  public GlobalAddonActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the layout lacks this id or holds a different view type there.
    target.groupGlobalAddons = Utils.findRequiredViewAsType(source, R.id.group_global_addons, "field 'groupGlobalAddons'", RadioGroupView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupGlobalAddons = null;

    this.target = null;
  }
}
