/*
 * Adds nothing to ListView; the two-argument constructor lets the layout inflater build it from
 * XML attributes.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*
 * The categories list of activity_categories.
 */
public class MyListView extends ListView
{
    public MyListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
