package com.in.hd.cool.wallpapers.backgrounds;

import com.android.vending.billing.PlayBilling;

/*
 * Buys the premium upgrade through the store's billing service; a paid answer is saved as premium
 * and handed to the activity's afterBuyPremium.
 */
public class MyBilling
{
    public static final String SKU_PREMIUM = "premium";

    ActivityBase mActivity;
    PlayBilling mPlayBilling;

    public MyBilling(ActivityBase aActivity)
    {
        mActivity = aActivity;
        mPlayBilling = new PlayBilling(aActivity);
    }

    public void buyPremium()
    {
        mPlayBilling.purchase(SKU_PREMIUM, new PlayBilling.OnPurchaseListener()
        {
            @Override
            public void onPurchaseFinished(String aSku, boolean isPaid)
            {
                Debug.v("Purchase " + aSku + " paid:" + isPaid);
                if (isPaid)
                {
                    new MySharedPreferences(mActivity).setIsPremium(true);
                    mActivity.afterBuyPremium();
                }
            }
        });
    }
}
