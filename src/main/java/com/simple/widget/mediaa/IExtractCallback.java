/*
 * Callback for extraction start, file count, per-file progress, error and success.
 */
package com.simple.widget.mediaa;

public interface IExtractCallback {
	void onStart();

	void onGetFileNum(int fileNum);

	void onProgress(String name, long process);

	void onError(int errCode, String msg);

	void onSucceed();
}
