// Stand-in: the framework's WallpaperDescription of SDK 36. Robolectric's wallpaper shadow names it
// in its signatures, and the SDK 35 framework that the tests run on has none.
package android.app.wallpaper;

/**
 * Needs no members; the shadow's signatures only refer to the type.
 */
public final class WallpaperDescription {
}
