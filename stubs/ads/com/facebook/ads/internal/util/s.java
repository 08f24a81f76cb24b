/*
 * Stand-in for the ad SDK, which can't be had here: the icons that the browser views name.
 */
package com.facebook.ads.internal.util;

public enum s {
    BROWSER_CLOSE,
    BROWSER_LAUNCH_CHROME,
    BROWSER_LAUNCH_NATIVE,
    BROWSER_PADLOCK,
    IC_AD_CHOICES
}
