/*
 * Implements every IDListener callback as a no-op so callers override only what they need.
 */
package com.ixtenia.framework.download;

import java.io.File;

public class SimpleDListener implements IDListener{

	@Override
	public void onStart(String fileName, String url, long contentLength) {		
	}

	@Override
	public void onProgress(long progress, long total) {		
	}

	@Override
	public void onProgress(long progress, long total, long rate) {
		// Drops the rate, so a subclass overriding only the two-argument form still receives the
		// throttled updates.
		this.onProgress(progress, total);		
	}

	@Override
	public void onError(Throwable t, int responseCode, String message) {
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void onSuccess(File result) {
	}

	@Override
	public void onFinish(File result) {
	}
}
