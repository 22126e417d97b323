// Stand-in for the in-app billing helper's inventory: the product details and owned purchases a query found; not the real SDK.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<SkuDetails> skus;
    private final List<Purchase> purchases;

    Inventory(List<SkuDetails> skus, List<Purchase> purchases) {
        this.skus = skus;
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }

    public List<SkuDetails> getAllSkus() {
        return new ArrayList<SkuDetails>(skus);
    }

    public boolean hasDetails(String sku) {
        for (SkuDetails details : skus) {
            if (details.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }
}
