/*
 * Robolectric tests of the launcher screen. They cover what the first start leaves in the local
 * database, the category list, tapping a category, the back key's exit dialog, the favourites menu
 * item, and that ActivityMain shows its window. Each test starts from the activity it is given and
 * then waits on conditions with the helpers inherited from AppTest.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LauncherTest extends AppTest {

    /** Also the README's start: it prints what the launcher shows. */
    @Test
    public void startCopiesTheDatabaseAndListsTheCategories() {
        ActivityCategories activity = startApp();
        MyDatabase db = new MyDatabase(activity);
        // The first start leaves 20 favourites and 205 rows. That is as many rows as the filenames
        // 1001 to 1205 that ListTest.mostOnServer walks on the server.
        assertEquals(20, db.getCountsFavorite());
        assertEquals(205, db.getCounts());
        int serverID = new MySharedPreferences(activity).getMainServerID();
        // Either main server id passes here; SyncTest shows the id becomes 2 when server 1 does
        // not answer.
        assertTrue(serverID == 1 || serverID == 2);

        ListAdapter adapter = activity.mCategoriesList.getAdapter();
        assertEquals(27, adapter.getCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, activity.mCategoriesList);
            // The 27 names are joined with ", " after all but index 26, so the printed line has no
            // trailing comma.
            shown.append(((TextView) row.findViewById(R.id.list_category_name)).getText()).append(i < 26 ? ", " : "");
        }
        System.out.println("Categories: " + shown);
        System.out.println("Wallpapers in the local table: " + db.getCounts());
        assertTrue(shown.toString().startsWith("All, 3D, Abstract, Aircraft"));
        // Child 4 is the row clicked below, and its icon arrives later, so the test waits for the
        // image instead of asserting at once.
        SimpleDraweeView icon = activity.mCategoriesList.getChildAt(4).findViewById(R.id.list_category_icon);
        waitFor("category icon", () -> icon.getHierarchy().hasImage());

        // Position 4 comes after All, 3D, Abstract and Aircraft, so it is Animal; the click stores
        // it in MyDatas.global_current_category before the tab screen starts.
        activity.mCategoriesList.performItemClick(null, 4, 4);
        assertEquals("Animal", MyDatas.global_current_category);
        startNext(activity, ActivityTabMain.class);
    }

    @Test
    public void backShowsTheExitDialogAndTheMenuOpensFavourites() {
        ActivityCategories activity = startApp();
        // True means the back key was consumed and turned into the exit dialog instead of closing
        // the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor("exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_exit_message), shadowOf(dialog).getMessage());
        // The negative button only closes the dialog, so the activity must not be finishing
        // afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("exit dialog closed", () -> !dialog.isShowing());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        startNext(activity, ActivityFavorite.class);
    }

    @Test
    public void theEmptyActivityStarts() {
        // ActivityMain gets a null extra and only has to show its window.
        assertTrue(start(ActivityMain.class, null).getWindow().getDecorView().isShown());
    }
}
