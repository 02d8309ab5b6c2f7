/*
 * Turns icon drawables into bitmaps, measures and reshapes their pixels, and fetches a package's
 * icon bytes from a content provider. Adaptive icons are flattened by stacking the background with
 * the foreground, or with a tinted monochrome layer when themed icons are on, in a LayerDrawable.
 * drawableToBitmap and adaptiveIconToBitmap call each other, and isValidAdaptiveIcon decides which
 * path runs. The four edge scans share checkTransparency and feed getIconEffectiveVisibleArea. The
 * two block readers hash the package name into a token, append it to a base URI, and read the icon
 * in blocks keyed by byte offset, retrying a bounded number of times.
 */
package com.hihonor.android.launcher;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.hihonor.android.launcher.utils.clearicon.AdjustIconUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

/**
 * IconBitmapUtils
 *
 */
public class IconBitmapUtils {
    /**
     * Prefix for log calls; it is public and not final, so any caller can reassign it.
     */
    public static String TAG = "IconBitmapUtils";

    /**
     * Minimum alpha, on a 0–255 scale, for a pixel to count as visible in checkTransparency; being
     * public and non-final, a change here shifts the result of all four edge scans at once.
     */
    public static int VALID_TRANSPARENCY = 40;

    /**
     * zoom bitmap
     *
     * @param bmp
     *            Bitmap
     * @param targetSize
     *            int
     * @return Bitmap
     */
    public static Bitmap zoomIfNeed(Bitmap bmp, int targetSize) {
        // A null bitmap passes straight through as null.
        if (bmp == null) {
            return bmp;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // Already the target square: the same instance is returned, and the recycled check below
        // is never reached for it.
        if (width == targetSize && height == targetSize) {
            return bmp;
        }
        if (bmp.isRecycled()) {
            Logger.err(TAG + "zoomIfNeed bmp isRecycled");
            return null;
        }
        // Non-square input is stretched to targetSize x targetSize, so its aspect ratio is not
        // kept; filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(bmp, targetSize, targetSize, true);
    }

    /****
     * adaptive icon to bitmap
     *
     * @param drawable
     *            Drawable
     * @return bitmap
     */
    public static Bitmap adaptiveIconToBitmap(Drawable drawable) {
        // Delegates with no reusable bitmap, so a new bitmap is allocated.
        return adaptiveIconToBitmap(drawable, null);
    }

    /***
     * adaptive icon to bitmap
     *
     * @param drawable
     *            Drawable
     * @param reusableBitmap
     *            Bitmap
     * @return bitmap
     */
    public static Bitmap adaptiveIconToBitmap(Drawable drawable, Bitmap reusableBitmap) {
        // Delegates with the intrinsic size of the layer stack rather than the maximum size.
        return adaptiveIconToBitmap(drawable, reusableBitmap, false);
    }

    /***
     * adaptive icon to bitmap
     *
     * @param drawable
     *            Drawable
     * @param reusableBitmap
     *            Bitmap
     * @param isUseMaxSize
     *            boolean
     * @return bitmap
     */
    public static Bitmap adaptiveIconToBitmap(Drawable drawable, Bitmap reusableBitmap, boolean isUseMaxSize) {
        String themedIconEnabled = ThemedIconUtils.getThemedIconEnabled();
        // Anything other than an AdaptiveIconDrawable with both layers goes to drawableToBitmap,
        // which only calls back here for valid adaptive icons, so the two methods cannot recurse
        // endlessly.
        if (!isValidAdaptiveIcon(drawable)) {
            return drawableToBitmap(drawable);
        }
        Drawable[] layers = new Drawable[2];
        AdaptiveIconDrawable adaptiveIconDrawable = (AdaptiveIconDrawable) drawable;
        Drawable background = adaptiveIconDrawable.getBackground();
        Drawable foreground = adaptiveIconDrawable.getForeground();
        // Themed rendering needs the setting to equal "1" and Utilities.ATLEAST_T to hold;
        // getMonochrome exists only from API 33.
        if ("1".equals(themedIconEnabled) && Utilities.ATLEAST_T) {
            Drawable monochrome = adaptiveIconDrawable.getMonochrome();
            int[] extractedColors = ThemedIconUtils.getColors();
            if (monochrome != null) {
                // colors[1] tints the monochrome glyph and colors[0] the background; the tint is
                // set on the icon's own layer drawables.
                monochrome.setTint(extractedColors[1]);
                background.setTint(extractedColors[0]);
                layers[0] = background;
                layers[1] = monochrome;
            } else {
                // No monochrome layer: the normal background and foreground are used, untinted.
                layers[0] = background;
                layers[1] = foreground;
            }
        } else {
            layers[0] = background;
            layers[1] = foreground;
        }
        LayerDrawable layeredDrawable = new LayerDrawable(layers);
        // Intrinsic size of the stack; it only sizes a new bitmap, since with a reusable bitmap
        // the bounds come from that bitmap instead.
        int width = layeredDrawable.getIntrinsicWidth();
        int height = layeredDrawable.getIntrinsicHeight();

        if (isUseMaxSize) {
            // get the max icon size
            width = AdjustIconUtil.getAdaptiveIconWidth(adaptiveIconDrawable, layeredDrawable);
            height = AdjustIconUtil.getAdaptiveIconHeight(adaptiveIconDrawable, layeredDrawable);
        }
        Canvas canvas = new Canvas();
        Bitmap bitmap;
        if (reusableBitmap == null) {
            // A zero or negative width or height makes Bitmap.createBitmap throw
            // IllegalArgumentException, which is not caught in this method.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
        } else {
            bitmap = reusableBitmap;
            canvas.setBitmap(bitmap);
            // The reused bitmap still holds earlier pixels; clearing to fully transparent keeps
            // the new icon from blending over them.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        // Bounds follow the canvas, that is the bitmap actually drawn into, so a reused bitmap of
        // any size gets the icon scaled to fill it.
        layeredDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layeredDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * draw adaptive icon to canvas
     *
     * @param drawable
     *            AdaptiveIconDrawable
     * @param canvas
     *            Canvas
     * @param width
     *            int
     * @param height
     *            int
     */
    public static void drawAdaptiveIconToCanvas(AdaptiveIconDrawable drawable, Canvas canvas, int width, int height) {
        String themedIconEnabled = ThemedIconUtils.getThemedIconEnabled();
        // An invalid icon returns before the clear, so the canvas keeps whatever it held.
        if (!isValidAdaptiveIcon(drawable)) {
            return;
        }
        Drawable[] layers = new Drawable[2];
        Drawable background = drawable.getBackground();
        Drawable foreground = drawable.getForeground();
        // Same layer choice as adaptiveIconToBitmap, including tinting the icon's own layers.
        if ("1".equals(themedIconEnabled) && Utilities.ATLEAST_T) {
            Drawable monochrome = drawable.getMonochrome();
            int[] extractedColors = ThemedIconUtils.getColors();
            if (monochrome != null) {
                monochrome.setTint(extractedColors[1]);
                background.setTint(extractedColors[0]);
                layers[0] = background;
                layers[1] = monochrome;
            } else {
                layers[0] = background;
                layers[1] = foreground;
            }
        } else {
            layers[0] = background;
            layers[1] = foreground;
        }
        LayerDrawable layeredDrawable = new LayerDrawable(layers);
        // Clears the entire canvas, not just the width x height box, then draws the stack into
        // that box from the origin.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        layeredDrawable.setBounds(0, 0, width, height);
        layeredDrawable.draw(canvas);
    }

    /**
     * True only for an AdaptiveIconDrawable whose background and foreground are both non-null;
     * null or any other drawable type gives false.
     */
    public static boolean isValidAdaptiveIcon(Drawable drawable) {
        if (!(drawable instanceof AdaptiveIconDrawable)) {
            return false;
        }
        AdaptiveIconDrawable adaptiveIconDrawable = (AdaptiveIconDrawable) drawable;
        Drawable background = adaptiveIconDrawable.getBackground();
        Drawable foreground = adaptiveIconDrawable.getForeground();
        if (background == null || foreground == null) {
            return false;
        }
        return true;
    }

    /**
     * convert a drawable to a bitmap
     *
     * @param drawable
     *            Drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable returns the bitmap it already holds instead of drawing a new one, so
        // recycling the result also affects the drawable.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap;
        } else if (isValidAdaptiveIcon(drawable)) {
            bitmap = adaptiveIconToBitmap(drawable);
            return bitmap;
        }

        // Other drawables are rendered at their intrinsic size; one without an intrinsic size
        // reports -1, createBitmap then throws IllegalArgumentException, and the catch below turns
        // that into a null result.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (RuntimeException e) {
            Logger.err(TAG, "drawableToBitmap, runtimeException = " + e.getMessage());
        } catch (Exception e) {
            Logger.err(TAG, "drawableToBitmap, exception = " + e.getMessage());
        }

        return null;
    }

    /**
     * getClipedCircleIconBitmap
     *
     * @param bmp
     *            bitmap
     * @return bitmap
     */
    public static Bitmap getClipedCircleIconBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        // Each side loses this fraction of the width; for a 100 px bitmap the margin is about
        // 5.21, cacleSize about 89.58 and radius about 44.79, and the crop truncates these to an
        // offset of 5 and a size of 89.
        final float percentage = 0.052083332f;
        // Only the width is read and used for both axes, so the input is treated as square.
        final float size = bmp.getWidth();
        final float margin = size * percentage;
        float cacleSize = (size - 2 * margin);
        float radius = cacleSize / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // bmp now refers to the centered square crop; the caller's bitmap is not drawn into.
        bmp = Bitmap.createBitmap(bmp, (int) margin, (int) margin, (int) cacleSize, (int) cacleSize);
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The opaque circle goes down first as a mask; SRC_IN then keeps bitmap pixels only where
        // that mask has alpha, so everything outside the circle stays transparent. Drawing the
        // bitmap first would leave it unclipped.
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return output;
    }

    /**
     * check the transparency is valid or invalid
     *
     * @param color
     *            int
     * @return boolean
     */
    public static boolean checkTransparency(int color) {
        // The unsigned shift isolates the alpha byte as 0–255; with the threshold at 40,
        // 0x28FFFFFF (alpha 40) counts as visible and 0x27FFFFFF (alpha 39) does not.
        return (color >>> 24) >= VALID_TRANSPARENCY;
    }

    /**
     * get the top of valid pixel in icon bitmap
     *
     * @param iconPixels
     *            int[]
     * @param width
     *            int
     * @param height
     *            int
     * @return int
     */
    public static int getValidTop(final int[] iconPixels, final int width, final int height) {
        // Each row is checked from the middle outward in mirrored pairs; for width 4 halfWidth is
        // 1, so x = 1, 0 covers columns 1, 0 and 2, 3; for width 5 it is 2, covering 2, 1, 0 and
        // 2, 3, 4, with the center column checked twice.
        int halfWidth = (width % 2 == 0) ? width / 2 - 1 : width / 2;

        // iconPixels must be row-major with at least width * height entries, as getPixels fills
        // it; the first row from the top with any visible pixel is returned.
        for (int y = 0; y < height; y++) {
            int lineIndex = y * width;
            for (int x = halfWidth; x >= 0; x--) {
                if (checkTransparency(iconPixels[x + lineIndex])
                        || checkTransparency(iconPixels[(width - 1 - x) + lineIndex])) {
                    return y;
                }
            }
        }
        // Nothing visible: returns height, one past the last row.
        return height;
    }

    /**
     * get the bottom of valid pixel in icon bitmap
     *
     * @param iconPixels
     *            int[]
     * @param width
     *            int
     * @param height
     *            int
     * @return int
     */
    public static int getValidBottom(final int[] iconPixels, final int width, final int height) {
        int halfWidth = (width % 2 == 0) ? width / 2 - 1 : width / 2;

        // Same mirrored scan as getValidTop, from the last row upward.
        for (int y = height - 1; y >= 0; y--) {
            int lineIndex = y * width;
            for (int x = halfWidth; x >= 0; x--) {
                if (checkTransparency(iconPixels[x + lineIndex])
                        || checkTransparency(iconPixels[(width - 1 - x) + lineIndex])) {
                    return y;
                }
            }
        }
        // Nothing visible returns 0, so together with getValidTop's height the area check top <
        // bottom fails.
        return 0;
    }

    /**
     * get the left of valid pixel in icon bitmap
     *
     * @param iconPixels
     *            int[]
     * @param width
     *            int
     * @param height
     *            int
     * @return int
     */
    public static int getValidLeft(final int[] iconPixels, final int width, final int height) {
        // Column form of the mirrored scan: for each column from the left, rows are checked in
        // pairs from the middle out, with the same halving rule as getValidTop.
        int halfHeight = (height % 2 == 0) ? height / 2 - 1 : height / 2;

        for (int x = 0; x < width; x++) {
            for (int y = halfHeight; y >= 0; y--) {
                if (checkTransparency(iconPixels[x + y * width])
                        || checkTransparency(iconPixels[x + (height - 1 - y) * width])) {
                    return x;
                }
            }
        }

        // Nothing visible: returns width, one past the last column.
        return width;
    }

    /**
     * get the right of valid pixel in icon bitmap
     *
     * @param iconPixels
     *            int[]
     * @param width
     *            int
     * @param height
     *            int
     * @return int
     */
    public static int getValidRight(final int[] iconPixels, final int width, final int height) {
        int halfHeight = (height % 2 == 0) ? height / 2 - 1 : height / 2;

        // Columns from the right edge inward; the first with a visible pixel is returned.
        for (int x = width - 1; x >= 0; x--) {
            for (int y = halfHeight; y >= 0; y--) {
                if (checkTransparency(iconPixels[x + y * width])
                        || checkTransparency(iconPixels[x + (height - 1 - y) * width])) {
                    return x;
                }
            }
        }

        // Nothing visible returns 0, so left < right fails in getIconEffectiveVisibleArea.
        return 0;
    }

    /**
     * get the Rectangle of the visible pixels of a bitmap.
     *
     * @param bitmap
     *            the bitmap object
     * @return the Rectangle of the effective area, or null if there is none
     */
    public static Rect getIconEffectiveVisibleArea(Bitmap bitmap) {
        Rect rect = null;

        if (bitmap == null || bitmap.isRecycled()) {
            return rect;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel; a 192x192 icon needs 36864 entries.
        int[] iconPixels = new int[width * height];
        // A stride equal to the width gives the row-major layout the scans index as x + y * width.
        bitmap.getPixels(iconPixels, 0, width, 0, 0, width, height);

        // find the first and last visible row and column
        int top = IconBitmapUtils.getValidTop(iconPixels, width, height);
        int bottom = IconBitmapUtils.getValidBottom(iconPixels, width, height);
        int left = IconBitmapUtils.getValidLeft(iconPixels, width, height);
        int right = IconBitmapUtils.getValidRight(iconPixels, width, height);

        // keep only a non-empty area
        if ((left < right) && (top < bottom)) {
            rect = new Rect(left, top, right, bottom);
        }
        return rect;
    }

    /**
     * Lowercase hex, two characters per byte; {0x0A, (byte) 0xFF} gives "0aff", because 0x0A
     * becomes "a" padded to "0a" and -1 & 0xFF is 255, "ff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        String hv;
        for (int i = 0; i < src.length; i++) {
            // 将每个字节与0xFF进行与运算，然后转为16进制
            hv = Integer.toHexString(src[i] & 0xFF);
            // Values below 16 give one digit and get a leading zero, so every byte takes exactly
            // two characters.
            if (hv.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * MD5 of the UTF-8 package name as 32 hex characters; null for a null name or when hashing
     * fails, which getDownloadImageFromAppMarket answers with an empty array.
     */
    public static String getIconToken(String pkgName) {
        String iconToken = null;
        if (pkgName != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(pkgName.getBytes("UTF-8"));
                byte[] digestVal = digest.digest();
                iconToken = bytesToHexString(digestVal);
            } catch (java.security.NoSuchAlgorithmException e) {
                Logger.warn(TAG, "getIconToken NoSuchAlgorithmException." + e.getMessage());
            } catch (Exception e) {
                Logger.warn(TAG, "getIconToken Exception.");
            }
        }
        return iconToken;
    }

    /**
     * getDownloadImageFromAppMarket
     *
     * @param context
     *            Context
     * @param baseIconUrl
     *            String
     * @param pkgName
     *            String
     * @param serviceName
     *            String
     * @return byte[]
     */
    public static byte[] getDownloadImageFromAppMarket(Context context, String baseIconUrl, String pkgName,
            String serviceName) {
        // Failure result of this method: an empty array, never null.
        byte[] iconByte = new byte[0];
        ContentResolver resolver = context.getContentResolver();
        int retry = 0;
        int position = 0;
        String iconToken = getIconToken(pkgName);
        if (iconToken == null) {
            return iconByte;
        }
        // The token is appended with no separator added, so baseIconUrl supplies its own.
        String base64Url = baseIconUrl + iconToken;
        Uri uri = Uri.parse(base64Url);
        Cursor cr = null;
        ContentProviderClient client = null;
        ByteArrayOutputStream bos = null;
        // While isQuery is true (first attempt), one query may return many blocks, all read in one
        // pass. After any failure it stays false, and each later query reads a single block. The
        // loop ends when the icon is complete (retry forced to 5) or after five failures.
        boolean isQuery = true;

        while (isQuery || retry < 5) {
            try {
                // A new unstable client each pass, closed in finally; with an unstable client a
                // provider crash comes back as DeadObjectException instead of ending this process.
                client = resolver.acquireUnstableContentProviderClient(uri);
                if (client != null) {
                    // The selection args carry the byte offset to start from and the package name.
                    cr = client.query(uri, null, null, new String[] { String.valueOf(position), pkgName }, null);
                }
                if (cr != null && cr.moveToFirst()) {
                    // With length 10000 and 4096-byte blocks, rows at positions 0, 4096 and 8192
                    // move position to 4096, 8192 and then 10000, which equals length and stops
                    // the read.
                    do {
                        int currentPosition = cr.getInt(cr.getColumnIndex("position"));
                        int blockLen = cr.getInt(cr.getColumnIndex("blocklength"));
                        int totalLen = cr.getInt(cr.getColumnIndex("length"));
                        byte[] buffer = cr.getBlob(cr.getColumnIndex("data"));
                        if (buffer != null) {
                            if (bos == null) {
                                bos = new ByteArrayOutputStream();
                            }
                            // Only blockLen bytes of the blob are appended; a blockLen beyond the
                            // blob's size throws IndexOutOfBoundsException, handled below as a
                            // RuntimeException retry.
                            bos.write(buffer, 0, blockLen);
                            position = currentPosition + blockLen;
                            if (position == totalLen) {
                                isQuery = false;
                                // retry at 5 together with isQuery false is what ends the outer
                                // loop on success.
                                retry = 5;
                                break;
                            }
                        } else {
                            // A null blob throws away everything read so far and restarts from
                            // offset 0 on the next pass.
                            bos = null;
                            isQuery = false;
                            retry++;
                            position = 0;
                            break;
                        }
                        // on retries only one block is read per query
                        if (!isQuery) {
                            break;
                        }
                    } while (cr.moveToNext());
                } else {
                    // No client, no cursor or an empty cursor counts as a failed attempt with the
                    // same reset.
                    isQuery = false;
                    bos = null;
                    retry++;
                    position = 0;
                }
            } catch (DeadObjectException ex) {
                // Every failure path drops the partial bytes, rewinds to offset 0 and counts one
                // retry.
                bos = null;
                isQuery = false;
                retry++;
                position = 0;
                Logger.err(TAG, "getDownloadImageFromAppMarket Market has died");
            } catch (RuntimeException e) {
                bos = null;
                isQuery = false;
                retry++;
                position = 0;
                Logger.ii(TAG + "while getDownloadImageFromAppMarket,RuntimeException has occured");
            } catch (Exception e) {
                bos = null;
                isQuery = false;
                retry++;
                position = 0;
                Logger.ii(TAG + "while getDownloadImageFromAppMarket,error has occured");
            } finally {
                // Cursor and client are closed after every pass, whether it succeeded or failed.
                if (cr != null) {
                    cr.close();
                }
                if (client != null) {
                    client.close();
                }
            }
        }
        // bos is non-null here only when the last pass completed the icon, since every failure
        // clears it.
        if (bos == null) {
            return iconByte;
        }
        try {
            bos.close();
        } catch (IOException e) {
            return iconByte;
        }
        return bos.toByteArray();
    }

    /**
     * get the icon bytes of a package from the content provider at the base url.
     * <p>
     *
     * @param context
     *            Context
     * @param baseIconUrl
     *            baseIconUrl
     * @param packageName
     *            package name
     * @return byte[]
     */
    public static byte[] getImageFromDownloadUrl(Context context, String baseIconUrl, String packageName) {
        // Missing arguments give null, while getImageBytes gives an empty array for a null
        // resolver or a failed read; the token here is the SHA-256 hex form.
        if (context == null || TextUtils.isEmpty(baseIconUrl) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return getImageBytes(context, baseIconUrl, packageName, getIconTokenSHA256(packageName));
    }

    /**
     * read the icon bytes block by block from the content provider.
     * <p>
     *
     * @param context
     *            Context
     * @param baseIconUrl
     *            baseIconUrl
     * @param packageName
     *            package name
     * @param iconToken
     *            icon token
     * @return byte[]
     */
    public static byte[] getImageBytes(Context context, String baseIconUrl, String packageName, String iconToken) {
        if (context == null || TextUtils.isEmpty(baseIconUrl) || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(iconToken)) {
            return null;
        }
        // Empty array for a null resolver or a failed read; null is kept for invalid arguments.
        byte[] iconByte = new byte[0];
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Logger.warn(TAG, "resolver is null");
            return iconByte;
        }

        ByteArrayOutputStream bos = null;
        Cursor cr = null;
        boolean isQuery = true;
        int retry = 0;
        int position = 0;
        String base64Url = baseIconUrl + iconToken;
        Uri uri = Uri.parse(base64Url);
        // Same block protocol and isQuery/retry rules as getDownloadImageFromAppMarket, but
        // queried through the resolver directly.
        while (isQuery || retry < 5) {
            try {
                cr = resolver.query(uri, null, null, new String[]{String.valueOf(position), packageName}, null);
                if (cr != null && cr.moveToFirst()) {
                    do {
                        int currentPosition = cr.getInt(cr.getColumnIndex("position"));
                        int blockLen = cr.getInt(cr.getColumnIndex("blocklength"));
                        int totalLen = cr.getInt(cr.getColumnIndex("length"));
                        byte[] buffer = cr.getBlob(cr.getColumnIndex("data"));
                        if (buffer != null) {
                            if (bos == null) {
                                bos = new ByteArrayOutputStream();
                            }
                            bos.write(buffer, 0, blockLen);
                            position = currentPosition + blockLen;
                            if (position == totalLen) {
                                isQuery = false;
                                retry = 5;
                                break;
                            }
                        } else {
                            bos = null;
                            isQuery = false;
                            retry++;
                            position = 0;
                            break;
                        }
                        // on retries only one block is read per query
                        if (!isQuery) {
                            break;
                        }
                    } while (cr.moveToNext());
                } else {
                    isQuery = false;
                    bos = null;
                    retry++;
                    position = 0;
                }
            } catch (IndexOutOfBoundsException e) {
                // Out-of-range errors, such as a blockLen past the blob's end, count as one retry.
                Logger.ii(TAG + "while getImageBytes, out bounds error has occured");
                bos = null;
                isQuery = false;
                retry++;
                position = 0;
            } catch (Exception e) {
                Logger.err(TAG + "while getImageBytes, error has occured");
                bos = null;
                isQuery = false;
                // Any other exception sets retry to 5, which ends the loop at once with no further
                // attempts.
                retry = 5;
                position = 0;
            } finally {
                if (cr != null) {
                    cr.close();
                }
            }
        }
        if (bos == null) {
            return iconByte;
        }
        try {
            bos.close();
        } catch (IOException e) {
            return iconByte;
        }
        return bos.toByteArray();
    }

    /**
     * SHA-256 hex of the UTF-8 name (64 characters); if UTF-8 encoding is unsupported, the decimal
     * String.hashCode of the name is used instead.
     */
    public static String getIconTokenSHA256(String packageName) {
        if (packageName == null) {
            return null;
        }
        String iconToken;
        try {
            byte[] hashbyte = digest(packageName.getBytes("UTF-8"));
            // digest returns an empty array when SHA-256 is unavailable; that becomes an empty
            // token, which getImageBytes rejects with null.
            if (hashbyte != null && hashbyte.length > 0) {
                iconToken = bytesToHexString(hashbyte);
            } else {
                iconToken = "";
            }
        } catch (UnsupportedEncodingException e) {
            iconToken = String.valueOf(packageName.hashCode());
        }
        return iconToken;
    }

    /**
     * Returns an empty array instead of throwing when SHA-256 is unavailable.
     */
    public static byte[] digest(byte[] input) {
        try {
            MessageDigest bmd = MessageDigest.getInstance("SHA-256");
            return bmd.digest(input);
        } catch (NoSuchAlgorithmException e) {
            Logger.err("NoSuchAlgorithmException");
        }
        return new byte[0];
    }

    /**
     * Creates a bitmap of the given size, or empty if the size is invalid or creation fails.
     *
     * @param width  Width of the bitmap.
     * @param height Height of the bitmap.
     * @return Created bitmap.
     */
    public static Optional<Bitmap> createBitmap(int width, int height, Bitmap.Config config) {
        // Defaults isOptimal to true.
        return createBitmap(width, height, config, true);
    }

    /**
     * Creates a bitmap of the given size, or empty if the size is invalid or creation fails.
     *
     * @param width     Width of the bitmap.
     * @param height    Height of the bitmap.
     * @param isOptimal Whether the bitmap has alpha.
     * @return Created bitmap.
     */
    public static Optional<Bitmap> createBitmap(int width, int height, Bitmap.Config config, boolean isOptimal) {
        // Passes null display metrics.
        return createBitmap(null, width, height, config, isOptimal);
    }

    /**
     * Creates an sRGB bitmap of the given size, or empty if the size is invalid or creation fails.
     *
     * @param metrics The metrics associated to the bitmap.
     * @param width   Width of the bitmap.
     * @param height  Height of the bitmap.
     * @param isOptimal Whether the bitmap has alpha.
     * @return Created bitmap.
     */
    public static Optional<Bitmap> createBitmap(DisplayMetrics metrics, int width, int height, Bitmap.Config config,
            boolean isOptimal) {
        // Fixes the color space to sRGB.
        return createBitmap(metrics, width, height, config, isOptimal, ColorSpace.get(ColorSpace.Named.SRGB));
    }

    /**
     * Creates a bitmap of the given size, or empty if the size is invalid or creation fails.
     *
     * @param metrics The metrics associated to the bitmap.
     * @param width   Width of the bitmap.
     * @param height  Height of the bitmap.
     * @param isOptimal Whether the bitmap has alpha.
     * @param colorSpace ColorSpace.
     * @return Created bitmap.
     */
    public static Optional<Bitmap> createBitmap(DisplayMetrics metrics, int width, int height, Bitmap.Config config,
            boolean isOptimal, ColorSpace colorSpace) {
        // checkWidthHeight returns true for an invalid size, so a zero or negative dimension
        // returns empty before any allocation.
        if (checkWidthHeight(width, height)) {
            Logger.err(TAG, "createBitmap with config width or height is invalid");
            return Optional.empty();
        }
        try {
            // Exceptions from allocation become an empty Optional, so callers test presence rather
            // than null.
            Bitmap bitmap = Bitmap.createBitmap(metrics, width, height, config, isOptimal, colorSpace);
            return Optional.of(bitmap);
        } catch (IllegalArgumentException e) {
            Logger.err(TAG, "createBitmap with config occur illegalargumentexception");
            return Optional.empty();
        } catch (Exception e) {
            Logger.err(TAG, "createBitmap with config occur exception");
            return Optional.empty();
        }
    }

    /**
     * recycleBitmap
     *
     * @param bmp Bitmap.
     */
    public static void recycleBitmap(Bitmap bmp) {
        // Null and already recycled bitmaps are skipped, so calling this twice on the same bitmap
        // does nothing the second time.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * True means invalid: either dimension is zero or negative, e.g. (0, 10) or (10, -1).
     */
    public static boolean checkWidthHeight(int width, int height) {
        return width <= 0 || height <= 0;
    }
}
