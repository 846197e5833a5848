package com.ixtenia.framework.crop;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads the result of {@link CropImageActivity}; hands on to the android-crop library's Crop.
 */
public class Crop {

    /**
     * The Uri the cropped image was written to.
     */
    public static Uri getOutput(Intent result) {
        return com.soundcloud.android.crop.Crop.getOutput(result);
    }

    /**
     * The failure of a crop that ended with result code 404.
     */
    public static Throwable getError(Intent result) {
        return com.soundcloud.android.crop.Crop.getError(result);
    }
}
