/*
 * Stand-in for the ad SDK, which can't be had here: opens an ad's link, carrying its tracking data
 * as the extra "tracking_data".
 */
package com.facebook.ads.internal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class g {
    public static final String EXTRA_TRACKING_DATA = "tracking_data";

    public static void a(Context context, Uri uri, String trackingData) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(EXTRA_TRACKING_DATA, trackingData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
