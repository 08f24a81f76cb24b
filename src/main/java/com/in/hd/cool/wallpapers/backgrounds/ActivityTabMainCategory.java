/*
 * The same tabbed lists, opened from the categories tab for the category tapped there.
 */
package com.in.hd.cool.wallpapers.backgrounds;

public class ActivityTabMainCategory extends ActivityTabMain {
}
