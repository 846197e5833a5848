/*
 * Sets up Glide for the whole app. It sizes the memory cache and the bitmap pool from the heap
 * limit and gives the internal disk cache a fixed size. It also sends GlideUrl loads through an
 * OkHttp-based loader built on OkGo's shared client.
 */
package com.ixtenia.framework;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.lzy.okgo.OkGo;

import java.io.InputStream;

@GlideModule
public final class HttpGlideModule extends AppGlideModule {
  /**
   * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int. ImageLoadOptions reads this
   * constant so that it opens the cache with the same size.
   */
  public static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;
  public static final String DISK_CACHE_NAME = "iflashbuy_glide";

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    final long maxMemory = Runtime.getRuntime().maxMemory();
    // Example: a 512 MiB heap (536,870,912 bytes) gives 53,687,091 bytes. The cache and the pool
    // each get that amount, so together they may hold a fifth of the heap.
    final int memoryCacheSize = (int) (maxMemory / 10);
    builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
    builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_SIZE));
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // replace() drops the GlideUrl-to-InputStream loaders already registered, so every network
    // image fetch uses OkGo's client.
    registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkGo.getInstance().getOkHttpClient()));
  }
}
