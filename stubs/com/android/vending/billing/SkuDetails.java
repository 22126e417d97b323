// Stand-in for the in-app billing helper's product details as the store lists them; not the real SDK.
package com.android.vending.billing;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final String currency;

    /**
     * Takes the fields directly in this stub, whereas the billing helper's SkuDetails parses them
     * from the store's JSON.
     */
    public SkuDetails(String sku, String title, String description, String price, String currency) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + sku + ", " + title + ", " + price + " " + currency + ")";
    }
}
