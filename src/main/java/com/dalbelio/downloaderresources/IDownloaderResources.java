/*
 * Contract for a source of resource files that may be downloaded and verified: the implementation
 * receives an activity, a callback and a file path, follows the activity lifecycle, and serves
 * files as streams or directory listings.
 */
package com.dalbelio.downloaderresources;

import android.app.Activity;

import java.io.InputStream;

public interface IDownloaderResources {

    /**
     * The resources callback receives each download state change through changeStateDownloader.
     */
    void Init(Activity ctx, IDRCallback resources, String pathFiles);

    // if downloader resource loads or are not downloader resources support
    boolean isSupport();

    // file downloader process
    boolean isProcess();

    void onStop();

    void onStart();

    void onDestroy();

    InputStream getStream(String fileName);

    String[] getListDir(String filter);

    interface IDRCallback{
        enum StateDownloader {
            FailLoad,
            FailVerification,
            SuccesVerification,
            Process
        }
        void changeStateDownloader(StateDownloader state, float procent);
    }

}
