/*
 * The same single-list screen, hosting FragmentSearch, which lists the wallpapers matching the
 * terms in the launching intent.
 */
package com.in.hd.cool.wallpapers.backgrounds;

public class ActivitySearch extends ActivityFavorite {

    @Override
    protected FragmentBase newFragment() {
        return new FragmentSearch();
    }
}
