/*
 * Shows a new random batch of wallpapers from the current category on each load, including every
 * press of next or previous. Loading runs on a worker thread that queries the database and sets
 * the visible range to the first page of the batch. It then asks the base handler to refresh the
 * views.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.os.Looper;

public class FragmentRandom extends FragmentBase
{

	public static FragmentRandom newInstance()
	{
		FragmentRandom fragmentBest = new FragmentRandom();
		fragmentBest.setFacebookBannerID("YOUR_FACEBOOK_BANNER_ID");
		return fragmentBest;
	}

	@Override
	public void onAttach(Context activity)
	{
		orderBy = "_id";
		orderRule = "DESC";

		super.onAttach(activity);
	}

	@Override
	public void loadDBDatasTask()
	{
		Thread myThread = new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// prepare gives this worker thread a Looper; quitting it before loop() makes
				// loop() return at once, so the thread ends after its work is done.
				Looper.prepare();
				getImagesFromDB();
				getDisplayImagesBeginAndEnd();
				myBaseViewHandler.setMsgUpdateViews();
				Looper.myLooper().quit();
				Looper.loop();
			}
		};
		myThread.start();
	}

	@Override
	protected void getImagesFromDB()
	{

		MyDatabase mDB = new MyDatabase(getActivity());
		myThumbsList = mDB.getRandomWpssByCategory(fragmentCategory, isRatingBonus, orderBy,orderRule, DBBeginIndex, MyDatas.EVERYTIME_GET_DB_NUM);

		mDB.close();
	}

	@Override
	protected void getDisplayImagesBeginAndEnd()
	{
		// a random batch is always shown from its first item
		if (myThumbsList != null)
		{
			imageBeginIndex = 0;
			int myThumbsListSize = myThumbsList.size();
			imageEndIndex = imageBeginIndex + MyDatas.PERPAGE_SHOW_NUM;
			if (imageEndIndex >= myThumbsListSize)
			{
				imageEndIndex = myThumbsListSize;
			}
		}
	}

	@Override
	protected void onBtnNextClicked()
	{
		loadDBDatasTask();
	}

	@Override
	protected void onBtnPrevClicked()
	{
		loadDBDatasTask();
	}
}
