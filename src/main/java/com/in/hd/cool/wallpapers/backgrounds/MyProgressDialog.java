package com.in.hd.cool.wallpapers.backgrounds;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/*
 * A dialog that shows only a spinning progress bar, in the given theme.
 */
public class MyProgressDialog extends Dialog
{
    public MyProgressDialog(Context context, int theme)
    {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
