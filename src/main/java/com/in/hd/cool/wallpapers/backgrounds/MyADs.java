/*
 * Ads are built only on demand: the constructors just store the activity and optional root,
 * initAllADs creates and loads the banner, and showFacebookFullAD creates a new full-screen ad on
 * each call. The premium flag is read from saved preferences at each of those calls, so buying
 * premium stops ads created afterwards but not one already loading. destroyADs releases whichever
 * ads were created.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

/*
 * The ads of a page: a banner in the page's ad container (R.id.ad_layout, looked up in the given
 * root view or else in the activity) and a full-screen ad. A premium user gets none.
 */
public class MyADs
{
    Activity mActivity;
    View mRootView;
    String mFacebookBannerId = "YOUR_FACEBOOK_BANNER_ID";
    String mFacebookFullId = "YOUR_FACEBOOK_FULL_ID";
    ViewGroup mADLayout;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    /**
     * Set by the banner listener once a banner arrives; it stays false while loading, on failure
     * and for premium users.
     */
    boolean isADSuccess = false;

    public MyADs(Activity aActivity)
    {
        this(aActivity, null);
    }

    public MyADs(Activity aActivity, View aRootView)
    {
        mActivity = aActivity;
        mRootView = aRootView;
    }

    public void setFacebookBannerId(String aFacebookBannerId)
    {
        mFacebookBannerId = aFacebookBannerId;
    }

    boolean isPremium()
    {
        return new MySharedPreferences(mActivity).getIsPremium();
    }

    public void initAllADs()
    {
        // With no root view given, the search covers the activity's whole window; a fragment
        // passes its own root so the banner goes into that page's container.
        View root = mRootView != null ? mRootView : mActivity.getWindow().getDecorView();
        mADLayout = (ViewGroup) root.findViewById(R.id.ad_layout);
        // A page without an ad container gets no banner, so mAdView stays null and destroyADs
        // skips it.
        if (mADLayout == null || isPremium())
        {
            return;
        }
        mAdView = new AdView(mActivity, mFacebookBannerId, AdSize.BANNER_HEIGHT_50);
        mADLayout.addView(mAdView);
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded(Ad ad)
            {
                isADSuccess = true;
            }
        });
        mAdView.loadAd();
    }

    /**
     * Loads the full-screen ad and shows it once aDelayMillis have passed.
     */
    public void showFacebookFullAD(long aDelayMillis)
    {
        if (isPremium())
        {
            return;
        }
        mInterstitialAd = new InterstitialAd(mActivity, mFacebookFullId);
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded(Ad ad)
            {
                // The delay counts from when the ad has loaded, not from this method's call; the
                // finishing check keeps the ad from showing over a closing screen.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!mActivity.isFinishing())
                        {
                            mInterstitialAd.show();
                        }
                    }
                }, aDelayMillis);
            }
        });
        mInterstitialAd.loadAd();
    }

    public void hiddenADLayout()
    {
        if (mADLayout != null)
        {
            mADLayout.setVisibility(View.GONE);
        }
    }

    public void showADLayout()
    {
        if (mADLayout != null)
        {
            mADLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isADSuccess()
    {
        return isADSuccess;
    }

    public void destroyADs()
    {
        if (mAdView != null)
        {
            mAdView.destroy();
        }
        if (mInterstitialAd != null)
        {
            mInterstitialAd.destroy();
        }
    }
}
