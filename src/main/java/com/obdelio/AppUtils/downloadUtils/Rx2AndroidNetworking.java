/*
 * download only records the URL and target file. Nothing is fetched until the observable of the
 * built request is subscribed to.
 */
package com.obdelio.AppUtils.downloadUtils;

/**
 * The project's download helper: builds requests that save a URL's body as a file.
 */
public class Rx2AndroidNetworking {

    /**
     * A download of url into dirPath/fileName; build() gives the request.
     */
    public static Rx2ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new Rx2ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
