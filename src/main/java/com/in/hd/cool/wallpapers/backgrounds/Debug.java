/*
 * Both methods log at verbose level under the one tag, so a single log filter shows either.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.util.Log;

/*
 * Verbose logging under one tag.
 */
public class Debug
{
    public static final String TAG = "Wallpapers";

    public static void v(String aMsg)
    {
        Log.v(TAG, aMsg);
    }

    public static void vsp(String aMsg)
    {
        Log.v(TAG, aMsg);
    }
}
