/*
 * No-op callbacks for Downloader, which calls onDownloading per chunk, then onSucceed followed by
 * onComplete on success, or only onFailed on error.
 */
package com.lordarex.sdk.download;

/**
 * 下载回调，按需覆盖，都在主线程调用
 */
public class DownloadCallback {

    public void onComplete() {
    }

    public void onDownloading(long total, long downloaded) {
    }

    public void onSucceed(String filePath) {
    }

    public void onFailed(Throwable throwable) {
    }
}
