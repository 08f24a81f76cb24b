package com.in.hd.cool.wallpapers.backgrounds;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/*
 * The application named in the manifest: it starts Fresco, which every drawee view needs.
 */
public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Fresco.initialize(this);
    }
}
