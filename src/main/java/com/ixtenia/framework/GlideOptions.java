package com.ixtenia.framework;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} subclass in the shape Glide's annotation processor gives it, which
 * {@link GlideRequests} keeps as its default options. The processor stays off, so only the members
 * the hand-written requests call are here.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * Copies the options set in {@code options} over these, and returns this object (or its clone
   * when auto-clone is on) as a GlideOptions.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }
}
