/*
 * Holds one expiring Cache per kind of shared data: active products, all products, guides, the
 * user, tag defaults and customer-info requirements. Callers take a cache through its getter,
 * check isUpToDate, and load and setData when it is stale. The timeouts are in milliseconds
 * because Cache compares them against differences of System.currentTimeMillis().
 */
package com.belretor.advance.application.cache;

import com.belretor.advance.business_model.Guide;
import com.belretor.advance.business_model.User;
import com.belretor.advance.business_model.booking.TagDefaults;
import com.belretor.advance.business_model.booking.customer_info_recs.CustomerInfoRequirements;
import com.belretor.advance.business_model.product.Product;

import java.util.List;

public class CacheManager {

    /**
     * 5 * 60 * 1000 = 300,000 ms, so this list stops counting as up to date five minutes after its
     * last setData.
     */
    private final Cache<List<Product>> activeCachedProducts = new Cache<>(5 * 60 * 1000);
    private final Cache<User> cachedUser = new Cache<>(30 * 60 * 1000);

    private final Cache<List<Product>> allCachedProducts = new Cache<>(5 * 60 * 1000);
    private final Cache<List<Guide>> cachedGuides = new Cache<>(5 * 60 * 1000);
    /**
     * A timeout of 0 keeps isUpToDate true for as long as the data is non-null; only clear or
     * clearCache drops it.
     */
    private final Cache<TagDefaults> cachedTagDefaults = new Cache<>(0);
    private final Cache<CustomerInfoRequirements> cachedCustomerInfoRec = new Cache<>(30 * 60 * 1000);


    public CacheManager() {
    }

    public Cache<List<Product>> getActiveCachedProducts() {
        return activeCachedProducts;
    }

    public Cache<User> getCachedUser() {
        return cachedUser;
    }

    public Cache<List<Product>> getAllCachedProducts() {
        return allCachedProducts;
    }

    public Cache<List<Guide>> getCachedGuides() {
        return cachedGuides;
    }

    public Cache<CustomerInfoRequirements> getCachedCustomerInfoRec() {
        return cachedCustomerInfoRec;
    }

    public Cache<TagDefaults> getCachedTagDefaults() {
        return cachedTagDefaults;
    }

    /**
     * Resets every cache, so each isUpToDate returns false until new data is set.
     */
    public void clearCache() {
        activeCachedProducts.clear();
        cachedUser.clear();
        allCachedProducts.clear();
        cachedGuides.clear();
        cachedTagDefaults.clear();
        cachedCustomerInfoRec.clear();
    }
}
