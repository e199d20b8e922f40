package android.app.wallpaper;

/** Test-only: Robolectric's wallpaper shadow names this SDK 36 class, absent from android-all 15. */
public final class WallpaperDescription {}
