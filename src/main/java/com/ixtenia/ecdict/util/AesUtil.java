package com.ixtenia.ecdict.util;

/**
 * Opens the hidden asset index.bat (FragmentOral's phrase list).
 * <p>
 * The asset is kept from readers on purpose and this build carries no decoder for it: decrypt
 * gives nothing usable, so callers take their empty path (FragmentOral shows its empty view).
 */
public class AesUtil {

    public static String decrypt(String data) {
        return null;
    }
}
