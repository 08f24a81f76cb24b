/*
 * Pages through featured wallpapers that are generated rather than read from the database. The
 * caller supplies the item count through setTotalCounts, and getImagesFromDB fills myThumbsList
 * with one entry per index in the block holding the current page. Toolbar and bottom bar heights
 * are overridden before attach. A favorite-change result from the image viewer removes that item,
 * then redraws the grid or finishes the activity.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentFeatureTheme extends FragmentBase{
	
	MyDatabase myDatabase;
	@Override
	public void onAttach(Context activity) {
		orderBy = "_id";
		orderRule = "DESC";
		// Assigned before super.onAttach, like orderBy and orderRule, so these values are already
		// set when the inherited attach logic runs.
		toolbarHeightDIP = 50;
		bottomBarDIP = 0;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater aInflater,ViewGroup aContainer,Bundle aSavedInstanceState){
		return super.onCreateView(aInflater, aContainer, aSavedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		myDatabase = new MyDatabase(getActivity());
		loadDBDatasTask();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void initSearchView(View aRootView){
		
	}
	
	/**
	 * Must be called before paging is computed, since getTotalPages here reads totalCounts without
	 * querying anything.
	 */
	public void setTotalCounts(int aTotalCounts){
		totalCounts = aTotalCounts;
	}
	@Override 
	protected void getTotalPages(String aCategoryName){
		if(totalCounts % MyDatas.PERPAGE_SHOW_NUM == 0){
			totalPages = totalCounts / MyDatas.PERPAGE_SHOW_NUM ;
		}else{
			totalPages = (totalCounts / MyDatas.PERPAGE_SHOW_NUM + 1);
		}
		Debug.v("FragmentFavorite TOTAL COUNTS:"+totalCounts+",PAGES"+totalPages);
	}
	
	@Override
	protected void getImagesFromDB(){
		DBBeginIndex = (pageIndex * MyDatas.PERPAGE_SHOW_NUM / MyDatas.EVERYTIME_GET_DB_NUM) * MyDatas.EVERYTIME_GET_DB_NUM ;
	    int from = DBBeginIndex;
	    int to = from + MyDatas.EVERYTIME_GET_DB_NUM;
	    // Clamps the block to the known count: with 150 items and a block starting at 128 with
	    // size 128, entries 128 to 149 are built, each named after the category followed by its
	    // index.
	    if(to >  totalCounts){
	    	to = totalCounts;
	    }
	    // The list is cleared in place, so it must already exist before this runs.
	    myThumbsList.clear();
	    Debug.v("FEATURED from:"+from+",to:"+to);
	    // featured items are not stored in the database; build entries named after the category
	    for(int i = from; i < to; i++){
	    	MyWP myWP = new MyWP();
	    	myWP._id = i;
	    	myWP.filename = (fragmentCategory + i);
	    	myThumbsList.add(myWP);
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == ActivityBase.RESULT_CODE_SET_FAVORITE &&
				requestCode == ActivityBase.REQUEST_CODE_TO_IMAGE) {
			if (null != data) {
				int position = data.getIntExtra("position", -1);
				int realPosition = imageBeginIndex + position;
				if(position != -1 && realPosition >= 0 && realPosition < myThumbsList.size()){
					Debug.v("remove:"+realPosition);
					myThumbsList.remove(realPosition);
					imageEndIndex--;
					if(imageEndIndex == 0){
						getActivity().finish();
					}else{
						updateViews();
					}
					
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
