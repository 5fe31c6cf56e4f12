/*
 * Converts business-model addons into the API shape used when a booking is sent, carrying only the
 * option the user picked. The list method filters the addons and delegates each one to the
 * single-addon method.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.addons.AddonOptionsApiModel;
import com.belretor.advance.business_model.booking_item.Addon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransformAddon {

    /**
     * Requires addon.selectedOption to be non-null. The result's options list holds exactly that
     * one option, and only its id is set.
     */
    public static AddonApiModel toSelectedAddonApiModel(Addon addon) {
        AddonOptionsApiModel selectedApiOption = new AddonOptionsApiModel();
        selectedApiOption.optionID = addon.selectedOption.optionId;

        AddonApiModel addonApiModel = new AddonApiModel();
        addonApiModel.addonID = addon.addonId;
        addonApiModel.name = addon.name;
        addonApiModel.options = Collections.singletonList(selectedApiOption);

        return addonApiModel;
    }

    public static List<AddonApiModel> toSelectedAddonApiModelList(List<Addon> addons) {
        List<AddonApiModel> apiAddons = new ArrayList<>();
        for (Addon addon : addons) {
            // Addons with nothing chosen are dropped, so three addons of which one has a selection
            // give a one-element list. An empty input gives an empty list.
            if (addon.selectedOption != null) {
                apiAddons.add(toSelectedAddonApiModel(addon));
            }
        }
        return apiAddons;
    }

}
