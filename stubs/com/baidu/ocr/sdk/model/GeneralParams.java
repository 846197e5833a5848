/*
 * Stand-in for the Baidu cloud OCR SDK (com.baidu.ocr.sdk). No cloud: OCR hands the image file on
 * to the local tesseract command (Debian package tesseract-ocr).
 * GeneralParams: GeneralBasicParams plus a granularity, kept but not used (lines are returned).
 */
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {

    private String recognizeGranularity;

    public void setRecognizeGranularity(String recognizeGranularity) {
        this.recognizeGranularity = recognizeGranularity;
    }
}
