package android.app.wallpaper;

/*
 * Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16 in its fields and
 * methods; on SDK 35 it is missing, and the shadow then fails to load. This empty class lets it
 * load; the SDK 35 paths never use it.
 */
public final class WallpaperDescription {
}
