/*
 * Runs the app's prompts and ads end to end against the test server. Main-looper time is advanced
 * in minute steps so that the delayed prompts and the full-screen ad appear, and dialogs are then
 * found in Robolectric's record of shown dialogs. Premium state lives in saved preferences, so a
 * test sets it before starting screens.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;

import java.util.Arrays;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTest {

    @Test
    public void ratingDialogAfterTheSyncThenTheBuyDialogThatStaysUnpaid() {
        ActivityCategories activity = startApp();
        // A minute of looper time after startup brings the rating prompt; accepting it opens the
        // store page for this package and saves both flags.
        idleFor(60 * 1000);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate us!", rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        MySharedPreferences preferences = new MySharedPreferences(activity);
        assertTrue(preferences.getIsRatingBonus());
        assertTrue(preferences.getHasShowedRatingDialog());

        // A further minute brings the buy prompt; with billing left as built, pressing Buy closes
        // the prompt but the user stays unpaid.
        idleFor(60 * 1000);
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Buy!", buy.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(buy.isShowing());
        assertFalse(preferences.getIsPremium());
    }

    @Test
    public void noRatingOrBuyDialogOnceTheLauncherIsGone() {
        ActivityController<ActivityCategories> launcher = Robolectric.buildActivity(ActivityCategories.class).setup();
        // The launcher is finished only once its config sync is done; two minutes later the
        // progress dialog must still be the latest dialog, so neither prompt was shown.
        waitFor("config sync", () -> !launcher.get().myProgressDialog.isShowing());
        launcher.get().finish();
        launcher.pause().stop().destroy();
        idleFor(120 * 1000);
        assertSame(launcher.get().myProgressDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPaidAnswerMakesThePremiumUser() {
        ActivityCategories activity = start(ActivityCategories.class, null);
        // A billing object whose isPaid always answers true takes buyPremium's paid branch; the
        // check just after the call expects the preference to be written already.
        activity.mBilling.mPlayBilling = new PlayBilling(activity) {
            @Override
            protected boolean isPaid(String sku) {
                return true;
            }
        };
        activity.mBilling.buyPremium();
        assertTrue(new MySharedPreferences(activity).getIsPremium());
    }

    /**
     * Full-screen ads are counted as shown dialogs whose content view has a TextView as first
     * child, with text starting with Ad and a space.
     */
    static int adDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.findViewById(android.R.id.content);
            if (content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof TextView
                    && ((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString().startsWith("Ad ")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bannersShowInListsAndImagesAndHideWhilePaging() {
        ActivityTabMain tabs = startTabs(0);
        FragmentNew fragment = showTab(tabs, 0);
        ViewGroup adLayout = fragment.mRootView.findViewById(R.id.ad_layout);
        assertTrue(adLayout.getChildAt(0) instanceof AdView && adLayout.getChildAt(0).isShown());
        // Showing the first tab clears this flag, which resetApp set to true.
        assertFalse(MyDatas.isShowAD4Check);
        // Paging hides the banner container at once; it comes back after 3.5 s.
        fragment.mBtnNext.performClick();
        assertEquals(View.GONE, adLayout.getVisibility());
        idleFor(3500);
        assertEquals(View.VISIBLE, adLayout.getVisibility());

        fragment.mThumbsGrid.performItemClick(fragment.mThumbsGrid.getChildAt(0), 0, 0);
        ActivityImage image = startNext(tabs, ActivityImage.class);
        assertTrue(((ViewGroup) image.findViewById(R.id.ad_layout)).getChildAt(0).isShown());
    }

    @Test
    public void theFullScreenAdShowsOncePerProcess() {
        startApp();
        idleFor(60 * 1000);
        assertEquals(1, adDialogs());
        // A second screen in the same process adds no second ad, because the shown-once flag is a
        // static field that resetApp clears only before each test.
        start(ActivityMain.class, null);
        idleFor(60 * 1000);
        assertEquals(1, adDialogs());
    }

    @Test
    public void aPremiumUserGetsNoAds() {
        new MySharedPreferences(RuntimeEnvironment.getApplication()).setIsPremium(true);
        ActivityCategories launcher = startApp();
        idleFor(60 * 1000);
        assertEquals(0, adDialogs());
        launcher.mCategoriesList.performItemClick(null, 0, 0);
        FragmentNew fragment = showTab(startNext(launcher, ActivityTabMain.class), 0);
        // The container stays empty because initAllADs returns before building a banner for a
        // premium user.
        assertEquals(0, ((ViewGroup) fragment.mRootView.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void pauseAndResumeReachTheAnalytics() {
        ShadowMobclickAgent.calls.clear();
        Robolectric.buildActivity(ActivityMain.class).setup().pause().resume();
        // The analytics shadow records calls in order: setup's resume, then the pause and the
        // second resume.
        assertEquals(Arrays.asList("resume ActivityMain", "pause ActivityMain", "resume ActivityMain"), ShadowMobclickAgent.calls);
    }
}
