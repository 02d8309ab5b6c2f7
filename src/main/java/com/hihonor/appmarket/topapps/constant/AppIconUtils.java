/*
 * Loads app icons into ImageViews and reports single events to the app market, with URL checks and
 * a navigation-bar height lookup alongside. loadImage hands work to ThreadPoolUtil.executor, where
 * a local drawable is turned into a bitmap and trimmed, or an icon URL is fetched through Glide.
 * Both paths end in setWrappedBitmap, which passes the bitmap through the shared static
 * iconWrapper and posts the ImageView update to ThreadPoolUtil.mainHandler. A missing bitmap posts
 * setDefaultIcon instead. ContextCache.context and iconWrapper are static state read by several
 * methods, and each method checks them for null before use.
 */
package com.hihonor.appmarket.topapps.constant;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.hihonor.appmarket.topapps.R;
import com.hihonor.appmarket.topapps.api.IconWrapper;
import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.bean.EventInfo;
import com.hihonor.appmarket.topapps.impl.ContextCache;
import com.hihonor.appmarket.topapps.remote.RequestInfo;
import com.hihonor.appmarket.topapps.remote.TopAppsRemote;
import com.hihonor.appmarket.topapps.remote.bean.EventInfoRequest;
import com.hihonor.appmarket.topapps.util.TopAppsLog;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import com.hihonor.appmarket.topapps.remote.AppMarketServerImpl;

public final class AppIconUtils {
    public static String lastIconUrl;

    /**
     * Id of the folder last opened; sent with every request to the app market.
     */
    public static String folderId;

    /**
     * Set from outside this class and may stay null; setDefaultIcon and setWrappedBitmap then skip
     * it and use the local placeholder or the raw bitmap.
     */
    @Nullable
    public static IconWrapper iconWrapper;

