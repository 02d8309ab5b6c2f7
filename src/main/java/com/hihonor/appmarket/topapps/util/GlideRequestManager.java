/*
 * Makes Glide hand out TypedRequestBuilder objects instead of plain RequestBuilders, and makes
 * sure the options this manager stores are GlideRequestOptions. The as() override is where
 * builders are created. The asBitmap, asDrawable, downloadOnly and load overrides only narrow the
 * superclass result with a cast, which holds because Glide's RequestManager builds each of those
 * through as(). setRequestOptions converts any other RequestOptions before passing it on, so the
 * superclass receives GlideRequestOptions.
 */
package com.hihonor.appmarket.topapps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(@NonNull Glide glide, 
                               @NonNull Lifecycle lifecycle, 
                               @NonNull RequestManagerTreeNode treeNode, 
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Whatever options arrive, only a GlideRequestOptions reaches the superclass; options
        // already of that type are passed on as the same object.
        RequestOptions useRequestOptions = requestOptions;
        if (!(requestOptions instanceof GlideRequestOptions)) {
            // 非 GlideRequestOptions 时先转换为 GlideRequestOptions
            useRequestOptions = new GlideRequestOptions().applyRequestOptions(requestOptions);
        }
        super.setRequestOptions(useRequestOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builders from this manager are created here, so returning a TypedRequestBuilder is what
        // keeps the casts in the overrides below from throwing ClassCastException.
        return new TypedRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Bitmap> asBitmap() {
        // super.asBitmap() calls as(Bitmap.class) and then applies Bitmap decoding options, so the
        // returned object is the TypedRequestBuilder made above.
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<File> downloadOnly() {
        // downloadOnly goes through as(File.class), giving a builder that fetches the source into
        // the disk cache and delivers the cached File.
        return (TypedRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload goes through asDrawable(), so the result is a
        // TypedRequestBuilder<Drawable> carrying the given model; a null model is passed on as is.
        return (TypedRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable String string) {
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable File file) {
        return (TypedRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @Deprecated
    public TypedRequestBuilder<Drawable> load(@Nullable URL url) {
        // Overrides a deprecated superclass overload; the return type is narrowed the same way as
        // the others.
        return (TypedRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable byte[] bytes) {
        return (TypedRequestBuilder<Drawable>) super.load(bytes);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable Object model) {
        // Fallback for any model type without its own overload, such as a custom model class
        // registered with Glide.
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }
}
