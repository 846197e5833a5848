/*
 * Listener contract that reports an extraction's start, file count, per-item progress, error and
 * success.
 */
package com.simple.widget.media;

public interface IExtractCallback {
    void onStart();

    void onGetFileNum(int total);

    void onProgress(String name, long size);

    void onError(int errorCode, String message);

    void onSucceed();
}
