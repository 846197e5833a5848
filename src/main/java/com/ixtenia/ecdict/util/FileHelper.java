/*
 * Online config values are read by parsing the cached answer that updateOnlineConfig has
 * DataAccess store under "soft_param_info", and they fall back to a default when that fails. The
 * file helpers build paths from AppConfig.DB_TOPATH or the app's cache directory. The picture
 * helpers resolve a Uri to a file path, read the EXIF rotation, rotate a bitmap by such an angle
 * and write a bitmap out as JPEG. readPictureDegree returns an angle in the form rotaingImageView
 * takes. Every method is static, and no state is kept between calls.
 */
package com.ixtenia.ecdict.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.data.DataAccess;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Online config parameters and file / picture helpers.
 */
public class FileHelper {

    /**
     * Uses an empty-string default, so a missing key gives "" rather than null.
     */
    public static String getConfigParams(String key) {
        return getConfigParams(key, "");
    }

    /** Online config value of key (from the cached answer "soft_param_info"), or def when it is absent or empty. */
    public static String getConfigParams(String key, String def) {
        // The stored text is parsed again on every call, with nothing kept in memory, and any
        // throw while parsing or reading falls through to def.
        try {
            String value = DataAccess.parseParamData(PrefTool.getStringData("soft_param_info", ""), null).get(key);
            // Only a value that passes CommonUtil.checkEmpty is returned, so an empty value counts
            // as absent.
            if (CommonUtil.checkEmpty(value)) {
                return value;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return def;
    }

    /** Fetches the config in the background; DataAccess.getParamInfo caches the answer under "soft_param_info". */
    public static void updateOnlineConfig() {
        // The caller gets no signal when the fetch ends, so reads made right after this call may
        // still see the previous cached answer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataAccess.getParamInfo();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** type 1: a file in the data directory (AppConfig.DB_TOPATH); otherwise in the app's cache. */
    public static File getFile(String name, int type) {
        // name is appended straight onto DB_TOPATH, so that string has to supply the separator.
        if (type == 1) {
            return new File(AppConfig.DB_TOPATH + name);
        }
        // Any type other than 1, including 0 or a negative value, resolves to the cache directory.
        return new File(EnglishDictApp.getInstance().getCacheDir(), name);
    }

    /** Path of name in the data directory, with any old file there deleted. */
    public static String getPathAndClear(String name) {
        String path = AppConfig.DB_TOPATH + name;
        File file = new File(path);
        if (file.exists()) {
            // The result of delete is not checked, so the path is returned even if the old file
            // could not be removed.
            file.delete();
        }
        File dir = file.getParentFile();
        // Missing parent directories are created so a writer can open the returned path directly.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /** File path behind a file:// or content:// Uri. */
    public static String getUriPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only content Uris are looked up through the resolver's DATA column; file Uris and any
        // other scheme skip straight to uri.getPath().
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex gives -1 when the column is absent, and that case or a null
                    // value falls through to the Uri's own path.
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // For a file Uri this is the file path, and for a content Uri whose lookup failed it is
        // the Uri's path part.
        return uri.getPath();
    }

    /** Rotation (0, 90, 180, 270) that the picture's EXIF orientation asks for. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A file without an orientation tag reads as ORIENTATION_NORMAL and maps to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Normal, flipped, transposed and undefined orientations all give 0, because
                    // only pure rotations are mapped.
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable or missing file is treated as needing no rotation.
            return 0;
        }
    }

    /**
     * Returns a new bitmap rotated by angle degrees, with filtering on, and leaves the input
     * untouched. For example, 90 on a 400x300 bitmap gives 300x400.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap as JPEG; scaled to width x height first when both are above 0. */
    public static boolean saveBitmapToJpegFile(Bitmap bitmap, String path, int quality, int width, int height) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            Bitmap bmp = bitmap;
            // Scaling needs both sizes above 0. A width of 0 keeps the original size whatever the
            // height is.
            if (width > 0 && height > 0) {
                bmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            // The result of compress is the method's result, and quality follows Bitmap.compress's
            // 0–100 range.
            return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, and a failed close is ignored so the compress
            // result stands.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
