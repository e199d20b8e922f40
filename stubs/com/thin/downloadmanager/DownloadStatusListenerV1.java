// Stand-in for com.thin.downloadmanager.DownloadStatusListenerV1 of the ThinDownloadManager library,
// which the package registry does not serve: the callbacks DownloadImage implements.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
