/*
 * Robolectric tests of the wallpaper lists against the local server. They cover the tab pager's
 * pages of eight thumbnails and its paging, the tabs that copy server downloads and ratings into
 * the local table, the category and unlocked tabs, the search dialog and search task, and the
 * favourites list shrinking as items are unfavourited. Filenames are compared as the comma-joined
 * strings that shownFilenames builds. The static helpers below drive dialogs and the image screen
 * so several tests can share them.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ListTest extends AppTest {

    @Test
    public void tabsShowEightThumbnailsAPageInTheirOrder() {
        ActivityTabMain activity = startTabs(0);
        // The pager holds 10 tabs, and tab 0 is titled New.
        assertEquals(10, activity.mViewPager.getAdapter().getCount());
        assertEquals("New", activity.mViewPager.getAdapter().getPageTitle(0));
        FragmentNew fragmentNew = showTab(activity, 0);
        // The New tab lists the newest filenames first, eight a page, starting at 1205.
        assertEquals("1205,1204,1203,1202,1201,1200,1199,1198", shownFilenames(fragmentNew));
        SimpleDraweeView thumb = fragmentNew.mThumbsGrid.getChildAt(0).findViewById(R.id.thumb);
        waitFor("thumbnail from the server", () -> thumb.getHierarchy().hasImage());

        fragmentNew.mBtnNext.performClick();
        assertEquals("1197,1196,1195,1194,1193,1192,1191,1190", shownFilenames(fragmentNew));
        fragmentNew.mBtnPrev.performClick();
        assertEquals("1205,1204,1203,1202,1201,1200,1199,1198", shownFilenames(fragmentNew));
        // Back on page 0, 16 Next clicks reach page 16, whose first filename is 1205 − 16·8 =
        // 1077. One Prev click then gives page 15, which starts at 1205 − 15·8 = 1085.
        for (int page = 0; page < 16; page++) {
            fragmentNew.mBtnNext.performClick();
        }
        assertEquals("1077,1076,1075,1074,1073,1072,1071,1070", shownFilenames(fragmentNew));
        fragmentNew.mBtnPrev.performClick();
        assertEquals("1085,1084,1083,1082,1081,1080,1079,1078", shownFilenames(fragmentNew));

        FragmentRandom fragmentRandom = showTab(activity, 2);
        String first = shownFilenames(fragmentRandom);
        assertEquals(8, first.split(",").length);
        fragmentRandom.mBtnNext.performClick();
        // Tab 2 draws a random page, so the test only waits until the page differs from the first
        // one.
        waitFor("another random page", () -> !shownFilenames(fragmentRandom).equals(first));
    }

    @Test
    public void hotAndBonusTabsStoreTheServersDownloadsAndRatings() {
        ActivityTabMain activity = startTabs(0);
        String mostDownloaded = mostOnServer("downloads");
        String mostRated = mostOnServer("ratings");
        // Before tab 1 opens, the local downloads value of the most-downloaded row still differs
        // from the server's, so the wait below proves that the tab copied it.
        assertNotEquals(server.value(mostDownloaded, "downloads"), localValue(mostDownloaded, "downloads"));
        showTab(activity, 1);
        waitFor("downloads stored", () -> server.value(mostDownloaded, "downloads").equals(localValue(mostDownloaded, "downloads")));
        showTab(activity, 4);
        waitFor("ratings stored", () -> server.value(mostRated, "ratings").equals(localValue(mostRated, "ratings")));
    }

    /**
     * Finds the filename with the largest value in the column among 1001 to 1205. The comparison
     * is strict, so a tie keeps the smaller filename. A filename missing on the server gives null
     * from value, and Integer.parseInt then throws.
     */
    static String mostOnServer(String column) {
        String most = "1001";
        for (int filename = 1002; filename <= 1205; filename++) {
            if (Integer.parseInt(server.value("" + filename, column)) > Integer.parseInt(server.value(most, column))) {
                most = "" + filename;
            }
        }
        return most;
    }

    @Test
    public void categoriesTabOpensTheTappedCategory() {
        ActivityTabMain activity = startTabs(0);
        FragmentUnlocked unlocked = showTab(activity, 5);
        // Every thumbnail on tab 5 must have the local tags value "1".
        for (String filename : shownFilenames(unlocked).split(",")) {
            assertEquals("1", localValue(filename, "tags"));
        }
        // Tab 6 is reached with setCurrentItem and read from mFragments rather than through
        // showTab; its tiles appear later, hence the wait.
        activity.mViewPager.setCurrentItem(6);
        FragmentCategories fragment = (FragmentCategories) activity.mFragments.get(6);
        waitFor("category tiles", () -> fragment.mCategoriesGrid.getChildCount() > 0);
        assertEquals(27, fragment.mCategoriesGrid.getAdapter().getCount());
        // Position 4 is Animal here too, as in the launcher list.
        fragment.mCategoriesGrid.performItemClick(null, 4, 4);
        assertEquals("Animal", MyDatas.global_current_category);
        ActivityTabMain category = startNext(activity, ActivityTabMainCategory.class);
        FragmentNew animals = showTab(category, 0);
        // The Animal category's New tab shows every eighth filename down from 1200.
        assertEquals("1200,1192,1184,1176,1168,1160,1152,1144", shownFilenames(animals));
    }

    @Test
    public void searchDialogOpensTheMatchesOrSaysTheTermIsTooShort() {
        ActivityTabMain activity = startTabs(0);
        FragmentNew fragment = showTab(activity, 0);
        // A one-letter term is refused with the incorrect-input toast, and no search screen
        // starts.
        search(fragment, "t");
        assertEquals(activity.getString(R.string.search_input_incorrect), ShadowToast.getTextOfLatestToast());
        search(fragment, "tiger");
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // The term reaches the search screen as the "keywords" extra.
        assertEquals("tiger", intent.getStringExtra("keywords"));
        ActivitySearch search = startNext(activity, ActivitySearch.class);
        FragmentSearch results = (FragmentSearch) search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor("search results", () -> results.myThumbsGridAdapter.getCount() == 8);
        // The matches for tiger step down by ten from 1200.
        assertEquals("1200,1190,1180,1170,1160,1150,1140,1130", shownFilenames(results));
    }

    /**
     * Assumes that the latest alert dialog is the search dialog and that its view is the EditText.
     * The term is typed in, the positive button is pressed, and the helper waits until the dialog
     * has closed.
     */
    static void search(FragmentBase fragment, String term) {
        fragment.mBtnSearch.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(term);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("search dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void searchTaskCountsFirst() {
        ActivityTabMain activity = startTabs(0);
        FragmentNew fragment = showTab(activity, 0);
        // searchTask counts the matches before it opens anything, so "zzzz" ends with the
        // no-result toast. The toast comes later, hence waitFor rather than an immediate assert.
        fragment.searchTask(fragment.mBtnSearch, "zzzz");
        waitFor("no result toast", () -> activity.getString(R.string.search_no_result).equals(ShadowToast.getTextOfLatestToast()));
        fragment.searchTask(fragment.mBtnSearch, "rose,x");
        // The search screen for "rose,x" starts only after its count, so the test waits for the
        // started intent to appear.
        waitFor("search screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivitySearch search = startNext(activity, ActivitySearch.class);
        FragmentSearch results = (FragmentSearch) search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor("search results", () -> results.myThumbsGridAdapter.getCount() == 8);
        assertEquals("1203,1193,1183,1173,1163,1153,1143,1133", shownFilenames(results));
    }

    @Test
    public void favouritesListLosesAnItemUnfavouritedAndClosesWhenEmpty() {
        ActivityCategories launcher = startApp();
        shadowOf(launcher).clickMenuItem(R.id.action_favorite);
        ActivityFavorite favorites = startNext(launcher, ActivityFavorite.class);
        FragmentFavorite fragment = (FragmentFavorite) favorites.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor("favourites", () -> fragment.myThumbsGridAdapter.getCount() == 8);
        // The favourites list shows eight items stepping down by ten from 1200.
        assertEquals("1200,1190,1180,1170,1160,1150,1140,1130", shownFilenames(fragment));

        unfavourite(favorites, fragment, 0);
        assertEquals("1190,1180,1170,1160,1150,1140,1130", shownFilenames(fragment));
        // Unfavouriting removes the row from the list and leaves its local favorite column as the
        // empty string.
        assertEquals("", localValue("1200", "favorite"));

        // Flags 0 is SQLiteDatabase.OPEN_READWRITE. Clearing every favourite except 1190 directly
        // in the table makes the reopened list hold exactly one item.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(launcher.getDatabasePath(MyDatabase.DB_FILENAME).getPath(), null, 0)) {
            db.execSQL("UPDATE wps SET favorite = '' WHERE filename <> ?", new Object[]{"1190"});
        }
        shadowOf(launcher).clickMenuItem(R.id.action_favorite);
        ActivityFavorite lastFavorite = startNext(launcher, ActivityFavorite.class);
        FragmentFavorite last = (FragmentFavorite) lastFavorite.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor("one favourite", () -> last.myThumbsGridAdapter.getCount() == 1);
        unfavourite(lastFavorite, last, 0);
        // Unfavouriting the last item finishes the favourites activity.
        assertTrue(lastFavorite.isFinishing());
    }

    /**
     * Clicking the thumbnail starts ActivityImage. The request intent is read first so that
     * returnResult can hand the image screen's RESULT_CODE_SET_FAVORITE back to the list, which
     * then updates itself.
     */
    static void unfavourite(ActivityBase list, FragmentBase fragment, int position) {
        fragment.mThumbsGrid.performItemClick(fragment.mThumbsGrid.getChildAt(position), position, position);
        Intent request = shadowOf(list).peekNextStartedActivity();
        ActivityImage image = startNext(list, ActivityImage.class);
        image.mBtnFavorite.performClick();
        waitFor("favourite result", () -> shadowOf(image).getResultCode() == ActivityBase.RESULT_CODE_SET_FAVORITE);
        returnResult(list, request, image);
    }
}
