/*
 * Gives two capsule views, master and sub, a frosted background taken from a bitmap supplied by
 * the application. setBackground stores that bitmap and the shared downscale factor. init() builds
 * one HnBlurSwitch per capsule and rounded outlines, and it must run before any blur is applied.
 * When blur is actually on (dynamic flag set, device supports it, bitmap opaque), the capsule
 * backgrounds only get a dynamic alpha. Otherwise, the part of the bitmap under each capsule's
 * screen position is copied into a static BitmapDrawable and used as that capsule's background.
 * The last good screen offset of each capsule is cached for when the capsule leaves the screen.
 */
package com.hihonor.uikit.hnmultistackview.widget.capsule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.R;

/**
 * 胶囊毛玻璃效果实现
 */
public class HnStackViewCapsuleBlur {
    /**
     * 代表这个类的String
     */
    private static final String TAG = "HnStackViewCapsuleBlur";

    /**
     * 胶囊圆角大小
     */
    int mOutlineRadius = 30;

    /**
     * application传进来的bitmap
     */
    public Bitmap mBitMap = null;

    /**
     * 降采样的比例
     */
    public static float mBlurScale = 0.1f;

    /**
     * 端侧毛玻璃能力是否支持
     */
    boolean mDeviceBlurSupported = false;

    /**
     * 动态毛玻璃开关
     */
    boolean mDynamicBlurEnable = true;

    /**
     * 代表实际是否应用毛玻璃
     */
    boolean mActualBlur = true;

    /**
     * 记录主卡片背景作用区域
     * 0代表offsetx，1代表offsety
     */
    double[] mMasterScreenOffset = {0, 0};

    /**
     * 记录副卡片作用区域
     * 0代表offsetx，1代表offsety
     */
    double[] mSubScreenOffset = {0, 0};

    /**
     * application的背景是否透明
     */
    private boolean mIsTransparentBitmap = false;

    /**
     * 胶囊静态背景是master主卡片
     */
    Drawable mMasterStaticBackground;

    /**
     * 静态背景的颜色(背景最下方一排像素颜色的平均值)是master主卡片
     */
    private int mMasterStaticBackgroundColor;

    /**
     * 胶囊静态背景是sub副卡片
     */
    Drawable mSubStaticBackground;

    /**
     * 静态背景的颜色(背景最下方一排像素颜色的平均值)是sub副卡片
     */
    private int mSubStaticBackgroundColor;

    /**
     * stackview application ctx
     */
    Context mContext;

    /**
     * stackview胶囊实例
     */
    HnStackViewCapsule mCapsule;

    /**
     * mMasterCapsule胶囊后背景效果
     */
    private HnBlurSwitch mMasterBlur;

    /**
     * mSubCapsule胶囊后背景效果
     */
    private HnBlurSwitch mSubBlur;

    /**
     * widget构造方法，保存context和胶囊实例
     *
     * @param context application context
     * @param capsule stackview胶囊实例
     */
    public HnStackViewCapsuleBlur(Context context, HnStackViewCapsule capsule) {
        // Only stores the references. Nothing usable for blur exists until init() runs.
        mContext = context;
        mCapsule = capsule;
    }

