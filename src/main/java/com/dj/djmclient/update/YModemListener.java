/*
 * Callbacks that a YModem transfer uses to emit packets, report progress, request a resend and
 * signal its outcome.
 */
package com.dj.djmclient.update;

public interface YModemListener {
     void onDataReady(byte[] data);

     void onSuccess();

     void onFailed(String msg);

     void onProgress(int current, int total);

     void onReSend();

     void onShowExceptionDialog();
}
