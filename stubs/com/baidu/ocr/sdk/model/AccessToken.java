/*
 * Stand-in for the Baidu cloud OCR SDK (com.baidu.ocr.sdk). No cloud: OCR hands the image file on
 * to the local tesseract command (Debian package tesseract-ocr).
 * AccessToken names the local engine that OCR.initAccessTokenWithAkSk found.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
