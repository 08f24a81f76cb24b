/*
 * Opens the image screen as a user does, from the first thumbnail of the New tab, then presses its
 * buttons. It checks the effects on the test server's counters, the local table, the system
 * wallpaper, external storage and the intents started. The server's 1205.jpg is both the image
 * shown and the bytes that every saved or shared file must match. Effects made on the app's own
 * threads are polled for with waitFor.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ImageTest extends AppTest {
    /**
     * Kept by openFirstImage so a test can later hand the image screen's result back to the list
     * that started it.
     */
    ActivityTabMain list;
    FragmentNew fragment;
    Intent request;

    /** The image screen of the first thumbnail of the New tab, once the big image has loaded. */
    ActivityImage openFirstImage() {
        list = startTabs(0);
        fragment = showTab(list, 0);
        fragment.mThumbsGrid.performItemClick(fragment.mThumbsGrid.getChildAt(0), 0, 0);
        // Peeked, not taken, so startNext can still take the same intent while request keeps it
        // for returnResult.
        request = shadowOf(list).peekNextStartedActivity();
        ActivityImage image = startNext(list, ActivityImage.class);
        // The first thumbnail is expected to be row 1205, the top ID that startApp waits for in
        // the local table.
        assertEquals("1205", image.mFileName);
        waitFor("big image", () -> image.mLoadingProgressTxt.getVisibility() == View.GONE);
        return image;
    }

    static byte[] serverImage() throws Exception {
        return Files.readAllBytes(new File("stubs/server/data/1205.jpg").toPath());
    }

    @Test
    public void bigImageLoadsZoomedAndADragMovesIt() {
        ActivityImage image = openFirstImage();
        assertEquals("100%", image.mLoadingProgressTxt.getText().toString());
        assertEquals(View.GONE, image.mLoadingProgress.getVisibility());
        assertTrue(image.mBigImageView.getHierarchy().hasImage());
        float[] values = new float[9];
        image.mBigImageView.getAttacher().getDrawMatrix().getValues(values);
        // The loaded image starts zoomed to ActivityBase.bigScale, read from the x scale entry of
        // the live matrix.
        assertEquals(ActivityBase.bigScale, values[Matrix.MSCALE_X], 0.001f);

        float[] before = translation(image.mBigImageView.getAttacher().getDrawMatrix());
        long down = SystemClock.uptimeMillis();
        // One finger moves from (100, 100) to (200, 150) in steps of 20 by 10 px; Attacher flips
        // the detector's distances, so both translations grow.
        image.mBigImageView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int step = 1; step <= 5; step++) {
            image.mBigImageView.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 100 + step * 20, 100 + step * 10, 0));
        }
        image.mBigImageView.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 200, 150, 0));
        float[] after = translation(image.mBigImageView.getAttacher().getDrawMatrix());
        assertTrue(after[0] > before[0] && after[1] > before[1]);
    }

    static float[] translation(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    @Test
    public void wallpaperButtonSetsTheImageAndCountsAFavourite() {
        ActivityImage image = openFirstImage();
        int ratings = Integer.parseInt(server.value("1205", "ratings"));
        image.mBtnPreview.performClick();
        WallpaperManager manager = WallpaperManager.getInstance(image);
        waitFor("wallpaper", () -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        waitFor("favourite counted", () -> Integer.parseInt(server.value("1205", "ratings")) == ratings + 1);
    }

    @Test
    public void downloadAsksForStorageThenSavesTheServersBytes() throws Exception {
        ActivityImage image = openFirstImage();
        int downloads = Integer.parseInt(server.value("1205", "downloads"));
        image.mBtnDownload.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(image).getLastRequestedPermission().requestedPermissions[0]);
        // The server counts the download as soon as the button is pressed, before any permission
        // answer arrives.
        waitFor("download counted", () -> Integer.parseInt(server.value("1205", "downloads")) == downloads + 1);

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The permission answer is delivered by calling the callback directly; a denial must show
        // this toast.
        image.onRequestPermissionsResult(ActivityImage.REQUEST_PERMISSION_STORGE, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(image.getString(R.string.toast_need_save_permission), ShadowToast.getTextOfLatestToast());

        // Granting in the shadow application too makes later permission checks agree with the
        // granted result.
        shadowOf(image.getApplication()).grantPermissions(permissions);
        image.onRequestPermissionsResult(ActivityImage.REQUEST_PERMISSION_STORGE, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "1205.jpg");
        assertArrayEquals(serverImage(), Files.readAllBytes(saved.toPath()));
        assertEquals(image.getString(R.string.toast_savewallpaper_success), ShadowToast.getTextOfLatestToast());

        Uri big = Uri.parse(image.iyp(image, image.mBigPath, MyDatas.mainServerID));
        Fresco.getImagePipeline().clearCaches();
        // The disk-cache check uses the Uri built from iyp's result for the big path and the
        // current server; once that entry is gone, the next save cannot reuse cached bytes and
        // must fetch again.
        waitFor("disk cache cleared", () -> !Fresco.getImagePipeline().isInDiskCacheSync(big));
        // Reset the toast and delete the file so that the success toast and the file can only come
        // from this save.
        ShadowToast.reset();
        assertTrue(saved.delete());
        image.onRequestPermissionsResult(ActivityImage.REQUEST_PERMISSION_STORGE, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("save from a new fetch", () -> image.getString(R.string.toast_savewallpaper_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void shareOpensTheChooserWithTheImageFile() throws Exception {
        ActivityImage image = openFirstImage();
        image.mBtnShare.performClick();
        Intent chooser = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The grant flag lets the chosen app read the content Uri, whose bytes must equal the
        // server's file.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = image.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(serverImage(), in.readAllBytes());
        }
    }

    @Test
    public void favouriteIsSavedToldToTheServerAndHandedBackToTheList() {
        ActivityImage image = openFirstImage();
        int ratings = Integer.parseInt(server.value("1205", "ratings"));
        image.mBtnFavorite.performClick();
        assertTrue(image.mBtnFavorite.isSelected());
        // Poll for the result code before checking the local row and the server counter.
        waitFor("favourite result", () -> shadowOf(image).getResultCode() == ActivityBase.RESULT_CODE_SET_FAVORITE);
        assertEquals("1", localValue("1205", "favorite"));
        waitFor("favourite counted", () -> Integer.parseInt(server.value("1205", "ratings")) == ratings + 1);
        // Deliver the image screen's result to the list, which must then mark its first item
        // favourite.
        returnResult(list, request, image);
        assertEquals("1", ((MyWP) fragment.myThumbsGridAdapter.getItem(0)).favorite);
    }
}
