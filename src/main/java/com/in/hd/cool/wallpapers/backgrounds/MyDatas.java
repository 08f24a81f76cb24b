package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyDatas
{
    //完成状态
    public static final String DB_SELECT_4DONE = "icheck >= 0";
    public static final String DB_SELECT_4CEHECK = "icheck = 1";
    public static final String DB_SELECT_4US = "icheck = 2";
    public static final String DB_SELECT_BONUS_4US = "icheck = -1";
    public static final String DB_SELECT_BONUS_4ALL = "icheck < 0";

    //上锁的分类
    public static final String BLOCKED_CATEGORY = "1";

    //服务端的控制值
    public static final int FORCE_NOT_4CHECK = 1;
    public static final int FORCE_4CHECK = -1;
    public static final int FORCE_4US_CHECK = -2;

    //默认值
    public static final int DEFAULT = 0;

    public static final int PERPAGE_SHOW_NUM = 8;
    public static final int THUMB_COLUMN_NUMS = 2;
    public static final int THUMB_ROW_NUMS = 4;
    public static final int EVERYTIME_GET_DB_NUM = THUMB_COLUMN_NUMS * THUMB_ROW_NUMS * 16;

    public static final String SERIES_NUMBER = "";

    //显示完成按钮的时长（小时）
    public static final int WAIT_WPS4CHECK_HOUR = 4;
    public static final int WAIT_AD4CHECK_HOUR = 24;
    //更新基准时间 (GMT+8)
    public static final String RENEW_DATE = "2017-9-10 14:30:00";
    public static boolean QUERY_DB_BY_ICHECK = false;
    public static boolean IS_FIRSTLOGIN_NEW = false;

    public static String global_current_category = "All";

    public static String myDoneFolder = "/DONE_PRE/";
    public static final String DONE_FOLDER = "/DONE/";
    public static final String DONE_4US_FOLDER = "/DONE_4US/";
    public static final String DONE_PRE_FOLDER = "/DONE_PRE/";

    public static boolean in4usCountry = true; //这个值在setNeed4Check里会重新设置
    //正在check
    public static boolean isShowWPS4Check = true;
    public static boolean isShowWPS4USCheck = true;
    public static boolean isShowAD4Check = true;
    public static boolean isShow4CheckDefault = true;

    //当前主用的服务器
    public static int mainServerID = DEFAULT;

    public static boolean isHasShowedRatingDialog = true;

    public static boolean isBonusTooOver = true;

    public static String isShowAll = "0";
    public static String isShowAD = "0";
    public static String isShowOtherAD = "0";
    public static String needUpdateVersion = "0";

    public static String updatePkg = "";
    public static String updateMessage = "";
    public static String serverIDX = "0";
    public static String isShowRatingDialog = "0";

    public static boolean needUpdateAllViews = false;

    public static String inputStream2String(InputStream is)
    {
        String ret=null;
        try
        {
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sBuilder = new StringBuilder();
            String line = null;

            while ((line = bufferReader.readLine()) != null)
            {
                sBuilder.append(line);
            }
            ret = sBuilder.toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    public static void setNeed4Check(Context context)
    {
        try
        {
            MySharedPreferences mPreferences = new MySharedPreferences(context);

            //设置默认值
            in4usCountry = false;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryName = tm.getSimCountryIso().toUpperCase().trim();

            if(countryName==null || countryName.equals("US")||countryName.equals("SG")||countryName.equals("CN")||countryName.equals("")) {
                in4usCountry = true;
                ActivityBase.ratingAlertMsg = "Rating us on google play!";
            }

            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dataFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            String currentDateStr = dataFormat.format(new Date());
            Date renewDate = dataFormat.parse(RENEW_DATE);
            Date currentDate = dataFormat.parse(currentDateStr);
            Long currentTime = currentDate.getTime();
            Long renewTime = renewDate.getTime();

            if(mPreferences.getFirstTimeOpenThisApp() <= 0) {
                mPreferences.saveFirstTimeOpenThisApp(currentTime);
            }

            Long firstOpenTime = mPreferences.getFirstTimeOpenThisApp();

            Long spaceRenewTime = currentTime-renewTime;
            Long spaceOpenTime = currentTime - firstOpenTime;

            float spaceRenewHour = spaceRenewTime/(1000f*60*60);
            float spaceOpenHour = spaceOpenTime/(1000f*60*60);

            int intIsShowAll = Integer.parseInt(isShowAll);
            int intIsShowAd = Integer.parseInt(isShowAD);

            Debug.v("**** S ALL"+intIsShowAll+",S AD:"+intIsShowAd+"isIn4USCountry:"+in4usCountry);

            //服务端控制值
            switch (intIsShowAll)
            {
                default:
                    if(isEmulator(context)) {
                        isShowWPS4Check = true;
                        isShowWPS4USCheck = true;
                        break;
                    }

                    isShowWPS4Check = false;
                    isShowWPS4USCheck = false;

                    //每次更新后的4小时内显示
                    if(spaceRenewHour<WAIT_WPS4CHECK_HOUR)
                    {
                        isShowWPS4Check = true;
                        isShowWPS4USCheck = true;
                        break;
                    }

                    if(in4usCountry) {
                        if(spaceOpenHour < WAIT_WPS4CHECK_HOUR) {
                            isShowWPS4Check = false;
                            isShowWPS4USCheck = true;
                        }
                    }
                    break;
                case FORCE_4CHECK:
                    isShowWPS4Check = true;
                    isShowWPS4USCheck = true;
                    break;
                case FORCE_NOT_4CHECK:
                    isShowWPS4Check = false;
                    isShowWPS4USCheck = false;
                    break;
                case FORCE_4US_CHECK:
                    isShowWPS4Check = false;
                    isShowWPS4USCheck = false;
                    if(in4usCountry) {
                        if(spaceOpenHour < WAIT_AD4CHECK_HOUR) {
                            isShowWPS4USCheck = true;
                        }
                    }
                    break;
            }

            //enableAD
            switch (intIsShowAd)
            {
                default:
                    if(isEmulator(context)) {
                        isShowAD4Check = true;
                        break;
                    }

                    if(in4usCountry) {
                        isShowAD4Check = false;
                        if(spaceOpenHour < WAIT_AD4CHECK_HOUR) {
                            isShowAD4Check = true;
                        }
                    }
                    else {
                        isShowAD4Check = false;
                    }
                    break;
                case FORCE_4CHECK:
                    isShowAD4Check = true;
                    break;
                case FORCE_NOT_4CHECK:
                    isShowAD4Check = false;
                    break;
                case FORCE_4US_CHECK:
                    isShowAD4Check = false;
                    if(in4usCountry) {
                        isShowAD4Check = true;
                    }
                    break;
            }

            //设置已完成目录 一定要放在最后面
            setDoneFolder();

            mPreferences.setShowAD4Check(isShowAD4Check);
            mPreferences.setShowWPSs4Check(isShowWPS4Check);
            mPreferences.setShowWPSs4Check4USCountry(isShowWPS4USCheck);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setDoneFolder()
    {
        if(MyDatas.isShowWPS4Check) {
            MyDatas.myDoneFolder = MyDatas.DONE_PRE_FOLDER;
        }
        else if(MyDatas.isShowWPS4USCheck) {
            MyDatas.myDoneFolder = MyDatas.DONE_4US_FOLDER;
        }
        else {
            MyDatas.myDoneFolder = MyDatas.DONE_FOLDER;
        }

        Debug.v("DONE_FOLDER:"+myDoneFolder);
    }

    public static boolean isEmulator(Context context)
    {
        return false;
    }
}