    /**
     * 初始化
     */
    public void init() {
        // Device support is read once here, and every later enable decision uses this cached
        // value.
        mDeviceBlurSupported = HnBlurSwitch.isDeviceBlurAbilityOn(mContext);
        mMasterBlur = new HnBlurSwitch(mContext, mCapsule.getMasterCapsule(), -1);
        mSubBlur = new HnBlurSwitch(mContext, mCapsule.getSubCapsule(), -1);
        mMasterBlur.setNeedClipToOutLine(true);
        mSubBlur.setNeedClipToOutLine(true);

        // The radius from resources replaces the field's default of 30. Both outline providers
        // read the field whenever an outline is requested.
        mOutlineRadius = mContext.getResources().getDimensionPixelSize(R.dimen.capsule_radius);
        mCapsule.getMasterCapsule().setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is a rounded rectangle over the view's whole current size.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mOutlineRadius);
                }
            });

        mCapsule.getSubCapsule().setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mOutlineRadius);
                }
            });

        // setBackground may already have been called before init(). That earlier call stopped
        // before the blur setup because mMasterBlur was still null, so it is run again here.
        if (mBitMap != null) {
            refreshBlurBackground();
        }
    }

    private void refreshBlurBackground() {
        // With no bitmap, the sub capsule goes back to the packaged drawable and the master's
        // existing background is made opaque. That existing master background must not be null.
        if (mBitMap == null) {
            mCapsule.getSubCapsule().setBackground(
                    mContext.getResources().getDrawable(R.drawable.capsule_background));
            mCapsule.getMasterCapsule().getBackground().setAlpha(255);
        } else {
            // Only pixel (0,0) is checked. Color.alpha() is a fraction from 0 to 1, so any pixel
            // that is not fully opaque, such as alpha 0.5, marks the bitmap as transparent.
            mIsTransparentBitmap = mBitMap.getColor(0, 0).alpha() < 1;
            // Before init() the transparency flag is still recorded, but the blur setup is
            // skipped.
            if (mMasterBlur == null) {
                return;
            }
            mMasterBlur.setRootViewBitmapBlur(mBitMap);
            mSubBlur.setRootViewBitmapBlur(mBitMap);
            configureBlur();
            // View blur is switched on only when the device supports it and the bitmap is opaque.
            // All other combinations switch it off for both capsules.
            if (mDeviceBlurSupported) {
                if (!mIsTransparentBitmap) {
                    mMasterBlur.setViewBlurEnable(true);
                    mSubBlur.setViewBlurEnable(true);
                } else {
                    mMasterBlur.setViewBlurEnable(false);
                    mSubBlur.setViewBlurEnable(false);
                }
            } else {
                mMasterBlur.setViewBlurEnable(false);
                mSubBlur.setViewBlurEnable(false);
            }
            // The stored dynamic flag is applied again, so the capsules either get the dynamic
            // alpha or have static backgrounds rebuilt from the new bitmap.
            setDynamicBlurEnable(mDynamicBlurEnable);
        }
    }

    /**
     * setCapsuleBackGround config blur
     */
    public void configureBlur() {
        // This needs init() to have run first, because a null mMasterBlur throws here. The blur
        // scale is fixed at 0.1 here, while the scale passed to setBackground only affects how
        // static backgrounds are cropped.
        mMasterBlur.setBlurRadius(102, 102);
        mMasterBlur.setBlurScaleX(0.1f);
        mMasterBlur.setBlurScaleY(0.1f);
        mMasterBlur.setBlurEdgeTreatment(Shader.TileMode.MIRROR);
        mMasterBlur.setBlurBlurMode(4);
        mMasterBlur.setBlurSaturation(1);
        mSubBlur.setBlurRadius(102, 102);
        mSubBlur.setBlurScaleX(0.1f);
        mSubBlur.setBlurScaleY(0.1f);
        mSubBlur.setBlurEdgeTreatment(Shader.TileMode.MIRROR);
        mSubBlur.setBlurBlurMode(4);
        mSubBlur.setBlurSaturation(1);
    }

    /**
     * get whether blur is actually applied.
     *
     * @return whether blur is actually applied
     */
    public boolean getActualBlur() {
        // The value starts as true and changes only when setDynamicBlurEnable gets past its early
        // return.
        return mActualBlur;
    }

    /**
     * get胶囊静态背景是master主卡片
     *
     * @return Drawable master
     */
    public Drawable getMasterStaticBackground() {
        return mMasterStaticBackground;
    }

    /**
     * 静态背景的颜色(背景最下方一排像素颜色的平均值)是master主卡片
     *
     * @return color of master static background
     */
    public int getMasterStaticBackgroundColor() {
        return mMasterStaticBackgroundColor;
    }

    /**
     * 静态背景的颜色(背景最下方一排像素颜色的平均值)是sub副卡片
     *
     * @return color of sub static background
     */
    public int getSubStaticBackgroundColor() {
        return mSubStaticBackgroundColor;
    }

    /**
     * 根据主卡片偏移更新静态背景
     */
    public void modifyMasterBackground() {
        // Captures only the next master capsule, even if it is hidden, and applies it with the
        // alpha from getActualBlurAlpha.
        applyMasterBackground(false);
    }

    /**
     * 在当前与下一张主胶囊中选取一个更新主卡片背景
     */
    public void modifyMasterBackgroundFromLyra() {
        // Chooses between the next and the current master capsule; see pickCapsuleBitmap for how.
        applyMasterBackground(true);
    }

    /**
     * 根据副卡片偏移更新背景
     */
    public void modifySubBackground() {
        // Reuses the drawable cached by updateStaticBackground without rebuilding it. If nothing
        // has been cached yet, this does nothing.
        if (mSubStaticBackground != null && mCapsule.getSubCapsule() != null) {
            mCapsule.getSubCapsule().setBackground(mSubStaticBackground);
            mCapsule.getSubCapsule().getBackground().setAlpha(255);
        }
    }

    /**
     * 设置背景
     *
     * @param bitmap application传进来的bitmap
     * @param scale 降采样的比例
     */
    public void setBackground(Bitmap bitmap, float scale) {
        // mBlurScale is static, so a new scale affects every instance. It maps screen coordinates
        // into the bitmap: with 0.1, a capsule at screen x 500 reads from bitmap x 50.
        HnLogger.info(TAG, "setBackGround " + bitmap + " scale " + scale);
        mBitMap = bitmap;
        mBlurScale = scale;
        refreshBlurBackground();
    }

    /**
     * 设置动态毛玻璃
     *
     * @param enabled 任意使能
     */
    public void setDynamicBlurEnable(boolean enabled) {
        HnLogger.info(TAG, "setDynamicBlurEnable " + enabled + " support " + mDeviceBlurSupported + " this " + this);
        // Until init() has run and a bitmap is set, the call only records enabled and returns.
        mDynamicBlurEnable = enabled;
        if (mMasterBlur == null || mBitMap == null) {
            HnLogger.info(TAG, "mBitMap is null ");
            return;
        }
        // For example, a request of true with support on and an opaque bitmap gives true. If any
        // one of the three is false, the static path runs instead.
        enabled = enabled && mDeviceBlurSupported && !mIsTransparentBitmap;
        mActualBlur = enabled;
        if (enabled) {
            if (mCapsule.getMasterCapsule() != null && null != mCapsule.getMasterCapsule().getBackground()) {
                // Blur on: the existing backgrounds stay in place and only their alpha changes to
                // the capsule's dynamic alpha.
                mCapsule.getMasterCapsule().getBackground().setAlpha(mCapsule.getDynamicAlpha());
            }
            if (mCapsule.getSubCapsule() != null && null != mCapsule.getSubCapsule().getBackground()) {
                mCapsule.getSubCapsule().getBackground().setAlpha(mCapsule.getDynamicAlpha());
            }
        } else {
            // Static backgrounds are rebuilt first so that the capsules get pixels from the
            // current bitmap and current positions.
            updateStaticBackground();
            if (mMasterStaticBackground != null) {
                if (mCapsule.getMasterCapsule() != null) {
                    mCapsule.getMasterCapsule().setBackground(mMasterStaticBackground);
                    mCapsule.getMasterCapsule().getBackground().setAlpha(255);
                    HnLogger.info(TAG, "mCapsule.getMasterCapsule() width :"
                            + mCapsule.getMasterCapsule().getWidth());
                }
            } else {
                HnLogger.info(TAG, "mMasterStaticBackground is null");
            }
            // The sub capsule takes the drawable that updateStaticBackground has just cached.
            modifySubBackground();
        }
    }

    /**
     * 更新静态背景 从Bitmap
     */
    public void updateStaticBackground() {
        // Without a bitmap, the static drawables and colours cached earlier stay as they are.
        if (mBitMap == null) {
            HnLogger.info(TAG, "updateStaticBackground mBitMap is null!");
            return;
        }
        HnLogger.info(TAG, "updateStaticBackground from Bitmap " + mBitMap + " width " + mBitMap.getWidth()
                + " height " + mBitMap.getHeight());
        // Not forced, so a master capsule that is not visible gives null. An empty capsule list
        // also keeps the previous drawable.
        Bitmap bitmapM = createCapsuleBitmap(mCapsule.getCurMasterCapsule(), false, true);
        if (bitmapM != null && !bitmapM.isRecycled() && mCapsule.getCurCapsuleList().size() != 0) {
            HnLogger.info(TAG, "bitmapM " + bitmapM + " width " + bitmapM.getWidth() + " height "
                    + bitmapM.getHeight());
            mMasterStaticBackground = new BitmapDrawable(mContext.getResources(), bitmapM) {
                @Override
                public int getMinimumHeight() {
                    return super.getMinimumHeight();
                }

                @Override
                public int getMinimumWidth() {
                    return super.getMinimumWidth();
                }
            };
            // The stored colour is the average of this bitmap's bottom row of pixels.
            mMasterStaticBackgroundColor = getBottomRowColor(bitmapM);
        } else {
            // 保留原来的背景mMasterStaticBackground
            HnLogger.info(TAG, "createBgBitmapM is null or recycled or capsulesize is zero");
        }
        // fromMaster is false, so the sub capsule reads and updates its own offset cache, separate
        // from the master's.
        Bitmap bitmapS = createCapsuleBitmap(mCapsule.getSubCapsule(), false, false);
        if (bitmapS != null && !bitmapS.isRecycled()) {
            HnLogger.info(TAG, "bitmapS " + bitmapS + " width " + bitmapS.getWidth() + " height "
                    + bitmapS.getHeight());
            mSubStaticBackground = new BitmapDrawable(mContext.getResources(), bitmapS);
            mSubStaticBackgroundColor = getBottomRowColor(bitmapS);
        } else {
            HnLogger.info(TAG, "createBgBitmapS is null or recycled");
        }
    }

    /**
     * A missing view, or one measured at zero width or less, is passed over in favour of the
     * other. If both are usable, the narrower one wins and a tie goes to viewBlurNext. For
     * example, widths 300 and 400 pick viewBlur, while 300 and 300 pick viewBlurNext.
     */
    private Bitmap pickCapsuleBitmap(View viewBlur, View viewBlurNext, boolean forceModify, boolean fromMaster) {
        Bitmap bgBitmap;
        if (viewBlur == null) {
            bgBitmap = createCapsuleBitmap(viewBlurNext, forceModify, fromMaster);
        } else if (viewBlurNext == null) {
            bgBitmap = createCapsuleBitmap(viewBlur, forceModify, fromMaster);
        } else if (viewBlur.getMeasuredWidth() <= 0) {
            bgBitmap = createCapsuleBitmap(viewBlurNext, forceModify, fromMaster);
        } else if (viewBlurNext.getMeasuredWidth() <= 0) {
            bgBitmap = createCapsuleBitmap(viewBlur, forceModify, fromMaster);
        } else if (viewBlur.getMeasuredWidth() < viewBlurNext.getMeasuredWidth()) {
            bgBitmap = createCapsuleBitmap(viewBlur, forceModify, fromMaster);
        } else {
            bgBitmap = createCapsuleBitmap(viewBlurNext, forceModify, fromMaster);
        }
        return bgBitmap;
    }

    private Bitmap createCapsuleBitmap(View targetView, boolean forceModify, boolean fromMaster) {
        if (targetView == null) {
            HnLogger.error(TAG, "createBgBitmap view is null !");
            return null;
        } else if (!forceModify && targetView.getVisibility() != View.VISIBLE) {
            int width = targetView.getMeasuredWidth();
            int height = targetView.getMeasuredHeight();
            // 对应targetView的屏幕坐标
            int[] p = new int[2];
            targetView.getLocationOnScreen(p);
            HnLogger.info(TAG, "createBgBitmap view status vis " + targetView.getVisibility() + " "
                    + width + " " + height + " " + p[0] + " " + p[1]);
            return null;
        }
        int width = targetView.getMeasuredWidth();
        int height = targetView.getMeasuredHeight();
        float scaleX = targetView.getScaleX();
        float scaleY = targetView.getScaleY();

        // 对应targetView的屏幕坐标
        int[] p = new int[2];
        targetView.getLocationOnScreen(p);
        // 视图缩放会导致宽和高变化, offsetX和offsetY也要跟着变化
        // 计算视图变化后新的offsetX和y
        double[] offsetArray = new double[2];
        // The position is shifted by half of the size the scale removes. For example, p[0] = 100,
        // width 400 and scaleX 0.9 give 100 − 0.1 × 400 × 0.5 = 80.
        offsetArray[0] = p[0] - (1 - scaleX) * width * 0.5;
        offsetArray[1] = p[1] - (1 - scaleY) * height * 0.5;
        // A zero or negative offset on either axis means the capsule is off this screen, so the
        // last cached offset is used instead. The cache starts at {0, 0}. Positive offsets update
        // the cache.
        if (offsetArray[0] <= 0 || offsetArray[1] <= 0) {
            // 一个屏幕没有胶囊时，根据胶囊最近的位置保持静止，直到出现胶囊
            HnLogger.info(TAG, "the cur screen has not capsule !");
            if (fromMaster) {
                offsetArray[0] = mMasterScreenOffset[0];
                offsetArray[1] = mMasterScreenOffset[1];
            } else {
                offsetArray[0] = mSubScreenOffset[0];
                offsetArray[1] = mSubScreenOffset[1];
            }
        } else {
            if (fromMaster) {
                mMasterScreenOffset[0] = offsetArray[0];
                mMasterScreenOffset[1] = offsetArray[1];
            } else {
                mSubScreenOffset[0] = offsetArray[0];
                mSubScreenOffset[1] = offsetArray[1];
            }
        }

        // The size check comes after the offset cache is updated, so an unmeasured view can still
        // refresh the cached position.
        if (width <= 0 || height <= 0) {
            HnLogger.info(TAG, "createBgBitmap return as size is error: "
                    + width + " " + height + " " + offsetArray[0] + " " + offsetArray[1]);
            return null;
        }
        // 新建一个主卡片大小的空位图，获取画布和画笔
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        final RectF bitmapRect = new RectF(0, 0, width, height);
        Path path = new Path();
        path.addRect(bitmapRect, Path.Direction.CCW);
        canvas.clipPath(path);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        // 屏幕截图的尺寸要跟着设置mBlurScale
        // 将主卡片位图按照屏幕截图大小的缩放度放到空位图中
        Rect subSrcRect = new Rect((int) (offsetArray[0] * mBlurScale), (int) (offsetArray[1] * mBlurScale),
                (int) ((offsetArray[0] + width) * mBlurScale), (int) ((offsetArray[1] + height) * mBlurScale));
        // The source rect is the offset and size multiplied by mBlurScale. For example, offset
        // (80, 1200), size 400×100 and scale 0.1 give (8, 120, 48, 130). After clamping,
        // drawBitmap stretches that area to fill the whole width × height.
        clampRect(mBitMap, subSrcRect);
        canvas.drawBitmap(mBitMap, subSrcRect, bitmapRect, rectPaint);
        // Setting the bitmap's density to the screen density lets BitmapDrawable report sizes in
        // screen pixels.
        bitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
        return bitmap; // 将空位图返回
    }

    /**
     * Always forced. If capture fails the old drawable is kept. Unlike updateStaticBackground,
     * this does not recompute mMasterStaticBackgroundColor.
     */
    private void applyMasterBackground(boolean isFromLyraOrigin) {
        Bitmap bitmapM;
        if (mBitMap == null) {
            HnLogger.info(TAG, "updateStaticBackground mBitMap is null!");
            return;
        }

        if (isFromLyraOrigin) {
            bitmapM = pickCapsuleBitmap(mCapsule.getNextMasterCapsule(), mCapsule.getCurMasterCapsule(), true, true);
        } else {
            bitmapM = createCapsuleBitmap(mCapsule.getNextMasterCapsule(), true, true);
        }
        if (bitmapM != null && !bitmapM.isRecycled()) {
            HnLogger.info(TAG, "bitmapM " + bitmapM + " width " + bitmapM.getWidth() + " height "
                    + bitmapM.getHeight());
            mMasterStaticBackground = new BitmapDrawable(mContext.getResources(), bitmapM) {
                @Override
                public int getMinimumHeight() {
                    return super.getMinimumHeight();
                }

                @Override
                public int getMinimumWidth() {
                    return super.getMinimumWidth();
                }
            };
        } else {
            // 保留原来的背景mMasterStaticBackground
            HnLogger.info(TAG, "createBgBitmapM is null or recycled");
        }

        if (mMasterStaticBackground != null) {
            mCapsule.getMasterCapsule().setBackground(mMasterStaticBackground);
            // The alpha comes from getActualBlurAlpha instead of a fixed 255. getMasterCapsule()
            // is not null-checked on this path.
            mCapsule.getMasterCapsule().getBackground().setAlpha(mCapsule.getActualBlurAlpha());
            HnLogger.info(TAG, "mCapsule.getMasterCapsule() width :"
                    + mCapsule.getMasterCapsule().getWidth());
        }
    }

    /**
     * A transparent source gives TRANSPARENT. Otherwise the float components (0 to 1) of the last
     * row are averaged: red pixels of 1.0 and 0.0 average to 0.5. Callers only pass bitmaps
     * created with a positive width, so count is never zero.
     */
    private int getBottomRowColor(Bitmap bitmap) {
        if (mIsTransparentBitmap) {
            return Color.TRANSPARENT;
        }
        long count = 0;
        float sumR = 0.0f;
        float sumG = 0.0f;
        float sumB = 0.0f;
        for (int i = 0; i < bitmap.getWidth(); i++) {
            Color color = bitmap.getColor(i, bitmap.getHeight() - 1);
            count++;
            sumR += color.red();
            sumG += color.green();
            sumB += color.blue();
        }
        return Color.rgb(sumR / count, sumG / count, sumB / count);
    }

    /**
     * If the rect runs past the right or bottom edge, it is moved back by the overflow so its size
     * stays the same. For example, with bitmap width 108, the range 80–120 becomes 68–108. Left
     * and top are then clamped to 0, which can make a rect wider than the bitmap smaller.
     */
    private void clampRect(Bitmap bitmap, Rect rect) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int rectWidth = rect.right;
        int rectHeight = rect.bottom;
        if (rectWidth > bitmapWidth) {
            rect.left = rect.left - (rectWidth - bitmapWidth);
            rect.right = bitmapWidth;
        }
        if (rectHeight > bitmapHeight) {
            rect.top = rect.top - (rectHeight - bitmapHeight);
            rect.bottom = bitmapHeight;
        }
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
    }
}
