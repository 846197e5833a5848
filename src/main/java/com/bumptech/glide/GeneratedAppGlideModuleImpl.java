package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ixtenia.framework.GlideRequests;
import com.ixtenia.framework.HttpGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The registration of the app's {@link HttpGlideModule}. Glide looks this class up by name and
 * builds it with the application Context; its annotation processor would write it, but the
 * processor stays off (GlideRequest and GlideRequests are hand-written), so it is written here.
 * Glide then applies HttpGlideModule's caches and OkHttp loader, and hands out
 * {@link GlideRequests} as its request managers.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final HttpGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new HttpGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new GlideRequestsFactory();
  }

  /** Makes the app's {@link GlideRequests} wherever Glide would make a plain RequestManager. */
  private static final class GlideRequestsFactory
      implements RequestManagerRetriever.RequestManagerFactory {
    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
      return new GlideRequests(glide, lifecycle, treeNode, context);
    }
  }
}
