package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import app.glide.GlideRequests;

/**
 * Hand copy of the class Glide's annotation processor generates for app.glide.AppGlideModule
 * (no processor runs here): Glide finds it by name, applies the app module and builds
 * GlideRequests as the request managers, which GlideApp.with casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final app.glide.AppGlideModule appGlideModule = new app.glide.AppGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
