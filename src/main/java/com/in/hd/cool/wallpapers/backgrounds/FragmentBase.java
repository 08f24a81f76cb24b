/*
 * Shows wallpaper thumbnails from a local database in a grid, one page at a time, with
 * previous/next paging, a search dialog and ads. Rows are fetched in batches of
 * EVERYTIME_GET_DB_NUM into myThumbsList, and imageBeginIndex and imageEndIndex pick out the
 * current page's slice that the grid adapter shows. Background threads query the database or the
 * remote server and pass results to MyBaseViewHandler, which runs the UI work on the looper of the
 * thread that built the fragment. When the fragment becomes visible and has not been shown yet, it
 * loads its data and, for download or rating ordering, syncs remote counts into the local table. A
 * config sync can retry across servers and ask the user to update.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBase extends Fragment{
	/**
	 * Paging state shared by the loader thread and the button handlers: DBBeginIndex is the first
	 * database row of the loaded batch, pageIndex is zero-based, and imageBeginIndex and
	 * imageEndIndex are the current page's half-open range within myThumbsList.
	 */
	protected int DBBeginIndex = 0;
	protected int pageIndex = 0;
	protected int totalCounts = 0;
	protected int totalPages = 0;
	protected int imageBeginIndex = 0;
	protected int imageEndIndex = 0;

	/**
	 * Guards the first load in setUserVisibleHint; once it is true, becoming visible again does
	 * not reload until setIsFragmentShowed(false).
	 */
	private boolean isFragmentShowed = false;
	private boolean isAdInit = false;
	private boolean isNeverSync = true;


	boolean onClicking = false;
	Context mContext;
	View mRootView;
	GridView mThumbsGrid;

	/**
	 * Reads myThumbsList through the index range, so the list and range must be updated before
	 * notifyDataSetChanged is called.
	 */
	MyThumbsGridAdapter myThumbsGridAdapter = new MyThumbsGridAdapter();
	ArrayList<MyWP> myThumbsList = new ArrayList<MyWP>();

	String orderBy = "_id";
	String orderRule = "DESC";
	String fragmentCategory = "All";

	boolean isRatingBonus = false;

	public static int topID = 100000;
	/**
	 * Built with Handler's no-argument constructor, so its messages run on the looper of the
	 * thread that constructs the fragment.
	 */
	MyBaseViewHandler myBaseViewHandler = new MyBaseViewHandler();

	ImageView mBtnPrev;
	ImageView mBtnNext;
	ImageView mBtnSearch;
	private String mFacebookBannerID = "YOUR_FACEBOOK_BANNER_ID";

	private MyADs myADs;
	int statusBarHeightDIP = 20;
	int toolbarHeightDIP = 40;
	int bottomBarDIP = 40;
	boolean needUpdateViews = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getThumbPixInfo();
		View view = inflater.inflate(R.layout.cotent_fragment, container, false);
		mThumbsGrid = (GridView)view.findViewById(R.id.thumbs_grid);
		mThumbsGrid.setAdapter(myThumbsGridAdapter);
		mThumbsGrid.setOnItemClickListener(myThumbsOnItemClickListener);
		mBtnPrev = (ImageView)view.findViewById(R.id.btn_prev);
		mBtnPrev.setOnClickListener(myOnClickListener);
		mBtnNext = (ImageView)view.findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(myOnClickListener);
		mBtnSearch = (ImageView)view.findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(myOnClickListener);
		initSearchView(view);
		mRootView = view;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected class MyThumbsGridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The item count is the length of the page slice; with begin 12 and end 24 the grid
			// shows 12 cells.
			return imageEndIndex - imageBeginIndex;
		}

		@Override
		public Object getItem(int position) {
			// Grid positions are relative to the page, so the page offset is added to index the
			// whole loaded batch.
			int realPosition = imageBeginIndex + position;
			// Returns null for anything outside the page range or past the list end, which getView
			// and the click listener receive as-is.
			if(realPosition < 0 || realPosition >= imageEndIndex || realPosition >= myThumbsList.size()){
				return null;
			}
			return myThumbsList.get(realPosition);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_thumbs_grid, null);
				viewHolder = new ViewHolder();
				viewHolder.thumbView = (SimpleDraweeView)convertView.findViewById(R.id.thumb);
				viewHolder.thumbTm = (ImageView)convertView.findViewById(R.id.thumb_tm);
				//reset the thumb views' width and height.
				ViewGroup.LayoutParams layoutParams = viewHolder.thumbView.getLayoutParams();
				// Cell size comes from the static thumbnail size in ActivityBase and is set only
				// when a cell is first inflated; recycled cells keep that size.
				layoutParams.width = ActivityBase.thumbWidthPIX;
				layoutParams.height = ActivityBase.thumbHeightPIX;
				viewHolder.thumbView.setLayoutParams(layoutParams);
				viewHolder.thumbTm.setLayoutParams(layoutParams);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			if(viewHolder != null){
				MyWP myWP = (MyWP)getItem(position);
				if(myWP==null){
					// No entry at this position, so the cell is returned without starting a
					// thumbnail load.
					return convertView;
				}
				String mPath = myWP.filename+".jpg";

				// Each bind asks a new ActivityBase to load the thumbnail named filename plus
				// ".jpg" from the current main server into the drawee view.
				ActivityBase ab = new ActivityBase();
				ab.connectImageThumb(getActivity(), viewHolder.thumbView, mPath,MyDatas.mainServerID);
			}
			return convertView;
		}

		protected class ViewHolder{
			SimpleDraweeView thumbView;
			ImageView thumbTm;
		}
	}

	public void getThumbPixInfo(){
		
	}

	public void setNeedUpdateViews(boolean aNeedUpdateViews){
		this.needUpdateViews = aNeedUpdateViews;
	}

	public void setFragmentCategory(String aCategoryName){
		fragmentCategory = aCategoryName;
		// Any category name containing "18" is stored as "All" with the rating bonus flag set, so
		// later counts and queries go through the category path with that flag.
		if(fragmentCategory.contains("18")){
			fragmentCategory = "All";
			isRatingBonus = true;
		}
	}

	public void setIsRatingBonus(boolean aIsRatingBonus) {
		isRatingBonus = aIsRatingBonus;
	}

	public void initSearchView(View view){

	}

	AdapterView.OnItemClickListener myThumbsOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// Item taken from the adapter's getItem, so it is the page-relative entry; the
			// page-relative position is sent to ActivityImage and comes back in onActivityResult.
			final MyWP wps = (MyWP)parent.getItemAtPosition(position);
			ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth()/2, view.getHeight()/2, 0, 0);
			Intent intent = new Intent(getActivity(), ActivityImage.class);
			intent.putExtra("filename", wps.filename);
			intent.putExtra("position", position);
			intent.putExtra("favorite", wps.favorite);
			// The result is handled by this fragment's onActivityResult because the fragment, not
			// its activity, starts the request.
			startActivityForResult(intent, ActivityBase.REQUEST_CODE_TO_IMAGE);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.v("*******onActivityCreated");
		// Ads are built only once per fragment unless setIsAdInit(false) is called; they need
		// mRootView, which onCreateView has already set by this point.
		if(!isAdInit){
			isAdInit = true;
			myADs = new MyADs(getActivity(), mRootView);
			myADs.setFacebookBannerId(mFacebookBannerID);
			myADs.initAllADs();
		}

	}

	@Override
	public void onDestroy() {
		if(myADs!=null){
			Debug.v("^^^^AD DESTROY");
			myADs.destroyADs();
		}
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Debug.v("^^^^^^^^^^^^^SEE OUT:"+this);
		// The load only starts on the first visible call; isFragmentShowed is set afterward so
		// later visibility changes do nothing.
		if (isVisibleToUser) {
			Debug.v("^^^^^^^^^^^^^SEE:"+this);
			if(!isFragmentShowed){
				loadDBDatasTask();
				//sync the remote ratings/downloads into the local table.
				if(orderBy=="downloads"||orderBy=="ratings"){
					Debug.v("ORDERY"+orderBy);
					syncRemoteUpdateLoacalTask(fragmentCategory);
				}
			}
			isFragmentShowed = true;
		}
	}

	public void setIsAdInit(boolean aIsAdInit){
		this.isAdInit = aIsAdInit;
	}

	public void setIsFragmentShowed(boolean aIsFragmentShowed){
		this.isFragmentShowed = aIsFragmentShowed;
	}

	public void setFacebookBannerID(String aFacebookBannerID){
		this.mFacebookBannerID = aFacebookBannerID;
	}

	public void loadDBDatasTask(){
		new Thread(){

			@Override
			public void run() {
				super.run();
				// Prepares a looper for this worker thread; quitting it before loop() lets loop()
				// return at once, so the thread ends after its work.
				Looper.prepare();

				// The count query runs only when no page count is known yet, such as after
				// reloadCategory resets it to zero.
				if(totalPages <= 0){
					getTotalPages(fragmentCategory);
				}
				getImagesFromDB();
				getDisplayImagesBeginAndEnd();
				// The grid refresh is posted to the handler because the adapter must be notified
				// on the UI looper, not on this worker thread.
				myBaseViewHandler.setMsgUpdateViews();
				Looper.myLooper().quit();
				Looper.loop();  
			}

		}.start();

	}

	protected void initDBFile(){
		MyDatabase myDatabase = new MyDatabase(getActivity());
		myDatabase.readDBFile(true);
		myDatabase.close();
	}

	protected void reloadCategory(){
		// Clears all paging so the next load recounts the category and starts from page zero.
		DBBeginIndex = 0;
		pageIndex = 0;
		totalCounts = 0;
		totalPages = 0;
		imageBeginIndex = 0;
		imageEndIndex = 0;
		loadDBDatasTask();
	}

	protected void getTotalPages(String aCategoryName){
		MyDatabase myDatabase = new MyDatabase(getActivity());

		// A category containing "S_" is treated as a search, with "S_" removed and the remainder
		// used as the single keyword.
		if(aCategoryName.contains("S_")){
			ArrayList<String> keywords = new ArrayList<String>();
			keywords.add(aCategoryName.replace("S_", ""));
			totalCounts = myDatabase.getSearchResultCounts(keywords);
		}else{
			totalCounts = myDatabase.getCountsByCategory(aCategoryName, isRatingBonus);
		}

		// Rounds up to whole pages: with 25 rows and 12 per page, 25 % 12 is 1, so totalPages is
		// 25 / 12 + 1 = 3; zero rows gives zero pages.
		if(totalCounts % MyDatas.PERPAGE_SHOW_NUM == 0){
			totalPages = totalCounts / MyDatas.PERPAGE_SHOW_NUM;
		}else{
			totalPages = totalCounts / MyDatas.PERPAGE_SHOW_NUM + 1;
		}
		Debug.v("TOTAL COUNTS:"+totalCounts+",PAGES"+totalPages);
	}

	protected void getImagesFromDB(){
		MyDatabase mDB = new MyDatabase(getActivity());
		// Integer division rounds the page's first row down to a batch start: with 12 per page, 48
		// per batch and pageIndex 5, 60 / 48 * 48 gives 48.
		DBBeginIndex = pageIndex * MyDatas.PERPAGE_SHOW_NUM / MyDatas.EVERYTIME_GET_DB_NUM * MyDatas.EVERYTIME_GET_DB_NUM;
		if(fragmentCategory.contains("S_")){
			ArrayList<String> keywords = new ArrayList<String>();
			keywords.add(fragmentCategory.replace("S_", ""));
			// The whole list is replaced by the batch starting at DBBeginIndex, and the query runs
			// on whichever thread calls this method.
			myThumbsList = mDB.getWpssBySearch
					(keywords, orderBy, orderRule, DBBeginIndex, MyDatas.EVERYTIME_GET_DB_NUM);
		}else{
			myThumbsList = mDB.getWpssByCategory(fragmentCategory, isRatingBonus, 
					orderBy, orderRule, DBBeginIndex, MyDatas.EVERYTIME_GET_DB_NUM);
		}
		if(myThumbsList!=null){
			Debug.v("SIZE:"+myThumbsList.size());
		}
		mDB.close();
	}

	protected void getDisplayImagesBeginAndEnd(){
		//work out which part of the loaded list the current page shows
		if(myThumbsList!=null){
			// Offset of the page inside its batch: with pageIndex 5, 60 % 48 gives 12, so the page
			// starts at list index 12.
			imageBeginIndex = pageIndex * MyDatas.PERPAGE_SHOW_NUM % MyDatas.EVERYTIME_GET_DB_NUM;
			int size = myThumbsList.size();
			imageEndIndex = imageBeginIndex + MyDatas.PERPAGE_SHOW_NUM;
			// A short final batch cuts the page off: if the list holds 20 rows, end 24 becomes 20
			// and the grid shows 8 cells.
			if(imageEndIndex >= size){
				imageEndIndex = size;
			}
		}
	}

	/**
	 * Must run on the UI thread, since it notifies the grid adapter directly.
	 */
	protected void updateViews(){ 
		if(myThumbsGridAdapter!=null){
			Debug.v("NOTIFY:"+this);
			myThumbsGridAdapter.notifyDataSetChanged();
		}
	}

	protected void initViews(){

	}

	public void setViewVisible(View view, boolean isVisible){
		// Only acts while the global category contains "18"; otherwise the view's visibility stays
		// unchanged.
		if(MyDatas.global_current_category.contains("18")){
			if(isVisible){
				view.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the ad layout at once and brings it back after a random delay; requires myADs, which
	 * onActivityCreated creates.
	 */
	public void hiddenAndShowADLayout(){
		myADs.hiddenADLayout();
		myBaseViewHandler.setMsgShowAdLayout();
	}

	public void updateViewAfterSyncTags(){
		reloadCategory();
	}

	protected class MyBaseViewHandler extends Handler{
		/**
		 * Message codes handled in handleMessage; each setMsg method stores its payload in a
		 * handler field and sends the matching code.
		 */
		protected static final int MSG_UPDATE_VIEWS = 1;
		protected static final int MSG_GOTO_SEARCH_RESULT = 2;
		protected static final int MSG_SHOW_TOAST = 3;
		protected static final int MSG_DISMISS_PROGRESSDIALOG = 4;
		protected static final int MSG_UPDATE_ADAPTER = 5;
		protected static final int MSG_SHOW_UPDATE_DIALOG =6;
		protected static final int MSG_SHOW_AD_LAYOUT = 7;

		/**
		 * The payloads live in fields rather than in the Message, so a second call made before the
		 * first message is handled overwrites the values the first one will use.
		 */
		ArrayList<String> mKeywords;
		String mToastMsg;
		MyProgressDialog mMyProgressDialog;
		BaseAdapter mAdapter;
		int mResultCounts;
		View mSearchView;

		public MyBaseViewHandler(){

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_AD_LAYOUT:
				myADs.showADLayout();
				//show AdLayout
				break;
			case MSG_UPDATE_ADAPTER:
				if(mAdapter!=null){
					// Resets paging and starts a reload of this fragment's data, then notifies the
					// adapter that was passed in with the message.
					updateViewAfterSyncTags();
					mAdapter.notifyDataSetChanged();
				}
				break;	
			case MSG_DISMISS_PROGRESSDIALOG:
				try{
					// The dialog may already be closed or detached, so the check and the dismiss
					// are both guarded and any failure is only logged.
					if(mMyProgressDialog !=null && mMyProgressDialog.isShowing()){
						mMyProgressDialog.dismiss();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case MSG_SHOW_TOAST:
				Toast.makeText(getActivity(), mToastMsg, Toast.LENGTH_LONG).show();
				break;
			case MSG_GOTO_SEARCH_RESULT:
				gotoSearchResultActivity(mSearchView, mKeywords, mResultCounts);
				break;

			case MSG_UPDATE_VIEWS:
				updateViews();
				break;
			case MSG_SHOW_UPDATE_DIALOG:
				new AlertDialog.Builder(getActivity()).setTitle("Notice")
				.setMessage(MyDatas.updateMessage).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String pkgName = MyDatas.updatePkg;
						// A package value that is blank after removing spaces falls back to this
						// app's own package in the store link.
						if (pkgName != null && pkgName.replaceAll(" ", "").equals("")) {
							pkgName = getActivity().getPackageName();
						}
						try {
							// A missing store app makes startActivity throw, which is caught and
							// logged so the dialog click does not crash.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + pkgName)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).show();
				break;
			default:
				break;
			}
		}

		public void setMsgUpdateViews(){
			sendEmptyMessage(MSG_UPDATE_VIEWS);
		}

		public void setMsgGotoSearchResult(View aSearchView, ArrayList<String> aKeywords, int aResultCount){
			mKeywords = aKeywords;
			mResultCounts = aResultCount;
			mSearchView = aSearchView;
			sendEmptyMessage(MSG_GOTO_SEARCH_RESULT);
		}

		public void setMsgShowToast(String aToastMsg){
			mToastMsg = aToastMsg;
			sendEmptyMessage(MSG_SHOW_TOAST);
		}

		public void setMsgDismissProgressdialog(MyProgressDialog aMyProgressDialog){
			mMyProgressDialog = aMyProgressDialog;
			sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);

		}

		public void setMsgUpdateAdapter(BaseAdapter aAdapter){
			mAdapter = aAdapter;
			sendEmptyMessage(MSG_UPDATE_ADAPTER);
		}

		public void setMsgShowUpdateDialog(){
			sendEmptyMessage(MSG_SHOW_UPDATE_DIALOG);
		}
		
		public void setMsgShowAdLayout(){
			//random delay between 500 and 3500 ms.
			sendEmptyMessageDelayed(MSG_SHOW_AD_LAYOUT, (int)(Math.random()*3000)+500);
		}
	}

	protected void onBtnPrevClicked(){
		// onClicking blocks re-entry, and page zero cannot go back.
		if(!onClicking && pageIndex>0){
			onClicking = true;
			int currentPage = pageIndex;
			pageIndex--;
			// Ads are cycled on page change only when the check flag is off and an ad has loaded.
			if(!MyDatas.isShowAD4Check && myADs!=null && myADs.isADSuccess()){
				hiddenAndShowADLayout();
			}
			// Tests the page being left: if it starts a batch, the new page is in the earlier
			// batch, so that batch is loaded. With 12 per page and 48 per batch, leaving page 4
			// (48 % 48 == 0) loads rows 0 to 47 for page 3.
			if(currentPage * MyDatas.PERPAGE_SHOW_NUM % MyDatas.EVERYTIME_GET_DB_NUM == 0){
				getImagesFromDB();
				//sync the remote ratings/downloads for this category.
				if(orderBy=="downloads"||orderBy=="ratings"){
					syncRemoteUpdateLoacalTask(fragmentCategory);
				}
			}
			getDisplayImagesBeginAndEnd();
			updateViews();
			Debug.v("It's prev");
			onClicking = false;
		}
	}

	protected void onBtnNextClicked(){
		if(!onClicking){
			Debug.v("ONCLICK:"+pageIndex+",total:"+totalPages);
			// With zero pages the bound is -1, so the button never advances.
			if(pageIndex < (totalPages -1)){	
				onClicking = true;
				pageIndex++;
				if(!MyDatas.isShowAD4Check && myADs!=null && myADs.isADSuccess()){
					hiddenAndShowADLayout();
				}
				// Tests the new page: page 4 starts at row 48, a batch boundary, so rows 48 to 95
				// are loaded before the slice is computed.
				if(pageIndex * MyDatas.PERPAGE_SHOW_NUM % MyDatas.EVERYTIME_GET_DB_NUM == 0){
					getImagesFromDB();
					//sync the remote ratings/downloads for this category.
					if(orderBy=="downloads"||orderBy=="ratings"){
						syncRemoteUpdateLoacalTask(fragmentCategory);
					}
				}
				getDisplayImagesBeginAndEnd();
				updateViews();
				Debug.v("It's next");
				onClicking = false;
			}
		}
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_prev:
				onBtnPrevClicked();
				break;
			case R.id.btn_next:
				onBtnNextClicked();
				break;
			case R.id.btn_search:
				final EditText et = new EditText(getActivity());
				new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.search_title))
				.setView(et)
				.setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The trimmed text must be at least two characters to open the search
						// activity; shorter input shows a toast and the dialog closes.
						String keywords = et.getText().toString();
						if(keywords!=null){
							keywords = keywords.trim();
							if(keywords.length()>1){
								Intent intent = new Intent(getActivity(), ActivitySearch.class);
								//the keywords are used to search
								//at the new Activity.
								intent.putExtra("keywords", keywords);
								startActivity(intent);
							}else{
								//display the toast that the input is not valid.
								Toast.makeText(getActivity(), getString(R.string.search_input_incorrect), Toast.LENGTH_LONG).show();
							}
						}
					}
				}).setNegativeButton(getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
				break;
			default:
				break;
			}
		}
	};

	public void searchTask(final View aSearchView, final String aKeywords){
		new Thread(){
			int resultCounts = 0;
			final ArrayList<String> keywordsArray = new ArrayList<String>();
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				String keywords = aKeywords;
				View searchView = aSearchView;
				if(keywords!=null){
					// Splits on single spaces or commas; empty tokens from repeated separators and
					// one-character tokens are dropped by the length test.
					String [] keysSplitSpace = keywords.split(" |,");
					if(keysSplitSpace!=null && keysSplitSpace.length>0){
						for(int i=0;i<keysSplitSpace.length;i++){
							String key = keysSplitSpace[i];
							if(key!=null && key.length()>1){
								keywordsArray.add(key);
							}
						}
					}
					MyDatabase mDB = new MyDatabase(getActivity());
					// Only the count is read here; the search activity gets the keywords and count
					// and runs its own query.
					resultCounts = mDB.getSearchResultCounts(keywordsArray);
					mDB.close();
					// A positive count opens the result activity through the handler, and zero
					// shows a toast; both are posted so they run on the UI looper.
					if(resultCounts>0){
						myBaseViewHandler.setMsgGotoSearchResult(searchView, keywordsArray, resultCounts);
					}else{
						//show the no result toast.
						myBaseViewHandler.setMsgShowToast(getString(R.string.search_no_result));
					}

				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	public void syncTagsTask(final int retryTimes, final BaseAdapter aAdapter){
		Debug.v("****SYNC TAGS"+this);
		new Thread(){

			int mRetryTimes = retryTimes;

			@Override
			public void run() {
				super.run();
				Looper.prepare();

				ActivityBase ab = new ActivityBase();
				// Fetches the remote config from the current main server; a null result means the
				// request failed and starts the retry path.
				String result = ab.connectRDB(getActivity(), "config.json", MyDatas.mainServerID);
				if(result !=null){
					Debug.v("RESUTLLL:"+result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject != null) {
							MyDatas.serverIDX = jsonObject.getString("serverIDX");
							// A serverIDX of "0" keeps the current main server, and any other
							// value must parse as an int to replace it.
							if (!"0".equals(MyDatas.serverIDX)) {
								MyDatas.mainServerID = Integer
										.parseInt(MyDatas.serverIDX);
							}

							MyDatas.isShowRatingDialog = jsonObject.getString("rating");
							MyDatas.needUpdateVersion = jsonObject.getString("needUpdateVersion");
							MyDatas.updatePkg = jsonObject.getString("pkg");
							MyDatas.updateMessage = jsonObject.getString("updateMessage");
							MyDatas.isShowAll = jsonObject.getString("isShowAll");
							MyDatas.isShowAD = jsonObject.getString("isShowAD");
							MyDatas.isShowOtherAD = jsonObject.getString("isShowOtherAD");

							Debug.v(MyDatas.needUpdateVersion+","+MyDatas.updatePkg+","+MyDatas.updateMessage
									+","+MyDatas.isShowAll+","+MyDatas.isShowAD+","+MyDatas.isShowOtherAD);
							//here treat the is show AD and other value.
							MyDatas.setNeed4Check(getActivity());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Each retry runs on a new thread. Starting at 0 with server 1: failure moves to
				// server 2 with count 1, then back to server 1 with count 2, then -1 with count 3,
				// after which a failure stops the retries, giving four attempts in all.
				if(result==null&&mRetryTimes<3){
					if(mRetryTimes<3){
						if(mRetryTimes<2){
							if(MyDatas.mainServerID==1){
								MyDatas.mainServerID = 2;
							}else {
								MyDatas.mainServerID =1;
							}
						}else {
							MyDatas.mainServerID = -1;
						}
						mRetryTimes++;
						syncTagsTask(mRetryTimes, aAdapter);
					}
					Debug.v("RETRY:"+MyDatas.mainServerID);
				}else if(result != null){
					try{
						// The flag is cleared before posting, so only one sync triggers the full
						// adapter refresh.
						if(MyDatas.needUpdateAllViews){
							MyDatas.needUpdateAllViews = false;
							Debug.v("**synctags need update ALL");
							if(aAdapter!=null){
								myBaseViewHandler.setMsgUpdateAdapter(aAdapter);
							}else {
								Debug.v("adapter is null");
							}
						}

						PackageInfo packageInfo = getActivity()
								.getPackageManager().getPackageInfo(
										getActivity().getPackageName(), 0);
						int versionCode = packageInfo.versionCode;
						// The update dialog appears when the configured version is at least the
						// installed versionCode; a non-numeric value throws and is logged.
						if (Integer.parseInt(MyDatas.needUpdateVersion) >= versionCode) {
							//show the update dialog.
							myBaseViewHandler.setMsgShowUpdateDialog();
						}
					}catch(Exception e){
						e.printStackTrace();
					}

				}

				Looper.myLooper().quit();
				Looper.loop();
			}

		}.start();
	}

	protected void gotoSearchResultActivity(View aSearchView, ArrayList<String> aKeywords, int aResultCount){
		// The scale-up animation grows from the center of the view that started the search.
		ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(aSearchView, aSearchView.getWidth()/2, aSearchView.getHeight()/2, 0, 0);
		Intent intent = new Intent(getActivity(), ActivitySearch.class);
		intent.putStringArrayListExtra(getString(R.string.search_keywords_array), aKeywords);
		intent.putExtra(getString(R.string.search_result_counts), aResultCount);
		ActivityCompat.startActivity(getActivity(), intent, activityOptionsCompat.toBundle());
	}

	public void syncRemoteUpdateLoacalTask(final String aCategory){
		new Thread(){
			@Override
			public void run() {
				super.run();
				Looper.prepare();
				try{
					String category = aCategory;
					// The server receives the absolute first row of the current page and the
					// category, read when the thread runs.
					int startIndex = pageIndex * MyDatas.PERPAGE_SHOW_NUM;
					String fileName = "db_sync_ratings_remote.php?startIndex="+startIndex+"&category="+category;
					// Downloads use their own endpoint; every other orderBy value uses the ratings
					// endpoint.
					if(orderBy == "downloads"){
						fileName = "db_sync_downloads_remote.php?startIndex="+startIndex+"&category="+category;
					}

					ActivityBase ab = new ActivityBase();
					String result = ab.connectRDB(getActivity(), fileName, MyDatas.mainServerID);
					Debug.v(String.valueOf(getClass())+":"+result);
					if(result!=null){
						// Writes happen only when "success" is "1"; each entry updates the local
						// row matched by filename with the downloaded count or rating.
						if(new JSONObject(result).getString("success").equals("1")){
							//write the remote ratings or downloads into the local database.
							MyDatabase mDB2 = new MyDatabase(getActivity());
							JSONArray jsonArray = new JSONObject(result).getJSONArray("wps");
							for(int i=0; i<jsonArray.length(); i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								MyWP wps = new MyWP();
								wps.filename = jsonObject.getString("filename");
								if(orderBy == "downloads"){
									wps.downloads = jsonObject.getString("downloads");
									mDB2.updateAwpsDownloads(wps);
								}else{
									wps.ratings = jsonObject.getString("ratings");
									mDB2.updateAwpsRatings(wps);
								}
							}

						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}

		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Debug.v("&&On Fragment ActivityResult");
		if(resultCode == ActivityBase.RESULT_CODE_SET_FAVORITE){
			if(requestCode == ActivityBase.REQUEST_CODE_TO_IMAGE){
				//received data from ImageActivity
				if(data!=null){
					int position = data.getIntExtra("position", -1);
					String favorite = data.getStringExtra("favorite");
					// The returned position is relative to the page, so it is offset by
					// imageBeginIndex and must fall inside both the page range and the list.
					if(position != -1 && (imageBeginIndex+position)>=0 && (imageBeginIndex+position)<imageEndIndex && (imageBeginIndex+position)<myThumbsList.size()){
						MyWP myWP = myThumbsList.get(imageBeginIndex+position);
						if(myWP!=null){
							// Updates only the in-memory entry; the grid is not refreshed here.
							myWP.favorite = favorite;
						}
					}
				}
			}
		}
	}
}
