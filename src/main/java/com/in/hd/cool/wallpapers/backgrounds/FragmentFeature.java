/*
 * Uses FragmentBase unchanged; the class body adds no members.
 */
package com.in.hd.cool.wallpapers.backgrounds;

public class FragmentFeature extends FragmentBase{
}
