/*
 * Reports whether an image URL is already in Glide's disk cache. It rebuilds the key Glide derives
 * from the URL, then opens the cache folder directly with DiskLruCache.
 */
package com.ixtenia.framework;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.ixtenia.framework.widget.DataCacheKey;

import java.io.File;

public class ImageLoadOptions {
    public static boolean checkCacheExist(Context context, String url) {
        File file = getCacheFile(context, url);
        // Returns false when the lookup failed or the file no longer exists.
        return file != null && file.exists();
    }

    public static File getCacheFile(Context context, String url) {

        try {
            // The key uses the raw URL and the empty signature, so entries stored with a signature
            // or under a different key are not found.
            DataCacheKey origKey = new DataCacheKey(new GlideUrl(url), EmptySignature.obtain());
            SafeKeyGenerator keyGenerator = new SafeKeyGenerator();
            String safeKey = keyGenerator.getSafeKey(origKey);
            File diskCacheFolder = new File(context.getCacheDir(), "image_manager_disk_cache");
            int diskCacheSize = HttpGlideModule.DISK_CACHE_SIZE;
            // The folder name and size must match the disk cache set up in HttpGlideModule.
            // Version 1 with one value per entry is what DiskLruCache expects for these entries.
            DiskLruCache diskLruCache = DiskLruCache.open(diskCacheFolder, 1, 1, diskCacheSize);
            try {
                DiskLruCache.Value value = diskLruCache.get(safeKey);
                return value != null ? value.getFile(0) : null;
            } finally {
                // Closed in finally so that the cache is released even when get() throws.
                diskLruCache.close();
            }

        } catch (Throwable e) {
            // Any failure, such as a malformed URL or an I/O error, is logged and turns into null,
            // so the lookup reports a cache miss.
            e.printStackTrace();
        }
        return null;
    }
}
