/*
 * Stand-in for the Baidu cloud OCR SDK (com.baidu.ocr.sdk). No cloud: OCR hands the image file on
 * to the local tesseract command (Debian package tesseract-ocr).
 * GeneralResult holds the recognised lines in reading order.
 */
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {

    private final List<WordSimple> wordList;

    public GeneralResult(List<WordSimple> wordList) {
        this.wordList = wordList;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
