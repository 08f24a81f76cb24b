/*
 * Replaces MobclickAgent's onResume and onPause during Robolectric runs. Each call appends
 * "resume" or "pause" plus the context's simple class name to a static list.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/*
 * Records what reaches the analytics library (named in robolectric.properties for every test).
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    /**
     * The list is static and nothing in this class clears it, so entries from every activity and
     * test pile up in it.
     */
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void onResume(Context context) {
        calls.add("resume " + context.getClass().getSimpleName());
    }

    @Implementation
    protected static void onPause(Context context) {
        calls.add("pause " + context.getClass().getSimpleName());
    }
}
