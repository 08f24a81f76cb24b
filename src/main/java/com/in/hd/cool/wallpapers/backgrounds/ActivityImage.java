/*
 * Shows one wallpaper image full-screen and lets the user set it as the wallpaper, save it to the
 * public Pictures folder, share it, or mark it as a favorite. The caller passes filename, favorite
 * and position extras. The image path is the filename plus ".jpg", loaded through Fresco with a
 * progress drawable that sends percent updates to MyViewHandler. Save and share first look for the
 * encoded image in Fresco's main disk cache and copy or attach that file; otherwise they fetch the
 * decoded bitmap and write it out as JPEG. Pipeline callbacks and the favorite worker thread send
 * progress, toast and dialog changes through MyViewHandler, which applies them on the main thread.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityImage extends ActivityBase {
    /**
     * Index of this image in the caller's list, echoed back in the result intent. It stays -1 when
     * the launching intent has no "position" extra.
     */
    int mPosition = -1;
    RelativeLayout mBtnBack, mBtnPreview, mBtnDownload, mBtnFavorite, mBtnShare;
    FloatingActionButton mBtnFloatingFavorite;
    PhotoDraweeView mBigImageView;
    String mBigPath = "";
    String mFileName = "";
    /**
     * Favorite flag as stored in MyDatabase: "1" means favorite and an empty string means not; any
     * non-empty value received at launch selects the favorite button.
     */
    String mFavorites = "";
    /**
     * Request code matched in onRequestPermissionsResult, so that a storage grant resumes the save
     * started by savePicToSDCard.
     */
    static final int REQUEST_PERMISSION_STORGE = 1;
    ProgressDialog mProgressDialog;
    ProgressBar mLoadingProgress;
    TextView mLoadingProgressTxt;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so this
     * Handler is bound to the main looper and its handleMessage can touch views.
     */
    MyViewHandler myViewHandler = new MyViewHandler();
    boolean isSettingWallpaper = false;
    boolean isSavingPicToSDCard = false;
    MyADs myADs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cotent_image);

        // Must run before loadImageTask, which selects mBtnFavorite and would otherwise
        // dereference a null field.
        initViews();
        loadImageTask();
        loadADTask();

    }

    public void loadADTask() {
        myADs = new MyADs(this);
        // Ad unit id passed to MyADs before initAllADs; the ads are released again in onDestroy.
        myADs.setFacebookBannerId("YOUR_FACEBOOK_BANNER_ID");
        myADs.initAllADs();
    }

    /**
     * Reads the launch extras and starts loading the large image; without an intent nothing is
     * loaded and the fields keep their defaults.
     */
    public void loadImageTask() {
        Intent intent = getIntent();
        if (intent != null) {
            mFileName = intent.getStringExtra("filename");
            mFavorites = intent.getStringExtra("favorite");
            mPosition = intent.getIntExtra("position", -1);
            if (mFavorites != null && mFavorites.length() > 0) mBtnFavorite.setSelected(true);
            // Java string concatenation turns a missing "filename" extra into "null.jpg", so the
            // path is never null even when the extra is absent.
            mBigPath = mFileName + ".jpg";
            Debug.v("mBIG:" + mBigPath);

            mBigImageView = (PhotoDraweeView) findViewById(R.id.big_image);
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(getResources());
            // Fresco changes the level of the progress-bar drawable as the download advances, and
            // MyAnimationDrawable turns those level changes into the percentage text.
            MyAnimationDrawable myAnimationDrawable = new MyAnimationDrawable();
            GenericDraweeHierarchy hierarchy = builder
                    .setProgressBarImage(myAnimationDrawable)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE).build();
            mBigImageView.setHierarchy(hierarchy);
            ActivityBase ab = new ActivityBase();
            // Starts the actual fetch of mBigPath from MyDatas.mainServerID into the drawee view,
            // with this activity as context.
            ab.connectImageBig(ActivityImage.this, mBigImageView, mBigPath,
                    MyDatas.mainServerID);

        }

    }

    public void initViews() {
        mBtnBack = (RelativeLayout) findViewById(R.id.image_activity_btn_back_layout);
        mBtnBack.setOnClickListener(myOnClickListener);

        mBtnPreview = (RelativeLayout) findViewById(R.id.image_activity_btn_preview_layout);
        mBtnPreview.setOnClickListener(myOnClickListener);

        mBtnDownload = (RelativeLayout) findViewById(R.id.image_activity_btn_download_layout);
        mBtnDownload.setOnClickListener(myOnClickListener);

        mBtnFavorite = (RelativeLayout) findViewById(R.id.image_activity_btn_favorite_layout);
        mBtnFavorite.setOnClickListener(myOnClickListener);

        mBtnShare = (RelativeLayout) findViewById(R.id.image_activity_btn_share_layout);
        mBtnShare.setOnClickListener(myOnClickListener);

        mLoadingProgressTxt = (TextView) findViewById(R.id.loading_progress_txt);
        mLoadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
    }

    /**
     * The home case has no break or return, so after finish() the call still falls through to the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);

    }

    class MyAnimationDrawable extends AnimationDrawable {
        // Drawable levels run from 0 to 10000; report them as a percentage
        @Override
        protected boolean onLevelChange(int level) {
            // Level divided by 100 gives whole percent, e.g. level 4567 becomes 45; level 10000
            // gives 100, which hides the progress views.
            int percent=level/100;
            myViewHandler.setMsgUpdateProgressTxt(percent);
            return super.onLevelChange(level);
        }
    }



    /**
     * Fetches the decoded bitmap for the same URL the viewer loaded and hands it to
     * WallpaperManager, showing a progress dialog while setBitmap runs.
     */
    public void setWallpaper() {
        try {
            WallpaperManager wpm = WallpaperManager.getInstance(ActivityImage.this);
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(iyp(ActivityImage.this, mBigPath, MyDatas.mainServerID))).setProgressiveRenderingEnabled(true).build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, ActivityImage.this);
            // With CallerThreadExecutor the callback runs on whichever thread delivers the result,
            // which is why the dialog and toast go through myViewHandler instead of touching the
            // UI directly.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap == null) {
                        myViewHandler.setMsgShowToast(getString(R.string.toast_savePics_failed));
                    } else {
                        try {
                            myViewHandler.setMsgShowProgressdialog(getString(R.string.progressdialog_setting_wallpaper));
                            wpm.setBitmap(bitmap);
                            myViewHandler.setMsgShowToast(getString(R.string.toast_setwallpaper_success));
                        } catch (Exception e) {
                            e.printStackTrace();
                            myViewHandler.setMsgShowToast(getString(R.string.toast_savePics_failed));
                        } finally {
                            // Dismiss is posted whether setBitmap succeeded or threw, so the
                            // dialog never stays up after an attempt; an exception shows the
                            // failure toast.
                            myViewHandler.setMsgDismissProgressdialog();
                        }
                    }
                }

                // A failed fetch is ignored: no toast and no dialog change happen on this path.
                @Override
                public void onFailureImpl(DataSource dataSource) {

                }
            }, CallerThreadExecutor.getInstance());


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Only entry point for saving: without WRITE_EXTERNAL_STORAGE it asks for it and returns, and
     * the save resumes in onRequestPermissionsResult if granted.
     */
    public void savePicToSDCard() {
        try {
            if (ContextCompat.checkSelfPermission(ActivityImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ActivityImage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_STORGE);
            } else {
                savePic();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes the image to Pictures/<filename>.jpg, copying Fresco's cached encoded bytes when they
     * exist so the original file is kept unchanged, and otherwise re-encoding the decoded bitmap.
     */
    public void savePic() {
        try {
            myViewHandler.setMsgShowProgressdialog(getString(R.string.progressdialog_saving_wallpaper));
            String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

            // Saving the same image again reuses this name, so an existing file is opened and
            // overwritten rather than duplicated.
            String storeFileName = mFileName + ".jpg";
            File folder = new File(storePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File saveFile = new File(storePath, storeFileName);
            Debug.v(storePath + "," + storeFileName);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(iyp(ActivityImage.this, mBigPath, MyDatas.mainServerID))).setProgressiveRenderingEnabled(true).build();

            // The encoded cache key must come from a request built with the same URL as the
            // viewer's load, or the lookup will not find the bytes that were already downloaded.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, ActivityImage.this);
            File cacheFile = getCachedImageOnDisk(cacheKey);
            if (cacheFile != null) {
                Debug.v("cacheFile not null");
                FileInputStream fis = new FileInputStream(cacheFile);
                FileOutputStream fos = new FileOutputStream(saveFile);
                byte[] bytes = new byte[1024];
                int index;
                try {
                    // read returns -1 at end of stream, so the loop stops there; each pass writes
                    // only the count actually read, not the full 1024-byte buffer.
                    while ((index = fis.read(bytes)) > 0) {
                        fos.write(bytes, 0, index);
                    }
                } finally {
                    fis.close();
                    fos.close();
                }

                // Broadcasting the file URI to the media scanner makes the new picture show up in
                // gallery apps without waiting for a full rescan.
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri localUri = Uri.fromFile(saveFile);
                localIntent.setData(localUri);
                sendBroadcast(localIntent);
                Toast.makeText(this, getString(R.string.toast_savewallpaper_success), Toast.LENGTH_SHORT).show();
            } else {
                Debug.v("cacheFile is null");
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, ActivityImage.this);
                // Cache-miss path: the image is fetched again and encoded here; this callback runs
                // on a pipeline thread, so its success or failure toast goes through myViewHandler.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap == null) {
                            myViewHandler.setMsgShowToast(getString(R.string.toast_savePics_failed));
                            return;
                        }
                        File appDir = new File(Environment.getExternalStorageDirectory(), "ExampleStudio");
                        if (!appDir.exists()) {
                            appDir.mkdir();
                        }
                        File saveFile = new File(storePath, storeFileName);

                        try {
                            FileOutputStream fos = new FileOutputStream(saveFile);
                            assert bitmap != null;
                            try {
                                // Quality 100 keeps JPEG loss as low as possible, but the bytes
                                // written are a fresh encoding and not the server's original file.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            Uri localUri = Uri.fromFile(saveFile);
                            localIntent.setData(localUri);
                            sendBroadcast(localIntent);
                            myViewHandler.setMsgShowToast(getString(R.string.toast_savewallpaper_success));
                        } catch (IOException e) {
                            e.printStackTrace();
                            myViewHandler.setMsgShowToast(getString(R.string.toast_savePics_failed));
                        }

                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                    }
                }, CallerThreadExecutor.getInstance());

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.toast_savePics_failed), Toast.LENGTH_SHORT).show();
        } finally {
            // Runs as soon as savePic returns, which on the cache-miss path is right after the
            // fetch is subscribed and not after the file is written.
            myViewHandler.setMsgDismissProgressdialog();
        }
    }

    /**
     * Only the storage request code is handled; a grant in the first result slot continues the
     * save, and anything else shows a long toast asking for the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePic();
            } else {
                Toast.makeText(this, getString(R.string.toast_need_save_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setFavorite(String aFileName) {
        setRemoteFavoriteTask(aFileName);
    }

    /**
     * Opens a share chooser. The intent starts as plain text and switches to an image/jpg stream
     * when a file for the image is available.
     */
    public void share() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "share");
            intent.putExtra(Intent.EXTRA_TEXT, "I would like to share this with you...");

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(iyp(ActivityImage.this, mBigPath, MyDatas.mainServerID))).setProgressiveRenderingEnabled(true).build();
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, ActivityImage.this);
            File cacheFile = getCachedImageOnDisk(cacheKey);

            // A cache hit shares Fresco's cache file through the app's FileProvider, with read
            // access granted to the receiver; if that file has vanished or is not a regular file,
            // nothing is started and no message is shown.
            if (cacheFile != null) {
                Debug.v("cacheFile not null");
                if (cacheFile.exists() && cacheFile.isFile()) {
                    intent.setType("image/jpg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri u = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cacheFile);
                    intent.putExtra(Intent.EXTRA_STREAM, u);

                    startActivity(Intent.createChooser(intent, getTitle()));


                }

            } else {
                Debug.v("cacheFile is null");
                // Cache-miss path: the bitmap is written to the same Pictures/<filename>.jpg used
                // by savePic, and that file is shared once it has been written.
                final String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                final String storeFileName = mFileName + ".jpg";
                File folder = new File(storePath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File saveFile = new File(storePath, storeFileName);
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, ActivityImage.this);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap == null) {
                            myViewHandler.setMsgShowToast(getString(R.string.toast_savePics_failed));
                            return;
                        }
                        File appDir = new File(Environment.getExternalStorageDirectory(), "ExampleStudio");
                        if (!appDir.exists()) {
                            appDir.mkdir();
                        }
                        File saveFile = new File(storePath, storeFileName);

                        try {
                            FileOutputStream fos = new FileOutputStream(saveFile);
                            assert bitmap != null;
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            // The chooser is started from inside the pipeline callback, so sharing
                            // happens only after the encode and close have finished without an
                            // IOException.
                            if (saveFile.exists() && saveFile.isFile()) {
                                intent.setType("image/jpg");
                                Uri u = Uri.fromFile(saveFile);
                                intent.putExtra(Intent.EXTRA_STREAM, u);

                                startActivity(Intent.createChooser(intent, getTitle()));

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                    }
                }, CallerThreadExecutor.getInstance());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file backing the entry in Fresco's main disk cache, or null when the key is null
     * or is not cached. The cast assumes the cache stores entries as FileBinaryResource.
     */
    public static File getCachedImageOnDisk(CacheKey cacheKey) {
        File localFile = null;
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            }
        }
        return localFile;
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_activity_btn_back_layout:
                    finish();
                    break;
                case R.id.image_activity_btn_preview_layout:
                    if (!isSettingWallpaper) {
                        setWallpaper();
                        // Pressing the wallpaper button also calls setFavorite, which runs the
                        // remote favorite task for this file in addition to setting the wallpaper.
                        setFavorite(mFileName);
                    }
                    break;
                case R.id.image_activity_btn_download_layout:
                    if (!isSavingPicToSDCard) {
                        savePicToSDCard();
                        // The remote downloads task is started at the same time as the save,
                        // whether or not the permission is granted or the save succeeds.
                        setRemoteDownloadsTask(mFileName);
                    }
                    break;
                case R.id.image_activity_btn_share_layout:
                    share();
                    break;


                case R.id.image_activity_btn_favorite_layout:
                    // The new state is read and applied to the button on the UI thread before the
                    // worker starts, so the thread sees a fixed value.
                    boolean currentStatus = !mBtnFavorite.isSelected();
                    mBtnFavorite.setSelected(currentStatus);

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The worker thread prepares its own Looper, so code run on it that
                            // needs one has a queue; it is quit before Looper.loop at the end, so
                            // the loop returns and the thread ends.
                            Looper.prepare();
                            MyDatabase mDB = new MyDatabase(ActivityImage.this);
                            if (currentStatus)
                                mFavorites = "1";
                            else
                                mFavorites = "";
                            // Persists the toggle by filename: "1" when selected, an empty string
                            // when cleared.
                            mDB.setFavoriteByFileName(mFileName, mFavorites);
                            mDB.close();
                            // The remote favorite task runs only when the image becomes a
                            // favorite; un-favoriting updates only the local database.
                            if (currentStatus)
                                setFavorite(mFileName);
                            Intent intent = new Intent();
                            intent.putExtra("filename", mFileName);
                            intent.putExtra("position", mPosition);
                            intent.putExtra("favorite", mFavorites);
                            // Result code 2 carries filename, position and the new favorite flag,
                            // so the calling list can update the matching item.
                            ActivityImage.this.setResult(RESULT_CODE_SET_FAVORITE, intent);
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    }.start();

                    break;
            }
        }
    };

    /**
     * Moves UI work onto the main thread. Each setMsg method stores its argument in a field and
     * then sends an empty message. If two calls of the same kind happen before the handler runs,
     * both messages read the later value.
     */
    class MyViewHandler extends Handler{
        static final int MSG_UPDATE_PROGRESS_TXT=0;
        static final int MSG_SET_WALLPAPER=1;
        static final int MSG_SHOW_TOAST=2;
        static final int MSG_SHOW_PROGRESSDIALOG=3;
        static final int MSG_DISMISS_PROGRESSDIALOG=4;
        int mProgressPercent=0;
        String toastMsg="";
        String progressDialogMSG="";
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_UPDATE_PROGRESS_TXT:
                    mLoadingProgressTxt.setText(mProgressPercent+"%");
                    // The loaded image is zoomed to bigScale around the screen-centre point only
                    // once progress reaches 100, after the progress bar and text are hidden.
                    if(mProgressPercent>=100){
                        mLoadingProgressTxt.setVisibility(View.GONE);
                        mLoadingProgress.setVisibility(View.GONE);
                        Attacher mAttacher=mBigImageView.getAttacher();
                        mAttacher.setScale(bigScale,screenWidthPIX/2,screenHeightPIX/2,true);
                    }
                    break;
                case MSG_SHOW_TOAST:
                    Toast.makeText(ActivityImage.this,toastMsg,Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHOW_PROGRESSDIALOG:
                    // ProgressDialog.show both creates and shows the dialog; later requests reuse
                    // the same dialog with their own message, dismissed and shown again rather
                    // than rebuilt.
                    if(mProgressDialog==null){
                        mProgressDialog= ProgressDialog.show(ActivityImage.this,"",progressDialogMSG,false,false);
                    }
                    mProgressDialog.setMessage(progressDialogMSG);
                    if(mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog.show();
                    break;
                // The null check allows a dismiss to arrive before any dialog was ever created, as
                // happens when a save fails early.
                case MSG_DISMISS_PROGRESSDIALOG:
                    if(mProgressDialog!=null&&mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    break;
            }
        }
        public void setMsgUpdateProgressTxt(int aProgressPecent){
            mProgressPercent=aProgressPecent;
            this.sendEmptyMessage(MSG_UPDATE_PROGRESS_TXT);
        }
        public void setMsgShowToast(String aToastMsg){
            toastMsg=aToastMsg;
            this.sendEmptyMessage(MSG_SHOW_TOAST);
        }
        public void setMsgShowProgressdialog(String aProgressDialogMSG){
            progressDialogMSG=aProgressDialogMSG;
            this.sendEmptyMessage(MSG_SHOW_PROGRESSDIALOG);
        }
        public void setMsgDismissProgressdialog(){
            this.sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the superclass teardown; the null check covers the activity
        // being destroyed before loadADTask ran.
        if(myADs!=null){
            myADs.destroyADs();
        }
        super.onDestroy();
    }
}
