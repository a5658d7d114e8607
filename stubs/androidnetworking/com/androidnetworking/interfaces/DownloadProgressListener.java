// Stand-in for Fast Android Networking's DownloadProgressListener (com.androidnetworking, not
// served here): told how far a download has come.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {

    /**
     * totalBytes is -1 when the server does not say how long the file is.
     */
    void onProgress(long bytesDownloaded, long totalBytes);
}
