/*
 * Finds two text views in the activity's current layout and fills them with the app label and
 * version name from the package manager. Call with(), then init() once a layout holding those ids
 * is set, then loadAbout(); calling loadAbout before init finds both fields still null.
 */
package talsara.in.ioslockscreenxs;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

/**
 * Fills the about layout with the app's name and version, as the package manager gives them.
 */
public class AboutFragment {
    private final Activity mActivity;
    private TextView mAppName;
    private TextView mVersion;

    private AboutFragment(Activity activity) {
        mActivity = activity;
    }

    public static AboutFragment with(Activity activity) {
        return new AboutFragment(activity);
    }

    public AboutFragment init() {
        mAppName = mActivity.findViewById(R.id.about_app_name);
        mVersion = mActivity.findViewById(R.id.about_version);
        return this;
    }

    public void loadAbout() {
        PackageManager pm = mActivity.getPackageManager();
        mAppName.setText(mActivity.getApplicationInfo().loadLabel(pm));
        try {
            mVersion.setText(pm.getPackageInfo(mActivity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package lookup that fails leaves the version line empty.
            mVersion.setText("");
        }
    }
}
