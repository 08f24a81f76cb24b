/*
 * Runs a keyword search over the wallpaper database and pages through the matches. Keywords come
 * from the launching intent, either as one "keywords" string or, failing that, as a string list
 * joined with spaces. searchTask splits them and counts the matches on a worker thread. When there
 * are matches, it resets paging, loads the first block and requests a redraw. A favorite-change
 * result from the image viewer removes that item, then redraws the grid or finishes the activity.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public class FragmentSearch extends FragmentBase{
	
	MyDatabase myDatabase;
	String mKeywords;
	ArrayList<String> keywordsArray = new ArrayList<String>();
	
	@Override
	public void onAttach(Context activity) {
		orderBy = "_id";
		orderRule = "DESC";
		toolbarHeightDIP = 50;
		bottomBarDIP = 0;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Debug.v("Search fragment created");
		myDatabase = new MyDatabase(getActivity());
		// Without an intent no search starts, and the grid stays as FragmentBase left it.
		Intent intent = getActivity().getIntent();
		if(intent != null){
			mKeywords = intent.getStringExtra("keywords");
			ArrayList<String> keywords = intent.getStringArrayListExtra(getString(R.string.search_keywords_array));
			if(mKeywords == null && keywords != null){
				mKeywords = TextUtils.join(" ", keywords);
			}
			searchTask(mKeywords);
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void initSearchView(View aRootView){
		
	}
	
	public void searchTask(String aKeywords){
		mKeywords = aKeywords;
		Thread myThread = new Thread(){
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				
				if(mKeywords != null){
					// split on spaces or commas, ignoring one-character terms
					String[] keysSplitSpace = mKeywords.split(" |,");
					if(keysSplitSpace != null && keysSplitSpace.length > 0){
						for(int i = 0; i< keysSplitSpace.length;i++){
							String key = keysSplitSpace[i];
							// For "red car,  sky" the split gives red, car, two empty strings and
							// sky; the empty strings fail this length check.
							if(key != null && key.length() > 1){
								
								keywordsArray.add(key);
							}
						}
					}
					
					totalCounts = myDatabase.getSearchResultCounts(keywordsArray);
					Debug.v("!!!Search reault count:"+totalCounts);
					// With no matches, the paging fields and views are left untouched.
					if(totalCounts  > 0){
						
						// Paging is reset before getTotalPages and getImagesFromDB, because the
						// fetch derives DBBeginIndex from pageIndex and must start at the first
						// block.
						DBBeginIndex = 0;
						pageIndex = 0;
						imageBeginIndex = 0;
						imageEndIndex = 0;
						getTotalPages(fragmentCategory);
						getImagesFromDB();
						getDisplayImagesBeginAndEnd();
						myBaseViewHandler.setMsgUpdateViews();
						
					}
				}
				
				Looper.myLooper().quit();
				Looper.loop();
				
			}
		};
		
		myThread.start();
	}
	
	@Override 
	protected void getTotalPages(String aCategoryName){
		if(totalCounts % MyDatas.PERPAGE_SHOW_NUM == 0){
			totalPages = totalCounts / MyDatas.PERPAGE_SHOW_NUM ;
		}else{
			totalPages = (totalCounts / MyDatas.PERPAGE_SHOW_NUM + 1);
		}
		Debug.v("search totalPages:"+totalPages);
	}
	
	@Override
	protected void getImagesFromDB(){
		DBBeginIndex = (pageIndex * MyDatas.PERPAGE_SHOW_NUM / MyDatas.EVERYTIME_GET_DB_NUM) * MyDatas.EVERYTIME_GET_DB_NUM ;
		// Uses keywordsArray built in searchTask, not the raw mKeywords string.
		myThumbsList = myDatabase.getWpssBySearch(keywordsArray,orderBy, orderRule, DBBeginIndex, MyDatas.EVERYTIME_GET_DB_NUM);
		
		if(myThumbsList != null){
			Debug.v("IT's SEARCH getImagesFromDB SIZE:"+myThumbsList.size());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == ActivityBase.RESULT_CODE_SET_FAVORITE &&
				requestCode == ActivityBase.REQUEST_CODE_TO_IMAGE) {
			if (null != data) {
				int position = data.getIntExtra("position", -1);
				// Maps the viewer's page position to the loaded list by adding imageBeginIndex.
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
}
