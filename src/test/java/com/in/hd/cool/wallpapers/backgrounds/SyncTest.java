/*
 * Tests of the start-up sync against the local server. They cover how the config's
 * needUpdateVersion decides the update dialog, the switch to server 2, a config that does not
 * parse, and rows newer than the local top id.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SyncTest extends AppTest {

    @Test
    public void configSyncShowsAllCategoriesAndAsksForTheUpdate() {
        // With needUpdateVersion at 12 the update dialog appears, while at 11 in the next test it
        // does not, so the app's version code lies at 11.
        server.config = config.replace("\"needUpdateVersion\": \"0\"", "\"needUpdateVersion\": \"12\"");
        ActivityCategories activity = startApp();
        assertEquals(MyDatas.DONE_FOLDER, MyDatas.myDoneFolder);
        waitFor("list of 27", () -> activity.mCategoriesList.getAdapter().getCount() == 27);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out.", shadowOf(dialog).getMessage());
    }

    @Test
    public void noUpdateDialogBelowTheVersionCode() {
        server.config = config.replace("\"needUpdateVersion\": \"0\"", "\"needUpdateVersion\": \"11\"");
        startApp();
        // The sync runs in the background, so the test idles a second before checking that no
        // dialog appeared.
        idleFor(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void syncMovesToServer2WhenServer1DoesNotAnswer() throws Exception {
        String server1 = System.getProperty("wallpaper.server.1");
        // Binding port 0 picks a free port. Closing the socket at once leaves server 1 pointing at
        // a port where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("wallpaper.server.1", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            ActivityCategories activity = start(ActivityCategories.class, null);
            waitFor("sync on server 2", () -> MyDatas.myDoneFolder.equals(MyDatas.DONE_FOLDER));
            assertEquals(2, MyDatas.mainServerID);
            waitFor("list of 27", () -> activity.mCategoriesList.getAdapter().getCount() == 27);
        } finally {
            // Restoring the property in finally keeps server 1 for the tests that follow, even
            // when an assert fails.
            System.setProperty("wallpaper.server.1", server1);
        }
    }

    @Test
    public void aConfigThatDoesNotParseKeepsTheListAndClosesTheProgressDialog() {
        server.config = "{not json";
        ActivityCategories activity = start(ActivityCategories.class, null);
        waitFor("progress dialog closed", () -> !activity.myProgressDialog.isShowing());
        idleFor(1000);
        // A config that does not parse leaves the done folder at DONE_PRE_FOLDER, and the list
        // shows 14 categories instead of the 27 shown after a good sync.
        assertEquals(MyDatas.DONE_PRE_FOLDER, MyDatas.myDoneFolder);
        assertEquals(14, activity.mCategoriesList.getAdapter().getCount());
    }

    @Test
    public void rowsAboveTheLocalTopIdAreAddedAndListed() {
        ActivityCategories activity = startApp();
        MyDatabase db = new MyDatabase(activity);
        assertEquals(205, db.getCounts());
        // Asks for the first eight rows of "All" by filename descending, so index 0 is the newest
        // row.
        ArrayList<MyWP> newest = db.getWpssByCategory("All", false, "filename", "DESC", 0, 8);
        assertEquals("1205", newest.get(0).filename);
    }
}
