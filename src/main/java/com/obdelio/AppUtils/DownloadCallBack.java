/*
 * Receives the list position of an item whose download has finished.
 */
package com.obdelio.AppUtils;

public interface DownloadCallBack {
    void onDownloadComplete(int pos);
}
