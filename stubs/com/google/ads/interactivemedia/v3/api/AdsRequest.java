// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3.api): requests, loads and plays video ads through the given player; not the real SDK.
package com.google.ads.interactivemedia.v3.api;

import java.util.HashMap;
import java.util.Map;

public class AdsRequest {
    private String adTagUrl;
    private AdDisplayContainer container;
    private final Map<String, String> extraParameters = new HashMap<>();

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public String getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }

    public AdDisplayContainer getAdDisplayContainer() {
        return container;
    }
}
