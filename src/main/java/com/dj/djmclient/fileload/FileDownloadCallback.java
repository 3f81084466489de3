/*
 * Empty hooks that HttpRequest.download calls; subclasses override only the events they need, and
 * every hook except onStart is posted to the main thread.
 */
package com.dj.djmclient.fileload;

/** 文件下载回调，均在主线程调用。 */
public class FileDownloadCallback {
    public void onStart() {
    }

    /**
     * @param progress     0-100
     * @param networkSpeed 字节/秒
     */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onDone() {
    }

    public void onFailure() {
    }
}
