/*
 * Stand-in for the ad SDK, which can't be had here: what every ad of the stand-in can do.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
