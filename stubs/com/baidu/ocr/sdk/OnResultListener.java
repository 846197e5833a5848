/*
 * Stand-in for the Baidu cloud OCR SDK (com.baidu.ocr.sdk). No cloud: OCR hands the image file on
 * to the local tesseract command (Debian package tesseract-ocr).
 * The callback of every OCR call, answered on the main looper.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
