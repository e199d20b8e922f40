// Stand-in for com.thin.downloadmanager.DefaultRetryPolicy of the ThinDownloadManager library,
// which the package registry does not serve: the connect/read timeout and how often a download
// that failed on I/O is tried again.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    private static final int DEFAULT_TIMEOUT_MS = 5000;
    private static final int DEFAULT_MAX_RETRIES = 1;

    int getTimeoutMs() {
        return DEFAULT_TIMEOUT_MS;
    }

    int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }
}
