/*
 * Stand-in for the ad SDK, which can't be had here: told when an ad has loaded.
 */
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);
}
