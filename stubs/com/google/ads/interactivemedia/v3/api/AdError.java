// Stand-in for Google's IMA SDK (com.google.ads.interactivemedia.v3.api): requests, loads and plays video ads through the given player; not the real SDK.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    AdError(String message) {
        super(message);
    }
}
