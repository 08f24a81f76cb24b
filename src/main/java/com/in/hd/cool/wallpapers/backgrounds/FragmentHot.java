/*
 * Lists wallpapers by the downloads column, highest first, and relies on FragmentBase for
 * everything else; newInstance also sets the banner ID.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;

public class FragmentHot extends FragmentBase{
	
	public static FragmentHot newInstance(){
		FragmentHot fragmentBest = new FragmentHot();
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
