/*
 * Empty subclass that takes all of its behavior from ActivityBase.
 */
package com.in.hd.cool.wallpapers.backgrounds;

public class ActivityMain extends ActivityBase {
}
