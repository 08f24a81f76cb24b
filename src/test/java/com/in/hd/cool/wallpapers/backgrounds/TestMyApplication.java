package com.in.hd.cool.wallpapers.backgrounds;

import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.soloader.SoLoader;

/*
 * Robolectric's application for the tests (it takes Test<Application> when there is one): the
 * app's own Fresco start, then Fresco again with Java-only decoding, which this host needs.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (Fresco.hasBeenInitialized()) {
            Fresco.shutDown();
        }
        super.onCreate();
        Fresco.shutDown();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((encoded, length, qualityInfo, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(encoded.getInputStream()), SimpleBitmapReleaser.getInstance(),
                        qualityInfo, encoded.getRotationAngle(), encoded.getExifOrientation()));
        builder.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, builder.build());
    }
}
