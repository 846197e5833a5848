/*
 * Callbacks a download reports through: prepare, start with size, progress with or without rate,
 * success, finish, and error with a code.
 */
package com.ixtenia.framework.download;

import java.io.File;

public interface IDListener {

	void onStart(String fileName, String url, long contentLength);

	void onProgress(long progress, long total);

	void onProgress(long progress, long total, long rate);

	void onError(Throwable t, int responseCode, String message);

	void onPrepare();

	void onSuccess(File result);

	void onFinish(File result);
}
