package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences
{
    Context mContext;
    SharedPreferences mPreferences;

    private String fistTimeUseApp = "fistTimeUseApp";

    private String showWPSs4Check = "showWPSs4Check";
    private String showWPSs4Check4USCountry = "showWPSs4Check4USCountry";
    private String showAD4Check = "showAD4Check";

    private String currentTime = "currentTime";
    private String premium = "premium";
    private String mainServer = "mainServer";
    private String hasShowedRatingDialog = "hasShowedRatingDialog";
    private String ratingBonus = "ratingBonus";
    private String topID = "topID";

    private String todayOpenDate = "todayOpenDate";
    private String spaceTime = "spaceTime";

    private String bonusTotalNums = "bonusTotalNums";
    private String bonusTodayNums = "bonusTodayNums";

    public MySharedPreferences(Context context)
    {
        mContext = context;
        mPreferences = mContext.getSharedPreferences("shared", Context.MODE_PRIVATE);
    }

    //++++++++++++++++++ 是否显示wps完成 +++++++++++++++//下面2个函数的逻辑一样
    public void setShowWPSs4Check(boolean aShowWPSs4Check)
    {
        Debug.v("OLD:"+isShowWPSs4Check()+",NEW:"+aShowWPSs4Check);

        // old new    need renew
        // true true  false
        // true false true
        // false true true
        // false fale false
        if((isShowWPSs4Check() || aShowWPSs4Check)&& !(isShowWPSs4Check() && aShowWPSs4Check))
        {
            Debug.v("***NEED UPDATE:setShowWPSs4Check");
            MyDatas.needUpdateAllViews = true;
            MyDatas.isShowWPS4Check = aShowWPSs4Check;
        }

        mPreferences.edit().putBoolean(this.showWPSs4Check, aShowWPSs4Check).commit();
    }

    public boolean isShowWPSs4Check()
    {
        return mPreferences.getBoolean(this.showWPSs4Check, MyDatas.isShow4CheckDefault);
    }

    //++++++++++++++++++ 是否显示wps US完成 +++++++++++++++//
    public void setShowWPSs4Check4USCountry(boolean aShowWPSs4Check4USCountry)
    {
        Debug.v("OLD 4US:"+isShowWPSs4Check4USCountry()+",NEW 4US:"+aShowWPSs4Check4USCountry);

        // old new    need renew
        // true true  false
        // true false true
        // false true true
        // false fale false
        if((isShowWPSs4Check4USCountry() || aShowWPSs4Check4USCountry)&& !(isShowWPSs4Check4USCountry() && aShowWPSs4Check4USCountry))
        {
            Debug.v("***NEED UPDATE:setShowWPSs4Check4USCountry");
            MyDatas.needUpdateAllViews = true;
            MyDatas.isShowWPS4USCheck = aShowWPSs4Check4USCountry;
        }

        mPreferences.edit().putBoolean(this.showWPSs4Check4USCountry, aShowWPSs4Check4USCountry).commit();
    }

    public boolean isShowWPSs4Check4USCountry()
    {
        return mPreferences.getBoolean(this.showWPSs4Check4USCountry, MyDatas.isShow4CheckDefault);
    }

    //+++++++++++++++++++ 是否显示AD完成 ++++++++++++++++//
    public void setShowAD4Check(boolean aShowAD4Check)
    {
        if((isShowAD4Check() || aShowAD4Check) && !(isShowAD4Check() && aShowAD4Check))
        {
            MyDatas.isShowAD4Check = aShowAD4Check;
        }

        mPreferences.edit().putBoolean(this.showAD4Check, aShowAD4Check).commit();
    }

    public boolean isShowAD4Check()
    {
        return mPreferences.getBoolean(this.showAD4Check, MyDatas.isShow4CheckDefault);
    }

    //+++++++++++++++++++  此app被第一次打开的时间
    public void saveFirstTimeOpenThisApp(long currentTimeLong)
    {
        try
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong(currentTime, currentTimeLong);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public long getFirstTimeOpenThisApp()
    {
        return mPreferences.getLong(currentTime, 0);
    }
    //+++++++++++++++++++ 是否是premium USER
    public void setIsPremium(boolean aIsPremium)
    {
        try
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(premium, aIsPremium);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public boolean getIsPremium()
    {
        return mPreferences.getBoolean(premium, false);
    }
    //+++++++++++++++++++ 主备服务器
    public void setMainServer(int aMainServerID)
    {
        try
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(mainServer, aMainServerID);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public int getMainServerID()
    {
        return mPreferences.getInt(mainServer, MyDatas.DEFAULT);
    }
    //+++++++++++++++++++ 评价问题
    public void setHasShowedRatingDialog(boolean aHasShowedRatingDialog)
    {
        try
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(hasShowedRatingDialog, aHasShowedRatingDialog);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public boolean getHasShowedRatingDialog()
    {
        return mPreferences.getBoolean(hasShowedRatingDialog, false);
    }

    public void setIsRatingBonus(boolean aIsRatingBonus)
    {
        try
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(ratingBonus, aIsRatingBonus);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public boolean getIsRatingBonus()
    {
        return mPreferences.getBoolean(ratingBonus, false);
    }
    //+++++++++++++++++++ topID
    public void setTopID(int aTopID)
    {
        try
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(topID, aTopID);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public int getTopID()
    {
        return mPreferences.getInt(topID, 100000);
    }


}
