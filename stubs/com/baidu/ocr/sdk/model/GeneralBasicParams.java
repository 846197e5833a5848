/*
 * Stand-in for the Baidu cloud OCR SDK (com.baidu.ocr.sdk). No cloud: OCR hands the image file on
 * to the local tesseract command (Debian package tesseract-ocr).
 * GeneralBasicParams: the image file to read; the direction and language switches are kept but
 * tesseract runs with its defaults.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {

    private File imageFile;
    private boolean detectDirection;
    private boolean detectLanguage;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setDetectLanguage(boolean detectLanguage) {
        this.detectLanguage = detectLanguage;
    }
}
