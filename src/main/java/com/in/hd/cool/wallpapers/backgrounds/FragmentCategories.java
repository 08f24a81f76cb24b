/*
 * Shows a fixed grid of category tiles, each an icon above a title, and opens the category screen
 * when a tile is tapped. getLayoutInfo computes tile sizes from the screen width before the grid
 * is inflated, and MyGridAdapter applies them to each newly inflated cell. The tiles come from the
 * static arrays in ActivityCategories rather than the database, so a data load here only asks for
 * a redraw. A tap stores the chosen category name in MyDatas.global_current_category and then
 * starts ActivityTabMainCategory.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragmentCategories extends FragmentBase{
	
	int relativeLayoutWidth;
	int relativeLayoutHeight;
	GridView mCategoriesGrid;
	MyGridAdapter myGridAdapter = new MyGridAdapter();
	
	public static FragmentCategories newInstance(){
		FragmentCategories fragmentBest = new FragmentCategories();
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
	public View onCreateView(LayoutInflater aInflater,ViewGroup aContainer,Bundle aSavedInstanceState){
		// Must run before the adapter inflates any cell, because getView copies
		// relativeLayoutWidth and relativeLayoutHeight into each new cell.
		getLayoutInfo();
		mRootView = aInflater.inflate(R.layout.cotent_fragment_categories, aContainer, false);
		mCategoriesGrid = (GridView)mRootView.findViewById(R.id.categories_grid);
		mCategoriesGrid.setAdapter(myGridAdapter);
		mCategoriesGrid.setOnItemClickListener(mOnItemClickListener);
		
		return mRootView;
	}
	
	public void getLayoutInfo(){
		float totalSpaceDIP = 32;
		float categoryTitleHeightDIP = 25;
		// three square tiles per row, each with a title strip below the image
		relativeLayoutWidth = (ActivityBase.screenWidthPIX - ActivityBase.dip2px(getActivity(), totalSpaceDIP)) / 3;
		// With a 1080 px screen and dip2px returning 96 for 32 dip and 75 for 25 dip, tiles are
		// (1080 - 96) / 3 = 328 px wide and 328 + 75 = 403 px tall.
		relativeLayoutHeight = (relativeLayoutWidth + ActivityBase.dip2px(getActivity(), categoryTitleHeightDIP));
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void loadDBDatasTask(){
		myBaseViewHandler.setMsgUpdateViews();
	}
	@Override
	protected void updateViews() {
		if(myGridAdapter != null){
			myGridAdapter.notifyDataSetChanged();
		}
	}
	
	class MyGridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The count comes from categoryTitlesIDs, but getView also indexes categoryIcons with
			// the same position, so both arrays need at least this length.
			return ActivityCategories.categoryTitlesIDs.length;
		}

		@Override
		public Object getItem(int position) {
			if(position >= 0 && position < ActivityCategories.categoryTitlesIDs.length){
				return ActivityCategories.categoryTitlesIDs[position];
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Sizes are set only when a cell is first inflated; recycled cells keep those sizes
			// and only receive a new icon and title.
			if(convertView == null){
				
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_fragment_categories_grid, parent, false);
				viewHolder = new ViewHolder();
				
				viewHolder.categoryLayout = (RelativeLayout)convertView.findViewById(R.id.category_layout_fragment);
				ViewGroup.LayoutParams rl = viewHolder.categoryLayout.getLayoutParams();
		        rl.width = relativeLayoutWidth;
		        rl.height = relativeLayoutHeight;
		        viewHolder.categoryLayout.setLayoutParams(rl);
		        
		        viewHolder.categoryImage = (ImageView)convertView.findViewById(R.id.category_image);
		        ViewGroup.LayoutParams rlImage = viewHolder.categoryImage.getLayoutParams();
		        rlImage.width = relativeLayoutWidth;
		        rlImage.height = relativeLayoutWidth;
		        viewHolder.categoryImage.setLayoutParams(rlImage);
		        
		        viewHolder.categoryTxt = (TextView)convertView.findViewById(R.id.category_title);
		        convertView.setTag(viewHolder);
			}else{
				viewHolder =  (ViewHolder)convertView.getTag();
			}
			
			if(viewHolder != null){
				int imageID = ActivityCategories.categoryIcons[position];
				int titleID = ActivityCategories.categoryTitlesIDs[position];
				viewHolder.categoryImage.setImageResource(imageID);
				viewHolder.categoryTxt.setText(getString(titleID));
				
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView categoryImage;
			TextView categoryTxt;
			RelativeLayout categoryLayout;
		}
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position is checked against categoryTitles, the array of names, because its
			// entry is the value that gets stored.
			if(position >= 0 && position < ActivityCategories.categoryTitles.length){
				String categoryName = ActivityCategories.categoryTitles[position];
				if(categoryName != null){
					// Set before startActivity, so the shared category name is already in place
					// when the new activity starts.
					MyDatas.global_current_category = categoryName;
					
					Intent intent = new Intent(getActivity(),ActivityTabMainCategory.class);
					startActivity(intent);
				}
			}
			
			
		}
	};
}
