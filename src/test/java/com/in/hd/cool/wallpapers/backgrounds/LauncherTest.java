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

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LauncherTest extends AppTest {

    @Test
    public void startCopiesTheDatabaseAndListsTheCategories() {
        ActivityCategories activity = start(ActivityCategories.class, null);
        assertTrue(new MyDatabase(activity).getCounts() >= 200);
        int serverID = new MySharedPreferences(activity).getMainServerID();
        assertTrue(serverID == 1 || serverID == 2);

        ListAdapter adapter = activity.mCategoriesList.getAdapter();
        assertEquals(ActivityCategories.categoryTitles.length, adapter.getCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, activity.mCategoriesList);
            shown.append(((TextView) row.findViewById(R.id.list_category_name)).getText()).append(", ");
        }
        System.out.println("Categories: " + shown);
        System.out.println("Wallpapers in the local table: " + new MyDatabase(activity).getCounts());
        assertTrue(shown.toString().startsWith("All, 3D, Abstract"));
    }
}
