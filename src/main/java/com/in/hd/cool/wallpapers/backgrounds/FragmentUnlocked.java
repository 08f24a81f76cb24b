/*
 * Lists unlocked wallpapers in the current category by rating, highest first. They are reloaded on
 * every resume rather than once at creation. getTotalPages and getImagesFromDB query
 * getCountsUnlocked and getWpssUnlocked, each through its own short-lived MyDatabase.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.os.Bundle;

public class FragmentUnlocked extends FragmentBase{
	
	public static FragmentUnlocked newInstance(){
		FragmentUnlocked fragmentBest = new FragmentUnlocked();
		fragmentBest.setFacebookBannerID("YOUR_FACEBOOK_BANNER_ID");
		return fragmentBest;
	}
	
	@Override
	public void onResume() {
		// needUpdateViews is cleared and the load is started before the inherited onResume runs.
		needUpdateViews = false;
		loadDBDatasTask();
		super.onResume();
	}
	
	@Override
	public void onAttach(Context activity) {
		orderBy = "ratings";
		orderRule = "DESC";
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override 
	protected void getTotalPages(String aCategoryName){
		MyDatabase myDatabase = new MyDatabase(getActivity());
		totalCounts = myDatabase.getCountsUnlocked(aCategoryName,true);
		if(totalCounts % MyDatas.PERPAGE_SHOW_NUM == 0){
			totalPages = totalCounts / MyDatas.PERPAGE_SHOW_NUM ;
		}else{
			totalPages = (totalCounts / MyDatas.PERPAGE_SHOW_NUM + 1);
		}
		Debug.v("TOTAL COUNTS:"+totalCounts+",PAGES"+totalPages);
	}
	
	@Override
	protected void getImagesFromDB(){
		MyDatabase mDB = new MyDatabase(getActivity());
		// Page 17 at 8 per page with 128-row blocks gives 17 * 8 / 128 = 1, so rows are fetched
		// from index 128.
		DBBeginIndex = (pageIndex * MyDatas.PERPAGE_SHOW_NUM / MyDatas.EVERYTIME_GET_DB_NUM) * MyDatas.EVERYTIME_GET_DB_NUM ;
		myThumbsList = mDB.getWpssUnlocked(fragmentCategory,true, orderBy, orderRule, DBBeginIndex, MyDatas.EVERYTIME_GET_DB_NUM);
		if(myThumbsList != null){
			Debug.v("SIZE:"+myThumbsList.size());
		}
		
		mDB.close();
	}
}