    /**
     * A null argument is ignored, and any Throwable from close() is logged and swallowed, so this
     * never throws.
     */
    public static void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (Throwable throwable) {
                TopAppsLog.error("IOUtil", "closeable close error", null);
            }
        }
    }

    public static boolean isValidUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String safeProtocol = getUrlProtocol(str);
        if (!Objects.equals(safeProtocol, "http") && !Objects.equals(safeProtocol, "https")) {
            return false;
        }
        // Stays true unless the URL constructor throws on the original string.
        boolean result = true;
        if (!TextUtils.isEmpty(str)) {
            try {
                new URL(str);
            } catch (Throwable throwable) {
                TopAppsLog.error("UrlUtil", "isValidUrl: error " + throwable, null);
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null when ContextCache.context has not been set; setDefaultIcon passes that straight
     * to setImageDrawable, which leaves the view with no image.
     */
    public static Drawable getLocalDefaultIcon() {
        Context context = ContextCache.context;
        if (context == null) {
            TopAppsLog.warn("IconWrapperProxy", "getLocalDefaultIcon: context is null");
            return null;
        }
        return ContextCompat.getDrawable(context, R.drawable.shape_placeholder_app_icon);
    }

    /**
     * Returns 0 unless the global setting reads 0; only then does it look up the system dimen, so
     * a device without the setting reports no navigation bar.
     */
    public static int getNavigationBarHeight(@NonNull Context context) {
        int resId;
        String navBarResName;
        // Landscape uses a separate system dimen name because the bar size can differ by
        // orientation.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            navBarResName = "navigation_bar_height_landscape";
        } else {
            navBarResName = "navigation_bar_height";
        }
        int height = 0;
        boolean hasNav;
        try {
            // Settings.Global.getInt without a default throws SettingNotFoundException when the
            // key is absent; the catch turns that into hasNav = false and a height of 0.
            resId = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min");
            TopAppsLog.info("ImmersionBarUtils", "hasNavigationBar getInt:" + resId);
            //0表示有虚拟按钮
            hasNav = resId == 0;
        } catch (Throwable throwable) {
            TopAppsLog.error("ImmersionBarUtils", "hasNavigationBar throwable ", throwable);
            hasNav = false;
        }
        try {
            if (hasNav) {
                resId = Resources.getSystem().getIdentifier(
                        navBarResName, "dimen", "android");
                // getIdentifier returns 0 when the dimen is not found, so this guard keeps the
                // height at 0 instead of reading an invalid id.
                if (resId > 0) {
                    height = Resources.getSystem().getDimensionPixelSize(resId);
                }
            }
        } catch (Throwable throwable) {
            TopAppsLog.error("ImmersionBarUtils", "getInternalDimensionSize throwable ", throwable);
        }
        TopAppsLog.info("ImmersionBarUtils", "hasNavBar, navigationBarHeight: " + height);
        return height;
    }

    /*
     * 获取url协议
     */
    public static String getUrlProtocol(String str) {
        // Null or empty input is returned unchanged, so callers get null or "" back rather than a
        // protocol.
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        String urlStr = str;
        try {
            urlStr = str.replaceAll("\\\\#", "/");
        } catch (Throwable throwable) {
            TopAppsLog.error("UrlUtil", "getSafeUrl: throw throwable: ", throwable);
        }
        try {
            URL url = new URL(urlStr);
            return url.getProtocol();
        } catch (Throwable throwable) {
            TopAppsLog.error("UrlUtil", "getSafeProtocol: throw throwable: ", throwable);
        }
        return null;
    }

    /**
     * 设置图标, 并去除空白部分(本地资源)
     */
    public static void setTrimmedDrawable(Drawable drawable, ImageView imageView, AppInfo appInfo, Context context) {
        // If drawableToBitmap returns null, trimBitmap catches the NullPointerException and hands
        // null back, so bitmap ends null and setWrappedBitmap posts the default icon.
        Bitmap bitmap = null;
        try {
            bitmap = trimBitmap(drawableToBitmap(drawable));
        } catch (RuntimeException e) {
            TopAppsLog.warn("ImageUtil", "trimDrawable: " + e);
        } catch (Throwable e) {
            TopAppsLog.warn("ImageUtil", "trimDrawable: throw " + e);
        }
        setWrappedBitmap(imageView, appInfo.getPackageName(), bitmap, context);
    }

    /**
     * 设置图标, 并去除空白部分(非本地资源)
     */
    public static void loadIconByGlide(Context context, AppInfo appInfo, ImageView imageView) {
        // submit().get() blocks the calling thread until Glide finishes, which is why loadImage
        // runs this on ThreadPoolUtil.executor.
        String iconUrl = appInfo.getIconUrl();
        Bitmap bitmap = null;
        try {
            // Only strings that pass isValidUrl are wrapped in GlideUrl; anything else, such as a
            // local path or null, goes to Glide as the raw object.
            Object cacheInfo = iconUrl;
            if (isValidUrl(iconUrl)) {
                cacheInfo = new GlideUrl(iconUrl);
            }
            // DiskCacheStrategy.ALL stores both the source and the decoded result, and
            // onlyRetrieveFromCache(false) lets Glide go to the network when the cache misses.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(cacheInfo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).onlyRetrieveFromCache(false);
            bitmap = requestBuilder.submit().get();
        } catch (Exception e) {
            TopAppsLog.debug("ImageUtil", "getImageByGlide: url = " + iconUrl);
            TopAppsLog.error("ImageUtil", "getImageByGlide exception， " + e, null);
            // A single retry loads the raw string; if this fails too, bitmap stays null and the
            // default icon is posted.
            try {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(iconUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).onlyRetrieveFromCache(false);
                bitmap = requestBuilder.submit().get();
            } catch (Throwable throwable) {
                TopAppsLog.error("ImageUtil", "getImageByGlide: throw throwable: ", throwable);
            }
        }
        setWrappedBitmap(imageView, appInfo.getPackageName(), bitmap, context);
    }

    /**
     * 设置失败, 默认图标
     *
     * @param imageView 更新UI
     */
    public static void setDefaultIcon(ImageView imageView, Context context) {
        // Touches the ImageView directly, so it must run on the main thread; setWrappedBitmap
        // posts it through mainHandler. The fallback order is the wrapper's drawable, then the
        // wrapper's resource id, then the local placeholder.
        Drawable defaultDrawable = null;
        if (iconWrapper == null) {
            TopAppsLog.warn("IconWrapperProxy", "getDefaultIcon: iconWrapper is null");
        } else {
            try {
                defaultDrawable = iconWrapper.getDefaultIcon(context);
                if (defaultDrawable != null) {
                    imageView.setImageDrawable(defaultDrawable);
                    return;
                }
                TopAppsLog.info("IconWrapperProxy", "getDefaultIcon: default icon is null");
                int defaultDrawableId = iconWrapper.getDefaultIconResId();
                String errorStr;
                // Ids of zero or below count as missing, so ContextCompat.getDrawable is never
                // called with them.
                if (defaultDrawableId <= 0) {
                    errorStr =  "getDefaultIcon: invalid resource id";
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, defaultDrawableId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                        return;
                    } else {
                        errorStr = "getDefaultIcon: drawable is null, " + defaultDrawableId;
                    }
                }
                TopAppsLog.info("IconWrapperProxy", errorStr);
            } catch (Throwable throwable) {
                TopAppsLog.error("IconWrapperProxy", "getDefaultIcon: throw throwable: ", throwable);
            }
        }
        // Reached when the wrapper is null, yields nothing usable, or throws.
        defaultDrawable = getLocalDefaultIcon();
        imageView.setImageDrawable(defaultDrawable);
    }

    /**
     * A null view returns silently; appInfo must be non-null because it is read without a check.
     */
    public static void loadImage(ImageView imageView, @NonNull AppInfo appInfo) {
        if (imageView == null) {
            TopAppsLog.warn("IconController", "loadImage: image view is null");
            return;
        }

        Drawable drawable = appInfo.getIconDrawable();
        // The context is taken on the calling thread and captured by the task, so the worker never
        // reads it from the view.
        Context context = imageView.getContext();

        // A local drawable takes precedence over iconUrl; both tasks finish by posting the view
        // update to the main handler.
        ThreadPoolUtil.executor.execute(drawable != null ?
                () -> setTrimmedDrawable(drawable, imageView, appInfo, context) :
                () -> loadIconByGlide(context, appInfo, imageView));
    }

    /**
     * Wraps one event, stamped with the current time, in a single-element list and sends it as a
     * "topAppsCommonEvent" request; the outcome is only logged and never returned.
     */
    public static void reportEvent(String eventId, Map<String, String> extra, AppInfo appInfo) {
        try {
            Context context = ContextCache.context;
            if (context == null) {
                TopAppsLog.warn("EventReporter", "report: context is null");
                return;
            }

            EventInfo eventInfo = new EventInfo();
            eventInfo.setEventId(eventId);
            eventInfo.setEventTime(System.currentTimeMillis());
            eventInfo.setExtra(extra);
            eventInfo.setAppInfo(appInfo);

            ArrayList<EventInfo> eventInfoList = new ArrayList<>();
            eventInfoList.add(eventInfo);

            RequestInfo requestInfo = new RequestInfo<>();
            requestInfo.method = "topAppsCommonEvent";
            EventInfoRequest eventInfoRequest = new EventInfoRequest();
            eventInfoRequest.setList(eventInfoList);
            requestInfo.payload = eventInfoRequest;

            // The cast assumes TopAppsRemote.instance is an AppMarketServerImpl; a
            // ClassCastException or a null instance lands in the catch below and is logged.
            boolean success = ((AppMarketServerImpl) TopAppsRemote.instance).call(context, requestInfo).isSucceed();
            TopAppsLog.debugLazyGated("EventReporter", () -> "report: " + success + ", eventId = " + eventId + ", map = " + extra + ", appInfo = " + appInfo);
        } catch (Throwable throwable) {
            TopAppsLog.error("EventReporter", "report: throw throwable: ", throwable);
        }
    }

    /**
     * Called from worker threads; every ImageView change here is posted to mainHandler, never
     * applied in place.
     */
    public static void setWrappedBitmap(ImageView imageView, String packageName, Bitmap bitmap, Context context) {
        Runnable runnable = null;
        Bitmap wrappedBitmap = null;
        // A null bitmap means loading or trimming failed, so the default icon chain runs instead
        // of wrapping.
        if (bitmap == null) {
            TopAppsLog.info("IconController", "wrapBitmap: trim drawable failed");
            ThreadPoolUtil.mainHandler.post(() -> setDefaultIcon(imageView, context));
            return;
        }
        if (iconWrapper == null) {
            TopAppsLog.warn("IconWrapperProxy", "wrap: iconWrapper is null");
        } else {
            try {
                wrappedBitmap = iconWrapper.wrap(context, bitmap, packageName, true, false);
                if (wrappedBitmap == null) {
                    TopAppsLog.info("IconWrapperProxy", "wrap: target is null");
                }
            } catch (Throwable throwable) {
                TopAppsLog.error("IconWrapperProxy", "wrap: throw throwable: ", throwable);
            }
        }
        // A missing, null-returning or throwing wrapper falls back to showing the unwrapped
        // bitmap.
        if (wrappedBitmap == null) {
            TopAppsLog.info("IconController", "wrapBitmap: wrap result is null");
            runnable = () -> imageView.setImageBitmap(bitmap);
        } else {
            // wrappedBitmap is reassigned above, so the lambda needs this effectively final copy
            // to capture it.
            Bitmap finalWrappedBitmap = wrappedBitmap;
            runnable = () -> imageView.setImageBitmap(finalWrappedBitmap);
        }
        ThreadPoolUtil.mainHandler.post(runnable);
    }

    /**
     * 裁剪透明边缘
     */
    public static Bitmap trimBitmap(Bitmap bitmap) {
        // Scans columns from the left, then from the right, for any pixel not equal to
        // Color.TRANSPARENT, then scans rows for the top and bottom edges within those columns. It
        // crops to that box.
        try {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int topBound = -1;
            int leftBound = -1;
            int rightBound = -1;
            int bottomBound = -1;


            // left
            for (int i = 0; i < width; i++) {
                boolean founded = false;

                for (int j = 0; j < height; j++) {
                    if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                        leftBound = i;
                        founded = true;
                        break;
                    }
                }

                if (founded) {
                    break;
                }
            }

            // A fully transparent bitmap has no left edge and is returned as it is, uncropped.
            if (leftBound == -1) {
                return bitmap;
            }


            // right
            for (int i = width - 1; i >= 0; i--) {
                boolean founded = false;

                for (int j = 0; j < height; j++) {
                    if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                        rightBound = i;
                        founded = true;
                        break;
                    }
                }

                if (founded) {
                    break;
                }
            }

            if (rightBound == -1) {
                return bitmap;
            }


            // top
            for (int j = 0; j < height; j++) {
                boolean founded = false;

                // Top and bottom scans cover only columns leftBound to rightBound, since the
                // columns outside were already found to be transparent.
                for (int i = leftBound; i <= rightBound; i++) {
                    if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                        topBound = j;
                        founded = true;
                        break;
                    }
                }

                if (founded) {
                    break;
                }
            }

            if (topBound == -1) {
                return bitmap;
            }


            // bottom
            for (int j = height - 1; j >= 0; j--) {
                boolean founded = false;

                for (int i = leftBound; i <= rightBound; i++) {
                    if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                        bottomBound = j;
                        founded = true;
                        break;
                    }
                }

                if (founded) {
                    break;
                }
            }

            if (bottomBound == -1) {
                return bitmap;
            }

            // Example: a 100x100 icon with content in x 10..89 and y 5..94 gives resultWidth 80
            // and resultHeight 90, cropped from offset (10, 5).
            int resultWidth = rightBound - leftBound + 1;
            int resultHeight = bottomBound - topBound + 1;

            // No transparent margin means the original bitmap is returned and no copy is made.
            if (resultWidth == width && resultHeight == height) {
                return bitmap;
            }

            return Bitmap.createBitmap(bitmap, leftBound, topBound, resultWidth, resultHeight);
        } catch (Throwable throwable) {
            TopAppsLog.error("ImageUtil", "TrimBitmap error", throwable);
            // Any failure, including a null input, returns the input unchanged, so callers may get
            // null back.
            return bitmap;
        }
    }

    /**
     * 转换bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Sizes the bitmap from the drawable's intrinsic size; a drawable with no intrinsic size
        // reports -1, createBitmap throws IllegalArgumentException, and the method returns null.
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            TopAppsLog.debug("ImageUtil", "convertBitmap: " + drawable.getIntrinsicWidth() + ", " + drawable.getIntrinsicHeight());
            Canvas canvas = new Canvas(bitmap);
            // Bounds span the whole canvas so the drawable fills the new bitmap when drawn.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (RuntimeException e) {
            TopAppsLog.warn("ImageUtil", "convertBitmap:" + e);
        } catch (Throwable throwable) {
            TopAppsLog.warn("ImageUtil", "convertBitmap: throwable " + throwable);
        }
        return null;
    }
}
