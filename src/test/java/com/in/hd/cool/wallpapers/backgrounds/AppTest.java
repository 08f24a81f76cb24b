package com.in.hd.cool.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import wallpaperserver.WallpaperServer;

/*
 * What the tests share: the stand-in server on a free loopback port, the app's static state put
 * back before each test, and ways to start screens as the app starts them and to wait for work
 * that its threads hand to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static WallpaperServer server;
    static String config;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new WallpaperServer(0, new File("stubs/server/data"));
        config = server.config;
        for (int id : new int[]{1, 2, -1}) {
            System.setProperty("wallpaper.server." + id, "http://127.0.0.1:" + server.port() + "/");
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() {
        server.config = config;
        ReflectionHelpers.setStaticField(MySQLiteHelper.class, "mInstance", null);
        MyDatas.global_current_category = "All";
        MyDatas.myDoneFolder = MyDatas.DONE_PRE_FOLDER;
        MyDatas.isShowWPS4Check = MyDatas.isShowWPS4USCheck = MyDatas.isShowAD4Check = true;
        MyDatas.mainServerID = MyDatas.DEFAULT;
        MyDatas.needUpdateAllViews = false;
        ActivityBase.fullFacebookADHasShowed = false;
        new MySharedPreferences(RuntimeEnvironment.getApplication()).setMainServer(1);
    }

    /** Every thread that the app started ends once its work is done; none stays in a looper. */
    @After
    public void appThreadsEnd() {
        waitFor("the app's threads to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().startsWith(AppTest.class.getPackage().getName())));
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            idle();
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts an activity the way the system would, and lets its window be seen. */
    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last, which must be of the given class. */
    static <T extends Activity> T startNext(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return start(activityClass, intent);
    }

    /** The tabs of the category at this position of the launcher's list. */
    static ActivityTabMain startTabs(int position) {
        ActivityCategories launcher = startApp();
        launcher.mCategoriesList.performItemClick(null, position, position);
        return startNext(launcher, ActivityTabMain.class);
    }

    /** The fragment's page, reached a page at a time as the tab strip does, once it shows thumbnails. */
    static <T extends FragmentBase> T showTab(ActivityTabMain activity, int tab) {
        while (activity.mViewPager.getCurrentItem() != tab) {
            activity.mViewPager.setCurrentItem(activity.mViewPager.getCurrentItem() + (tab > activity.mViewPager.getCurrentItem() ? 1 : -1));
            idle();
        }
        FragmentBase fragment = activity.mFragments.get(tab);
        waitFor("thumbnails of tab " + tab, () -> fragment.mThumbsGrid != null && fragment.mThumbsGrid.getAdapter().getCount() > 0);
        return (T) fragment;
    }

    static String shownFilenames(FragmentBase fragment) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < fragment.myThumbsGridAdapter.getCount(); i++) {
            shown.append(i == 0 ? "" : ",").append(((MyWP) fragment.myThumbsGridAdapter.getItem(i)).filename);
        }
        return shown.toString();
    }

    /** A value of the local table, read through a connection of its own. */
    static String localValue(String filename, String column) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(MyDatabase.DB_FILENAME);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT " + column + " FROM wps WHERE filename = ?", new String[]{filename})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Hands the result that the callee set back to the caller that started it for a result. */
    static void returnResult(Activity caller, Intent request, Activity callee) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /** The launcher screen once its config sync and remote database sync have finished. */
    static ActivityCategories startApp() {
        ActivityCategories activity = start(ActivityCategories.class, null);
        waitFor("config sync", () -> !activity.myProgressDialog.isShowing());
        MyDatabase db = new MyDatabase(activity);
        waitFor("remote rows", () -> db.getTopID() == 1205);
        return activity;
    }
}
