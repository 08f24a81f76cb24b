/*
 * Shows a list of wallpaper categories. A tap stores the chosen category name in
 * MyDatas.global_current_category and opens ActivityTabMain. onCreate fills three parallel static
 * arrays (names, label string IDs, icon drawables) through initCategoriesInfo, then starts
 * syncTagsTask, which fetches config.json on a worker thread, copies its fields into MyDatas and
 * retries with another server ID when nothing comes back. The worker thread does not touch views
 * directly: it posts through MyBaseViewHandler, which runs on the main thread. That handler
 * rebuilds the list, dismisses the progress dialog, shows the update or exit dialog, or schedules
 * the rating dialog. The adapter reads the static arrays on every call, so all three must keep the
 * same length and order.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.app.AlertDialog;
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityCategories extends ActivityBase {

    /**
     * Raw category names, which a tap hands to ActivityTabMain. Entry i pairs with
     * categoryTitlesIDs[i] and categoryIcons[i]. These starting values equal the "/DONE/" set, and
     * initCategoriesInfo replaces all three arrays before the list is used.
     */
    public static String[] categoryTitles = {"All", "3D", "Abstract", "Aircraft", "Animal", "Anime", "BEACH","Baby",
            "Bike","Building","CREATIVE","Cars","DESIGNS","Fantasy","Female_Celebrities","Flower","Food_&_Drinks","Forest","Game","Gun","Love","Male_Celebrities",
            "Miscellaneous","Movies","Nature","Space","Sports",};

    /**
     * Label string resources in the same index order as categoryTitles; getView shows these
     * localized labels, not the raw names.
     */
    public static int[] categoryTitlesIDs = {R.string.c_all, R.string.c_3d, R.string.c_abstract, R.string.c_aircraft, R.string.c_animal, R.string.c_anime,
            R.string.c_beach, R.string.c_baby,R.string.c_bike,R.string.c_building,R.string.c_creative,R.string.c_cars,R.string.c_design,
            R.string.c_fantasy,R.string.c_female,R.string.c_flowers,R.string.c_food,R.string.c_forest,R.string.c_game,R.string.c_gun,R.string.c_love,
            R.string.c_male,R.string.c_miscellaneous,R.string.c_movies,R.string.c_nature,R.string.c_space,R.string.c_sports};

    public static int[] categoryIcons = {R.drawable.c_all, R.drawable.c_3d, R.drawable.c_abstract, R.drawable.c_aircraft, R.drawable.c_animal, R.drawable.c_anime,
            R.drawable.c_beach, R.drawable.c_baby, R.drawable.c_bike,R.drawable.c_building,R.drawable.c_creative,R.drawable.c_cars,R.drawable.c_design,R.drawable.c_fantasy,R.drawable.c_female,
            R.drawable.c_flowers,R.drawable.c_food,R.drawable.c_forest,R.drawable.c_game,R.drawable.c_gun,
            R.drawable.c_love,R.drawable.c_male,R.drawable.c_miscellaneous,R.drawable.c_movies,R.drawable.c_nature,R.drawable.c_space,R.drawable.c_sports};

    /**
     * Built as a field initializer, so it already exists when initViews attaches it and when
     * onCreate passes it to syncTagsTask.
     */
    MyCategoriesListAdapter myCategoriesListAdapter = new MyCategoriesListAdapter();


    MyListView mCategoriesList;
    Toolbar mToolbar;
    /**
     * Kept across sync attempts so that a retry reuses a dialog that is still showing.
     */
    MyProgressDialog myProgressDialog;
    MyBilling mBilling;

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        // Inherited setup; it runs before the database, views and category arrays are prepared.
        initApplicationData(this);

        initDBFile();
        initViews();

        // Runs after initViews; this order works because the adapter reads the arrays lazily when
        // the list lays out, not when it is attached.
        initCategoriesInfo();

        // The retry counter starts at 0. The adapter is passed so that a successful sync with
        // MyDatas.needUpdateAllViews set can refresh the list.
        syncTagsTask(0, myCategoriesListAdapter);

        syncRemoteDBTask();

        mBilling = new MyBilling(this);
        if (!new MySharedPreferences(this).getIsPremium()) {
            myActivityBaseHandler.showBuyDialog(120 * 1000, mBilling);
        }
    }

    /**
     * Picks one of three category sets by MyDatas.myDoneFolder: 14 entries for "/DONE_PRE/", 27
     * for "/DONE/", and 22 for anything else, including null. Each branch assigns all three static
     * arrays together, so a new category must go in at the same position in the names, IDs and
     * icons of that branch. Because the fields are static, every instance sees the latest
     * assignment.
     */
    public static void initCategoriesInfo() {
        // Testing null first sends a missing folder value to the final branch instead of throwing.
        if (MyDatas.myDoneFolder != null && MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
            categoryTitles = new String[]{"All", "3D", "Abstract", "Aircraft", "Animal", "Baby","Building",
                    "Flower","Food_&_Drinks","Forest","Gun","Love","Nature",
                     "Space"};
            categoryTitlesIDs = new int[]{R.string.c_all, R.string.c_3d, R.string.c_abstract, R.string.c_aircraft, R.string.c_animal,
                    R.string.c_baby, R.string.c_building,R.string.c_flowers,R.string.c_food,R.string.c_forest,R.string.c_gun,R.string.c_love,
                    R.string.c_nature,R.string.c_space};
            categoryIcons = new int[]{R.drawable.c_all, R.drawable.c_3d, R.drawable.c_abstract, R.drawable.c_aircraft, R.drawable.c_animal,
                     R.drawable.c_baby, R.drawable.c_building,
                    R.drawable.c_flowers,R.drawable.c_food,R.drawable.c_forest,R.drawable.c_gun,R.drawable.c_love,R.drawable.c_nature,
                    R.drawable.c_space};

        } else if (MyDatas.myDoneFolder != null && MyDatas.myDoneFolder.equals("/DONE/")) {
            categoryTitles = new String[]{"All", "3D", "Abstract", "Aircraft", "Animal", "Anime", "BEACH","Baby",
                    "Bike","Building","CREATIVE","Cars","DESIGNS","Fantasy","Female_Celebrities","Flower","Food_&_Drinks","Forest","Game","Gun","Love","Male_Celebrities",
                    "Miscellaneous","Movies","Nature","Space","Sports",};

            categoryTitlesIDs = new int[]{R.string.c_all, R.string.c_3d, R.string.c_abstract, R.string.c_aircraft, R.string.c_animal, R.string.c_anime,
                    R.string.c_beach, R.string.c_baby,R.string.c_bike,R.string.c_building,R.string.c_creative,R.string.c_cars,R.string.c_design,
                    R.string.c_fantasy,R.string.c_female,R.string.c_flowers,R.string.c_food,R.string.c_forest,R.string.c_game,R.string.c_gun,R.string.c_love,
                    R.string.c_male,R.string.c_miscellaneous,R.string.c_movies,R.string.c_nature,R.string.c_space,R.string.c_sports};

            categoryIcons = new int[]{R.drawable.c_all, R.drawable.c_3d, R.drawable.c_abstract, R.drawable.c_aircraft, R.drawable.c_animal, R.drawable.c_anime,
                    R.drawable.c_beach, R.drawable.c_baby, R.drawable.c_bike,R.drawable.c_building,R.drawable.c_creative,R.drawable.c_cars,R.drawable.c_design,R.drawable.c_fantasy,R.drawable.c_female,
                    R.drawable.c_flowers,R.drawable.c_food,R.drawable.c_forest,R.drawable.c_game,R.drawable.c_gun,
                    R.drawable.c_love,R.drawable.c_male,R.drawable.c_miscellaneous,R.drawable.c_movies,R.drawable.c_nature,R.drawable.c_space,R.drawable.c_sports};

        } else {
            categoryTitles = new String[]{"All", "3D", "Abstract", "Aircraft", "Animal", "Anime",
                     "BEACH","Baby", "Building","CREATIVE","DESIGNS","Fantasy","Female_Celebrities"
                    ,"Flower","Food_&_Drinks","Forest","Gun","Love","Male_Celebrities","Miscellaneous","Nature"
                     ,"Space"};

            categoryTitlesIDs = new int[]{R.string.c_all, R.string.c_3d, R.string.c_abstract, R.string.c_aircraft,
                    R.string.c_animal, R.string.c_anime, R.string.c_beach,R.string.c_baby, R.string.c_building,R.string.c_creative,R.string.c_design,
                    R.string.c_fantasy,R.string.c_female,R.string.c_flowers,R.string.c_food,R.string.c_forest,R.string.c_gun,R.string.c_love,
                    R.string.c_male,R.string.c_miscellaneous,R.string.c_nature,R.string.c_space};

            categoryIcons = new int[]{R.drawable.c_all, R.drawable.c_3d, R.drawable.c_abstract, R.drawable.c_aircraft,
                    R.drawable.c_animal, R.drawable.c_anime,
                    R.drawable.c_beach,R.drawable.c_baby, R.drawable.c_building,R.drawable.c_creative,R.drawable.c_design,
                    R.drawable.c_fantasy,R.drawable.c_female,
                    R.drawable.c_flowers,R.drawable.c_food,R.drawable.c_forest,R.drawable.c_gun,
                    R.drawable.c_love,R.drawable.c_male,R.drawable.c_miscellaneous,R.drawable.c_nature,R.drawable.c_space};
        }

    }


    /**
     * Reached on the main thread through MSG_UPDATE_ADAPTER. The arrays are rebuilt before
     * notifyDataSetChanged so that getCount and getView already see the new lengths when the list
     * lays itself out again.
     */
    public void updateViewAfterSyncTags() {
        initCategoriesInfo();
        if (myCategoriesListAdapter != null) {
            Debug.vsp("####update categories list adapter");
            myCategoriesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached through MSG_UPDATE_ACTIVITY_ADAPTER after config.json parses. It asks for the rating
     * dialog when the preference says it has not been shown yet and the folder is not
     * "/DONE_PRE/".
     */
    public void updateShowRatingDialog() {
        MySharedPreferences mPreference = new MySharedPreferences(this);
        Debug.v("SHOWING DIALOG......is Has SHOWD" + mPreference.getHasShowedRatingDialog());
        if (!mPreference.getHasShowedRatingDialog() && !MyDatas.myDoneFolder.equals("/DONE_PRE/")) {
            Debug.v("SHOWING DIALOG......");
            // Hands 60*1000 = 60000 to the inherited handler's showRatingDialog.
            myActivityBaseHandler.showRatingDialog(60*1000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /* 当菜单被准备时调用，参考onCreateOptionsMenu
     * 打开OverFlow选项时，也会调用该方法，如果要使OverFlow菜单项的图标显示，则通过反射来实现
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            // The class name is checked before reflecting, so other Menu implementations are left
            // alone. If the reflective call fails, the error is logged and the menu still opens,
            // just without overflow icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The favourite action opens ActivityFavorite; control still falls through to super,
            // whose return value is passed back.
            case R.id.action_favorite:
                gotoMyFavoriteActivity(mToolbar);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void gotoMyFavoriteActivity(View aFavoriteView) {
        // Started with a plain startActivity, with no transition options.
        Intent intent = new Intent(this, ActivityFavorite.class);
        startActivity(intent);
    }

    protected void initViews() {
        // The cast assumes R.id.categories_list is a MyListView in activity_categories.
        mCategoriesList = (MyListView) findViewById(R.id.categories_list);
        mCategoriesList.setAdapter(myCategoriesListAdapter);
        mCategoriesList.setOnItemClickListener(myGategoryOnItemClickListener);
        mCategoriesList.setFocusable(false);
    }

    AdapterView.OnItemClickListener myGategoryOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // getItemAtPosition goes through the adapter's getItem, so this is the raw name, not
            // the localized label. For example, position 1 with any current set yields "3D". An
            // out-of-range position gives null, and nothing is opened.
            String categoryName = (String)parent.getItemAtPosition(position);
            Debug.v("on Category Select" + categoryName);
            if (categoryName != null) {
                    // The global is set before startActivity so that ActivityTabMain can read the
                    // selection when it starts.
                    MyDatas.global_current_category = categoryName;
                    Intent intent = new Intent(ActivityCategories.this, ActivityTabMain.class);
                    startActivity(intent);
            }

        }
    };

    protected void gotoSearchResultActivity(View aSearchView, ArrayList<String> aKeywords, int aResultCount) {
        // The scale-up starts at the centre of the given view with a 0x0 size; for a 200x100 view
        // it grows from (100,50). In this file the method is called from the handler's
        // MSG_GOTO_SEARCH_RESULT case.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(aSearchView,
                aSearchView.getWidth() / 2, aSearchView.getHeight() / 2, 0, 0);
        Intent intent = new Intent(this, ActivitySearch.class);
        // The extra keys are the text of string resources, so the receiving activity must read
        // them with the same resource strings.
        intent.putStringArrayListExtra(getString(R.string.search_keywords_array), aKeywords);
        intent.putExtra(getString(R.string.search_result_counts), aResultCount);
        ActivityCompat.startActivity(this, intent, optionsCompat.toBundle());
    }


    protected class MyCategoriesListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Follows whichever static array is current, so the count changes once
            // initCategoriesInfo reassigns it and the adapter is notified.
            return categoryTitles.length;
        }

        @Override
        public Object getItem(int position) {
            // Bounds check, so callers such as the click listener get null instead of an exception
            // for an invalid position.
            if (position >= 0 && position < categoryTitles.length) {
                return categoryTitles[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row ID is just the position; IDs are not stable when the category set changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: the two child views are looked up once, at inflation, and cached
            // in the tag for later reuse.
            if (convertView == null) {
                // Inflated with a null parent, so layout parameters from the root of
                // adapter_categories_list are not applied against the list.
                convertView = LayoutInflater.from(ActivityCategories.this).inflate(R.layout.adapter_categories_list, null);
                viewHolder = new ViewHolder();
                viewHolder.categoryTitle = (TextView) convertView.findViewById(R.id.list_category_name);
                viewHolder.categoryIcon = (SimpleDraweeView) convertView.findViewById(R.id.list_category_icon);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                // Assumes categoryTitlesIDs and categoryIcons have at least getCount() entries;
                // initCategoriesInfo keeps that by assigning all three per branch.
                String categoryTitle = getString(categoryTitlesIDs[position]);
                int resID = categoryIcons[position];
                Uri uri = Uri.parse("res://"+ getPackageName() +"/" + resID);
                if (categoryTitle != null) {
                    viewHolder.categoryTitle.setText(categoryTitle);
                    viewHolder.categoryIcon.setImageURI(uri);
                }
            }
            return convertView;
        }

        //prevent findViewById() called frequently ...
        protected class ViewHolder {
            TextView categoryTitle;
            SimpleDraweeView categoryIcon;
        }

    }


    /**
     * Main-thread message sink for the sync thread and the key handler. It is created as an
     * activity field, so it binds to the looper of the thread that builds the activity. Each
     * setMsg method stores its arguments in a field and then sends an empty message. Two quick
     * calls of the same kind therefore share the last stored arguments.
     */
    protected class MyBaseViewHandler extends Handler {

        protected static final int MSG_UPDATE_VIEWS = 1;
        protected static final int MSG_GOTO_SEARCH_RESULT = 2;
        protected static final int MSG_SHOW_TOAST = 3;
        protected static final int MSG_SHOW_EXIT_DIALOG = 4;
        protected static final int MSG_UPDATE_ADAPTER = 5;
        protected static final int MSG_SHOW_UPDATE_DIALOG = 6;
        protected static final int MSG_DISMISS_PROGRESSDIALOG = 7;
        protected static final int MSG_UPDATE_ACTIVITY_ADAPTER = 8;
        View mSearchView;
        ArrayList<String> mKeywords;
        int mResultCounts;
        String mToastMsg;
        BaseAdapter mAdapter;
        /**
         * Set by setMsgDismissProgressdialog; MSG_DISMISS_PROGRESSDIALOG dismisses whichever
         * dialog was stored last.
         */
        MyProgressDialog mMyProgressDialog;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GOTO_SEARCH_RESULT:
                    gotoSearchResultActivity(mSearchView, mKeywords, mResultCounts);
                    break;
                case MSG_SHOW_TOAST:
                    Toast.makeText(ActivityCategories.this, mToastMsg, Toast.LENGTH_LONG).show();
                    break;
                case MSG_SHOW_UPDATE_DIALOG:
                    // Shows MyDatas.updateMessage. OK opens the store listing for
                    // MyDatas.updatePkg; CANCEL just closes the dialog.
                    new AlertDialog.Builder(ActivityCategories.this)
                            .setTitle("Notice")
                            .setMessage(MyDatas.updateMessage)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            String pkgName = MyDatas.updatePkg;
                                            // A value of only spaces, such as "  ", becomes empty
                                            // after removing spaces, so this app's own package
                                            // name is used instead.
                                            if (pkgName != null && pkgName.replaceAll(" ", "").equals("")) {
                                                //default your package name
                                                pkgName = getPackageName();
                                            }
                                            // An ACTION_VIEW intent that no installed app can
                                            // handle throws; the exception is printed and the
                                            // dialog simply closes.
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                                        .parse("market://details?id=" + pkgName)));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                            .setNegativeButton("CANCEL",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.dismiss();
                                        }
                                    }).show();
                    break;
                case MSG_SHOW_EXIT_DIALOG:
                    // The exit confirmation: OK ends the whole process with System.exit(0), and
                    // Cancel only dismisses the dialog.
                    new AlertDialog.Builder(ActivityCategories.this)
                            .setTitle(getString(R.string.dialog_exit_title))
                            .setMessage(getString(R.string.dialog_exit_message))
                            .setPositiveButton(getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface arg0, int arg1) {
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            })
                            .show();
                    break;
                case MSG_UPDATE_ADAPTER:
                    // Also calls initCategoriesInfo, so the list picks up any change to
                    // MyDatas.myDoneFolder made during the sync.
                    updateViewAfterSyncTags();
                    break;
                case MSG_DISMISS_PROGRESSDIALOG:
                    // The isShowing check makes repeated dismiss messages harmless; any exception
                    // from dismiss is printed and ignored.
                    try {
                        if (mMyProgressDialog != null) {
                            if (mMyProgressDialog.isShowing()) {
                                mMyProgressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_UPDATE_ACTIVITY_ADAPTER:
                    // Sent after a successful config parse, and it leads to the rating dialog
                    // check.
                    updateShowRatingDialog();
                    break;
                default:
                    break;
            }
        }

        /**
         * The fields are written before sendEmptyMessage, so handleMessage on the main thread
         * reads the values set here.
         */
        public void setMsgGotoSearchResult(View aSearchView, ArrayList<String> aKeywords, int aResultCount) {
            mKeywords = aKeywords;
            mResultCounts = aResultCount;
            mSearchView = aSearchView;
            sendEmptyMessage(MSG_GOTO_SEARCH_RESULT);
        }
        public void setMsgShowToast(String aToastMsg) {
            mToastMsg = aToastMsg;
            sendEmptyMessage(MSG_SHOW_TOAST);
        }
        public void setMsgShowExitDialog() {
            sendEmptyMessage(MSG_SHOW_EXIT_DIALOG);
        }
        public void setMsgUpdateAdapter(BaseAdapter aAdapter) {
            mAdapter = aAdapter;
            sendEmptyMessage(MSG_UPDATE_ADAPTER);
        }
        public void setMsgShowUpdateDialog() {
            sendEmptyMessage(MSG_SHOW_UPDATE_DIALOG);
        }
        public void setMsgDismissProgressdialog(MyProgressDialog aMyProgressDialog) {
            mMyProgressDialog = aMyProgressDialog;
            sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
        }
        public void setMsgUpdateActivityAdapter() {
            sendEmptyMessage(MSG_UPDATE_ACTIVITY_ADAPTER);
        }
    }

    /**
     * Shared by the sync thread and onKeyDown. It must be created before syncTagsTask runs, which
     * the field initializer ensures.
     */
    MyBaseViewHandler myBaseViewHandler = new MyBaseViewHandler();

    /**
     * Loads config.json from the remote server on a background thread, retrying
     * with another server when no result comes back.
     */
    public void syncTagsTask(int retryTimes, final BaseAdapter aAdapter) {
        Debug.v("****SYNC TAGS");
        // Final copies, so the anonymous Thread can read the arguments.
        final int finalRetryTimes = retryTimes;
        final BaseAdapter adapter = aAdapter;

        // A new dialog is made only when none exists or the old one is already closed, so retries
        // do not stack dialogs.
        if (myProgressDialog == null || (!myProgressDialog.isShowing())) {
            myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog);
            myProgressDialog.show();
        }

        new Thread() {
            // Per-thread copy of the attempt number; each retry starts a new thread with the
            // incremented value.
            int mRetryTimes = finalRetryTimes;

            @Override
            public void run() {
                super.run();
                // Gives this worker thread its own looper. It is quit before Looper.loop at the
                // end, so the loop returns and the thread ends once the work is done.
                Looper.prepare();
                // A null result counts as a failed fetch and triggers the server switch below.
                String result = connectRDB(ActivityCategories.this, "config.json", MyDatas.mainServerID);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject != null) {
                            MyDatas.serverIDX = jsonObject.getString("serverIDX");
                            // "0" keeps the current server. Any other value is parsed as an int,
                            // so a non-numeric value throws and the catch below handles it.
                            if (!"0".equals(MyDatas.serverIDX)) {
                                MyDatas.mainServerID = Integer.parseInt(MyDatas.serverIDX);
                            }
                            // getString throws JSONException when a key is absent. Fields after
                            // the missing key keep their old values, and the rating message is not
                            // sent.
                            MyDatas.isShowRatingDialog = jsonObject.getString("rating");
                            MyDatas.needUpdateVersion = jsonObject.getString("needUpdateVersion");
                            MyDatas.updatePkg = jsonObject.getString("pkg");
                            MyDatas.updateMessage = jsonObject.getString("updateMessage");
                            MyDatas.isShowAll = jsonObject.getString("isShowAll");
                            MyDatas.isShowAD = jsonObject.getString("isShowAD");
                            MyDatas.isShowOtherAD = jsonObject.getString("isShowOtherAD");

                            Debug.v(MyDatas.needUpdateVersion + "," + MyDatas.updatePkg + "," + MyDatas.updateMessage + "," + MyDatas.isShowAll + "," + MyDatas.isShowAD + "," + MyDatas.isShowOtherAD);

                            MyDatas.setNeed4Check(ActivityCategories.this);

                            myBaseViewHandler.setMsgUpdateActivityAdapter();
                        }
                    } catch (Exception e) {
                        // On a parse failure the dialog is still dismissed. The unconditional
                        // dismiss below then sends a second message, which the isShowing check
                        // turns into a no-op.
                        myBaseViewHandler.setMsgDismissProgressdialog(myProgressDialog);
                        e.printStackTrace();
                    }
                }
                myBaseViewHandler.setMsgDismissProgressdialog(myProgressDialog);

                // A failed fetch switches servers and tries again, up to four attempts in all.
                // Starting on server 1: attempt 0 fails and moves to 2, attempt 1 moves back to 1,
                // attempt 2 sets -1, and attempt 3 stops because mRetryTimes is 3. Each retry
                // calls syncTagsTask from this worker thread.
                if (result == null && mRetryTimes < 3) {
                    if (mRetryTimes < 3) {
                        if (mRetryTimes < 2) {
                            if (MyDatas.mainServerID == 1) {
                                MyDatas.mainServerID = 2;
                            } else {
                                MyDatas.mainServerID = 1;
                            }
                        } else {
                            MyDatas.mainServerID = -1;
                        }
                        mRetryTimes += 1;
                        syncTagsTask(mRetryTimes, adapter);
                    }
                } else if (result != null) {
                    try {
                        // The list is refreshed here only when MyDatas.needUpdateAllViews is set
                        // and an adapter was passed in.
                        if (MyDatas.needUpdateAllViews) {
                            Debug.v("**synctags need update ALL");
                            if (adapter != null)
                                myBaseViewHandler.setMsgUpdateAdapter(adapter);
                        }
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int versionCode = packageInfo.versionCode;
                        // Prompts when the required version is at least the installed versionCode.
                        // For example, "12" against 12 shows the dialog and "11" does not. A
                        // non-numeric value throws and is printed.
                        if (Integer.parseInt(MyDatas.needUpdateVersion) >= versionCode) {
                            myBaseViewHandler.setMsgShowUpdateDialog();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();

    }

    /**
     * @see Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed by returning true, so the activity is not closed by default; the
            // exit confirmation dialog is shown instead.
            case KeyEvent.KEYCODE_BACK:
                myBaseViewHandler.setMsgShowExitDialog();
                return true; //handled it and eat the event
        }
        return super.onKeyDown(keyCode, event);
    }

}
