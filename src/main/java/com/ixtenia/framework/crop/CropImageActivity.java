package com.ixtenia.framework.crop;

/**
 * The android-crop library's crop screen: it shows the image of the intent's data Uri with a crop
 * frame, and on "done" writes the cropped image to the Uri in the MediaStore.EXTRA_OUTPUT extra and
 * returns RESULT_OK (see {@link Crop#getOutput}).
 */
public class CropImageActivity extends com.soundcloud.android.crop.CropImageActivity {
}
