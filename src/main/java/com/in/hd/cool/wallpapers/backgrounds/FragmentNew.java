/*
 * Lists wallpapers by filename in descending order. On attach it also starts syncTagsTask with 0
 * and the grid adapter when MyDatas.IS_FIRSTLOGIN_NEW is set, then reads topID from shared
 * preferences.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;

public class FragmentNew extends FragmentBase{
	
	public static FragmentNew newInstance(){
		FragmentNew fragmentBest = new FragmentNew();
		fragmentBest.setFacebookBannerID("YOUR_FACEBOOK_BANNER_ID");
		return fragmentBest;
	}
	
	@Override
	public void onAttach(Context activity) {
		orderBy = "filename";
		orderRule = "DESC";
		super.onAttach(activity);
		
		if(MyDatas.IS_FIRSTLOGIN_NEW == true){
			syncTagsTask(0, myThumbsGridAdapter);
		}
		
		MySharedPreferences mySharedPreferences = new MySharedPreferences(activity);
		topID = mySharedPreferences.getTopID();
	}
}
