/*
 * Shows the user's favorite wallpapers, highest _id first, through one MyDatabase opened when the
 * activity is created. getTotalPages counts the favorites, and getImagesFromDB loads the block of
 * rows holding the current page. When the image viewer reports a favorite change, the matching
 * item is removed from the loaded list. The grid is then redrawn, or the activity finishes once
 * the end index reaches zero.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class FragmentFavorite extends FragmentBase{
	
	MyDatabase myDatabase;
	@Override
	public void onAttach(Context activity) {
		orderBy = "_id";
		orderRule = "DESC";
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Created before loading starts, since getTotalPages and getImagesFromDB here both read
		// this field.
		myDatabase = new MyDatabase(getActivity());
		loadDBDatasTask();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void initSearchView(View aRootView){
		
	}
	
	@Override 
	protected void getTotalPages(String aCategoryName){
		totalCounts = myDatabase.getCountsFavorite();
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
		myThumbsList = myDatabase.getWpssByFavorite(orderBy, orderRule, DBBeginIndex, MyDatas.EVERYTIME_GET_DB_NUM);
		if(myThumbsList != null){
			Debug.v("IT's Favorites getImagesFromDB SIZE:"+myThumbsList.size());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debug.v("Set Favoriteddddddddd:"+resultCode);
		if (resultCode == ActivityBase.RESULT_CODE_SET_FAVORITE &&
				requestCode == ActivityBase.REQUEST_CODE_TO_IMAGE) {
			if (null != data) {
				int position = data.getIntExtra("position", -1);
				// The position is relative to the displayed page: with imageBeginIndex 8 and
				// position 2, item 10 of the loaded list is removed.
				int realPosition = imageBeginIndex + position;
				if(position != -1 && realPosition >= 0 && realPosition < myThumbsList.size()){
					Debug.v("remove:"+realPosition);
					myThumbsList.remove(realPosition);
					imageEndIndex--;
					// Finishes the hosting activity once the page's end index drops to zero.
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
