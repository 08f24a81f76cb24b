/*
 * Base activity whose static fields hold screen-derived sizes for thumbnails, category banners and
 * full-size images; getScreenInfo fills them in when initApplicationData runs. Network calls go
 * through native methods from a library loaded when the class is first used. syncRemoteDBTask
 * parses connectRDB's string reply as JSON and copies new rows into the local MyDatabase, while
 * the download and favorite tasks only log the reply. All three run on new background threads, so
 * callers return at once and no result reaches the UI. onStart shows a full-screen ad at most once
 * per process, and an inner Handler shows the rating and purchase dialogs after a delay.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBase extends AppCompatActivity {
    static {
        // Runs once when the class is loaded, so the native methods below are bound before any
        // subclass instance can call them.
        System.loadLibrary("test");
    }


    public static final int REQUEST_CODE_TO_IMAGE = 1;//去大图
    public static final int RESULT_CODE_SET_FAVORITE = 2;//返回去大图结果，收藏

    /**
     * These are static, so every activity shares one set of values. They keep these defaults until
     * getScreenInfo runs, and each later call overwrites them for all activities.
     */
    public static int screenWidthPIX = 320;
    public static int screenHeightPIX = 480;
    public static int thumbWidthPIX = 160;
    public static int thumbHeightPIX = 120;
    public static int categoryInfoWidth = 750;
    public static int categoryInfoHeight = 300;
    public static int bigDefaultWidthPIX = 1280;
    public static int bigDefaultHeightPIX = 800;
    public static float bigScale = 1.0f;
    public static String ratingAlertMsg = "Rating us 5 Stars(★★★★★) on google play to unlock more wallpapers!";
    public static boolean fullADHasShowed = false;//全屏广告是否已经显示
    public static boolean fullFacebookADHasShowed = false;//全屏FBAD是否已经显示
    public static long todayOpenTime = 0;
    public static long currentOpenTime = 0;
    public static long oldSpaceTimeLong = 0;
    public static long spaceTimeLong = 0;
    public static final int BONUS_MINUTE_NUMS = 5; //分钟
    public static final int LIMIT_BONUS_TIME = 20;
    public static int totalBonusNums = 0;
    public static final int LIMIT_BONUS_ADAY = 100;

    public native String connectAppsJson(Context aContext, String aFilename);

    public native String connectImageAppIcon(Context aContext, SimpleDraweeView aImageView, String aURL);

    public native String connectImageThumb(Context aContext, SimpleDraweeView aImageView, String aURL, int aWPID);

    public native String connectImageBig(Context aContext, PhotoDraweeView aImageView, String aURL, int aWPID);

    public native String connectRDB(Context aContext, String aFilename, int aServerID);

    public native String iyp(Context aContext, String aFilename, int aServerID);

    /**
     * Created while the activity is being constructed, which happens on the main thread, so its
     * delayed messages are handled there and can show dialogs.
     */
    MyActivityBaseHandler myActivityBaseHandler = new MyActivityBaseHandler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Derives every layout size from the real display. For a 1080 by 1920 screen at density 3,
     * contentHeight is 1920 - 375 = 1545, thumbnails are 540 by 386, and the category banner keeps
     * its 300 to 750 ratio at 1080 by 432.
     */
    void getScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthPIX = dm.widthPixels;
        screenHeightPIX = dm.heightPixels;
        int contentHeight = screenHeightPIX - dip2px(this, 125);
        thumbWidthPIX = (int) (screenWidthPIX / 2.0f);
        thumbHeightPIX = (int) (contentHeight / 4.0f);
        // The ratio is taken from the current static values before they are overwritten, so
        // calling this again keeps the banner's aspect ratio.
        float scale = (float) categoryInfoHeight / categoryInfoWidth;
        categoryInfoWidth = screenWidthPIX;
        categoryInfoHeight = (int) (categoryInfoWidth * scale);
        // Ratios of the default big image size to the screen; each is above 1 when the image is
        // larger than the screen in that direction.
        float scaleX = (float) bigDefaultWidthPIX / screenWidthPIX;
        float scaleY = (float) bigDefaultHeightPIX / screenHeightPIX;

        // If the image is larger in both directions, the bigger ratio is reduced by the smaller
        // one's excess over 1: a 480 by 800 screen gives 2.667 and 1.0, so bigScale is 2.667. If
        // it is smaller in both, the inverse of the smaller ratio is used. In the mixed case, that
        // inverse is added to the other ratio: 1080 by 1920 gives 1/0.4167 + 1.185 = 3.585.
        if (scaleX >= 1.0f && scaleY >= 1.0f) {
            if (scaleX > scaleY) {
                scaleY -= 1.0f;
                bigScale = scaleX - scaleY;
            } else {
                scaleX -= 1.0f;
                bigScale = scaleY - scaleX;
            }

        } else if (scaleX < 1.0f && scaleY < 1.0f) {
            if (scaleX < scaleY) {
                bigScale = 1 / scaleX;
            } else {
                bigScale = 1 / scaleY;
            }
        } else {
            if (scaleX < scaleY) {
                bigScale = 1 / scaleX + scaleY;
            } else {
                bigScale = 1 / scaleY + scaleX;
            }
        }

        // In the both-larger branch, one of the two logged ratios has already had 1 subtracted.
        Debug.v("screenWidth:" + screenWidthPIX + ",screenHeight:" + screenHeightPIX);
        Debug.v("scaleX:" + scaleX + ",scaleY:" + scaleY);
        // A fixed 0.1 is added in every branch, so the 1080 by 1920 example ends at about 3.685.
        bigScale += 0.1f;

        Debug.v("bigscale" + bigScale);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 125 dp at
        // density 3 is 375.5, which becomes 375.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100 px at density 3 is 33.83, which becomes 34 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public void caculateBonusNums() {

    }


    /**
     * Runs on its own thread. It stores the local top id in preferences, asks the server for rows
     * after that id, and inserts each row into the local database.
     */
    public void syncRemoteDBTask() {
        new Thread() {

            public void run() {
                super.run();
                try {
                    String result = null;
                    MyDatabase mDB = new MyDatabase(ActivityBase.this);
                    int topid = mDB.getTopID();
                    Debug.v("TOPID:" + topid);
                    MySharedPreferences mPreference = new MySharedPreferences(ActivityBase.this);
                    mPreference.setTopID(topid);
                    String filePath = "db_sync_new_remote.php?topid=" + topid;
                    result = connectRDB(ActivityBase.this, filePath, MyDatas.mainServerID);
                    Debug.v("result+" + result);
                    // A null reply or a success field other than "1" ends the sync without
                    // changes.
                    if (result == null) return;
                    if (!(new JSONObject(result).getString("success")).equals("1")) return;

                    JSONArray jsonArray = new JSONObject(result).getJSONArray("wps");
                    // Every listed field is required; a missing key throws, ends the loop and is
                    // only printed, but rows already added stay in the database.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MyWP myWP = new MyWP();
                        myWP._id = jsonObject.getInt("_id");
                        myWP.filename = jsonObject.getString("filename");
                        myWP.title = jsonObject.getString("title");
                        myWP.downloads = jsonObject.getString("downloads");
                        myWP.ratings = jsonObject.getString("ratings");
                        myWP.category = jsonObject.getString("category");
                        myWP.icheck = jsonObject.getString("icheck");
                        Debug.v("_id" + myWP._id + ",_Filename" + myWP.filename);
                        mDB.addWps(myWP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.start();
    }

    public void setRemoteDownloadsTask(final String aFilename) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                String result = null;
                // Runs on its own thread; the reply is only logged, so a failure goes unnoticed by
                // the caller.
                String filePath = "db_set_downloads.php?filename=" + aFilename;
                result = connectRDB(ActivityBase.this, filePath, MyDatas.mainServerID);
                Debug.v("Set Downloads Result:" + result);
            }
        }.start();
    }

    public void setRemoteFavoriteTask(final String aFilename) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String filePath = "db_set_favorite.php?filename=" + aFilename;
                String result = connectRDB(ActivityBase.this, filePath, MyDatas.mainServerID);
                Debug.v("Set Fav Result:" + result);
            }
        }.start();
    }


    /**
     * getScreenInfo runs first, so the static sizes are set before anything else reads them. Ad
     * and wallpaper visibility flags, the server id and the rating-dialog flag are then copied
     * from preferences into MyDatas.
     */
    public void initApplicationData(Context aContext) {
        getScreenInfo();
        MySharedPreferences mPreference = new MySharedPreferences(this);
        MyDatas.isShowAD4Check = mPreference.isShowAD4Check();
        MyDatas.isShowWPS4Check = mPreference.isShowWPSs4Check();
        MyDatas.isShowWPS4USCheck = mPreference.isShowWPSs4Check4USCountry();
        //        从本地读取serverID
        MyDatas.mainServerID = mPreference.getMainServerID();
        // A stored id of 0 means none was chosen; nextInt(2) + 1 gives 1 or 2, and saving it keeps
        // later launches on the same server.
        if (MyDatas.mainServerID == MyDatas.DEFAULT) {
//            表示服务器没有被设置过,随机设置服务器，产生一个1-2的随机数
            MyDatas.mainServerID = new Random().nextInt(2) + 1;
            mPreference.setMainServer(MyDatas.mainServerID);
        }
        Debug.v("SERVER ID:" + MyDatas.mainServerID);
        MyDatas.isHasShowedRatingDialog = mPreference.getHasShowedRatingDialog();
        MyDatas.setDoneFolder();
        ActivityCategories.initCategoriesInfo();
    }

    protected void initDBFile() {
        MyDatabase myDatabase = new MyDatabase(this);
        // The database helper is closed right after reading, so each call opens and releases its
        // own instance.
        myDatabase.readDBFile(true);
        myDatabase.close();
    }

    /*
    ** 购买全套后执行
    * */
    public void afterBuyPremium() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is static and is set before the version check and the ad call, so the ad is
        // tried at most once per process, even if it throws or the device is too old.
        if (!fullFacebookADHasShowed) {
            try {
                int systemVersion = Build.VERSION.SDK_INT;
                fullFacebookADHasShowed = true;

                Debug.v("Version>>>>>>>>>>>>" + systemVersion);
//                仅在SDK版本高于16时显示FB广告
                if (systemVersion > 16) {
                    MyADs myADs = new MyADs(this);
                    // 1000 * 60 passes 60000 to showFacebookFullAD.
                    myADs.showFacebookFullAD(1000 * 60);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Debug.v("***IM IN PAUSE");
        // Paired with the MobclickAgent.onResume call below, so each pause and resume of every
        // subclass is reported.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Debug.v("***IM IN RESUME");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Delayed rating and buy dialogs are dropped with the screen.
        myActivityBaseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //    延时显示评分和购买的Dialog
    class MyActivityBaseHandler extends Handler {

        //        消息标记
        public static final int MSG_SHOW_RATING_DIALOG = 0;
        public static final int MSG_SHOW_BUY_DIALOG = 1;

        /**
         * Set by showBuyDialog; while it is null, the Buy button does nothing.
         */
        MyBilling myBilling;

        /**
         * Each message shows a new dialog when it arrives, so two delayed requests of the same
         * kind show two dialogs.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_RATING_DIALOG:
                    Debug.v("!!!!!!!!!!!!!!SHOW!!!!!!!!!!DIALOG");
                    final MySharedPreferences mPreference = new MySharedPreferences(ActivityBase.this);
                    // The flag is saved when the dialog appears, whichever button the user then
                    // taps.
                    mPreference.setHasShowedRatingDialog(true);
                    new AlertDialog.Builder(ActivityBase.this)
                            .setTitle("Rate us")
                            .setMessage(ratingAlertMsg)
                            .setPositiveButton("Rate us!", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String packageName = ActivityBase.this.getPackageName(); // 获取包名
                                        ActivityBase.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The bonus flag is set after the launch attempt even if
                                    // opening the store page threw.
                                    mPreference.setIsRatingBonus(true);
                                }
                            })
                            .setNegativeButton("No!", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                case MSG_SHOW_BUY_DIALOG:
                    new AlertDialog.Builder(ActivityBase.this)
                            .setTitle("Be Our VIP")
                            .setMessage("NO AD!Unlock ALL VIP Categories!Only $0.99 NOW!!")
                            .setPositiveButton("Buy!", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (myBilling != null) {
                                            myBilling.buyPremium();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("No!", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                    break;
            }
        }

        public void showRatingDialog(long aDelayTime) {
            // The delay is in milliseconds; the dialog appears only when the message is handled on
            // this handler's thread.
            sendEmptyMessageDelayed(MSG_SHOW_RATING_DIALOG, aDelayTime);
        }

        public void showBuyDialog(long aDelayTime, MyBilling aMyBillion) {
            // A later call replaces the stored billing object, so a pending buy dialog uses
            // whichever was passed most recently.
            myBilling = aMyBillion;
            sendEmptyMessageDelayed(MSG_SHOW_BUY_DIALOG, aDelayTime);
        }
    }
}
