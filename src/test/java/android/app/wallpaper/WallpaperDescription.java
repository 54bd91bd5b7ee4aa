package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the SDK 35 jar lacks;
 * this empty stand-in lets the shadow load. Nothing uses it.
 */
public final class WallpaperDescription {
}
