/*
 * Hosts FragmentSearch, which lists the wallpapers matching the terms in the launching intent.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.os.Bundle;

public class ActivitySearch extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FragmentSearch()).commit();
        }
    }
}
