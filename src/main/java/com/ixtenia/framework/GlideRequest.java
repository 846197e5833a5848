package com.ixtenia.framework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestBuilder} subclass whose methods return {@link GlideRequest} for use with method
 * chaining.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {
  /**
   * Copies every option, listener and model from other while switching the transcode class. The
   * download-only request below relies on this so that the settings already made carry over.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
      @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Starts a fresh builder bound to one RequestManager. GlideRequests.as calls this for every
   * typed load.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Runs a copy of this request as a File fetch under DOWNLOAD_ONLY_OPTIONS, which keep the source
   * data on disk, skip the memory cache and use low priority. Because apply runs after the copy
   * constructor, those options win over the same ones already set on this request.
   */
  @NonNull
  @Override
  @CheckResult
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#sizeMultiplier(float)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    // The cast holds because the superclass returns either this or a clone of it, and a clone
    // keeps the runtime class. Every override below narrows the return type the same way. When
    // auto-clone is on, the result is a new object, so a discarded return value loses the option;
    // @CheckResult flags that. Glide rejects a multiplier outside 0 to 1; 0.5 on a 400x300 target
    // decodes at 200x150.
    return (GlideRequest<TranscodeType>) super
        .sizeMultiplier(sizeMultiplier);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#useUnlimitedSourceGeneratorsPool(boolean)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super
        .useUnlimitedSourceGeneratorsPool(flag);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#useAnimationPool(boolean)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super
        .useAnimationPool(flag);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#onlyRetrieveFromCache(boolean)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(
      boolean onlyRetrieveFromCache) {
    // With true, the request fails instead of fetching when neither the memory cache nor the disk
    // cache holds the resource.
    return (GlideRequest<TranscodeType>) super
        .onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequest<TranscodeType>) super
        .diskCacheStrategy(diskCacheStrategy);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#priority(com.bumptech.glide.Priority)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#placeholder(android.graphics.drawable.Drawable)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#placeholder(int)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#fallback(android.graphics.drawable.Drawable)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    // The fallback is shown when the model is null. Without one, Glide shows the error drawable,
    // then the placeholder.
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#fallback(int)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#error(android.graphics.drawable.Drawable)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#error(int)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#theme(android.content.res.Resources.Theme)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> theme(
      @Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#skipMemoryCache(boolean)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#override(int, int)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Sizes in pixels replace the target's measured size. override(size) below is the same as
    // override(size, size).
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#override(int)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int size) {
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#signature(com.bumptech.glide.load.Key)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    // A different signature gives a different cache key, so the same model with a new key misses
    // both caches.
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#set(com.bumptech.glide.load.Option, Object)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(
      @NonNull Option<Y> option, @NonNull Y y) {
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#decode(Class)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#encodeFormat(android.graphics.Bitmap.CompressFormat)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeFormat(
      @NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#encodeQuality(int)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    // Glide accepts only 0 to 100. The value is used when a bitmap is encoded to disk.
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#frame(long)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> frame(long value) {
    // For video models the frame time is in microseconds; 2,000,000 picks the frame at two
    // seconds.
    return (GlideRequest<TranscodeType>) super.frame(value);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#format(com.bumptech.glide.load.DecodeFormat)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#disallowHardwareConfig()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#timeout(int)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> timeout(int timeout) {
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#optionalCenterCrop()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms skip resource types that have no registered transformation. centerCrop
    // and the other non-optional forms throw for those types instead.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#centerCrop()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#optionalFitCenter()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#fitCenter()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#optionalCenterInside()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#centerInside()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#optionalCircleCrop()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#circleCrop()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#transform(Transformation)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#transform(Transformation[])}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap>... transformations) {
    // Several transformations are applied in array order, so centerCrop followed by circleCrop
    // fills the target first and then cuts the circle.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#transforms(Transformation[])}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    // Kept only for callers of the deprecated name; transform with the same arguments does the
    // same.
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#optionalTransform(Transformation)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#optionalTransform(Class, Transformation)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> clazz,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#transform(Class, Transformation)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> clazz,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#dontTransform()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#dontAnimate()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /**
   * A generated method that defers to {@link RequestBuilder#apply(com.bumptech.glide.request.BaseRequestOptions)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(
      @NonNull BaseRequestOptions<?> requestOptions) {
    // Options set in requestOptions overwrite those set earlier on this builder. Options it leaves
    // unset are kept.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  /**
   * A generated method that defers to {@link
   * RequestBuilder#transition(com.bumptech.glide.TransitionOptions)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#listener(com.bumptech.glide.request.RequestListener)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    // listener drops every listener added before it; addListener below appends instead.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#addListener(com.bumptech.glide.request.RequestListener)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#error(RequestBuilder)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> errorBuilder) {
    // errorBuilder starts only after the primary load fails. A null argument clears it.
    return (GlideRequest<TranscodeType>) super.error(errorBuilder);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#thumbnail(com.bumptech.glide.RequestBuilder)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> thumbnailBuilder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailBuilder);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#thumbnail(com.bumptech.glide.RequestBuilder[])}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @SafeVarargs
  @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... thumbnails) {
    // @SafeVarargs is allowed only on final, static or private methods, which is why this override
    // alone is final.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#thumbnail(float)}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // The thumbnail loads the same model at sizeMultiplier times the target size, e.g. 0.1 on a
    // 1000-pixel view gives 100 pixels. It is replaced when the full load finishes.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(Object)}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // A null model does not throw. The request then shows the fallback drawable, or the error
    // drawable if there is no fallback.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(Bitmap)}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    // A Bitmap model is already in memory, so Glide loads it with disk caching turned off. The
    // same holds for Drawable below.
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(Drawable)}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(String)}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(android.net.Uri)}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(java.io.File)}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(Integer)}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(
      @Nullable @DrawableRes Integer resourceId) {
    // resourceId must name a drawable or raw resource. Glide adds a signature tied to the
    // application version, so cached entries change when the app updates.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(java.net.URL)}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @CheckResult
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#load(byte[])}. @NonNull
   * but overridden to change the return type.
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    // A byte[] model skips the disk cache unless this builder already chose a strategy, and skips
    // the memory cache unless that was already set.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * A generated method that defers to {@link RequestBuilder#clone()}. @NonNull
   * but overridden to change the return type.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    // The clone has its own option set, so later changes to it do not reach this builder. Use it
    // to branch one base request into several.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
