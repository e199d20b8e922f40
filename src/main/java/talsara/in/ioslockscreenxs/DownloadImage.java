/*
 * Gets a wallpaper zip onto external storage, unzips it, and hands off to SelectImageActivity once
 * the extracted files look current. Each resume first asks for read and write storage permission
 * if either is missing. With permission it makes sure the main folder exists and, if
 * checkMustUpdateFile reports no update is needed, moves straight on. Otherwise the user taps the
 * download button: checkInternetConnected either unzips a zip kept from an earlier run or queues
 * the download with ThinDownloadManager, and MyDownloadStatusListener drives the arc progress and
 * unzips on completion. downloadId is shared between the click path and the listener callbacks so
 * that they match.
 */
package talsara.in.ioslockscreenxs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.DecompressFast;
import talsara.in.ioslockscreenxs.utils.NetworkConectionUtils;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.ArcProgress;

import java.io.File;

public class DownloadImage extends AppcompatActivityBase {
    private ArcProgress arcProgress;
    private TextView btnDownload;
    /**
     * Number of worker threads handed to ThinDownloadManager in init.
     */
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 6;
    /**
     * Id returned by downloadManager.add. It is 0 until a download is queued, and the listener
     * ignores callbacks whose request id differs.
     */
    private int downloadId;
    private Context mContext;
    private String separate = "/";
    /**
     * Folder under the external storage root. The zip path, the unzip target and the folder
     * created in onResume are all built from it with separate.
     */
    private String folder_main = "Nimbus wallpaper";
    private AppCompatImageView imgBackground;
    private ThinDownloadManager downloadManager;
    private MyDownloadStatusListener myDownloadStatusListener = new MyDownloadStatusListener();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_READ_WRITE_EXTERNAL_STORAGE = 2002;
    private String file_name = "wallpaper.zip";
    /**
     * Subfolder of the main folder whose file count checkMustUpdateFile compares.
     */
    private String folder_background_image = "wallpaper";
    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Fallback download address, used by init only when the preferences hold no value under
     * Const.WALLPAPER_DOWNLOAD_URL.
     */
    public static final String WALLPAPER_ZIP_URL = "https://downloads.example/wallpaper.zip?raw=true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_image);
        // LoadBitMapAsync and the completion toast read mContext, so it must be set before init
        // starts the bitmap task.
        mContext = this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ask for storage permission, otherwise make sure the folder exists and skip ahead if files are up to date
        try{
            // Runtime permission checks exist only from Android M; below that, the folder setup
            // runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissionReadExternalStorage()) {
                    // A denial in this dialog finishes the activity in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, storagePermissions, REQUEST_READ_WRITE_EXTERNAL_STORAGE);
                } else {
                    File mainFolder = new File(Environment.getExternalStorageDirectory(), folder_main);
                    if (!mainFolder.exists()) {
                        mainFolder.mkdirs();
                    }
                    // When the extracted files already match, the download screen is skipped:
                    // intent() opens SelectImageActivity and finishes this one.
                    if (!checkMustUpdateFile()) {
                        intent();
                    }
                }
            } else {
                File mainFolder = new File(Environment.getExternalStorageDirectory(), folder_main);
                if (!mainFolder.exists()) {
                    mainFolder.mkdirs();
                }
                if (!checkMustUpdateFile()) {
                    intent();
                }
            }
        }catch (Exception ex){}
    }


    /**
     * Returns true when at least one of the write and read storage permissions is not granted, so
     * true means a request is still needed.
     */
    public boolean checkPermissionReadExternalStorage() {
        boolean request = false;
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }
        int readExternalPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readExternalPermission != PackageManager.PERMISSION_GRANTED) {
            request = true;
        }
        return request;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_WRITE_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // permission still denied
                if (checkPermissionReadExternalStorage()) {
                    finish();
                }
            }
        }
    }

    public void init() {
        imgBackground = findViewById(R.id.imgBackground);
        arcProgress = findViewById(R.id.arc_progress);
        btnDownload = findViewById(R.id.btn_down_load);
        // Created once per activity and released in onDestroy.
        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);

        // set background for image
        new LoadBitMapAsync("").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
        File external = Environment.getExternalStorageDirectory();
        // A stored preference value takes precedence over WALLPAPER_ZIP_URL.
        Uri downloadUri = Uri.parse(Database.getData(Utils.getPref(this), Const.WALLPAPER_DOWNLOAD_URL, WALLPAPER_ZIP_URL));
        // The zip is saved directly in the main folder, where checkZipAlreadyDownload looks for it.
        Uri destinationUri = Uri.parse(external + separate + folder_main + separate + file_name);

        // The request is built once and reused on every click. It is only submitted while no
        // download with downloadId is in progress.
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setRetryPolicy(retryPolicy)
                .setDownloadContext(folder_main)
                .setStatusListener(myDownloadStatusListener);

        // set on event listener
        btnDownload.setOnClickListener(v -> {
            // Posting to a new Handler runs the UI changes and the check on a later pass of the
            // main looper, after the click returns.
            new Handler().post(() -> {
                // Disabled so repeated taps can't queue a second request. checkInternetConnected
                // and the listener re-enable it on every path that stays on this screen.
                btnDownload.setEnabled(false);
                arcProgress.setVisibility(View.VISIBLE);
                arcProgress.setBottomText(getString(R.string.background_loading));
                checkInternetConnected(downloadRequest);
            });
        });
    }



    //=================check user already download zip file yet.
    public boolean checkZipAlreadyDownload() {
        // Builds the same path as destinationUri in init, so it finds the zip where the download
        // writes it.
        File external = Environment.getExternalStorageDirectory();
        Uri uri = Uri.parse(external + separate + folder_main + separate + file_name);
        String path = uri.getPath();
        File f = new File(path);
        return f.exists();
    }

    /**
     * Returns true when the wallpaper subfolder needs refilling. Files are counted in pairs: with
     * 21 files, numFile is 21 / 2 = 10, and the method returns false only if 10 equals
     * SelectImageActivity.numFile or that value plus one. A missing folder makes listFiles return
     * null; the NullPointerException is caught and true is returned.
     */
    public boolean checkMustUpdateFile() {
        try {
            File external = Environment.getExternalStorageDirectory();
            Uri uri = Uri.parse(external + separate + folder_main + separate + folder_background_image + separate);
            String path = uri.getPath();
            File dir = new File(path);
            int numFile = dir.listFiles().length / 2;
            return numFile != SelectImageActivity.numFile && numFile != SelectImageActivity.numFile + 1;
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return true;
    }

    //check connection before you download
    public void checkInternetConnected(DownloadRequest downloadRequest) {
        // Both the connectivity check and the runtime online probe must pass before anything is
        // downloaded or unzipped.
        if (NetworkConectionUtils.isNetworkConnected(this) &&
                NetworkConectionUtils.checkIsOnlineByRuntime()) {
            // 64 is the status returned by query() for downloadId. Only with that status, and
            // when files are outdated, is a download or unzip started. Otherwise the screen moves
            // on to SelectImageActivity.
            if (downloadManager.query(downloadId) == 64 &&
                    checkMustUpdateFile()) {
                // If a zip from a previous run is found, it is unzipped again instead of being
                // downloaded; one that can't be unzipped is downloaded anew.
                if (!checkZipAlreadyDownload() || !unzipFile()) {
                    btnDownload.setEnabled(false);
                    // The new id replaces downloadId so the listener follows only this request.
                    // The arc stays visible until a callback hides it.
                    downloadId = downloadManager.add(downloadRequest);
                } else {
                    // The old zip unzipped, so the picker opens without a download.
                    intent();
                }
            } else {
                // Files are current or no download may start, so the arc shown by the click
                // handler is hidden before leaving.
                arcProgress.setVisibility(View.GONE);
                btnDownload.setEnabled(true);
                intent();
            }
        } else {
            // The click handler showed the arc and disabled the button: undo both for a retry.
            arcProgress.setVisibility(View.GONE);
            btnDownload.setEnabled(true);
            Toast.makeText(this, getString(R.string.background_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // giai nen file zip
    public boolean unzipFile() {
        // The source is the file the download writes in init, and it is extracted into the main
        // folder itself.
        String path_zip_file = Environment.getExternalStorageDirectory() + separate + folder_main + separate + file_name;
        String dest = Environment.getExternalStorageDirectory() + separate + folder_main + separate;
        DecompressFast decompressFast = new DecompressFast(path_zip_file, dest);
        // Both callers fall back when this returns false: checkInternetConnected starts a new
        // download, and onDownloadComplete shows a toast and re-enables the button.
        return decompressFast.unzip();
    }

    /**
     * Opens SelectImageActivity and closes this screen so that back does not return to it; the
     * transition override follows finish so the exit uses the slide animations.
     */
    public void intent() {
        Intent selectImageIntent = new Intent(DownloadImage.this, SelectImageActivity.class);
        selectImageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(selectImageIntent);
        finish();
        overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the download manager created in init.
        downloadManager.release();
        arcProgress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Attached to the single request built in init; each callback acts only for the id held in
     * downloadId.
     */
    class MyDownloadStatusListener implements DownloadStatusListenerV1 {

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            // Callbacks for other request ids are ignored. Only the request stored in downloadId
            // drives this screen.
            if (downloadRequest.getDownloadId() == downloadId) {
                arcProgress.setBottomText(getString(R.string.background_success));
                // The short delay lets the success text show before the arc hides and the screen
                // switches. unzipFile must run before intent() so the picker finds the extracted
                // files; a zip that can't be unzipped is told as a failure and the button retries.
                new Handler().postDelayed(() -> {
                    arcProgress.setVisibility(View.GONE);
                    if (unzipFile()) {
                        intent();
                    } else {
                        btnDownload.setEnabled(true);
                        Toast.makeText(mContext, getString(R.string.background_failed), Toast.LENGTH_SHORT).show();
                    }
                }, 500);
            }
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            if (downloadRequest.getDownloadId() == downloadId) {
                btnDownload.setEnabled(true);
                arcProgress.setBottomText(getString(R.string.background_failed));
                // The 500 ms delay keeps the failure text visible before the arc hides; the button
                // is already usable again.
                new Handler().postDelayed(() -> arcProgress.setVisibility(View.GONE), 500);
            }
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
            if (downloadRequest.getDownloadId() == downloadId) {
                // The library's progress value goes straight to the arc; totalBytes and
                // downloadedBytes are not used.
                arcProgress.setProgress(progress);
            }
        }
    }


    /**
     * Loads the background bitmap off the main thread and sets it on imgBackground.
     */
    private class LoadBitMapAsync extends AsyncTask<Void, Void, Bitmap> {

        String imgPath = "";

        LoadBitMapAsync(String imgPath) {
            this.imgPath = imgPath;
        }

        protected Bitmap doInBackground(Void... arg0) {
            Bitmap bitmap = null;
            // Without a context no bitmap is loaded, and null reaches Utils.setImageBitmap.
            if (mContext != null) {
                if (imgPath == null || imgPath.equals("")) {
                    bitmap = Utils.getDefaultBitmap(mContext);
                } else {
                    bitmap = Utils.getBitmapFromPath(mContext, imgPath);
                }
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread, where view updates are allowed.
            Utils.setImageBitmap(imgBackground, result);
        }
    }

}
