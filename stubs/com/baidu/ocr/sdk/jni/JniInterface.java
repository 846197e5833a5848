/*
 * Stand-in for the Baidu cloud OCR SDK (com.baidu.ocr.sdk). No cloud: OCR hands the image file on
 * to the local tesseract command (Debian package tesseract-ocr).
 * No native library is loaded, so none can have failed: getLoadLibraryError answers null.
 */
package com.baidu.ocr.sdk.jni;

public class JniInterface {

    public static Throwable getLoadLibraryError() {
        return null;
    }
}
