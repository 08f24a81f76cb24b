/*
 * Lists wallpapers by the downloads column, highest first, with all other behavior inherited from
 * FragmentBase; newInstance sets the banner ID.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;

public class FragmentVIP extends FragmentBase{
	
	public static FragmentVIP newInstance(){
		FragmentVIP fragmentBest = new FragmentVIP();
		fragmentBest.setFacebookBannerID("YOUR_FACEBOOK_BANNER_ID");
		return fragmentBest;
	}
	
	@Override
	public void onAttach(Context activity) {
		orderBy = "downloads";
		orderRule = "DESC";
		super.onAttach(activity);
	}	
}
