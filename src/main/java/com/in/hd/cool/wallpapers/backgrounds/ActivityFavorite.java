/*
 * Hosts FragmentFavorite, the list of the wallpapers marked as favourite.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.os.Bundle;

public class ActivityFavorite extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start keeps a single copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newFragment()).commit();
        }
    }

    protected FragmentBase newFragment() {
        return new FragmentFavorite();
    }
}
