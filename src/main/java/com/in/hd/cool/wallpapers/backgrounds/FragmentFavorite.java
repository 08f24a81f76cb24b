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
		if(totalCounts % 8 == 0){
			totalPages = totalCounts / 8 ;
		}else{
			totalPages = (totalCounts / 8 + 1);
		}
		Debug.v("FragmentFavorite TOTAL COUNTS:"+totalCounts+",PAGES"+totalPages);
	}
	
	@Override
	protected void getImagesFromDB(){
		DBBeginIndex = (pageIndex * 8 / 128) * 128 ;
		myThumbsList = myDatabase.getWpssByFavorite(orderBy, orderRule, DBBeginIndex, 128);
		if(myThumbsList != null){
			Debug.v("IT's Favorites getImagesFromDB SIZE:"+myThumbsList.size());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debug.v("Set Favoriteddddddddd:"+resultCode);
		if (resultCode == 2 &&
				requestCode == 1) {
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
