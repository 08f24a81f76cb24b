/*
 * The tabbed wallpaper lists of one category (MyDatas.global_current_category): a ViewPager with a
 * tab strip whose pages are the list fragments, each given the category and the saved rating
 * bonus.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class ActivityTabMain extends ActivityBase {

    /**
     * Page titles by position: getPageTitle indexes this array with the same position as
     * mFragments, so both must keep the same order and the same ten entries. A fragment added
     * without a title would throw ArrayIndexOutOfBoundsException.
     */
    int[] tabTitleIDs = {R.string.tab_new, R.string.tab_hot, R.string.tab_random, R.string.tab_vip, R.string.tab_bonus,
            R.string.tab_unlocked, R.string.tab_categories, R.string.tab_top, R.string.tab_feature, R.string.tab_feature_theme};
    ArrayList<FragmentBase> mFragments = new ArrayList<FragmentBase>();
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        // Must run before the adapter is set, because the adapter's getCount and getItem read
        // mFragments.
        initFragments();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
    }

    protected void initFragments() {
        String category = MyDatas.global_current_category;
        // Read once here and copied into each fragment below, so a change to the saved preference
        // reaches the tabs only when this activity is created again.
        boolean isRatingBonus = new MySharedPreferences(this).getIsRatingBonus();
        FragmentFeatureTheme fragmentFeatureTheme = new FragmentFeatureTheme();
        // Only the feature-theme tab is given a row count, taken from the feature table for the
        // current category.
        fragmentFeatureTheme.setTotalCounts(new MyDatabase(this).getCountsByCategoryFromFeatureTABLE(category));
        FragmentBase[] fragments = {FragmentNew.newInstance(), FragmentHot.newInstance(), FragmentRandom.newInstance(),
                FragmentVIP.newInstance(), FragmentBonus.newInstance(), FragmentUnlocked.newInstance(),
                FragmentCategories.newInstance(), new FragmentTop(), new FragmentFeature(), fragmentFeatureTheme};
        // Each tab gets the same category and bonus flag before it joins the list the pager draws
        // from.
        for (FragmentBase fragment : fragments) {
            fragment.setFragmentCategory(category);
            fragment.setIsRatingBonus(isRatingBonus);
            mFragments.add(fragment);
        }
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        MyFragmentPagerAdapter(FragmentManager aFragmentManager) {
            super(aFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitleIDs[position]);
        }
    }
}
