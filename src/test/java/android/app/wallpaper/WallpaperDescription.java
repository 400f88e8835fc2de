// Stand-in for a class of Android 16 that Robolectric 4.18.1's ShadowWallpaperManager names in its
// signatures. The SDK 35 jar that the tests run on lacks it, and without it WallpaperManager cannot
// load under Robolectric (NoClassDefFoundError). Nothing calls it.
package android.app.wallpaper;

/**
 * Declares no fields or methods beyond the default constructor, so loading it runs no code of its
 * own.
 */
public final class WallpaperDescription {
}
