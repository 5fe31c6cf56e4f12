/*
 * Builds business-model addons from API addons, keeping only active addons and active options, and
 * decides for each option whether its price is shown. toActiveAddonsMap drives the loop and calls
 * optionToAddonOption for each surviving option. optionToAddonOption reads the parent addon's
 * pricingVisibility to set visibility.
 */
package com.belretor.advance.transform;

import com.belretor.advance.api.addons.AddonApiModel;
import com.belretor.advance.api.addons.AddonOptionsApiModel;
import com.belretor.advance.business_model.booking_item.Addon;
import com.belretor.advance.business_model.booking_item.AddonOption;
import com.belretor.advance.utils.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransformAddonApiModel {

    public static Map<Long, Addon> toActiveAddonsMap(List<AddonApiModel> apiAddons) {
        Map<Long, Addon> addonsMap = new HashMap<>();
        for (AddonApiModel apiAddon : apiAddons) {
            // A missing status counts as active. Any other value than "active" drops the whole
            // addon, together with all its options.
            boolean isAddonActive = apiAddon.status == null || apiAddon.status.equals("active");
            if (isAddonActive) {
                // The options are handed to CollectionUtils.orderBy, keyed on displayOrder, before
                // the copy loop below reads them.
                CollectionUtils.orderBy(apiAddon.options, new CollectionUtils.Selector<AddonOptionsApiModel, Long>() {
                    @Override
                    public Long select(AddonOptionsApiModel item) {
                        return item.displayOrder;
                    }
                });

                List<AddonOption> activeOptions = new ArrayList<>();
                for (AddonOptionsApiModel option : apiAddon.options) {
                    boolean isOptionActive = option.status == null || option.status.equals("active");
                    if (isOptionActive) {
                        activeOptions.add(optionToAddonOption(option, apiAddon));
                    }
                }
                Addon addon = new Addon(apiAddon.addonID, apiAddon.name);
                // The map is keyed by addonID, so a later addon with the same id replaces an
                // earlier one, and HashMap iteration does not follow input order. Options are
                // attached after the put, and the change still reaches the stored object.
                addonsMap.put(addon.addonId, addon);
                addon.options = activeOptions;
            }
        }
        return addonsMap;
    }

    private static AddonOption optionToAddonOption(AddonOptionsApiModel apiOption, AddonApiModel apiAddon) {
        // A null price is treated as zero, which matters for the only_if_nonzero rule below.
        BigDecimal price = apiOption.price == null ? new BigDecimal(0) : apiOption.price;
        boolean priceIsVisible = true;

        if (apiAddon.pricingVisibility != null) {
            // A null or unrecognised pricingVisibility leaves the price visible.
            switch (apiAddon.pricingVisibility) {
                case "always":
                    priceIsVisible = true;
                    break;
                case "never":
                    priceIsVisible = false;
                    break;
                case "only_if_nonzero":
                    // BigDecimal.compareTo returns 1 only for a strictly positive price. A price
                    // of 2.50 is shown; zero or a negative amount is hidden.
                    if (price.compareTo(new BigDecimal(0)) == 1) {
                        priceIsVisible = true;
                    } else {
                        priceIsVisible = false;
                    }
                    break;
            }
        }
        return new AddonOption(apiOption.optionID, apiOption.label, price, priceIsVisible);
    }

}
