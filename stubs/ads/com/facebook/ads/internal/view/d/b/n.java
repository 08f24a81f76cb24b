/*
 * Stand-in for the ad SDK, which can't be had here: the layout that the AdChoices badge extends.
 */
package com.facebook.ads.internal.view.d.b;

import android.content.Context;
import android.widget.RelativeLayout;

public class n extends RelativeLayout {
    public n(Context context) {
        super(context);
    }
}
