/*
 * Shows a paged wallpaper grid for one category, sorted by the ratings column highest first, and
 * treats a category name containing "S_" as a keyword search instead. getTotalPages sets
 * totalCounts and totalPages from a count query. getImagesFromDB then loads the block of rows
 * holding the current page into myThumbsList for FragmentBase to display.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class FragmentBonus extends FragmentBase{
	
	public static FragmentBonus newInstance(){
		FragmentBonus fragmentBest = new FragmentBonus();
		fragmentBest.setFacebookBannerID("YOUR_FACEBOOK_BANNER_ID");
		return fragmentBest;
	}
	
	@Override
	public void onAttach(Context activity) {
		orderBy = "ratings";
		orderRule = "DESC";
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		loadDBDatasTask();
		super.onActivityCreated(savedInstanceState);
	}
	@Override 
	protected void getTotalPages(String aCategoryName){
		MyDatabase myDatabase = new MyDatabase(getActivity());
		// A name such as "S_cats" becomes the single keyword "cats"; replace strips every "S_" in
		// the name, not only a leading one, and contains matches it anywhere.
		if(aCategoryName.contains("S_")){
			ArrayList<String> keywords = new ArrayList<String>();
			keywords.add(aCategoryName.replace("S_", ""));
			totalCounts = myDatabase.getSearchResultCounts(keywords);
		}else{
			totalCounts = myDatabase.getCountsByCategory(aCategoryName,true);
		}
		
		// Rounds up to whole pages: 17 items at 8 per page give 17 / 8 = 2 plus one partial page,
		// so 3 pages; 16 items give exactly 2; 0 items give 0.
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
		// start of the 128-item block that contains the current page (8 per page)
		DBBeginIndex = (pageIndex * MyDatas.PERPAGE_SHOW_NUM / MyDatas.EVERYTIME_GET_DB_NUM) * MyDatas.EVERYTIME_GET_DB_NUM ;
	
		if(fragmentCategory.contains("S_")){
			ArrayList<String> keywords = new ArrayList<String>();
			keywords.add(fragmentCategory.replace("S_", ""));
			myThumbsList = mDB.getWpssBySearch(keywords,orderBy, orderRule, DBBeginIndex, MyDatas.EVERYTIME_GET_DB_NUM);
		}else{
			myThumbsList = mDB.getWpssByCategory(fragmentCategory,true, orderBy, orderRule, DBBeginIndex, MyDatas.EVERYTIME_GET_DB_NUM);
		}
		
		if(myThumbsList != null){
			Debug.v("SIZE:"+myThumbsList.size());
		}
		
		mDB.close();
	}
	
	@Override
	public void setViewVisible(View aView,boolean isVisible){
		// GONE also removes the view from layout, so a hidden view leaves no empty gap.
		if(isVisible){
			aView.setVisibility(View.VISIBLE);
		}else{
			aView.setVisibility(View.GONE);
		}
	}
}
