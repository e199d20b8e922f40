/*
 * Two connectivity checks. isNetworkConnected asks ConnectivityManager about the active network.
 * checkIsOnlineByRuntime runs one ping to the wallpaper host.
 */
package talsara.in.ioslockscreenxs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import talsara.in.ioslockscreenxs.DownloadImage;
import talsara.in.ioslockscreenxs.MyApplication;

import java.io.IOException;

public class NetworkConectionUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network at all.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Pings, through the runtime, the host of the wallpaper download address (the
     * wallpaper_download_url setting, DownloadImage.WALLPAPER_ZIP_URL by default); true when it
     * answers.
     */
    public static boolean checkIsOnlineByRuntime() {
        String url = Database.getData(MyApplication.pref, Const.WALLPAPER_DOWNLOAD_URL, DownloadImage.WALLPAPER_ZIP_URL);
        String host = Uri.parse(url).getHost();
        try {
            // Sends one packet (-c 1) and waits at most two seconds (-W 2). waitFor blocks the
            // calling thread until ping exits, and exit code 0 means a reply came back.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "2", host});
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
