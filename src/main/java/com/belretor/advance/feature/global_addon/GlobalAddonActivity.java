/*
 * Screen that lets the user choose one option of an Addon passed in by showOptions. onCreate binds
 * views, builds the Dagger component to inject the presenter and event bus, then hands the addon
 * to the presenter. The presenter renders the name and the option list back through the
 * MVPGlobalAddonView methods. Option taps go to presenter.onSelectAddonOption, and the save menu
 * item goes to presenter.save, which closes the screen through exit.
 */
package com.belretor.advance.feature.global_addon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretor.advance.R;
import com.belretor.advance.application.BaseApplication;
import com.belretor.advance.base.BaseActivity;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.AddonOption;
import com.belretor.advance.utils.AnalyticsUtils;
import com.belretor.advance.utils.CurrencyUtils;
import com.belretor.advance.view.RadioGroupView;

public class GlobalAddonActivity extends BaseActivity<GlobalAddonPresenter>
    implements MVPGlobalAddonView {
  private static final String EXTRA_ADDON = "com.belretor.advance.feature.global_addon.EXTRA_ADDON";

  @BindView(R.id.group_global_addons)
  RadioGroupView<AddonOption> groupGlobalAddons;

  Addon addon;

  /**
   * Starts the screen with the addon as a parcelable extra; initFromBundle reads it back under the
   * same key.
   */
  public static void showOptions(Context context, Addon globalAddon) {
    Intent intent = new Intent(context, GlobalAddonActivity.class);
    intent.putExtra(EXTRA_ADDON, globalAddon);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_global_addon);

    // Views are bound before presenter.onCreate because that call immediately renders into
    // groupGlobalAddons.
    initViews();

    // Injection must come before the presenter call below, since presenter is only filled here.
    DaggerGlobalAddonComponent.builder()
        .applicationComponent(BaseApplication.getApplicationComponent())
        .globalAddonModule(new GlobalAddonModule(this))
        .build()
        .inject(this);

    presenter.onCreate(addon);

    AnalyticsUtils.sendScreen(tracker, AnalyticsUtils.GLOBAL_ADDON_SCREEN);
  }

  @Override
  protected void initFromBundle(Bundle bundle) {
    addon = bundle.getParcelable(EXTRA_ADDON);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The presenter edits this same Addon object, so saving it under the launch key keeps any
    // selection made so far.
    outState.putParcelable(EXTRA_ADDON, addon);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void setupToolbar(Toolbar toolbar) {
    super.setupToolbar(toolbar);
    toolbar.inflateMenu(R.menu.activity_global_addon_activity_menu);
    toolbar.setOnMenuItemClickListener(
        new Toolbar.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
            if (R.id.menu_item_save == item.getItemId()) {
              AnalyticsUtils.sendEvent(tracker, AnalyticsUtils.CATEGORY_ACTION, AnalyticsUtils.ACTION_CLICK, "Save");
              presenter.save();
            }
            // Returns true for every item, so all menu clicks count as handled even though only
            // save acts.
            return true;
          }
        });
  }

  private void initViews() {
    ButterKnife.bind(this);
  }

  @Override
  public void showAddonName(String addonName) {
    toolbar.setTitle(addonName);
  }

  @Override
  public void showAddonOptions(Addon globalAddon) {
    groupGlobalAddons.setTitle(getString(R.string.title_global_addons));
    groupGlobalAddons.onBindItem(
        new RadioGroupView.OnBindItem<AddonOption>() {
          @Override
          public String getLabel(AddonOption item) {
            return item.label;
          }

          @Override
          public String getSubLabel(AddonOption item) {
            // An option that hides its price gets an empty sub label.
            return item.showPrice
                ? getString(
                    R.string.global_addon_sub_label, CurrencyUtils.toCurrencyString(item.price))
                : "";
          }
        });
    groupGlobalAddons.setOnSelectItemListener(
        new RadioGroupView.OnSelectItem<AddonOption>() {
          @Override
          public void invoke(AddonOption item) {
            presenter.onSelectAddonOption(item);
          }
        });
    // Called again after every selection, so the listeners above are reinstalled and the list is
    // redrawn from the addon's current state.
    groupGlobalAddons.setDataItems(globalAddon.options, globalAddon.selectedOption, globalAddon.required);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void exit() {
    finish();
  }
}
