/*
 * Stand-in for the ad SDK, which can't be had here: each icon is a plain placeholder square of one
 * colour of its own.
 */
package com.facebook.ads.internal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class u_2 {
    private static final int[] COLORS = {Color.DKGRAY, Color.rgb(66, 133, 244), Color.rgb(52, 168, 83),
            Color.rgb(251, 188, 5), Color.rgb(0, 150, 136)};

    public static Bitmap a(Context context, s icon) {
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLORS[icon.ordinal()]);
        return bitmap;
    }

    public static Drawable b(Context context, s icon) {
        return new BitmapDrawable(context.getResources(), a(context, icon));
    }
}
