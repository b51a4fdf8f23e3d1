// Stands in for the class Glide's annotation processor (glide compiler) would generate from an
// @GlideModule AppGlideModule: Glide looks it up by this name through reflection, so that
// OkHttpGlideModule is applied and Glide.with(..) hands out GlideRequestManager instances.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.stone.jinduoduo.common.glide.GlideRequestManager;
import com.stone.jinduoduo.common.glide.OkHttpGlideModule;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * Built once in the constructor; every override below forwards to it, so options and components
   * come only from this module.
   */
  private final OkHttpGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new OkHttpGlideModule();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    // Runs while Glide is being built and before any request exists, so settings made here apply
    // to every load.
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // Registers into Glide's one shared registry, so a change here affects every load in the app.
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Gives back the module's own answer, so that module decides whether manifest-declared modules
    // are also read.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // No other module classes are excluded.
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // Each call makes a new factory, and every manager it builds is a GlideRequestManager, so
    // managers obtained from Glide can be cast to that type.
    return new RequestManagerRetriever.RequestManagerFactory() {
      @Override
      public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
      }
    };
  }
}
